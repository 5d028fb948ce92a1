/*
 * Holds VPN state in MutableStateFlows and exposes each one as a read-only Flow: a config string,
 * a list of connection servers, the available route groups and the current route id. Each fetch
 * method calls VpnDataSource and writes the result into its flow, so collectors see new values
 * only after that fetch runs. The config flow starts from the VPN_CONFIG preference and is saved
 * back there, so a stored config can avoid a network call.
 */
package com.ec.bond.repository

import com.ec.bond.App
import com.ec.bond.data.VPNAvailableGroupItem
import com.ec.bond.data.VPNConnectionServerResponse
import com.ec.bond.utils.SharePreferenceUtility
import com.ec.bond.utils.removeSubstrings
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class VpnRepository @Inject constructor(private val dataSource: VpnDataSource) {
    // Config
    private fun getVpnConfigPrefs(): String = SharePreferenceUtility.getPreferences(
        App.applicationContext(),
        "VPN_CONFIG",
        2
    ) as String

    private fun setVpnConfigPrefs(value: String) {
        SharePreferenceUtility.saveStringPreferences(
            App.applicationContext(),
            "VPN_CONFIG",
            value
        )
    }

    /**
     * Filled from preferences when the repository is built, before any fetch.
     */
    private val _config = MutableStateFlow<String>(getVpnConfigPrefs())
    val config: Flow<String> = _config

    suspend fun fetchConfig(number: String?, isRefresh: Boolean = false): String {
        // The network is called only on an explicit refresh or when nothing is cached, and an
        // empty stored string counts as nothing cached.
        if (isRefresh || _config.value.isEmpty()) {
            // checkNotNull throws for a null number, but only when a fetch is needed. The crt text
            // goes through removeSubstrings with the listed lines, then is written to both the
            // flow and preferences.
            _config.value = removeSubstrings(
                dataSource.getOpenVPNConfig(checkNotNull(number)).crt,
                listOf(
                    "client\n",
                    "dev tun\n",
                    "AES-256-GCM\n",
                    "persist-key\n",
                    "persist-tun\n"
                )
            ).also { setVpnConfigPrefs(it) }
        }
        return _config.value
    }

    // Points
    suspend fun setPoint(serverId: Int) {
        // Only forwards the id and does not refresh points.
        dataSource.setConnectionServer(serverId)
    }
    private val _points: MutableStateFlow<List<VPNConnectionServerResponse>> =
        MutableStateFlow(emptyList())
    val points: Flow<List<VPNConnectionServerResponse>> = _points
    suspend fun fetchPoints() {
        // Appends a "Random" entry with id -1 after the fetched servers, so the list has at least
        // one item even when the source returns none.
        dataSource.getConnectionServerList().toMutableList().also {
            it.add(
                VPNConnectionServerResponse(
                    -1,
                    "Random",
                    "",
                    true,
                    null
                )
            )
        }.also { _points.value = it }
    }

    // Routes
    suspend fun setRoute(routeId: Int) {
        dataSource.setRoute(routeId)
    }
    private val _routes: MutableStateFlow<List<VPNAvailableGroupItem>> =
        MutableStateFlow(emptyList())
    val routes: Flow<List<VPNAvailableGroupItem>> = _routes
    /**
     * A null group or list becomes an empty route list.
     */
    suspend fun fetchRoutes() {
        (dataSource.getVPNAvailable().group?.list ?: emptyList()).also { _routes.value = it }
    }

    // CurrentRouteId
    private val _currentRouteId: MutableStateFlow<Int?> = MutableStateFlow(null)
    val currentRouteId: Flow<Int?> = _currentRouteId
    suspend fun fetchCurrentRouteId() {
        _currentRouteId.value = dataSource.getRouteVPN().routeId
    }
}
