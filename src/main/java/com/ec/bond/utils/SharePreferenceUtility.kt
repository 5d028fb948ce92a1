/*
 * Stores every value as a string in a private preferences file named after the package.
 */
package com.ec.bond.utils

import android.content.Context

object SharePreferenceUtility {
    private fun preferences(context: Context) = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    /**
     * A missing key reads as an empty string.
     */
    fun getPreferences(context: Context, key: String, type: Int): Any? = preferences(context).getString(key, "")

    fun saveStringPreferences(context: Context, key: String, value: String) =
        preferences(context).edit().putString(key, value).apply()
}
