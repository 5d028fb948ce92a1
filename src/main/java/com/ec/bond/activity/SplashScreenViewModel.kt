/*
 * Keeps the server address for the saved phone number as a flow that the splash screen can
 * collect. checkServer reads the stored number and asks the repository off the main thread, then
 * publishes the answer. Until that happens, or when no number is saved, serverIP stays null.
 */
package com.ec.bond.activity

import androidx.lifecycle.viewModelScope
import com.ec.bond.App
import com.ec.bond.common.CoroutineViewModel
import com.ec.bond.repository.ServerRepository
import com.ec.bond.utils.SharePreferenceUtility
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashScreenViewModel @Inject constructor(
    val repository: ServerRepository,
) : CoroutineViewModel() {

    private val _serverIP = MutableStateFlow<String?>(null)
    val serverIP: Flow<String?> get() = _serverIP

    /**
     * This reads shared preferences again on every access, so checkServer always sees the number
     * saved most recently.
     */
    val phoneNumber: String get() = SharePreferenceUtility.getPreferences(App.applicationContext(), "mobile_number", 2) as String

    // Looks up the server address for the stored phone number, if one is saved.
    fun checkServer() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // An empty number means none is saved, so no lookup runs and serverIP keeps its
                // current value.
                if (phoneNumber == "") return@withContext
                val ip = repository.getServer(phoneNumber)
                _serverIP.value = ip
            }
        }
    }
}
