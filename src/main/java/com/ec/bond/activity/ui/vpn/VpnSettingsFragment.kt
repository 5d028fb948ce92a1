/*
 * Binds a VPN settings screen to VpnSettingsViewModel. On view creation it subscribes render
 * methods to the model's auto-connect, connection point, route-enable, route list, loading and
 * event streams, then wires the switches and the connection point text to model calls. State flows
 * from the model into the views, and user actions flow back through model methods. A
 * ShowConnectionPoints event opens a popup, and the chosen point is returned to the model by its
 * id.
 */
package com.ec.bond.activity.ui.vpn

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import com.ec.bond.activity.BaseFragment
import com.ec.bond.activity.ui.vpn.adapter.RouteAdapter
import com.ec.bond.activity.ui.vpn.model.ConnectionPointUiModel
import com.ec.bond.activity.ui.vpn.model.RouteUiModel
import com.ec.bond.common.Event
import com.ec.bond.databinding.FragmentVpnSettingsBinding
import com.ec.bond.extensions.ViewState
import com.ec.bond.extensions.observe

class VpnSettingsFragment :
    BaseFragment<FragmentVpnSettingsBinding>(FragmentVpnSettingsBinding::inflate) {

    private lateinit var viewModel: VpnSettingsViewModel
    private lateinit var adapter: RouteAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The model is obtained through viewModelFactory with this fragment as owner, and all
        // observers are registered here before setupUi attaches listeners and prepareRV creates
        // the adapter.
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(VpnSettingsViewModel::class.java).apply {
                    observe(this@VpnSettingsFragment, autoVpnState, this@VpnSettingsFragment::renderAutoVpnState)
                    observe(this@VpnSettingsFragment, connectionPointState, this@VpnSettingsFragment::renderConnectionPointState)
                    observe(this@VpnSettingsFragment, enableToRouteState, this@VpnSettingsFragment::renderEnableToRouteState)
                    observe(this@VpnSettingsFragment, routesState, this@VpnSettingsFragment::renderRoutes)
                    observe(this@VpnSettingsFragment, viewState, this@VpnSettingsFragment::renderState)
                    observe(this@VpnSettingsFragment, eventsQueue, this@VpnSettingsFragment::onEvent)
            }

        setupUi()
        prepareRV()
    }

    private fun setupUi() {
        binding.switchVpnAutoConnect.setOnCheckedChangeListener { _, isChecked ->
            viewModel.autoVpnChanged(isChecked)
        }
        binding.switchVpnEnableRoute.setOnCheckedChangeListener { _, isChecked ->
            viewModel.enableRouteChanged(isChecked)
        }
        binding.textConnectionPoint.setOnClickListener { viewModel.showConnectionPoints() }
    }

    /**
     * Only ShowConnectionPoints is handled, and any other event passes through the when with no
     * effect.
     */
    override fun onEvent(event: Event) {
        when (event) {
            is VpnSettingsViewStateEvents.ShowConnectionPoints -> showConnectionPointsPopup(event.points)
        }
    }

    private fun prepareRV() {
        // The adapter gets the model itself, so route rows can report actions to it directly.
        adapter = RouteAdapter(viewModel)
        binding.rwRoutes.adapter = adapter
    }

    private fun renderRoutes(model: List<RouteUiModel>?) {
        // A null list is ignored, which leaves the current rows unchanged.
        model ?: return

        adapter.submitList(model)
    }

    private fun renderAutoVpnState(isOn: Boolean?) {
        // A null value is ignored, so the switch keeps its last state.
        isOn ?: return

        binding.switchVpnAutoConnect.isChecked = isOn
    }

    private fun renderConnectionPointState(connectionPoint: String?) {
        // Unlike the switches, a null value clears the text instead of keeping the old one.
        binding.textConnectionPoint.text = connectionPoint ?: ""
    }

    private fun renderEnableToRouteState(isOn: Boolean?) {
        isOn ?: return

        binding.switchVpnEnableRoute.isChecked = isOn
    }

    private fun renderState(state: ViewState) {
        // Only Loading shows the progress bar, and every other ViewState hides it.
        binding.progressBar.visibility = if (state is ViewState.Loading)
            View.VISIBLE
        else
            View.GONE
    }

    private fun showConnectionPointsPopup(serverData: List<ConnectionPointUiModel>) {
        // A new popup anchored to the connection point text is built each time the event arrives.
        val popupMenu = PopupMenu(requireContext(), binding.textConnectionPoint)
        // Menu item ids are the indices into serverData
        serverData.forEachIndexed { index, item ->
            popupMenu.menu.add(Menu.NONE, index, Menu.NONE, item.name)
        }

        // Picking the third entry gives itemId 2, so serverData[2] is read and its id, rather than
        // its index or name, goes to the model. Returning true marks the click as handled.
        popupMenu.setOnMenuItemClickListener { item ->
            val selectedItem = serverData[item.itemId]
            viewModel.onItemPointClick(selectedItem.id)
            true
        }
        popupMenu.show()
    }
}
