/*
 * Wraps the Api calls for VPN configuration, server choice, routing and availability. Every call
 * builds an access key from "Bearer_" plus a hash of the phone number and sends both the key and
 * the number. The number comes from the caller for the config request and from
 * Blackbox.account.registeredNumber for all other calls. A successful response returns its body,
 * and any other status is thrown as HttpException, so callers handle failures as exceptions rather
 * than by checking a status.
 */
package com.ec.bond.repository

import com.ec.bond.blackbox.Blackbox
import com.ec.bond.data.Api
import com.ec.bond.data.VPNAvailableResponse
import com.ec.bond.data.VPNConfigResponse
import com.ec.bond.data.VPNConnectionServerResponse
import com.ec.bond.data.VPNRouteResponse
import com.ec.bond.utils.CommonUtils

import javax.inject.Inject

import retrofit2.HttpException

class VpnDataSource @Inject constructor(
        private val api: Api
) {

    suspend fun getOpenVPNConfig(number: String): VPNConfigResponse {
        val key = "Bearer_" + CommonUtils.getMD5hashByNumber(number)
        val response = api.getOpenVPNConfig(accessKey = key, number = number)
        if (response.isSuccessful) {
            // The !! throws NullPointerException if a successful response carries no body.
            return response.body()!!
        } else
            throw HttpException(response)
    }

    suspend fun getConnectionServerList(): List<VPNConnectionServerResponse> {
        // checkNotNull throws IllegalStateException before any request is made when no number is
        // registered.
        val number = checkNotNull(Blackbox.account.registeredNumber)
        val key = "Bearer_" + CommonUtils.getMD5hashByNumber(number)
        val response = api.getConnectionServerList(accessKey = key, number = number)
        if (response.isSuccessful) {
            return response.body()!!
        } else
            throw HttpException(response)
    }

    suspend fun setConnectionServer(serverId: Int) {
        val number = checkNotNull(Blackbox.account.registeredNumber)
        val key = "Bearer_" + CommonUtils.getMD5hashByNumber(number)
        // -1 lets the server pick one at random
        val server = if (serverId == -1) "random" else serverId.toString()
        val response =
                api.setConnectionServer(accessKey = key, serverId = server, number = number)
        // The response body is ignored, and only the status decides the outcome.
        if (!response.isSuccessful)
            throw HttpException(response)
    }

    suspend fun getRouteVPN(): VPNRouteResponse {
        val number = checkNotNull(Blackbox.account.registeredNumber)
        val key = "Bearer_" + CommonUtils.getMD5hashByNumber(number)
        val response = api.getRouteVPN(accessKey = key, number = number)
        if (response.isSuccessful) {
            return response.body()!!
        } else
            throw HttpException(response)
    }

    suspend fun setRoute(routeId: Int) {
        val number = checkNotNull(Blackbox.account.registeredNumber)
        val key = "Bearer_" + CommonUtils.getMD5hashByNumber(number)
        // routeId is sent as an Int with no sentinel mapping, unlike serverId in
        // setConnectionServer.
        val response = api.setRoute(accessKey = key, routeId = routeId, number = number)
        if (!response.isSuccessful)
            throw HttpException(response)

    }

    suspend fun getVPNAvailable(): VPNAvailableResponse {
        val number = checkNotNull(Blackbox.account.registeredNumber)

        val key = "Bearer_" + CommonUtils.getMD5hashByNumber(number)
        val response = api.getVPNAvailable(accessKey = key, number = number)
        if (response.isSuccessful) {
            return response.body()!!
        } else
            throw HttpException(response)
    }
}
