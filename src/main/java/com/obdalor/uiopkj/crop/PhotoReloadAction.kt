/*
 * Marks the preview activity ready by calling setReady(true) inside the loadInterstitialAd
 * callback.
 */
package com.obdalor.uiopkj.crop

import app.common.base.HomeFragment
import app.util.ext.loadInterstitialAd

class PhotoReloadAction(private val activity: PhotoPreviewActivity) : HomeFragment.OnRefreshListener {
    override fun refreshViews() {

        activity.loadInterstitialAd {
            activity.setReady(true)
        }

    }
}
