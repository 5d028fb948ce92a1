/*
 * The three outcomes that launchWithState reports. observe wraps LiveData.observe, so updates only
 * reach an owner that is at least started.
 */
package com.ec.bond.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

sealed class ViewState {
    object Loading : ViewState()
    object Success : ViewState()
    object Error : ViewState()
}

fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, body: (T) -> Unit) = liveData.observe(owner, body)
