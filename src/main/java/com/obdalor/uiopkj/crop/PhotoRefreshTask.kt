package com.obdalor.uiopkj.crop

/** Redraws the preview's pages, page number and thumbnails. */
class PhotoRefreshTask(val action: PhotoRefreshAction) : () -> Unit {
    override fun invoke() = action.activity.onPhotosRefreshed()
}
