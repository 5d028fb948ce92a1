/*
 * Shows the VPN settings fragment on a fresh start, and also an update dialog when the launching
 * intent carries all three update extras.
 */
package com.ec.bond.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.ec.bond.activity.ui.UpdateDialog
import com.ec.bond.activity.ui.vpn.VpnSettingsFragment

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragments, so neither the settings
        // fragment nor the dialog is added again.
        if (savedInstanceState != null) return
        supportFragmentManager.beginTransaction().replace(android.R.id.content, VpnSettingsFragment()).commit()
        // Because map is inline, the return leaves onCreate. If any extra is missing, no dialog is
        // shown.
        val (url, description, name) = listOf("url", "description", "name").map { intent.getStringExtra(it) ?: return }
        UpdateDialog.newInstance(url, description, name).show(supportFragmentManager, "update")
    }
}
