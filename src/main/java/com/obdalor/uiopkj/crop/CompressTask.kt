/*
 * When invoked, it starts one compression request per image path of the Photo, each with quality
 * argument 100 and its own CompressListener carrying that image's position. The listeners share
 * the Ref.IntRef counter and the PhotoPreviewActivity to report progress and results.
 */
package com.obdalor.uiopkj.crop

import com.photodata.model.Photo
import kotlin.jvm.internal.Ref

import ub05dud1b1ud1b1ud1b1uaed1uc190.ud1b1uaed1ud1b1uc190.ud1b1uaed1ud1b1uc190.uaed1uc190ud1b1uc190ud1b1uaed1_2

class CompressTask(
    val photo: Photo,
    val index: Ref.IntRef,
    val activity: PhotoPreviewActivity,
    val content: Any?
) :
    () -> Unit {
    override fun invoke() {
        compressPhotos()
    }

    // Starts one compression per image; each result is handled by its own CompressListener.
    fun compressPhotos() {
        for (i in photo.images!!.indices) {
            val builder = uaed1uc190ud1b1uc190ud1b1uaed1_2.손손손껑껑껑껑톱톱껑(activity)
            builder.손손손껑껑껑껑톱톱껑(photo.images!![i])
            builder.끝끝껑끝끝껑톱톱끝껑(100)
            builder.손톱끝끝(CompressListener(this, i))
            builder.손껑끝끝손끝()
        }
    }
}
