/*
 * Keeps one immutable settings state in LiveData and exposes a mapped LiveData for each part the
 * screen shows. The initial state comes from the saved number and the AUTO_VPN preference. load
 * runs repository calls, then reads the first value of the points, current route id and routes
 * flows to rebuild the state. User actions edit the state, persist the auto-VPN choice, fetch the
 * config, or queue events.
 */
package com.ec.bond.activity.ui.vpn

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.ec.bond.App
import com.ec.bond.activity.ui.vpn.model.ConnectionPointUiModel
import com.ec.bond.activity.ui.vpn.model.RouteUiModel
import com.ec.bond.blackbox.Blackbox
import com.ec.bond.common.CoroutineViewModel
import com.ec.bond.common.Event
import com.ec.bond.repository.VpnRepository
import com.ec.bond.utils.SharePreferenceUtility
import javax.inject.Inject
import kotlinx.coroutines.flow.first

sealed class VpnSettingsViewStateEvents : Event {
    class ShowConnectionPoints(val points: List<ConnectionPointUiModel>) : VpnSettingsViewStateEvents()
}

class VpnSettingsViewModel @Inject constructor(private val repository: VpnRepository) : CoroutineViewModel() {
    /**
     * Auto VPN starts on only when the stored string is exactly "true". A missing preference reads
     * as "", which means off.
     */
    private val state = MutableLiveData(
        VpnSettingsViewState(
            Blackbox.account.registeredNumber.orEmpty(),
            SharePreferenceUtility.getPreferences(App.applicationContext(), "AUTO_VPN", 2) == "true",
            "", emptyList(), false, false, emptyList()
        )
    )
    /**
     * The !! cannot fail because state starts with a value. setValue must run on the main thread,
     * which viewModelScope's dispatcher gives launchWithState blocks.
     */
    private var current
        get() = state.value!!
        set(value) = state.setValue(value)

    val autoVpnState = state.map { it.isAutoVpn }
    val connectionPointState = state.map { it.connectionPoint }
    val enableToRouteState = state.map { it.isEnableToRoute }
    /**
     * When routes are hidden an empty list is emitted, so the adapter clears its rows instead of
     * keeping stale ones.
     */
    val routesState = state.map { if (it.isVisibleRoutes) it.routes else emptyList() }

    init {
        load {
            fetchPoints()
            fetchRoutes()
            fetchCurrentRouteId()
        }
    }

    /**
     * The calls run with the repository as receiver. If a call fails, or no point has isCurrent
     * (first throws), the state is left unchanged and launchWithState reports Error. Example:
     * current route id 7 and routes 3, 7, 9 give checks false, true, false with routes enabled and
     * visible. The server's answer overrides the route switch.
     */
    private fun load(calls: suspend VpnRepository.() -> Unit) = launchWithState {
        repository.calls()
        val points = repository.points.first()
        val currentRouteId = repository.currentRouteId.first()
        current = current.copy(
            connectionPoint = points.first { it.isCurrent }.name,
            connectionPoints = points.map { ConnectionPointUiModel(it.id, it.name) },
            isEnableToRoute = currentRouteId != null,
            isVisibleRoutes = currentRouteId != null,
            routes = repository.routes.first().map { RouteUiModel(it.id, it.name, it.id == currentRouteId) }
        )
    }

    fun autoVpnChanged(isOn: Boolean) {
        // The guard keeps repeated switch callbacks from saving again or fetching again. Only a
        // change to on fetches the config, using the number held in state.
        if (isOn == current.isAutoVpn) return
        SharePreferenceUtility.saveStringPreferences(App.applicationContext(), "AUTO_VPN", isOn.toString())
        current = current.copy(isAutoVpn = isOn)
        if (isOn) launchWithState { repository.fetchConfig(current.number) }
    }

    fun enableRouteChanged(isOn: Boolean) {
        // Both flags change together, so switching off also hides the routes.
        if (isOn != current.isEnableToRoute) current = current.copy(isEnableToRoute = isOn, isVisibleRoutes = isOn)
    }

    fun showConnectionPoints() {
        eventsQueue.value = VpnSettingsViewStateEvents.ShowConnectionPoints(current.connectionPoints)
    }

    /**
     * Points are fetched again so the isCurrent flag reflects the new choice. Routes and the route
     * id are only reread.
     */
    fun onItemPointClick(id: Int) = load {
        setPoint(id)
        fetchPoints()
    }

    fun onItemRouteClick(id: Int) = load {
        setRoute(id)
        fetchCurrentRouteId()
    }
}
