/*
 * Shows a full-screen prompt that cannot be cancelled, giving a new app version's name and
 * changelog, then downloads and installs that version. Build it with newInstance so that the url,
 * description and name arguments exist, because their getters assert non-null. Pressing update
 * hands the url to CheckCertViewModel on an IO coroutine. When the view model's apkIsDownload
 * turns true, the APK in the Downloads BOND folder is exposed through a FileProvider URI. That
 * file is then passed to Installer along with the view model's fileResponseBody.
 */
package com.ec.bond.activity.ui

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ec.bond.R
import com.ec.bond.databinding.DialogUpdateBinding
import com.ec.bond.utils.isVisible
import com.ec.bond.utils.updateVersion.Installer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateDialog : FullScreenDialog() {

    companion object {
        fun newInstance(
            url: String,
            description: String,
            name: String
        ): UpdateDialog {
            val dialog = UpdateDialog()
            dialog.arguments = bundleOf("url" to url, "description" to description, "name" to name)
            return dialog
        }
    }

    private lateinit var checkCertViewModel: CheckCertViewModel
    lateinit var binding: DialogUpdateBinding

    val url get() = requireArguments().getString("url")!!
    val description get() = requireArguments().getString("description")!!
    val name get() = requireArguments().getString("name")!!
    override fun getTheme(): Int {
        return R.style.Theme_Plotter_Dialog_Fullscreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches cannot close the dialog, so imgBack is the only way
        // out, and only while no download is shown in progress.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogUpdateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkCertViewModel = ViewModelProvider(
            this,
            viewModelFactory
        ).get(CheckCertViewModel::class.java)

        binding.tvVersion.text = "Version: $name"
        binding.tvChangelog.text = "Changelog: \n" + description

        binding.mbUpdate.setOnClickListener {
            // Disabling the button stops a second tap from starting another download while the
            // first one runs.
            it.isClickable = false
            binding.progress.visibility = View.VISIBLE
            lifecycleScope.launch(Dispatchers.IO) {
                checkCertViewModel.runUpdate(url)
            }
        }
        binding.imgBack.setOnClickListener {
            // Taps are ignored while the progress bar is visible, so the dialog stays open until
            // the install hand-off hides the bar.
            if (!binding.progress.isVisible) {
                dismiss()
            }
        }
        // Removes any APK left by an earlier attempt for the same version name before a new
        // download can write to that path.
        deletePreviousApk()
        checkCertViewModel.apkIsDownload.observe(
            this
        ) {
            if (it == true) {
                val file = getApkFile()
                // getUriForFile throws IllegalArgumentException unless a provider with this
                // authority is configured to cover the Downloads/BOND path.
                val uri = FileProvider.getUriForFile(requireContext(), "com.ec.bond2.fileprovider", file)
                requireContext().grantUriPermission(requireContext().packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

                val installer = Installer(requireContext())
                installer.startInstallation(file, checkCertViewModel.fileResponseBody)
                // The progress bar is hidden only after the installer starts, which also
                // re-enables dismissing through imgBack.
                binding.progress.visibility = View.GONE
            }
        }
    }

    private fun getApkFile(): File {
        val apk = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "/BOND"
        )
        // For a name of 2.1 this gives Downloads/BOND/Bond-2.1.apk, the same path that
        // deletePreviousApk removes and the install step reads.
        return File(apk.absolutePath + "/Bond-" + name + ".apk")
    }

    private fun deletePreviousApk() {
        val apk = getApkFile()
        if (apk.exists()) {
            apk.delete()
        }
    }
}
