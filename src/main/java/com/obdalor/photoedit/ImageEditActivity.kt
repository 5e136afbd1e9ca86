/*
 * Builds a single-mode image editor screen: the intent's edit_type picks text (1), sticker (2) or
 * brush (3), and initView shows only that mode's canvas view and bottom panel, hands it the image
 * URI, and wires its picker list. Saving runs through a full-screen ad callback, an optional
 * storage permission check on API 30 and above, then saveEditedImage, which takes a bitmap from
 * the visible view, writes it and asks the media scanner to index it. A progress dialog follows,
 * and its completion callback recycles the bitmap, releases the view and closes the activity.
 * editType and savedBitmap are the state shared along this path.
 */
package com.obdalor.photoedit

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.edit.ui.adapter.FolderAdapter
import app.edit.ui.adapter.IntegerAdapter
import app.edit.ui.adapter.PhotoItem
import app.util.ext.checkStoragePermission
import app.util.ext.loadFullScreenAd
import app.ui.dialog.SaveProgressDialog
import app.common.util.StatusBarUtils as AppHelper
import app.util.ext.StickerLog
import app.common.util.ClickUtils as ViewClickHelper
import app.common.utils.ToolsGro
import app.common.utils.ToastUtils.showToast
import com.obdalor.uiopkj.vmbmnb.BaseActivity
import com.yl.box.zjhz.R
import org.jetbrains.anko.sdk27.coroutines.onSeekBarChangeListener

class ImageEditActivity : BaseActivity() {
    /**
     * Mode selector read once in initView; 1, 2 and 3 are the only handled values, so any other
     * value leaves the layout untouched, wires no picker, and makes saving do nothing.
     */
    private var editType: Int = 1
    /**
     * Holds the image URI string; the !! in initView throws if the intent lacks an "imageUri"
     * extra, so the caller must always supply one.
     */
    private var imageUri: String = ""

    override fun getLayoutId(): Int = R.layout.activity_image_edit

    private var progressDialog: SaveProgressDialog? = null
    /**
     * Bitmap produced by the last save, kept so the dialog's completion callback can recycle it
     * after the file has been written.
     */
    private var savedBitmap: Bitmap? = null
    override fun initView(savedInstanceState: Bundle?) {

        val topBar = findViewById<RelativeLayout>(R.id.rl_top)
        AppHelper.initTopBar(this, topBar)
        AppHelper.setupStatusBar(this)

        editType = intent.getIntExtra("edit_type", 1)
        imageUri = intent.getStringExtra("imageUri")!!

        ViewClickHelper.onViewClick(findViewById<TextView>(R.id.tv_save), object : ViewClickHelper.OnViewClickListener {
            override fun onClick() {
                // The save work only runs inside the ad callback, so nothing is written until
                // loadFullScreenAd invokes it.
                loadFullScreenAd(this@ImageEditActivity) {
                    // On API 30 (R) and above the save waits for checkStoragePermission's
                    // callback; older versions save straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        checkStoragePermission(this@ImageEditActivity, 1001) {
                            saveEditedImage()
                        }
                    } else {
                        saveEditedImage()
                    }
                }
            }
        })

        ViewClickHelper.onViewClick(findViewById<ImageView>(R.id.iv_sure), object : ViewClickHelper.OnViewClickListener {
            override fun onClick() {
                // Confirm only acts in text mode: the EditText's content is pushed to the
                // CropView, and an empty box is ignored so it never sets blank text.
                when (editType) {
                    1 -> {
                        //1 文字
                        var inputText = findViewById<EditText>(R.id.et_text_content).text.toString()
                        if(!inputText.isNullOrEmpty()){
                            findViewById<CropView>(R.id.crop_view).setText(inputText)//传递到view中显示
                        }
                    }
                }
            }
        })

        ViewClickHelper.onViewClick(findViewById<ImageView>(R.id.iv_clear), object : ViewClickHelper.OnViewClickListener {
            override fun onClick() {
                // In text mode the CropView's text is cleared only while the input box still holds
                // text; with an empty box the tap does nothing.
                when (editType) {
                    1 -> {
                        //1 文字
                        var inputText = findViewById<EditText>(R.id.et_text_content).text.toString()
                        if(!inputText.isNullOrEmpty()){
                            findViewById<CropView>(R.id.crop_view).clearText()
                        }
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // 初始化视图
        when (editType) {
            // Text mode: shows the CropView and first bottom panel, hides the sticker and brush
            // views and panels, and titles the screen "文字".
            1 -> {
                //文字
                findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.VISIBLE
                findViewById<CropView>(R.id.crop_view).visibility = View.VISIBLE
                findViewById<StickerView>(R.id.sticker_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.GONE
                findViewById<DrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).setText("文字")

                // Deferred with post so the CropView is set up after the current layout pass, when
                // it has been measured, instead of before it has a size.
                findViewById<CropView>(R.id.crop_view).post {
                    findViewById<CropView>(R.id.crop_view).setEditType(editType)
                    findViewById<CropView>(R.id.crop_view).setImgUris(imageUri)
                }

                // 初始化颜色选择器
                val layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
                val adapter = FolderAdapter()
                findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

                // Single-selection logic: tapping the already selected colour does nothing;
                // otherwise every item is cleared, the tapped one is marked, and its colour goes
                // to the CropView. Example: with index 0 selected, tapping index 3 deselects index
                // 0, selects index 3 and sends "#71C297". notifyDataSetChanged redraws every row
                // because two rows change. A null selected flag would throw at the !!.
                adapter.setOnItemClickListener { adapter, view, position ->
                    //更新选中状态
                    val selectedItem = adapter.data[position] as PhotoItem
                    if (!selectedItem.selected!!) { // 只有当当前项未被选中时才执行操作
                        //更新按钮样式
                        adapter.data.forEach { (it as PhotoItem).selected = false }
                        selectedItem.selected = true
                        //通知文字变色
                        findViewById<CropView>(R.id.crop_view).setTextColor(selectedItem.color)
                        adapter.notifyDataSetChanged()
                    }
                }
                // The text and brush modes share the colorItems list object, but an activity
                // instance only ever runs one mode, so selection state never crosses between them.
                adapter.setList(this.colorItems)

            }

            // Sticker mode: only the StickerView and second bottom panel are visible, titled "贴纸".
            2 -> {
                //贴纸
                findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.GONE
                findViewById<CropView>(R.id.crop_view).visibility = View.GONE
                findViewById<StickerView>(R.id.sticker_view).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.VISIBLE
                findViewById<DrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).setText("贴纸")

                // Posted for the same reason as the CropView: the StickerView gets the image after
                // it has been laid out.
                findViewById<StickerView>(R.id.sticker_view).post {
                    findViewById<StickerView>(R.id.sticker_view).setImgUris(imageUri)
                }


                val layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view2).layoutManager = layoutManager
                val adapter = IntegerAdapter()
                findViewById<RecyclerView>(R.id.recycler_view2).adapter = adapter

                // Items are raw drawable resource ids. Ids sticker_7 through sticker_12 are first
                // logged and reported through StickerLog; every id, reported or not, is then
                // added. Tapping sticker_3, for example, skips the when and only calls addSticker.
                adapter.setOnItemClickListener { adapter, view, position ->
                    val selectedItem = adapter.data[position] as Int
                    // 获取当前点击item的 id


                    when (selectedItem) {
                        R.mipmap.sticker_7 -> {

                            StickerLog.log("sticker_7")
                            StickerLog.report("sticker_7", true)
                        }

                        R.mipmap.sticker_8 -> {

                            StickerLog.log("sticker_8")
                            StickerLog.report("sticker_8", true)
                        }

                        R.mipmap.sticker_9 -> {

                            StickerLog.log("sticker_9")
                            StickerLog.report("sticker_9", true)
                        }


                        R.mipmap.sticker_10 -> {

                            StickerLog.log("sticker_10")
                            StickerLog.report("sticker_10", true)
                        }

                        R.mipmap.sticker_11 -> {

                            StickerLog.log("sticker_11")
                            StickerLog.report("sticker_11", true)
                        }

                        R.mipmap.sticker_12 -> {

                            StickerLog.log("sticker_12")
                            StickerLog.report("sticker_12", true)
                        }


                    }


                    addSticker(selectedItem)


                }

                adapter.setList(this.stickerIds)
            }

            // Brush mode: the DrawPaintView and third bottom panel are visible, titled "画笔".
            3 -> {
                //涂鸦
                findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.GONE
                findViewById<CropView>(R.id.crop_view).visibility = View.GONE
                findViewById<StickerView>(R.id.sticker_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.GONE
                findViewById<DrawPaintView>(R.id.draw_paint_view).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).setText("画笔")


                findViewById<DrawPaintView>(R.id.draw_paint_view).post {
                    findViewById<DrawPaintView>(R.id.draw_paint_view).setImgUris(imageUri)
                }

                // The SeekBar's progress value is passed unchanged as the stroke width on each
                // change.
                findViewById<SeekBar>(R.id.seekbar).onSeekBarChangeListener {
                    onProgressChanged { _, progress, _ ->
                        findViewById<DrawPaintView>(R.id.draw_paint_view).setStrokeWidth(progress)
                    }
                }

                findViewById<TextView>(R.id.tv_eraser).setOnClickListener {

                    val textView = findViewById<TextView>(R.id.tv_eraser)
                    // The button's label doubles as the toggle state: "擦除" calls clearAll and
                    // switches the label to "退出擦除", which calls exitErase and switches back. A
                    // label matching neither case makes the tap do nothing.
                    when (textView.text) {
                        "擦除" -> {
                            findViewById<DrawPaintView>(R.id.draw_paint_view).clearAll()
                            textView.text = "退出擦除"
                        }

                        "退出擦除" -> {
                            findViewById<DrawPaintView>(R.id.draw_paint_view).exitErase()
                            textView.text = "擦除"
                        }
                    }


                }


                // Two rows scrolling horizontally, so the 18 colours lay out as 9 columns.
                val gridLayoutManager = GridLayoutManager(this, 2)
                gridLayoutManager.orientation = GridLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view3).layoutManager = gridLayoutManager
                val adapter = FolderAdapter()
                findViewById<RecyclerView>(R.id.recycler_view3).adapter = adapter

                // Same single-selection rule as the text colour list, but the chosen colour goes
                // to the DrawPaintView.
                adapter.setOnItemClickListener { adapter, view, position ->
                    //更新选中状态
                    val selectedItem = adapter.data[position] as PhotoItem
                    if (!selectedItem.selected!!) { // 只有当当前项未被选中时才执行操作
                        //更新按钮样式
                        adapter.data.forEach { (it as PhotoItem).selected = false }
                        selectedItem.selected = true
                        //通知画笔变色
                        findViewById<DrawPaintView>(R.id.draw_paint_view).setTextColor(
                            selectedItem.color
                        )
                        adapter.notifyDataSetChanged()
                    }
                }
                adapter.setList(this.colorItems)
            }
        }
    }

    /**
     * Overridden with an empty body; status bar and top bar setup happen in initView through
     * AppHelper.
     */
    override fun setupWindow() {
    }

    /**
     * Reads the bitmap from whichever view matches editType. A non-null bitmap is written and
     * scanned before the progress dialog opens; a null bitmap shows the "保存失败了" toast instead, and
     * the activity stays open.
     */
    private fun saveEditedImage() {
        when (editType) {
            1 -> {
                //文字
                savedBitmap = findViewById<CropView>(R.id.crop_view).getCropBitmap()
                savedBitmap?.let {
                    scanMediaFile(it)
                    showSaveProgress()
                } ?: showToast("保存失败了")
            }

            2 -> {
                //贴纸
                savedBitmap = findViewById<StickerView>(R.id.sticker_view).getCropBitmap()
                savedBitmap?.let {
                    scanMediaFile(it)
                    showSaveProgress()
                } ?: showToast("保存失败了")
            }

            3 -> {
                //涂鸦
                savedBitmap = findViewById<DrawPaintView>(R.id.draw_paint_view).getCropBitmap()
                savedBitmap?.let {
                    scanMediaFile(it)
                    showSaveProgress()
                } ?: showToast("保存失败了")
            }
        }

    }

    /**
     * The dialog is created once and reused, but its completion listener is set again on each
     * call, so the most recently set listener is the one that runs.
     */
    private fun showSaveProgress() {
        if (progressDialog == null) {
            progressDialog = SaveProgressDialog(this)
        }

        progressDialog!!.setOnCompleteListener(object : SaveProgressDialog.OnCompleteListener {
            // Runs once the dialog reports completion: the saved bitmap is recycled and the active
            // view released before finish(), so neither is used after this point.
            override fun onComplete() {
                // 释放位图后关闭页面
                when (editType) {
                    1 -> {
                        savedBitmap?.recycle()
                        findViewById<CropView>(R.id.crop_view).release()
                    }

                    2 -> {
                        savedBitmap?.recycle()
                        findViewById<StickerView>(R.id.sticker_view).release()
                    }

                    3 -> {
                        savedBitmap?.recycle()
                        findViewById<DrawPaintView>(R.id.draw_paint_view).release()
                    }
                }
                finish()
            }
        })

        progressDialog?.show()

    }

    //  样式列表数据
    private val colorItems: ArrayList<PhotoItem> = ArrayList<PhotoItem>().apply {
        add(PhotoItem(true, "#ffffff"))
        add(PhotoItem(false, "#FF9C8D"))
        add(PhotoItem(false, "#FF7C4A"))
        add(PhotoItem(false, "#71C297"))
        add(PhotoItem(false, "#5FCAF9"))
        add(PhotoItem(false, "#BF87A7"))
        add(PhotoItem(false, "#C3528C"))
        add(PhotoItem(false, "#008EC7"))
        add(PhotoItem(false, "#7BB7D2"))
        add(PhotoItem(false, "#FF9E6B"))
        add(PhotoItem(false, "#6CC5BD"))
        add(PhotoItem(false, "#DFB9CB"))
        add(PhotoItem(false, "#FFC7A6"))
        add(PhotoItem(false, "#D2A351"))
        add(PhotoItem(false, "#ABE5E5"))
        add(PhotoItem(false, "#F0E8D6"))
        add(PhotoItem(false, "#007E81"))
        add(PhotoItem(false, "#7B83D2"))
    }


    private fun scanMediaFile(bitmap: Bitmap) {
        val filePath = ToolsGro.saveBitmap(bitmap, this)

        try {
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$filePath")
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * StickerView.addSticker reports success as a boolean; a false result shows the toast that at
     * most 10 stickers can be added, and a success needs no further action here.
     */
    private fun addSticker(stickerId: Int) {

        val stickerView = findViewById<StickerView>(R.id.sticker_view)
        if (stickerView.addSticker(stickerId)) {
            //粘贴成功
        } else {
            showToast("最多添加10张贴图")
        }
    }


    // ---------------------- 贴纸相关 ----------------------
    // 贴纸图片资源 id
    private val stickerIds = ArrayList<Int>().apply {

        add(R.mipmap.sticker_1)
        add(R.mipmap.sticker_2)
        add(R.mipmap.sticker_3)
        add(R.mipmap.sticker_4)
        add(R.mipmap.sticker_5)
        add(R.mipmap.sticker_6)
        add(R.mipmap.sticker_7)
        add(R.mipmap.sticker_8)
        add(R.mipmap.sticker_9)
        add(R.mipmap.sticker_10)
        add(R.mipmap.sticker_11)
        add(R.mipmap.sticker_12)
        add(R.mipmap.sticker_13)
        add(R.mipmap.sticker_14)
        add(R.mipmap.sticker_15)
        add(R.mipmap.sticker_16)
        add(R.mipmap.sticker_17)
        add(R.mipmap.sticker_18)
        add(R.mipmap.sticker_19)
        add(R.mipmap.sticker_20)
        add(R.mipmap.sticker_21)
        add(R.mipmap.sticker_22)
        add(R.mipmap.sticker_23)
        add(R.mipmap.sticker_24)
        add(R.mipmap.sticker_25)
        add(R.mipmap.sticker_26)
        add(R.mipmap.sticker_27)
        add(R.mipmap.sticker_28)
        add(R.mipmap.sticker_29)
        add(R.mipmap.sticker_30)

    }

}
