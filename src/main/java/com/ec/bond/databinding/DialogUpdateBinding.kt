package com.ec.bond.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ec.bond.R

class DialogUpdateBinding private constructor(override val root: View) : ViewBinding {
    val imgBack: Button = root.findViewById(R.id.img_back)!!
    val mbUpdate: Button = root.findViewById(R.id.mb_update)!!
    val progress: ProgressBar = root.findViewById(R.id.progress)!!
    val tvChangelog: TextView = root.findViewById(R.id.tv_changelog)!!
    val tvVersion: TextView = root.findViewById(R.id.tv_version)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            DialogUpdateBinding(inflater.inflate(R.layout.dialog_update, parent, attachToParent))
    }
}
