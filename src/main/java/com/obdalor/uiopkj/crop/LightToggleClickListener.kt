package com.obdalor.uiopkj.crop

import android.view.View
import common.ui.util.ImageRotator

public class LightToggleClickListener(public val panel: CameraLightPanel) :
    View.OnClickListener {

    public override fun onClick(view: View) {
        // The toggle goes to loadInterstitialAd as a task rather than running directly.
        ImageRotator.loadInterstitialAd(panel, ToggleTask(this))
    }

}
