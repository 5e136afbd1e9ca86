package com.obdalor.uiopkj.crop

import common.page.util.PageRefresher
import app.util.ext.loadInterstitialAd

class ReloadCallback(panel2: CameraLightPanel) : PageRefresher.ReloadListener {
    val panel: CameraLightPanel = panel2

    override fun onDone() {
        // The reload goes to loadInterstitialAd as a task rather than running here.
        loadInterstitialAd(this.panel, ReloadTask(this))
    }

}
