package com.obdalor.photoedit

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.edit.ui.adapter.IntegerAdapter as PhotoItem
import com.app.ui.adapter.WatermarkTypeAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.common.util.StatusBarUtils as LayoutHelper
import app.common.util.PermissionUtils
import app.common.util.SpUtils
import com.model.bean.WatermarkType
import com.tbruyelle.rxpermissions2.RxPermissions
import com.watermark.photoedit.WatermarkActivity
import com.obdalor.uiopkj.vmbmnb.BaseActivity
import com.obdalor.uiopkj.crop.JHFHI as CropActivity
import app.ui.dialog.ConfirmDialog as ColorBase
import com.yl.box.zjhz.R
import java.util.ArrayList

/**
 * Shows either a sticker grid or a watermark style grid, chosen by the "edit_more_type" extra when
 * the view is built.
 */
class StickerWatermarkActivity : BaseActivity() {

    private var dialog: ColorBase? = null
    /**
     * Only a default. initView replaces it with the intent extra.
     */
    private var editMoreType: Int = MoreEditType.STICKER
    /**
     * Filled in init, which runs before initView, so the adapter already has all 30 icons when
     * setList is called. List order is the display order.
     */
    val stickerIconIds: MutableList<Int> = ArrayList()
    val watermarkTypes: MutableList<WatermarkType> = ArrayList()
    private val iconAdapter = PhotoItem()
    private val typeAdapter = WatermarkTypeAdapter()

    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private object MoreEditType {
        const val STICKER = 1
        const val WATERMARK = 2
    }

    init {
        // Sticker drawable resource ids
        stickerIconIds.add(2131493177)
        stickerIconIds.add(2131493189)
        stickerIconIds.add(2131493201)
        stickerIconIds.add(2131493204)
        stickerIconIds.add(2131493206)
        stickerIconIds.add(2131493207)
        stickerIconIds.add(2131493208)
        stickerIconIds.add(2131493209)
        stickerIconIds.add(2131493210)
        stickerIconIds.add(2131493178)
        stickerIconIds.add(2131493179)
        stickerIconIds.add(2131493180)
        stickerIconIds.add(2131493181)
        stickerIconIds.add(2131493182)
        stickerIconIds.add(2131493183)
        stickerIconIds.add(2131493184)
        stickerIconIds.add(2131493185)
        stickerIconIds.add(2131493186)
        stickerIconIds.add(2131493187)
        stickerIconIds.add(2131493190)
        stickerIconIds.add(2131493191)
        stickerIconIds.add(2131493192)
        stickerIconIds.add(2131493193)
        stickerIconIds.add(2131493194)
        stickerIconIds.add(2131493195)
        stickerIconIds.add(2131493196)
        stickerIconIds.add(2131493197)
        stickerIconIds.add(2131493198)
        stickerIconIds.add(2131493199)
        stickerIconIds.add(2131493202)

        // Ids run 1 to 15 in list order, and every entry starts unselected.
        watermarkTypes.add(WatermarkType(1, false, "经典时间地点"))
        watermarkTypes.add(WatermarkType(2, false, "电子时钟"))
        watermarkTypes.add(WatermarkType(3, false, "考勤打卡"))
        watermarkTypes.add(WatermarkType(4, false, "会议记录"))
        watermarkTypes.add(WatermarkType(5, false, "假日生活"))
        watermarkTypes.add(WatermarkType(6, false, "时间水印"))
        watermarkTypes.add(WatermarkType(7, false, "专属日历"))
        watermarkTypes.add(WatermarkType(8, false, "爱心地点"))
        watermarkTypes.add(WatermarkType(9, false, "新闻风"))
        watermarkTypes.add(WatermarkType(10, false, "地点水印"))
        watermarkTypes.add(WatermarkType(11, false, "经纬度水印"))
        watermarkTypes.add(WatermarkType(12, false, "平安喜乐"))
        watermarkTypes.add(WatermarkType(13, false, "杂志风"))
        watermarkTypes.add(WatermarkType(14, false, "日记本"))
        watermarkTypes.add(WatermarkType(15, false, "会议时钟"))
    }

    override fun getLayoutResId(): Int = 2131427358

    override fun onInitData() = Unit

    override fun initView(savedInstanceState: Bundle?) {
        LayoutHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_sticker_watermark_top))
        LayoutHelper.init(this)

        // A missing extra falls back to STICKER. A value other than 1 or 2 matches no branch, so
        // the title keeps its layout text and the list gets no adapter.
        editMoreType = intent.getIntExtra("edit_more_type", MoreEditType.STICKER)
        findViewById<ImageView>(R.id.iv_sticker_watermark_back).setOnClickListener { finish() }

        when (editMoreType) {
            MoreEditType.STICKER -> {
                findViewById<TextView>(R.id.tv_sticker_watermark_title).text = "精美贴纸"
                // Four columns: 30 icons give 8 rows, with the last row holding 2.
                val layoutManager = GridLayoutManager(this, 4)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                findViewById<RecyclerView>(R.id.recycler_sticker_watermark).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.recycler_sticker_watermark).adapter = iconAdapter
                iconAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // The tapped position is not used, so every icon leads into the same
                        // permission check.
                        requestStoragePermissions()
                    }
                })

                this.iconAdapter.setList(stickerIconIds)
            }
            MoreEditType.WATERMARK -> {
                findViewById<TextView>(R.id.tv_sticker_watermark_title).text = "炫酷水印"
                // Three columns: 15 styles fill exactly 5 rows.
                val layoutManager = GridLayoutManager(this, 3)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                findViewById<RecyclerView>(R.id.recycler_sticker_watermark).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.recycler_sticker_watermark).adapter = typeAdapter
                typeAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // Opens WatermarkActivity with no extras, whichever style was tapped.
                        startActivity(Intent(this@StickerWatermarkActivity, WatermarkActivity::class.java))
                    }
                })

                this.typeAdapter.setList(watermarkTypes)
            }
        }
    }

    private fun openWatermarkEditor() {
        val intent = Intent(this, CropActivity::class.java)
        // Every sticker tap sends the same fixed type value to CropActivity.
        intent.putExtra("type", 14)
        startActivity(intent)
    }

    // Storage permissions are requested only once; afterwards a dialog points to the settings
    @SuppressLint("CheckResult")
    private fun requestStoragePermissions() {
        if (!SpUtils.getBoolean("isHomeFragmentReqPer")) {
            // The flag is stored before any result arrives. Later taps take the else branch even
            // if this request is dismissed.
            SpUtils.put("isHomeFragmentReqPer", true)
            RxPermissions(this).requestEachCombined(*storagePermissions).subscribe { permission ->
                if (permission.granted) {
                    openWatermarkEditor()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showPermissionDialog()
                } else {
                    showPermissionDialog()
                }
            }
        } else {
            // Both storage permissions must already be granted. No system prompt is shown from
            // here.
            if (PermissionUtils.hasPermissions(storagePermissions, this)) {
                openWatermarkEditor()
            } else {
                showPermissionDialog()
            }
        }
    }

    private fun showPermissionDialog() {
        // Each call builds a new dialog and replaces the stored reference.
        dialog = ColorBase(this, 2)
        // Confirming sends the user to the app's settings page, since the system prompt is not
        // requested again.
        dialog!!.setOnConfirm { PermissionUtils.openSettings(this) }
        dialog!!.show()
    }

}
