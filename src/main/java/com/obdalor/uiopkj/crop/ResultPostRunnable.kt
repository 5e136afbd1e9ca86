/*
 * Runs on the UI thread after each image result and reports the shared counter as progress. For
 * the listener at the last index, it also dismisses any loading dialog and hands the current
 * Photo's images to the thumbnail adapter.
 */
package com.obdalor.uiopkj.crop

class ResultPostRunnable(val listener: CompressListener) : Runnable {
    override fun run() {
        PhotoPreviewActivity.updateProgress(
            listener.task.activity,
            listener.task.index.element
        )
        // The check uses the listener's own index, not the counter, so it can run before earlier
        // images have reported.
        if (listener.index == listener.task.photo.images!!.size - 1) {
            val loadingDialog = PhotoPreviewActivity.getLoadingDialog(
                listener.task.activity
            )
            if (loadingDialog != null) {
                loadingDialog.dismiss()
            }
            PhotoPreviewActivity.getThumbAdapter(
                listener.task.activity
            )
                .껑껑껑껑손손(
                    PhotoPreviewActivity.getPhoto(
                        listener.task.activity
                    )!!.images
                )
        }
    }
}
