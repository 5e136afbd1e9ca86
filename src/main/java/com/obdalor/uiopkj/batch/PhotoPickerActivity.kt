/*
 * Shows one photo set's image paths in a pager, and a choose grid when asked, then writes
 * deletions and returned images back to the record held in currentItem. initView reads the intent
 * and loads the stored record by id. By mode, it also parses the record's childJson into
 * childDatas and one group's childJson into childTwoDatas, finding both indices by the photo's
 * time. reloadList rebuilds photoItems from photo.paths, so the two lists share indices, and the
 * delete loops depend on that. Deleting runs from a confirm dialog to a task handed to
 * loadInterstitialAd. Request 600 appends images and request 1008 replaces them, and both then
 * reload the view.
 */
package com.obdalor.uiopkj.batch

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.util.ClickUtils
import app.common.utils.ToastUtils
import app.ui.dialog.PhotoPreviewDialog
import app.util.ext.copyFile
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ddffb.bnjh.JHFIR
import com.mitebex.photo.CardScanViewModel
import com.obdalor.uiopkj.crop.PhotoPreviewActivity.PageAdapter
import com.obdalor.uiopkj.vmbmnb.BaseActivity
import com.photodata.model.Photo
import com.yl.box.zjhz.R
import com.yl.box.zjhz.koinViewModel
import java.io.File
import com.mitebex.photo.PhotoDaoBean as PhotoItem
import app.util.ext.loadInterstitialAd
import app.ui.dialog.ConfirmDialog as ActionPrompt
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obdalor.uiopkj.crop.PhotoPreviewActivity

/**
 * A stored set ("id", "photos") or a new one ("photos"): its images, paged; choose mode to delete
 * some; add more from the camera; edit them in the preview; save one to the gallery. Mode is the
 * set's level: 0 a set, 1 a group of it (childIndex), 2 one of the group's parts (childTwoIndex).
 */
class PhotoPickerActivity() : BaseActivity() {
    /**
     * The shown set. Its paths list is what the pager and title display, and deletions and
     * activity results change that list in place.
     */
    var photo: Photo? = null
    /**
     * Not a page position. The delete button stores the chosen count here, and removeChosenPhotos
     * compares it with photoItems.size to pick whole-node deletion.
     */
    var pageIndex = 0
    /**
     * One JHFIR per entry of photo.paths, in the same order, so index i in one list is index i in
     * the other.
     */
    var photoItems: MutableList<JHFIR> = ArrayList()
    /**
     * Delegates to photoItems itself, so reading or assigning chooseList reads or replaces that
     * same list.
     */
    var chooseList by this::photoItems
    /**
     * A getter, so it always returns whatever list photoItems holds now, including after
     * reloadList replaces it.
     */
    val chosenList get() = photoItems
    var mode = 0
    /**
     * Stays a blank item unless initView finds a stored row for a nonzero id. A blank item has id
     * 0, so onActivityResult never persists it.
     */
    var currentItem = PhotoItem()
    val viewModel by lazy { koinViewModel<CardScanViewModel>() }
    /**
     * The record's childJson parsed in modes 1 and 2. It stays empty in mode 0, and the mode 1 and
     * 2 delete branches guard on its size.
     */
    var childDatas: MutableList<PhotoItem> = ArrayList()
    var childIndex = 0
    /**
     * Filled only in mode 2, from the childJson of the group at childIndex.
     */
    var childTwoDatas: MutableList<PhotoItem> = ArrayList()
    var childTwoIndex = 0
    /**
     * Passed unchanged to the editor along with cardType.
     */
    var contentType = 0
    var cardType: String? = null
    var selectedCount = 0
    /**
     * Delegates to selectedCount, so both names share one value.
     */
    var chosenCount by this::selectedCount
    lateinit var bottomBar: View
    val photoAdapter = ChooseAdapter()
    val adapter = PageAdapter()
    var previewDialog: PhotoPreviewDialog? = null

    override fun getLayoutId() = R.layout.activity_photo_picker

    override fun initView(savedInstanceState: Bundle?) {
        photo = intent.getParcelableExtra("photos")
        mode = photo?.mode ?: 0
        contentType = intent.getIntExtra("contentType", 0)
        cardType = intent.getStringExtra("cardType") ?: photo?.path
        val id = intent.getLongExtra("id", 0)
        // An id of 0 means no stored record. A null lookup result also keeps the blank item.
        if (id != 0L) currentItem = viewModel.cameraRepository.queryById(id) ?: currentItem
        val nodes = object : TypeToken<MutableList<PhotoItem>>() {}.type
        // Gson returns null for a null string, and runCatching turns malformed JSON into null, so
        // parse yields an empty list in both cases and never throws.
        val parse = { json: String? -> runCatching { Gson().fromJson<MutableList<PhotoItem>>(json, nodes) }.getOrNull() ?: ArrayList() }
        if (mode >= 1) childDatas = parse(currentItem.childJson)
        // The set shown is the node with the photo's time: a group (mode 1) or a part of a group (mode 2).
        childIndex = childDatas.indexOfFirst { it.time == photo?.time || mode == 2 && parse(it.childJson).any { c -> c.time == photo?.time } }.coerceAtLeast(0)
        if (mode == 2) childTwoDatas = parse(childDatas.getOrNull(childIndex)?.childJson)
        // In modes 0 and 1 childTwoDatas is empty, so this gives -1, which becomes 0.
        childTwoIndex = childTwoDatas.indexOfFirst { it.time == photo?.time }.coerceAtLeast(0)
        bottomBar = findViewById(R.id.tv_delete)
        findViewById<ViewPager2>(R.id.vp_photo).adapter = adapter
        findViewById<ViewPager2>(R.id.vp_photo).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                photo?.paths?.getOrNull(position)?.let { photo?.path = it }
            }
        })
        // Lets the state icon in each grid cell report child clicks to the adapter.
        photoAdapter.addChildClickViewIds(R.id.imgv_choose_state)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(BatchSelectListener(this))
        ClickUtils.setOnClickListener(findViewById(R.id.tv_left)) { reloadList() }
        ClickUtils.setOnClickListener(findViewById(R.id.tv_delete)) {
            // Snapshot of the chosen count. For example, with 3 images and all 3 chosen, pageIndex
            // becomes 3, which equals photoItems.size, so removeChosenPhotos removes the whole
            // node. With 2 chosen, it removes only those images.
            pageIndex = chosenCount
            ActionPrompt(this, 4).apply { setListener(PhotoDeleteCallback(this@PhotoPickerActivity)) }.show()
        }
        ClickUtils.setOnClickListener(findViewById(R.id.tv_add), AddPhotoClickListener(this))
        ClickUtils.setOnClickListener(findViewById(R.id.tv_edit)) {
            ActionPrompt(this, 5).apply { setListener(PhotoEditCallback(this@PhotoPickerActivity)) }.show()
        }
        ClickUtils.setOnClickListener(findViewById(R.id.tv_preview), PhotoPreviewClickListener(this))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        reloadList()
    }

    /** The plain view of the set's images, reloaded (leaving choose mode). */
    fun reloadList() {
        // Hides the choose grid and shows the pager and the normal bottom bar. The delete button
        // is hidden again until choose mode shows it.
        findViewById<RecyclerView>(R.id.ry_photo_choose).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rly_photo).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_left).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "批量"
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        // Builds fresh JHFIR objects each time, so choices made earlier are not carried over. An
        // absent paths list gives an empty list.
        photoItems = (photo?.paths ?: mutableListOf()).map { path -> JHFIR().apply { this.path = path } }.toMutableList()
        adapter.setNewData(photo?.paths)
        // Falls back to a default name and to a count of 0 when photo or its paths is null.
        findViewById<TextView>(R.id.tv_title).text = "${photo?.name ?: "图片"}(${photo?.paths?.size ?: 0})"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without a Photo extra are ignored before any request code is checked.
        val result = data?.getParcelableExtra<Photo>("photos") ?: return
        if (requestCode == 600 && resultCode == 601) {
            // Request 600 with result 601 appends the returned images. A null images list appends
            // nothing.
            photo?.paths?.addAll(result.images ?: emptyList())
        } else if (requestCode == 1008 && resultCode == 999) {
            // Request 1008 with result 999 matches PhotoEditTask's launch and replaces the whole
            // list. A null images list leaves paths null, and the title then shows 0.
            photo?.paths = result.images
        } else return
        // Only a stored top-level set writes the list to its json field. In modes 1 and 2, and for
        // an unsaved set, the change lives only in photo.
        if (currentItem.id != 0L && mode == 0) {
            currentItem.json = Gson().toJson(photo?.paths)
            viewModel.updateFile(currentItem, "save_photos")
        }
        reloadList()
    }

    /** The images in choose mode; the state icon of a chosen one is selected. */
    class ChooseAdapter : BaseQuickAdapter<JHFIR, BaseViewHolder>(R.layout.item_choose_photo) {
        /**
         * Flips one cell's choice and redraws only that row. The position must be inside data.
         */
        fun toggleChoose(position: Int) {
            data[position].isChoose = !data[position].isChoose
            notifyItemChanged(position)
        }

        override fun convert(holder: BaseViewHolder, item: JHFIR) {
            Glide.with(holder.itemView).load(item.path).into(holder.getView<ImageView>(R.id.iv_photo))
            holder.getView<ImageView>(R.id.imgv_choose_state).isSelected = item.isChoose
        }
    }

    companion object {
        /** Saves image [content] to the public pictures folder ([position] 0, the one action). */
        fun applyPreviewResult(activity: PhotoPickerActivity, position: Int, content: String) {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
            // Any position other than 0 skips the copy and reports failure. copyFile returning 0
            // counts as success, and the copy keeps the source file's name in the pictures folder.
            val saved = position == 0 && copyFile(content, File(dir, File(content).name).path) == 0
            ToastUtils.showToast(if (saved) "已保存到相册" else "保存失败")
        }
    }

    class PhotoDeleteCallback(val picker: PhotoPickerActivity): ActionPrompt.Listener {
        override fun onConfirm() {
            // The delete work is passed as the function argument of loadInterstitialAd, not run
            // here directly.
            picker.loadInterstitialAd(PhotoDeleteTask(this))
        }

        class PhotoDeleteTask(val callback: PhotoDeleteCallback) : () -> Unit {
            override fun invoke() {
                removeChosenPhotos()
            }

            fun removeChosenPhotos() {
                with(callback.picker) {
                    photo?.let {
                        // Every image chosen means the whole node goes: the set, the group at
                        // childIndex, or the part at childTwoIndex, depending on mode.
                        if (pageIndex == photoItems.size) {
                            // In mode 0, whole-set deletion needs the stored id to equal the
                            // photo's timestamp(). If they differ, neither mode branch below
                            // applies, so nothing is deleted.
                            if (mode == 0 && currentItem.id == it.timestamp()) {
                                //执行整套删除
                                viewModel.recognizeCard(currentItem, "delete_all")
                                viewModel.token.observe(this@with, DeleteAllCallback<String>(this@PhotoDeleteTask))
                                return
                            }
                            // Each removal is written upward: the list is edited, re-serialized
                            // into the parent's childJson, then sent with recognizePhoto. Each
                            // branch observes token with a different callback.
                            if (mode == 1) {
                                //执行当前组删除
                                if (childDatas.size > childIndex) {
                                    childDatas.removeAt(childIndex)
                                    val gson = Gson()
                                    currentItem.childJson = gson.toJson(childDatas)
                                    viewModel.recognizePhoto(currentItem, "delete_iamge")
                                    viewModel.token.observe(this@with, ImageFinishCallback<String>(this@PhotoDeleteTask))
                                }
                            } else if (mode == 2) {
                                //执行当前图片删除
                                if (childTwoDatas.size > childTwoIndex) {
                                    val gson = Gson()
                                    childTwoDatas.removeAt(childTwoIndex)
                                    // The group keeps the same index after one of its parts is
                                    // removed, so childDatas is re-serialized with the updated
                                    // group.
                                    val child = childDatas[childIndex]
                                    child.childJson = gson.toJson(childTwoDatas)

                                    currentItem.childJson = gson.toJson(childDatas)
                                    viewModel.recognizePhoto(currentItem, "delete_iamge")
                                    viewModel.token.observe(this@with, ImageDeleteCallback<String>(this@PhotoDeleteTask))
                                }
                            }
                        } else {
                            // Drop the chosen photos from the stored image list of the item being edited
                            if (mode == 0) {
                                // An empty or null stored list skips removal, but recognizePhoto
                                // at the end still runs with the unchanged record.
                                if (!currentItem.json.isNullOrEmpty()) {
                                    val token = object : TypeToken<MutableList<String>>() {}
                                    val gson = Gson()
                                    val iamges = gson.fromJson<MutableList<String>>(currentItem.json, token.type)
                                    // Walks photo.paths from the end, so removeAt(i) never shifts
                                    // an index the loop has yet to visit. photoItems[i] matches
                                    // paths[i] because reloadList built both in the same order.
                                    for (i in it.paths!!.indices.reversed()) {
                                        if (photoItems[i].isChoose) {
                                            // Removes one matching stored entry, the last one
                                            // found, per chosen image. A chosen path missing from
                                            // the stored list stays in paths. For example, with
                                            // paths [a,b,c] and stored [a,b,c], choosing b and c
                                            // leaves both lists as [a].
                                            for (j in iamges.indices.reversed()) {
                                                if (photoItems[i].path!! == iamges[j]) {
                                                    iamges.removeAt(j)
                                                    it.paths!!.removeAt(i)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                    currentItem.json = gson.toJson(iamges)
                                }
                            } else if (mode == 1) {
                                // Same removal against the group's own json list, followed by
                                // serializing childDatas into the record.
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
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                        childDatas[childIndex].json = gson.toJson(iamges)
                                        currentItem.childJson = gson.toJson(childDatas)
                                    }
                                }
                            } else if (mode == 2) {
                                // In mode 2 the change moves up three levels: the part's json,
                                // then the group's childJson, then the record's childJson.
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
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                        childTwoDatas[childTwoIndex].json = gson.toJson(iamges)
                                        //子一级
                                        childDatas[childIndex].childJson = gson.toJson(childTwoDatas)
                                        currentItem.childJson = gson.toJson(childDatas)
                                    }
                                }
                            }
                            viewModel.recognizePhoto(currentItem, "delete_iamge")
                            // The activity is the lifecycle owner, so the observer lives only
                            // while this screen does.
                            viewModel.token.observe(this@with, ImageRefreshCallback<String>(this@PhotoDeleteTask))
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

        class PhotoEditTask(val callback: PhotoEditCallback) : () -> Unit {
            override fun invoke() {
                startPhotoEditor()
            }

            fun startPhotoEditor() {
                with(callback.picker) {
                    // Request code 1008 matches the branch in onActivityResult that replaces
                    // photo.paths with the editor's result.
                    startActivityForResult(Intent(this, PhotoPreviewActivity::class.java).
                    putExtra("photos", photo).
                    putExtra("contentType", contentType).
                    putExtra("cardType", cardType).putExtra("isEdit", true), 1008)
                }
            }
        }
    }
}
