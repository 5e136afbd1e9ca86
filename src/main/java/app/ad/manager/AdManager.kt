package app.ad.manager

import android.app.Activity

/** Plain stand-in for the ad SDK: no ad is shown, so it reports the ad closed at once. */
object AdManager {
    interface AdCloseListener {
        fun onAdClose()
    }

    fun showAd(activity: Activity, listener: AdCloseListener) = listener.onAdClose()
}
