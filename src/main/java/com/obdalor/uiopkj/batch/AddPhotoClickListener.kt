/*
 * Handles the add-photo click once the interstitial-ad callback runs. If the current photo holds
 * fewer than 20 paths, it opens CameraLightPanel for a result with request code 600; otherwise it
 * shows a toast saying the 20-image limit is reached.
 */
package com.obdalor.uiopkj.batch

import android.content.Intent
import app.common.util.ClickUtils as ClickCallbacks
import app.common.utils.ToastUtils as ToastHelper
import app.util.ext.loadInterstitialAd
import com.obdalor.uiopkj.crop.CameraLightPanel

class AddPhotoClickListener(private val activity: PhotoPickerActivity) : ClickCallbacks.OnClickListener {

    override fun onClick() {
        activity.loadInterstitialAd {
            val paths = activity.photo!!.paths!!
            // At most 20 photos may be added
            if (paths.size < 20) {
                // isSelectorqNumber is the room left under the cap. For example, with 13 paths it
                // is 20 - 13 = 7.
                val intent = Intent(activity, CameraLightPanel::class.java)
                    .putExtra("contentType", activity.contentType)
                    .putExtra("isagin", 2)
                    .putExtra("isSelectorqNumber", 20 - activity.photo!!.paths!!.size)
                    .putExtra("cardType", activity.cardType)
                activity.startActivityForResult(intent, 600)
            } else {
                ToastHelper.showToast("当前已有20张图片，不可继续添加")
            }
        }
    }
}
