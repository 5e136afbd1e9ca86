/*
 * Deletes the page currently shown in the preview pager and redraws the preview. On a click, the
 * work runs inside the callback passed to loadInterstitialAd. The same pager index is removed from
 * photo, and also from oldPhoto and newPhoto when they exist. The adapter is then refreshed, the
 * page counter is rewritten and the thumbnails are reloaded. The activity closes once no pages
 * remain.
 */
package com.obdalor.uiopkj.crop

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.util.ext.loadInterstitialAd
import com.bumptech.glide.Glide
import com.yl.box.zjhz.R

class PhotoClickListener internal constructor(private val activity: PhotoPreviewActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        activity.loadInterstitialAd {
            if (activity.photo != null) {
                // Nothing is removed unless the pager index falls inside photo's page list, so a
                // stale index cannot remove past the end.
                if (activity.photo!!.pages!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                    // Remove the page shown in the pager from every copy of the photo
                    activity.photo!!.pages!!.removeAt(
                        activity.findViewById<ViewPager2>(
                            R.id.imgs_viewpager
                        ).currentItem
                    )
                    // Each copy gets its own size check, because oldPhoto and newPhoto may hold
                    // fewer pages than photo.
                    if (activity.oldPhoto != null) {
                        if (activity.oldPhoto!!.pages!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                            activity.oldPhoto!!.pages!!.removeAt(
                                activity.findViewById<ViewPager2>(
                                    R.id.imgs_viewpager
                                ).currentItem
                            )
                        }
                    }
                    if (activity.newPhoto != null) {
                        if (activity.newPhoto!!.pages!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                            activity.newPhoto!!.pages!!.removeAt(
                                activity.findViewById<ViewPager2>(
                                    R.id.imgs_viewpager
                                ).currentItem
                            )
                        }
                    }
                    // The adapter is notified only after all the lists are trimmed, so the pager
                    // never rebinds against half-updated data.
                    activity.pageAdapter.notifyDataSetChanged()
                    // With no pages left there is nothing to preview, so the counter reads 0/0 and
                    // the screen closes.
                    if (activity.photo!!.pages!!.size == 0) {
                        activity.findViewById<TextView>(R.id.tv_photo_number).text = "0/0"
                        activity.finish()
                    } else {
                        // The minOf clamps the counter when the last page was deleted. For
                        // example, if currentItem was 2 out of 3 pages, the size drops to 2 and
                        // min(3, 2) gives "2/2".
                        activity.findViewById<TextView>(R.id.tv_photo_number).text =
                            "${minOf(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1, activity.photo!!.pages!!.size)}/${activity.photo!!.pages!!.size}"
                        // Page 0 goes into iv_one, and every later page targets iv_two in turn.
                        // Glide replaces the earlier request on the same view, so iv_two ends up
                        // showing the last page.
                        activity.photo!!.pages!!.forEachIndexed { index, _ ->
                            if (index == 0) {
                                Glide.with(activity).load(activity.photo!!.pages!![index])
                                    .into(activity.findViewById<ImageView>(R.id.iv_one))
                            } else {
                                Glide.with(activity).load(activity.photo!!.pages!![index])
                                    .into(activity.findViewById<ImageView>(R.id.iv_two))
                            }
                        }
                    }
                }
            }
        }


    }
}
