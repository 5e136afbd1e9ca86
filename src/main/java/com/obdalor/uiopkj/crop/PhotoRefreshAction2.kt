/*
 * Resets the preview to the pages held in oldPhoto, inside the loadInterstitialAd callback. If
 * newPhoto exists, it receives the pages; otherwise photo does. The first two pages are then
 * redrawn, and the activity is told through onPhotosRefreshed.
 */
package com.obdalor.uiopkj.crop

import android.view.View
import android.widget.ImageView
import app.common.base.HomeFragment
import app.util.ext.loadInterstitialAd
import com.bumptech.glide.Glide
import com.yl.box.zjhz.R

class PhotoRefreshAction2(private val activity: PhotoPreviewActivity) : HomeFragment.OnRefreshListener {
    override fun refreshViews() {

        activity.loadInterstitialAd {
            if (activity.newPhoto != null) {
                // A fresh ArrayList is used, so later page removals on newPhoto leave oldPhoto's
                // list unchanged.
                val pageList = ArrayList<String>()
                pageList.addAll(activity.oldPhoto!!.pages!!)
                activity.newPhoto!!.pages = pageList
                // Index 0 assumes oldPhoto has at least one page; an empty list throws here.
                Glide.with(activity).load(activity.newPhoto!!.pages!![0])
                    .into(activity.findViewById<ImageView>(R.id.iv_one))
                if (activity.newPhoto!!.pages!!.size >= 2) {
                    Glide.with(activity).load(activity.newPhoto!!.pages!![1])
                        .into(activity.findViewById<ImageView>(R.id.iv_two))
                } else {
                    // With a single page there is no second image, so iv_two is hidden.
                    activity.findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
                }
            } else {
                val pageList = ArrayList<String>()
                pageList.addAll(activity.oldPhoto!!.pages!!)
                activity.photo!!.pages = pageList
                Glide.with(activity).load(activity.photo!!.pages!![0])
                    .into(activity.findViewById<ImageView>(R.id.iv_one))
                if (activity.photo!!.pages!!.size >= 2) {
                    Glide.with(activity).load(activity.photo!!.pages!![1])
                        .into(activity.findViewById<ImageView>(R.id.iv_two))
                } else {
                    activity.findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
                }
            }


            // This runs after either branch has replaced the page list.
            activity.onPhotosRefreshed()
        }

    }
}
