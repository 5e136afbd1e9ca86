/*
 * When a reload finishes, passes the panel and a ReloadTask to loadInterstitialAd.
 */
package com.obdalor.uiopkj.crop

import common.page.util.PageRefresher
import app.util.ext.loadInterstitialAd

class ReloadCallback(val panel: CameraLightPanel) : PageRefresher.ReloadListener {

    override fun onDone() {
        loadInterstitialAd(this.panel, ReloadTask(this))
    }

}
