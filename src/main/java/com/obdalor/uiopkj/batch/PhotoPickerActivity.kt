package com.obdalor.uiopkj.batch

import android.content.Intent
import app.data.ext.PhotoItem
import app.util.ext.loadInterstitialAd
import app.widget.ext.ActionPrompt
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obdalor.uiopkj.crop.PhotoPreviewActivity
import kotlin.jvm.internal.Lambda

class PhotoPickerActivity() {
    class PhotoDeleteCallback(val picker: PhotoPickerActivity): ActionPrompt.Listener {
        override fun onConfirm() {
            // Confirming passes the deletion as the task to run with the interstitial ad, so it
            // does not run directly here.
            picker.loadInterstitialAd(PhotoDeleteTask(this))
        }

        /**
         * Arity 0 lets this task be passed where a no-argument function is expected.
         */
        class PhotoDeleteTask(val callback: PhotoDeleteCallback) : Lambda<Unit>(0), () -> Unit {
            override fun invoke() {
                removeChosenPhotos()
            }

            fun removeChosenPhotos() {
                with(callback.picker) {
                    // Nothing is deleted when photo is null.
                    photo?.let {
                        // When pageIndex equals photoItems.size, whole entries are deleted;
                        // otherwise only the chosen photos are removed from the stored lists.
                        if (pageIndex == photoItems.size) {
                            // The set is deleted only when the item id matches the photo's
                            // timestamp; otherwise mode 0 matches neither branch below and nothing
                            // is deleted on this path.
                            if (mode == 0 && currentItem.id == it.timestamp()) {
                                //执行整套删除
                                viewModel.recognizeCard(currentItem, "delete_all")
                                viewModel.token.photoRecords(this@with, DeleteAllCallback(this@PhotoDeleteTask))
                                return
                            }
                            if (mode == 1) {
                                //执行当前组删除
                                if (childDatas.size > childIndex) {
                                    // The size check turns an out-of-range childIndex into a
                                    // no-op.
                                    childDatas.removeAt(childIndex)
                                    val gson = Gson()
                                    currentItem.childJson = gson.toJson(childDatas)
                                    viewModel.recognizePhoto(currentItem, "delete_iamge")
                                    viewModel.token.photoRecords(this@with, ImageFinishCallback(this@PhotoDeleteTask))
                                }
                            } else if (mode == 2) {
                                //执行当前图片删除
                                if (childTwoDatas.size > childTwoIndex) {
                                    val gson = Gson()
                                    childTwoDatas.removeAt(childTwoIndex)
                                    // childIndex is not range-checked here, so it must be valid in
                                    // mode 2.
                                    val child = childDatas[childIndex] as PhotoItem
                                    child.childJson = gson.toJson(childTwoDatas)

                                    // The inner list is serialised into the group first so the
                                    // outer JSON carries the updated group.
                                    currentItem.childJson = gson.toJson(childDatas)
                                    viewModel.recognizePhoto(currentItem, "delete_iamge")
                                    viewModel.token.photoRecords(this@with, ImageDeleteCallback(this@PhotoDeleteTask))
                                }
                            }
                        } else {
                            // Drop the chosen photos from the stored image list of the item being edited
                            if (mode == 0) {
                                if (!currentItem.json.isNullOrEmpty()) {
                                    // The anonymous TypeToken keeps MutableList<String> past type
                                    // erasure so Gson builds a list of strings.
                                    val token = object : TypeToken<MutableList<String>>() {}
                                    val gson = Gson()
                                    val iamges = gson.fromJson<MutableList<String>>(currentItem.json, token.type)
                                    // Walking backwards keeps the indices still to visit valid
                                    // after removeAt. i walks it.paths but indexes photoItems, so
                                    // the two lists must line up and paths must be non-null.
                                    for (i in it.paths!!.indices.reversed()) {
                                        if (photoItems[i].isChoose) {
                                            for (j in iamges.indices.reversed()) {
                                                // Example: a chosen path at i = 2 that matches
                                                // iamges[0] removes both entries, shrinking each
                                                // list by one.
                                                if (photoItems[i].path!! == iamges[j]) {
                                                    iamges.removeAt(j)
                                                    it.paths!!.removeAt(i)
                                                }
                                            }
                                        }
                                    }
                                    currentItem.json = gson.toJson(iamges)
                                }
                            } else if (mode == 1) {
                                if (childDatas.size > childIndex) {
                                    if (!childDatas[childIndex].json.isNullOrEmpty()) {
                                        val token = object : TypeToken<MutableList<String>>() {}
                                        val gson = Gson()
                                        val iamges = gson.fromJson<MutableList<String>>(childDatas[childIndex].json, token.type)
                                        for (i in it.paths!!.indices.reversed()) {
                                            if (photoItems[i].isChoose) {
                                                for (j in iamges.indices.reversed()) {
                                                    if (photoItems[i].path!! == iamges[j]) {
                                                        iamges.removeAt(j)
                                                        it.paths!!.removeAt(i)
                                                    }
                                                }
                                            }
                                        }
                                        childDatas[childIndex].json = gson.toJson(iamges)
                                        currentItem.childJson = gson.toJson(childDatas)
                                    }
                                }
                            } else if (mode == 2) {
                                if (childTwoDatas.size > childTwoIndex) {
                                    if (!childTwoDatas[childTwoIndex].json.isNullOrEmpty()) {
                                        val token = object : TypeToken<MutableList<String>>() {}
                                        val gson = Gson()
                                        val iamges = gson.fromJson<MutableList<String>>(childTwoDatas[childTwoIndex].json, token.type)
                                        for (i in it.paths!!.indices.reversed()) {
                                            if (photoItems[i].isChoose) {
                                                for (j in iamges.indices.reversed()) {
                                                    if (photoItems[i].path!! == iamges[j]) {
                                                        iamges.removeAt(j)
                                                        it.paths!!.removeAt(i)
                                                    }
                                                }
                                            }
                                        }
                                        // The innermost list is written back before each outer
                                        // level is re-serialised, so every level carries the
                                        // change.
                                        childTwoDatas[childTwoIndex].json = gson.toJson(iamges)
                                        //子一级
                                        childDatas[childIndex].childJson = gson.toJson(childTwoDatas)
                                        currentItem.childJson = gson.toJson(childDatas)
                                    }
                                }
                            }
                            // This runs in every mode on this path, even when the stored json was
                            // empty and nothing changed.
                            viewModel.recognizePhoto(currentItem, "delete_iamge")
                            viewModel.token.photoRecords(this@with, ImageRefreshCallback(this@PhotoDeleteTask))
                        }
                    }
                }
            }
        }
    }
    class PhotoEditCallback(val picker: PhotoPickerActivity): ActionPrompt.Listener {
        override fun onConfirm() {
            picker.loadInterstitialAd(PhotoEditTask(this))
        }

        class PhotoEditTask(val callback: PhotoEditCallback) : Lambda<Unit>(0), () -> Unit {
            override fun invoke() {
                startPhotoEditor()
            }

            fun startPhotoEditor() {
                with(callback.picker) {
                    // Request code 1008 identifies this editor's result when it returns; isEdit is
                    // always passed as true.
                    startActivityForResult(Intent(this, PhotoPreviewActivity::class.java).
                    putExtra("photos", photo).
                    putExtra("contentType", contentType).
                    putExtra("cardType", cardType).putExtra("isEdit", true), 1008)
                }
            }
        }
    }
}
