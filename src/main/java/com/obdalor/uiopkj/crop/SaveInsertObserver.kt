/*
 * Reacts to the "save_insert" event by closing the loading dialog, storing the isrefresh flag and
 * finishing the preview. Mode 2 returns result 999 with no data. Mode 4 also returns 999 and
 * attaches the photo.
 */
package com.obdalor.uiopkj.crop

import android.content.Intent
import app.common.util.SpUtils
import event.core.EventObserver

class SaveInsertObserver internal constructor(
    private val activity: PhotoPreviewActivity,
    private val mode: Int
) :
    EventObserver<String> {
    override fun onEvent(s: String) {
        // Any other event string is ignored.
        if (s == "save_insert") {
            if (activity.loadingDialog != null) {
                activity.loadingDialog!!.dismiss()
            }
            SpUtils.put("isrefresh", true)
            val intent = Intent()
            if (mode == 2) {
                activity.setResult(999, intent)
            } else if (mode == 4) {
                // The photo attached is newPhoto when present, otherwise photo. Any other mode
                // finishes without setting a result.
                if (activity.newPhoto != null) {
                    intent.putExtra("photos", activity.newPhoto)
                } else {
                    intent.putExtra("photos", activity.photo)
                }

                activity.setResult(999, intent)
            }
            activity.finish()
        }
    }
}
