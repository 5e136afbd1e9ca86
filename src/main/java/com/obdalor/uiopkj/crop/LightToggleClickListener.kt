/*
 * Each click hands the panel and a ToggleTask to loadInterstitialAd instead of toggling directly.
 */
package com.obdalor.uiopkj.crop

import android.view.View
import app.util.ext.loadInterstitialAd

public class LightToggleClickListener(public val panel: CameraLightPanel) :
    View.OnClickListener {

    public override fun onClick(view: View) {
        loadInterstitialAd(panel, ToggleTask(this))
    }

}
