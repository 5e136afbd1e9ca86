package app.common.action

import androidx.fragment.app.FragmentActivity
import app.util.ext.loadFullScreenAd
import app.util.ext.loadInterstitialAd

/** The home screen's ad gates: the action runs once the ad step is over. */
object ActionHelper {
    fun showFullScreenAction(activity: FragmentActivity, block: () -> Unit) = loadFullScreenAd(activity, block)

    fun runAction(activity: FragmentActivity, block: () -> Unit) = loadInterstitialAd(activity, block)
}
