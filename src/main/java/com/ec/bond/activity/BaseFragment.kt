/*
 * Base fragment that inflates its view binding with the given function. It stores the binding
 * before returning its root and exposes App's shared ViewModel factory. Reading binding before
 * onCreateView throws, and viewModelFactory needs an attached activity.
 */
package com.ec.bond.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.ec.bond.App
import com.ec.bond.common.Event

abstract class BaseFragment<VB : ViewBinding>(private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB) : Fragment() {
    lateinit var binding: VB
    val viewModelFactory get() = (requireActivity().application as App).viewModelFactory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflate(inflater, container, false).also { binding = it }.root

    abstract fun onEvent(event: Event)
}
