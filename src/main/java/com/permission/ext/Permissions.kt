package com.permission.ext

import android.Manifest
import android.app.Activity
import app.common.util.PermissionUtils

/** Checks the storage permissions (the type the camera panel asks with, 2). */
class PermissionChecker(private val activity: Activity, val type: Int) {
    fun check() = PermissionUtils.hasPermissions(
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), activity
    )
}

object PermissionRequester {
    interface Callback {
        fun onResult()
    }
}
