/*
 * Saves a downloaded package to a file and asks the system to open it as an APK. It does so
 * through a FileProvider URI granted for reading.
 */
package com.ec.bond.utils.updateVersion

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import okhttp3.ResponseBody

class Installer(private val context: Context) {
    fun startInstallation(file: File, body: ResponseBody?) {
        file.parentFile?.mkdirs()
        // A null body returns before anything is written or launched. bytes() reads the whole body
        // into memory.
        file.writeBytes(body?.bytes() ?: return)
        // getUriForFile throws IllegalArgumentException unless this authority is a FileProvider
        // declared for the app that covers the file's folder.
        val uri = FileProvider.getUriForFile(context, "com.ec.bond2.fileprovider", file)
        context.startActivity(
            Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
}
