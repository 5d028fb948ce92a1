/*
 * Plain values shown on the VPN screen. RouteAdapter's diff relies on their equality.
 */
package com.ec.bond.activity.ui.vpn.model

data class ConnectionPointUiModel(val id: Int, val name: String)

data class RouteUiModel(val id: Int, val name: String, val isChecked: Boolean)
