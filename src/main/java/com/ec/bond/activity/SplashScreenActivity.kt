/*
 * Asks the view model to check the server and collects its serverIP flow. Each non-null value, an
 * empty string included, is saved as "server_ip", and then MainActivity is started.
 */
package com.ec.bond.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ec.bond.App
import com.ec.bond.utils.SharePreferenceUtility
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class SplashScreenActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = ViewModelProvider(this, (application as App).viewModelFactory).get(SplashScreenViewModel::class.java)
        // The collector is launched before checkServer is called. It lives in lifecycleScope, so
        // collection stops when this activity is destroyed.
        lifecycleScope.launch {
            viewModel.serverIP.filterNotNull().collect {
                SharePreferenceUtility.saveStringPreferences(this@SplashScreenActivity, "server_ip", it)
                startActivity(Intent(this@SplashScreenActivity, MainActivity::class.java))
            }
        }
        viewModel.checkServer()
    }
}
