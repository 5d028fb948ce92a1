/*
 * Gives the registered number, read fresh from preferences on each access.
 */
package com.ec.bond.blackbox

import com.ec.bond.App
import com.ec.bond.utils.SharePreferenceUtility

object Blackbox {
    val account = Account()

    class Account {
        val registeredNumber: String?
            get() = (SharePreferenceUtility.getPreferences(App.applicationContext(), "mobile_number", 2) as String).ifEmpty { null }
    }
}
