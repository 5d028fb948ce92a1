/*
 * ViewModel base that runs a suspend call in viewModelScope and reports its progress and outcome
 * through viewState. One-off UI events are carried in eventsQueue.
 */
package com.ec.bond.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ec.bond.extensions.ViewState
import kotlinx.coroutines.launch

interface Event

abstract class CoroutineViewModel : ViewModel() {
    val viewState = MutableLiveData<ViewState>()
    val eventsQueue = MutableLiveData<Event>()

    /**
     * viewState becomes Loading, then Success or Error. runCatching also catches cancellation, so
     * a cancelled call ends as Error. Both writes use setValue, which is allowed because
     * viewModelScope runs on the main thread.
     */
    protected fun launchWithState(call: suspend () -> Unit) = viewModelScope.launch {
        viewState.value = ViewState.Loading
        viewState.value = if (runCatching { call() }.isSuccess) ViewState.Success else ViewState.Error
    }
}
