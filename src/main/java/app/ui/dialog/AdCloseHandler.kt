/*
 * Closes an ImageProcessDialog after its ad. Once the full-screen ad step finishes, it reports the
 * chosen item to the dialog's callback and then dismisses the dialog.
 */
package app.ui.dialog

import android.app.Activity
import app.ad.manager.AdManager.AdCloseListener
import app.util.ext.loadFullScreenAd

internal class AdCloseHandler(
    private val dialog: ImageProcessDialog
) : AdCloseListener {

    override fun onAdClose() {
        val context = dialog.mContext as Activity
        loadFullScreenAd(context) {
            // Type 1 dialogs and null or empty item lists are only dismissed; otherwise position
            // must be a valid index into items.
            if (dialog.type != 1 && dialog.items?.isNotEmpty() == true) {
                dialog.callback?.onResult(
                    dialog.items[dialog.position].path,
                    dialog.items,
                    dialog.outputDir,
                    dialog.position,
                    dialog.format,
                    dialog.quality,
                    dialog.mode
                )
            }
            dialog.dismiss()
        }
    }
}
