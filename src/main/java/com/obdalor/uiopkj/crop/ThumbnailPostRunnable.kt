/*
 * Posted by the last-index CompressListener in mode 1, it passes the thumbnail Photo's images to
 * the thumbnail adapter.
 */
package com.obdalor.uiopkj.crop

class ThumbnailPostRunnable(val listener: CompressListener) : Runnable {
    override fun run() {
        PhotoPreviewActivity.getThumbAdapter(
            listener.task.activity
        ).껑껑껑껑손손(PhotoPreviewActivity.getPhotoForThumbnail(listener.task.activity)!!.images)
    }
}
