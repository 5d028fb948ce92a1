/*
 * Serves as the process-wide Application: onCreate stores the instance so applicationContext()
 * works anywhere after startup, and the ViewModel factory builds any requested class by
 * recursively building the parameters of its single public constructor. Api is the one lazily
 * built Retrofit client that every build shares.
 */
package com.ec.bond

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ec.bond.data.Api
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class App : Application() {
    companion object {
        private lateinit var instance: App
        fun applicationContext() = instance.applicationContext
    }

    private val api by lazy {
        Retrofit.Builder().baseUrl(getString(R.string.api_base_url)).addConverterFactory(GsonConverterFactory.create())
            .build().create(Api::class.java)
    }

    /**
     * Recursion ends at Api, which is always the shared lazy instance. For example,
     * CheckCertViewModel(api) is built as its constructor called with that api. Every other class
     * is built fresh each time. single() throws when a class has no public constructor or has more
     * than one.
     */
    private fun build(type: Class<*>): Any = if (type == Api::class.java) api else
        type.constructors.single().let { it.newInstance(*it.parameterTypes.map(::build).toTypedArray()) }

    val viewModelFactory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>) = build(modelClass) as T
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
