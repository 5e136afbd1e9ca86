/*
 * Refreshes the preview by passing a PhotoRefreshTask that wraps this action to
 * loadInterstitialAd.
 */
package com.obdalor.uiopkj.crop

import app.common.base.HomeFragment
import app.util.ext.loadInterstitialAd

class PhotoRefreshAction(val activity: PhotoPreviewActivity) : HomeFragment.OnRefreshListener {
    override fun refreshViews() {

        activity.loadInterstitialAd(PhotoRefreshTask(this))

    }
}
