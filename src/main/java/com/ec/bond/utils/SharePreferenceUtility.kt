package com.ec.bond.utils

import android.content.Context

object SharePreferenceUtility {
    private fun preferences(context: Context) = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    // Callers read type 2: a String, "" when none is saved.
    fun getPreferences(context: Context, key: String, type: Int): Any? = preferences(context).getString(key, "")

    fun saveStringPreferences(context: Context, key: String, value: String) =
        preferences(context).edit().putString(key, value).apply()
}
