/*
 * DialogFragment base that hands subclasses App's shared ViewModel factory, which needs an
 * attached activity.
 */
package com.ec.bond.activity.ui

import androidx.fragment.app.DialogFragment
import com.ec.bond.App

abstract class FullScreenDialog : DialogFragment() {
    val viewModelFactory get() = (requireActivity().application as App).viewModelFactory
}
