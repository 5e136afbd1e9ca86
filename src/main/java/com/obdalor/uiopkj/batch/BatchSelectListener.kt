/*
 * Handles a click on the right-hand title view. While that view reads "批量" it loads an
 * interstitial ad carrying a ChooseModeAction; otherwise it shows the current selection count and
 * enables the bottom bar.
 */
package com.obdalor.uiopkj.batch

import android.view.View
import android.widget.TextView
import app.util.ext.loadInterstitialAd
import com.yl.box.zjhz.R

class BatchSelectListener constructor(private val activity: PhotoPickerActivity)
    : View.OnClickListener {
    override fun onClick(view: View?) {
        val titleView = activity.findViewById<TextView>(R.id.tv_right)
        val s = titleView.text.toString()
        if (s.trim() == "批量") {
            activity.loadInterstitialAd(ChooseModeAction(activity))
        } else {
            // The count is read from chosenList at click time, so three chosen entries give the
            // title "已选择3项".
            activity.chosenCount = activity.chosenList.size
            activity.findViewById<TextView>(R.id.tv_title).text = "已选择" + activity.chosenCount + "项"
            activity.bottomBar.isEnabled = true
        }
    }
}
