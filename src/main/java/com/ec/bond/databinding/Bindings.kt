/*
 * Hand-written view bindings. Each class finds one layout's views by id when it is constructed,
 * and its companion inflate has the (LayoutInflater, ViewGroup?, Boolean) shape that BaseFragment
 * takes, so the function reference can be passed directly.
 */
package com.ec.bond.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ec.bond.R

class FragmentVpnSettingsBinding(override val root: View) : ViewBinding {
    /**
     * The !! makes a layout without this id fail right at inflation. A view of another type fails
     * the cast.
     */
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)!!
    val rwRoutes: RecyclerView = root.findViewById(R.id.rw_routes)!!
    val switchVpnAutoConnect: Switch = root.findViewById(R.id.switch_vpn_auto_connect)!!
    val switchVpnEnableRoute: Switch = root.findViewById(R.id.switch_vpn_enable_route)!!
    val textConnectionPoint: TextView = root.findViewById(R.id.text_connection_point)!!

    companion object {
        /**
         * With attachToParent true, LayoutInflater returns the parent, and the views would then be
         * searched inside it. BaseFragment always passes false.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentVpnSettingsBinding(inflater.inflate(R.layout.fragment_vpn_settings, parent, attachToParent))
    }
}

class DialogUpdateBinding(override val root: View) : ViewBinding {
    /**
     * The back control must be a Button in dialog_update, or the cast fails.
     */
    val imgBack: Button = root.findViewById(R.id.img_back)!!
    val mbUpdate: Button = root.findViewById(R.id.mb_update)!!
    val progress: ProgressBar = root.findViewById(R.id.progress)!!
    val tvChangelog: TextView = root.findViewById(R.id.tv_changelog)!!
    val tvVersion: TextView = root.findViewById(R.id.tv_version)!!

    companion object {
        /**
         * Passing a null parent means the layout's root parameters are not applied.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            DialogUpdateBinding(inflater.inflate(R.layout.dialog_update, parent, attachToParent))
    }
}
