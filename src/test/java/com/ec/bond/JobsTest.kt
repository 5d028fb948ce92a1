/*
 * Robolectric tests that drive the real activities and view models against a live server. Each
 * number gives a known set of server replies. Helpers save and read preferences, open
 * MainActivity, and poll the main looper until the screen settles, since network replies arrive on
 * other threads.
 */
package com.ec.bond

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.CheckedTextView
import androidx.core.view.children
import com.ec.bond.activity.MainActivity
import com.ec.bond.activity.SplashScreenActivity
import com.ec.bond.activity.ui.UpdateDialog
import com.ec.bond.activity.ui.vpn.VpnSettingsFragment
import com.ec.bond.databinding.FragmentVpnSettingsBinding
import com.ec.bond.utils.SharePreferenceUtility
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication as app
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private fun save(key: String, value: String) = SharePreferenceUtility.saveStringPreferences(app(), key, value)

    private fun saved(key: String) = SharePreferenceUtility.getPreferences(app(), key, 2)

    /**
     * recreate() goes through MainActivity's restore path. The last fragment is the update dialog
     * when the intent carries update extras, and the settings fragment otherwise.
     */
    private fun main(intent: Intent = Intent(app(), MainActivity::class.java)) =
        buildActivity(MainActivity::class.java, intent).setup().recreate().get().supportFragmentManager.fragments.last()

    private fun vpnSettings(number: String): FragmentVpnSettingsBinding {
        save("mobile_number", number)
        // The binding exists once setup has run onCreateView. The number must be saved before the
        // view model reads it.
        return (main() as VpnSettingsFragment).binding.also(::loaded)
    }

    private fun loaded(screen: FragmentVpnSettingsBinding) =
        waitUntil { !screen.progressBar.isShown && screen.rwRoutes.childCount > 0 }

    /**
     * Gives the checks of the attached rows in screen order.
     */
    private fun FragmentVpnSettingsBinding.checkedRoutes() = rwRoutes.children.map { (it as CheckedTextView).isChecked }.toList()

    /**
     * Each turn sleeps 20 ms of real time so network threads progress, then idles the main looper
     * to run posted LiveData and coroutine work. A timeout returns quietly, and the following
     * assert reports it.
     */
    private fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun splashSavesTheServerOfAKnownNumberAndOpensTheVpnSettings() {
        // The first number's server is empty. The splash saves "", so the wait runs its full two
        // seconds and "" is asserted. The second pass waits for the real address.
        for ((number, ip) in listOf("70000000000" to "", "79990000001" to "198.51.100.1")) {
            save("mobile_number", number)
            buildActivity(SplashScreenActivity::class.java).setup()
            waitUntil(2) { saved("server_ip") != "" }
            assertEquals(ip, saved("server_ip"))
        }
        // Opens MainActivity from the intent the splash started and expects the settings fragment.
        assertEquals(VpnSettingsFragment::class, main(shadowOf(app()).nextStartedActivity)::class)
    }

    @Test
    fun vpnSettingsShowWhatTheServerHasAndHideTheBarAfterAnError() = with(vpnSettings("79990000001")) {
        assertEquals("Random", textConnectionPoint.text)
        assertEquals(listOf(false, true, false), checkedRoutes())
        // The second number leads to an error. Waiting for routes times out, but the bar must
        // still be hidden.
        assertEquals(false, vpnSettings("70000000000").progressBar.isShown)
    }

    @Test
    fun picksAConnectionPoint() = with(vpnSettings("79990000003")) {
        textConnectionPoint.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Chooses the third entry of the connection point popup, then waits for the reload.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(2))
        loaded(this)
        assertEquals("Random", textConnectionPoint.text)
    }

    @Test
    fun picksARoute() = with(vpnSettings("79990000004")) {
        // Marks the first unchecked row as the expected single pick. Checks of true, false, false
        // give false, true, false.
        val picked = List(3) { it == checkedRoutes().indexOf(false) }
        rwRoutes.getChildAt(picked.indexOf(true)).performClick()
        waitUntil { checkedRoutes() == picked }
        assertEquals(picked, checkedRoutes())
    }

    @Test
    fun enableRouteSwitchHidesAndShowsTheRoutes() = with(vpnSettings("79990000001")) {
        // Off must empty the list and on must restore the same checks. The switch only changes
        // state, so no server call is involved.
        for ((isOn, routes) in listOf(false to listOf(), true to listOf(false, true, false))) {
            switchVpnEnableRoute.isChecked = isOn
            waitUntil { checkedRoutes() == routes }
            assertEquals(routes, checkedRoutes())
        }
    }

    @Test
    fun autoConnectIsSavedAndFetchesTheConfigOnce() {
        // On the first pass an empty config is replaced by the fetched one. On the second pass the
        // saved config must remain.
        for ((config, expected) in listOf("" to "remote 198.51.100.11 1194\ncipher ", "saved" to "saved")) {
            save("VPN_CONFIG", config)
            with(vpnSettings("79990000004")) {
                // The first pass starts with AUTO_VPN unset, so the switch is off. The off-then-on
                // toggles store "true", which is why the second pass starts on.
                assertEquals(config == "saved", switchVpnAutoConnect.isChecked)
                switchVpnAutoConnect.isChecked = false
                // Turning the switch on is the only path that fetches the config.
                switchVpnAutoConnect.isChecked = true
                loaded(this)
            }
            assertEquals(expected, saved("VPN_CONFIG"))
        }
    }

    @Test
    fun updateInstallsTheDownloadedApkUnlessTheDownloadFails() {
        // Public folders lie in external storage, as on devices.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath())
        // The update dialog is expected to write the package here.
        val apk = File(Environment.getExternalStoragePublicDirectory("Download"), "BOND/Bond-2.0.apk")
        // missing.apk fails to download, so nothing is installed and the dialog stays open. The
        // real file closes the dialog and starts the installer.
        for ((file, installed) in listOf("missing.apk" to false, "Bond-2.0.apk" to true)) {
            val update = Intent(app(), MainActivity::class.java).putExtra("url", "http://127.0.0.1:18080/files/$file")
            with((main(update.putExtra("description", "Faster").putExtra("name", "2.0")) as UpdateDialog).binding) {
                mbUpdate.performClick()
                waitUntil(2) { apk.exists() }
                imgBack.performClick()
                // Pumps the looper for one full second so the dialog can finish closing.
                waitUntil(1) { false }
                assertEquals(installed, !root.isAttachedToWindow)
            }
            // Only an install starts an activity whose data comes from the app's FileProvider.
            assertEquals(installed, shadowOf(app()).nextStartedActivity?.data?.authority == "com.ec.bond2.fileprovider")
        }
        // The file must hold exactly what the server sent.
        assertEquals("Bond 2.0 package\n", apk.readText())
    }
}
