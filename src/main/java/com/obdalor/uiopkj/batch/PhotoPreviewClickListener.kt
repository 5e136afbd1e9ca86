/*
 * Opens a PhotoPreviewDialog for the current photo path once the interstitial-ad callback runs,
 * storing the dialog in the activity's previewDialog before showing it. The dialog's position and
 * content result goes to PhotoPickerActivity.applyPreviewResult. On API 30 and above, that call
 * runs only inside the checkStoragePermission callback with request code 1001; on older versions
 * it runs directly.
 */
package com.obdalor.uiopkj.batch

import android.os.Build
import app.common.util.ClickUtils as ClickCallbacks
import app.ui.dialog.PhotoPreviewDialog
import app.util.ext.checkStoragePermission
import app.util.ext.loadInterstitialAd

class PhotoPreviewClickListener(private val activity: PhotoPickerActivity) : ClickCallbacks.OnClickListener {

    override fun onClick() {
        activity.loadInterstitialAd {
            val path = activity.photo!!.currentPath
            activity.previewDialog = PhotoPreviewDialog(activity, path)
            activity.previewDialog!!.show(activity.supportFragmentManager)
            activity.previewDialog!!.setOnResultListener(object : PhotoPreviewDialog.OnResultListener {
                override fun onResult(position: Int, content: String) {
                    // Android 11+ needs the storage permission before applying the result
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        checkStoragePermission(activity, 1001) {
                            PhotoPickerActivity.applyPreviewResult(activity, position, content)
                        }
                    } else {
                        PhotoPickerActivity.applyPreviewResult(activity, position, content)
                    }
                }
            })
        }
    }
}
