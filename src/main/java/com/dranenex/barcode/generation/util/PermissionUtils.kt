package com.dranenex.barcode.generation.util

import android.app.Activity

/**
 * Runs an action once the given permissions are granted, through the media picker's permission
 * helper.
 */
object PermissionUtils {

    @JvmStatic
    fun requestPermission(activity: Activity, action: () -> Unit, vararg permissions: String) {
        com.doris.media.picker.utils.permission.PermissionUtils.requestPermission(
            activity, "用于保存文件。",
            object : com.doris.media.picker.utils.permission.PermissionUtils.PermissionListener {
                override fun onGranted() {
                    action()
                }
            }, *permissions
        )
    }
}
