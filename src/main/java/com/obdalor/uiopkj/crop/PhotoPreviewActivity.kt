/*
 * Previews one set while its images are compressed in the background. The progress dialog shows
 * the count, and compressed bitmaps replace the Glide-loaded pages as they arrive. Helpers reach
 * the activity's state through the companion accessors, and they call onPhotosRefreshed to redraw
 * the pages, page number and thumbnails. Saving builds a PhotoDaoBean from the set and inserts it
 * under "save_insert". In edit mode it skips the insert and goes straight to SaveInsertObserver.
 */
package com.obdalor.uiopkj.crop

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.dialog.ImageProcessDialog
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.mitebex.photo.CardScanViewModel
import com.mitebex.photo.PhotoDaoBean
import com.obdalor.uiopkj.vmbmnb.BaseActivity
import com.photodata.model.Photo
import com.yl.box.zjhz.R
import com.yl.box.zjhz.koinViewModel
import kotlin.jvm.internal.Ref

/**
 * Preview of a set: its images are compressed (with the progress shown), then paged through;
 * a page can be deleted, the pages reset, and the set saved. Mode 1 is a two-sided card, 4 an
 * edit of a stored set (the edited set is returned), 2 any other new set.
 */
class PhotoPreviewActivity : BaseActivity() {
    /**
     * The working set. oldPhoto holds the set as it was opened, and newPhoto exists only in mode
     * 4, where the page list and save use it first.
     */
    var photo: Photo? = null
    var oldPhoto: Photo? = null
    var newPhoto: Photo? = null
    var loadingDialog: ImageProcessDialog? = null
    val pageAdapter = PageAdapter()
    private val thumbAdapter = ThumbAdapter()
    private var mode = 2
    private var contentType = 0
    private var documentType: String? = null
    private val viewModel by lazy { koinViewModel<CardScanViewModel>() }

    override fun getLayoutId() = R.layout.activity_photo_preview

    override fun initView(savedInstanceState: Bundle?) {
        photo = intent.getParcelableExtra("photos")
        // The copy has its own image list, so later changes to photo's list do not reach oldPhoto.
        oldPhoto = photo?.copy()
        contentType = intent.getIntExtra("contentType", 0)
        documentType = intent.getStringExtra("cardType")
        // isEdit takes priority. For example, contentType 1 without isEdit gives mode 1, and
        // contentType 1 with isEdit gives 4.
        mode = if (intent.getBooleanExtra("isEdit", false)) 4 else if (contentType == 1) 1 else 2
        if (mode == 4) newPhoto = photo?.copy()
        val pager = findViewById<ViewPager2>(R.id.imgs_viewpager)
        pager.adapter = pageAdapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = PhotoRefreshAction(this@PhotoPreviewActivity).refreshViews()
        })
        findViewById<RecyclerView>(R.id.rv_thumbs).adapter = thumbAdapter
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(PhotoClickListener(this))
        findViewById<TextView>(R.id.tv_reset).setOnClickListener { PhotoRefreshAction2(this).refreshViews() }
        findViewById<TextView>(R.id.tv_save).setOnClickListener { save() }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Saving stays disabled until something calls setReady(true).
        setReady(false)
        loadingDialog = ImageProcessDialog(this, 2).also {
            it.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) PhotoReloadAction(this).refreshViews()
            })
            // showNow adds the dialog at once, so it exists before CompressTask starts reporting
            // progress.
            it.showNow(supportFragmentManager, "loading")
        }
        onPhotosRefreshed()
        // The task shares a new IntRef that starts at 0.
        CompressTask(photo!!, Ref.IntRef(), this, null).invoke()
    }

    fun setReady(ready: Boolean) {
        findViewById<TextView>(R.id.tv_save).isEnabled = ready
    }

    fun onPhotosRefreshed() {
        val pages = (newPhoto ?: photo)?.pages ?: mutableListOf()
        // The identity check keeps the adapter from being reset when the list it holds is passed
        // again.
        if (pageAdapter.data !== pages) pageAdapter.setNewData(pages)
        val current = findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
        // The current page is capped at the count, so an empty set reads "0/0" and the third of
        // five pages reads "3/5".
        findViewById<TextView>(R.id.tv_photo_number).text = "${minOf(current + 1, pages.size)}/${pages.size}"
        thumbAdapter.껑껑껑껑손손(pages)
    }

    /** Stores the set (key "save_insert"); an edit is handed back to the picker instead. */
    private fun save() {
        val saved = newPhoto ?: photo ?: return
        val observer = SaveInsertObserver(this, mode)
        // Mode 4 inserts nothing and fires the observer directly with the same key.
        if (mode == 4) return observer.onEvent("save_insert")
        val now = System.currentTimeMillis()
        saved.time = now
        val bean = PhotoDaoBean().apply {
            // id, time and createTime all take the same millisecond value.
            id = now
            time = now
            createTime = now
            // Without a set name or card type, the name is "扫描" followed by the milliseconds.
            name = saved.name ?: (documentType ?: "扫描") + now
            // For example, contentType 1 is stored as type 3.
            type = contentType + 2
            path = saved.images?.firstOrNull() ?: ""
            json = Gson().toJson(saved.images)
        }
        // The insert is requested before the observer is attached to token.
        viewModel.insertFile(bean, "save_insert")
        viewModel.token.observe(this, observer)
    }

    private fun Photo.copy() = Photo(ArrayList(images ?: emptyList()), type, name, path, mode, time)

    /** The pages; a page whose compressed image has arrived shows that image (kept by path). */
    class PageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_page) {
        // Compressed bitmaps keyed by image path. setThumbnail fills this map.
        val bitmaps = HashMap<String, Bitmap>()

        override fun convert(holder: BaseViewHolder, item: String) {
            val bitmap = bitmaps[item]
            // Until a compressed bitmap arrives, Glide loads the file at the page's path.
            if (bitmap != null) (holder.itemView as ImageView).setImageBitmap(bitmap)
            else Glide.with(holder.itemView).load(item).into(holder.itemView as ImageView)
        }
    }

    class ThumbAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_thumb) {
        fun 껑껑껑껑손손(images: List<String>?) = setList(images)

        override fun convert(holder: BaseViewHolder, item: String) {
            Glide.with(holder.itemView).load(item).into(holder.itemView as ImageView)
        }
    }

    companion object {
        fun setThumbnail(a: PhotoPreviewActivity, bitmap: Bitmap, content: Any?, index: Int) {
            // Looks the index up in photo rather than newPhoto. An index with no image stores
            // nothing, but the item is still redrawn.
            a.photo?.images?.getOrNull(index)?.let { a.pageAdapter.bitmaps[it] = bitmap }
            a.pageAdapter.notifyItemChanged(index)
        }

        fun getMode(a: PhotoPreviewActivity) = a.mode
        fun getDocumentType(a: PhotoPreviewActivity) = a.documentType
        fun getPhoto(a: PhotoPreviewActivity) = a.photo
        fun setPhoto(a: PhotoPreviewActivity, photo: Photo) {
            a.photo = photo
            a.onPhotosRefreshed()
        }

        fun getPhotoForThumbnail(a: PhotoPreviewActivity) = a.newPhoto ?: a.photo
        fun updateProgress(a: PhotoPreviewActivity, count: Int) =
            a.loadingDialog?.updateProgress(count, a.photo?.images?.size ?: 0)

        fun getLoadingDialog(a: PhotoPreviewActivity) = a.loadingDialog
        fun getThumbAdapter(a: PhotoPreviewActivity) = a.thumbAdapter
    }
}
