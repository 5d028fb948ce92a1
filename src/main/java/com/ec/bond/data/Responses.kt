/*
 * Shapes that Gson fills from the server's JSON. Fields declared nullable may be absent or null in
 * the reply.
 */
package com.ec.bond.data

data class VPNConfigResponse(val crt: String)

data class VPNConnectionServerResponse(val id: Int, val name: String, val address: String, val isCurrent: Boolean, val country: String?)

data class VPNRouteResponse(val routeId: Int?)

data class VPNAvailableResponse(val group: VPNAvailableGroup?)

data class VPNAvailableGroup(val list: List<VPNAvailableGroupItem>?)

data class VPNAvailableGroupItem(val id: Int, val name: String)
