/*
 * Asks the server which address serves a number. It returns the body, or null when the reply
 * fails.
 */
package com.ec.bond.repository

import com.ec.bond.data.Api
import com.ec.bond.utils.CommonUtils
import javax.inject.Inject

class ServerRepository @Inject constructor(private val api: Api) {
    suspend fun getServer(number: String): String? =
        api.getServer(accessKey = "Bearer_" + CommonUtils.getMD5hashByNumber(number), number = number).body()
}
