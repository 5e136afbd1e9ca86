/*
 * Lets the user crop one image, either as a single region or as a nine-part grid, and saves the
 * result. The crop mode and image URI come from the launching intent and are handed to CropView
 * after layout. Saving runs through loadFullScreenAd and, on Android 11 and above, a storage
 * permission check before performCrop reads bitmaps from CropView. Each bitmap is saved through
 * ToolsGro and announced to the media scanner. A dialog then appears whose confirm action recycles
 * the bitmaps, releases CropView and closes the screen.
 */
package com.obdalor.uiopkj.crop

import android.graphics.Bitmap
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.util.ClickUtils as ClickHelper
import app.common.util.StatusBarUtils as StatusBar
import app.common.utils.ToastUtils
import app.common.utils.ToolsGro
import app.ui.dialog.SaveProgressDialog as RecycleDialog
import app.util.ext.checkStoragePermission
import app.util.ext.loadFullScreenAd
import com.obdalor.uiopkj.vmbmnb.BaseActivity
import com.yl.box.zjhz.R
import com.obdalor.photoedit.CropView

class CropActivity : BaseActivity() {
    /**
     * 1 means a single crop and 9 a nine-part grid; any other value leaves the layout's title and
     * makes saving do nothing.
     */
    private var cropType = 1
    private var imageUri = ""
    private var cropBitmap: Bitmap?= null
    private var crop9Bitmaps : ArrayList<Bitmap>? = null
    private var dialog : RecycleDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_crop
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val top = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBar.adaptTopBar(this, top)
        StatusBar.setup(this)
        cropType = intent.getIntExtra("crop_type", 1)
        // The extra is required: if it is absent, the !! throws and the activity fails to start.
        imageUri = intent.getStringExtra("imageUri")!!
        if (cropType == 1) {
            findViewById<TextView>(R.id.tv_title).text = "裁剪"
        } else if (cropType == 9) {
            findViewById<TextView>(R.id.tv_title).text = "九宫格裁剪"
        }
        // Posting defers setup until the view has been laid out; the mode is set before the image.
        findViewById<CropView>(R.id.crop_view).post{
            findViewById<CropView>(R.id.crop_view).setCropType(cropType)
            findViewById<CropView>(R.id.crop_view).setImgUris(imageUri)
        }
        ClickHelper.setOnClickListener(findViewById<TextView>(R.id.iv_button_save)){
            loadFullScreenAd (this){
                // Only API 30 (R) and above go through the permission helper, while older versions
                // crop straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    checkStoragePermission(this, 1001) {
                        performCrop()
                    }
                } else {
                    performCrop()
                }
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {}

    private fun performCrop() {
        // 执行裁剪操作
        if (cropType == 1) {
            cropBitmap = findViewById<CropView>(R.id.crop_view).getCropBitmap()
            if (cropBitmap != null) {
                scanMediaFile(cropBitmap!!)
                showRecycleDialog()
            } else {
                ToastUtils.showToast("裁剪失败了")
            }
        } else if (cropType == 9) {
            crop9Bitmaps = findViewById<CropView>(R.id.crop_view).getCrop9Bitmap()
            // A null or empty list counts as failure, so nothing is saved and no dialog appears.
            if (crop9Bitmaps != null && crop9Bitmaps!!.isNotEmpty()) {
                for (index in 0 until crop9Bitmaps!!.size) {
                    scanMediaFile(crop9Bitmaps!!.get(index))
                }
                showRecycleDialog()
            } else {
                ToastUtils.showToast("裁剪失败了")
            }
        }
    }

    private fun scanMediaFile(bitmap :Bitmap) {
        val imageUri = ToolsGro.saveBitmap(bitmap, this)
        // A failed broadcast is only logged, so the remaining bitmaps in the loop are still
        // handled.
        try {
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$imageUri")
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showRecycleDialog() {
        // The dialog is created once and reused, and the confirm listener is set again on each
        // call.
        if (dialog == null) {
            dialog = RecycleDialog(this)
        }
        dialog?.setOnConfirmListener {
            // Bitmaps are recycled only on confirm, after all of them have been saved, so nothing
            // may use them afterwards.
            if (cropType == 1) {
                cropBitmap?.recycle()
                findViewById<CropView>(R.id.crop_view).release()
            } else if (cropType == 9) {
                crop9Bitmaps?.forEach {
                    it.recycle()
                }
                findViewById<CropView>(R.id.crop_view).release()
            }
            finish()
        }
        dialog?.show()
    }
}
