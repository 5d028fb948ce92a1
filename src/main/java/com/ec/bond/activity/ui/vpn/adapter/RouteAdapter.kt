/*
 * Lists routes as single-choice rows. Rows are matched by id, and contents are compared with
 * data-class equality, so a change in isChecked rebinds only the rows that changed. A click only
 * forwards the route id to the view model. The row's check comes from the reloaded model, not from
 * the click itself.
 */
package com.ec.bond.activity.ui.vpn.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ec.bond.activity.ui.vpn.VpnSettingsViewModel
import com.ec.bond.activity.ui.vpn.model.RouteUiModel

class RouteAdapter(private val viewModel: VpnSettingsViewModel) :
    ListAdapter<RouteUiModel, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<RouteUiModel>() {
        override fun areItemsTheSame(old: RouteUiModel, new: RouteUiModel) = old.id == new.id
        override fun areContentsTheSame(old: RouteUiModel, new: RouteUiModel) = old == new
    }) {

    // The stock single-choice layout's root is a CheckedTextView, which is why onBindViewHolder
    // casts itemView. A bare anonymous holder is enough because nothing else is cached.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_single_choice, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val route = getItem(position)
        (holder.itemView as CheckedTextView).apply {
            text = route.name
            isChecked = route.isChecked
            // The listener is set again on every bind, so a recycled row reports the id of the
            // route it now shows.
            setOnClickListener { viewModel.onItemRouteClick(route.id) }
        }
    }
}
