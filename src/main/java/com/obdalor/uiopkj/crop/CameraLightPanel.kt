/*
 * The camera screen collects images for one set, either by capturing them or by picking them in
 * SelectorActivity. Mode 1 opens the set after each capture; mode 2 gathers captures in pages
 * until "完成" is pressed. openPhotos wraps the paths in a Photo. It returns that Photo as result
 * 601 when "isagin" is 2, and otherwise starts PhotoPreviewActivity with request 800. When content
 * type is 1, the screen opens on the card-type list with the camera hidden, and the preview is not
 * started.
 */
package com.obdalor.uiopkj.crop

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.PermissionUtils
import app.common.util.SpUtils
import app.ui.dialog.ConfirmDialog
import app.util.ext.loadInterstitialAd
import camera.image.core.ImageStream
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ddffb.bnjh.CardTypeBean
import com.mitebex.photo.CardScanViewModel
import com.obdalor.uiopkj.vmbmnb.BaseActivity
import com.permission.ext.PermissionChecker
import com.permission.ext.PermissionRequester
import com.photodata.model.Photo
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yl.box.zjhz.R
import com.yl.box.zjhz.koinViewModel
import common.task.util.TaskRunner
import java.io.File

/**
 * The camera panel: a capture, or images picked in SelectorActivity, make a set that goes to
 * PhotoPreviewActivity (with "isagin" 2, back to the batch picker). Mode 1 takes one image per
 * set, mode 2 several until "完成". Card scans (content type 1) first pick a card type.
 */
class CameraLightPanel : BaseActivity() {
    /**
     * Chooses the title entry when isAgin is 0. A value of 1 means the card-scan flow.
     */
    var contentType = 0
    /**
     * A value of 2 returns the set to the caller instead of opening the preview. Any non-zero
     * value uses title entry 0.
     */
    var isAgin = 0
    var selectorNumber = 20
    var cardType: String? = null
    var selectMode = 1
    var showCard = false
    var modeAdapter: ModeAdapter? = null
    val cardAdapter = CardAdapter()
    /**
     * toggleLight reads this as a number and writes back 0 or the tapped state.
     */
    var lightState: Any? by LightIconObserver(null, 0, this)
    private val viewModel by lazy { koinViewModel<CardScanViewModel>() }
    private val pages = ArrayList<String>()
    private val cachedViews = HashMap<Int, View>()
    /**
     * Captures are written through this stream, and its torch follows lightState.
     */
    private val stream = ImageStream(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) })

    override fun getLayoutId() = R.layout.activity_camera

    override fun initView(savedInstanceState: Bundle?) {
        contentType = intent.getIntExtra("contentType", 0)
        isAgin = intent.getIntExtra("isagin", 0)
        selectorNumber = intent.getIntExtra("isSelectorqNumber", 20)
        cardType = intent.getStringExtra("cardType")
        showCard = contentType == 1
        modeAdapter = ModeAdapter().also { findViewById<RecyclerView>(R.id.rv_mode).adapter = it }
        cardAdapter.addChildClickViewIds(R.id.tv_card)
        cardAdapter.setOnItemChildClickListener(CardBackClickListener(this))
        findViewById<RecyclerView>(R.id.rv_card).adapter = cardAdapter
        // The card list and the camera layout are shown one at a time, never both.
        findViewById<View>(R.id.rv_card).visibility = if (showCard) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ly_camera).visibility = if (showCard) View.GONE else View.VISIBLE
        // getOrNull gives an empty title when the index is past the list. For example, contentType
        // 5 with three names gives an empty title.
        viewModel.functionNames.observe(this) { names ->
            findViewById<TextView>(R.id.tv_title).text = names.getOrNull(if (isAgin != 0) 0 else contentType) ?: ""
        }
        viewModel.cardTypes.observe(this) { types ->
            cardAdapter.setList(types)
            // Filled only when no card type came in the intent and the card flow is active. It
            // takes the first selected type, and stays null if none is selected.
            if (cardType == null && showCard) cardType = types.firstOrNull { it.selected }?.name
        }
        viewModel.getFuncationData(isAgin, contentType)
        viewModel.getCardType()
        findViewById<View>(R.id.iv_cameta_gril).setOnClickListener(GridToggleListener(this))
        findViewById<View>(R.id.tv_mode).setOnClickListener(ToggleModeListener(this))
        findViewById<View>(R.id.tv_batch).setOnClickListener(SwitchModeListener(this))
        // Does nothing while no image has been taken.
        findViewById<View>(R.id.tv_done).setOnClickListener { if (pages.isNotEmpty()) openPhotos(ArrayList(pages)) }
        findViewById<View>(R.id.iv_cameta_light).setOnClickListener(LightToggleClickListener(this))
        findViewById<View>(R.id.tv_gallery).setOnClickListener { withStorage(GalleryPermissionAction(this)) }
        findViewById<View>(R.id.tv_camera).setOnClickListener { withStorage(CameraPermissionAction(this)) }
        // Hides the camera and this button, then hands the prompt text reset to
        // loadInterstitialAd.
        findViewById<View>(R.id.tv_card_back).setOnClickListener {
            findViewById<View>(R.id.ly_camera).visibility = View.GONE
            findViewById<View>(R.id.tv_card_back).visibility = View.GONE
            loadInterstitialAd(ResetTextAction("请选择证件类型", this))
        }
        findViewById<View>(R.id.iv_capture).setOnClickListener {
            // The nanoTime in the file name gives each capture its own file in filesDir.
            stream.capture(File(filesDir, "capture_" + System.nanoTime() + ".jpg"), ResultFunction(this))
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        if (!showCard) startPreview()
    }

    fun findCachedViewById(id: Int): View = cachedViews.getOrPut(id) { findViewById(id) }

    /** Runs the callback once storage permission is settled: at once, or after Android asks. */
    private fun withStorage(callback: PermissionRequester.Callback) {
        // If the check already passes, the callback runs at once.
        if (PermissionChecker(this, 2).check()) return callback.onResult()
        // requestEach emits one result per permission, and toList waits for both. The callback
        // then runs once whether the user grants or denies, so it must check access itself.
        RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .toList().subscribe { _ -> callback.onResult() }
    }

    fun startPreview(done: TaskRunner.DoneListener = NoOpCallback(0)) {
        // done is called straight after stream.start returns.
        stream.start(ImageInfoCloser)
        done.onDone()
    }

    fun selectType(type: String) {
        cardType = type
    }

    fun switchMode(mode: Int) {
        selectMode = mode
        modeAdapter?.setMode(mode)
    }

    fun toggleLight(state: Int) {
        // Tapping the active state turns the light off (0), and another state replaces it. For
        // example, from 1, toggleLight(1) gives 0 and toggleLight(2) gives 2. The torch is on only
        // for state 1.
        lightState = if ((lightState as Number).toInt() == state) 0 else state
        stream.torch = lightState == 1
    }

    /** A captured image: mode 1 opens it at once, mode 2 collects it. */
    fun onResult(path: String) {
        // Pages are not cleared here; loadPages clears them. In mode 2 the third capture shows
        // "已拍摄3张".
        pages.add(path)
        if (selectMode == 1) openPhotos(ArrayList(pages)) else applyText("已拍摄${pages.size}张")
    }

    fun applyText(text: String) {
        findViewById<TextView>(R.id.tv_tip).text = text
    }

    fun loadPages() {
        // Drops the collected set and its tip, then restarts the preview.
        pages.clear()
        applyText("")
        startPreview()
    }

    fun showPermissionHint() {
        // The "isFirstStorage" flag is stored before the dialog appears. Confirming the dialog
        // opens the app settings.
        SpUtils.put("isFirstStorage", true)
        ConfirmDialog(this, 2).apply { setOnConfirm { PermissionUtils.openSettings(this@CameraLightPanel) } }.show()
    }

    fun openGallery() = LaunchGallerySelectorAction(GalleryPermissionAction(this)).invoke()

    private fun openPhotos(images: ArrayList<String>) {
        // Uses an empty card type when none was chosen, and stamps the set with the current time
        // in milliseconds.
        val photo = Photo(images, null, null, cardType ?: "", 0, System.currentTimeMillis())
        if (isAgin == 2) {
            setResult(601, Intent().putExtra("photos", photo))
            finish()
        } else {
            startActivityForResult(
                Intent(this, PhotoPreviewActivity::class.java)
                    .putExtra("photos", photo).putExtra("contentType", contentType).putExtra("cardType", cardType), 800
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 701 is the code SelectorActivity sets. Its images go through openPhotos as if
        // they had been captured, and a result with no photos is ignored.
        if (requestCode == 700 && resultCode == 701 && data != null) {
            data.getParcelableExtra<Photo>("photos")?.images?.let { openPhotos(ArrayList(it)) }
        } else if (requestCode == 800) {
            // Runs after the preview closes, whatever its result code.
            ReloadCallback(this).onDone()
        }
    }

    /** The card types; the tapped one is shown selected. */
    class CardAdapter : BaseQuickAdapter<CardTypeBean, BaseViewHolder>(R.layout.item_card) {
        fun setSelected(position: Int) {
            // Leaves exactly one item selected. A position outside the list leaves none selected.
            data.forEachIndexed { i, item -> item.selected = i == position }
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: CardTypeBean) {
            holder.getView<TextView>(R.id.tv_card).apply {
                text = item.name
                isSelected = item.selected
            }
        }
    }

    /** The two take modes, one image or several; the current one is shown selected. */
    class ModeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_text) {
        /**
         * Mode is 1-based, while adapter rows start at 0.
         */
        private var mode = 1

        init {
            data.addAll(listOf("单张", "多张"))
        }

        fun setMode(mode: Int) {
            this.mode = mode
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: String) {
            (holder.itemView as TextView).apply {
                text = item
                // Mode 1 highlights row 0 ("单张"), and mode 2 highlights row 1 ("多张").
                isSelected = holder.bindingAdapterPosition == mode - 1
            }
        }
    }
}
