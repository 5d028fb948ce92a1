/*
 * Downloads a file through Api. It keeps the response body for the caller to read and posts
 * whether the download succeeded.
 */
package com.ec.bond.activity.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ec.bond.data.Api
import javax.inject.Inject
import okhttp3.ResponseBody

class CheckCertViewModel @Inject constructor(private val api: Api) : ViewModel() {
    val apkIsDownload = MutableLiveData<Boolean>()
    var fileResponseBody: ResponseBody? = null

    suspend fun runUpdate(url: String) {
        val response = api.downloadFile(url)
        // Retrofit gives a null body for a non-2xx response, so the body can only be used when the
        // posted flag is true.
        fileResponseBody = response.body()
        // The body is stored before the flag is posted, so an observer of the flag finds it set.
        // postValue allows this to run off the main thread.
        apkIsDownload.postValue(response.isSuccessful)
    }
}
