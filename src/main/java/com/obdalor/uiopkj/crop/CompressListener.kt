/*
 * Handles the result for one image of a CompressTask, identified by its index in the task's image
 * list. Given a file, it decodes the file into a bitmap, rotates it if needed, and stores it as
 * the activity's thumbnail for that index. In mode 1 with certain document types, it also shows
 * the image in one of two previews and replaces the activity's Photo. It then bumps the task's
 * shared counter and posts ResultPostRunnable to the UI thread.
 */
package com.obdalor.uiopkj.crop

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.photodata.model.Photo
import com.yl.box.zjhz.R
import java.io.File

import app.util.ext.ub05duaed1uc190uaed1uaed1

import ub05dud1b1ud1b1ud1b1uaed1uc190.ud1b1uaed1ud1b1uc190.ud1b1uaed1ud1b1uc190.uaed1ub05dub05dud1b1uaed1ub05dud1b1uc190uaed1uaed1_2

class CompressListener(val task: CompressTask, val index: Int) :
    uaed1ub05dub05dud1b1uaed1ub05dud1b1uc190uaed1uaed1_2 {
    override fun onStart() {
    }

    override fun 끝껑손껑껑(file: File) {
        val options = BitmapFactory.Options()
        val degree = ub05duaed1uc190uaed1uaed1.껑끝끝껑톱끝(file.absolutePath)
        var bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
        // A nonzero value from 껑끝끝껑톱끝 sends the bitmap through 끝손껑끝끝손, while 0 keeps it as
        // decoded.
        if (degree != 0) {
            bitmap = ub05duaed1uc190uaed1uaed1.끝손껑끝끝손(bitmap, degree)
        }
        // A null bitmap skips everything below, so the counter is not incremented and no
        // ResultPostRunnable is posted for this image.
        if (bitmap != null) {
            PhotoPreviewActivity.setThumbnail(task.activity, bitmap, task.content, index)
            // This branch needs a non-null document type, read with !!, that contains one of the
            // three listed substrings.
            if (PhotoPreviewActivity.getMode(task.activity) == 1 && (PhotoPreviewActivity.getDocumentType(
                    task.activity
                )!!.contains(
                    "身份证"
                ) || PhotoPreviewActivity.getDocumentType(
                    task.activity
                )!!.contains(
                    "户口本(双拼)"
                ) ||
                        PhotoPreviewActivity.getDocumentType(
                            task.activity
                        )!!.contains("卡证(双拼)"))
            ) {
                // The first image goes to the first preview, every other one to the second.
                if (index == 0) {
                    Glide.with(
                        task.activity
                    ).load(
                        PhotoPreviewActivity.getPhoto(task.activity)!!.images!![index]
                    ).into(task.activity.findViewById<ImageView>(R.id.iv_one))
                } else {
                    Glide.with(
                        task.activity
                    ).load(
                        PhotoPreviewActivity.getPhoto(task.activity)!!.images!![index]
                    ).into(task.activity.findViewById<ImageView>(R.id.iv_two))
                }
                val list: MutableList<String> = ArrayList()
                list.addAll(
                    PhotoPreviewActivity.getPhoto(
                        task.activity
                    )!!.images!!
                )
                // The new Photo gets a fresh copy of the image list and keeps type, name and time.
                // It uses an empty document type when none is set and passes 0 as its fifth
                // argument.
                PhotoPreviewActivity.setPhoto(
                    task.activity, Photo(
                        list,
                        PhotoPreviewActivity.getPhoto(task.activity)!!.type,
                        PhotoPreviewActivity.getPhoto(
                            task.activity
                        )!!.name,
                        if (PhotoPreviewActivity.getDocumentType(task.activity) == null) "" else PhotoPreviewActivity.getDocumentType(
                            task.activity
                        )!!,
                        0,
                        PhotoPreviewActivity.getPhoto(task.activity)!!.time
                    )
                )
                // Only the listener for the last index posts ThumbnailPostRunnable, for example
                // index 2 when there are 3 images.
                if (index == task.photo.images!!.size - 1) {
                    task.activity.runOnUiThread(
                        ThumbnailPostRunnable(
                            this
                        )
                    )
                }
            }
            // ResultPostRunnable reads this shared count as the progress value.
            task.index.element++
            task.activity.runOnUiThread(
                ResultPostRunnable(
                    this
                )
            )
        }
    }

    override fun 톱껑톱손(e: Throwable) {
    }
}
