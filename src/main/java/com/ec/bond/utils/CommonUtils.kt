/*
 * Hashing and small view and string helpers.
 */
package com.ec.bond.utils

import android.view.View
import java.security.MessageDigest

object CommonUtils {
    /**
     * MD5 yields 16 bytes, formatted as 32 lowercase hex characters. A negative byte such as -1
     * formats as "ff".
     */
    fun getMD5hashByNumber(number: String): String =
        MessageDigest.getInstance("MD5").digest(number.toByteArray())
            .joinToString("") { "%02x".format(it) }
}

fun removeSubstrings(text: String, substrings: List<String>): String =
    substrings.fold(text) { result, substring -> result.replace(substring, "") }

/**
 * True only for VISIBLE. A visible parent is not required.
 */
val View.isVisible: Boolean get() = visibility == View.VISIBLE
