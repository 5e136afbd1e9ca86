/*
 * Shows one grid screen that lists either built-in sticker images or watermark styles, picked by
 * the "edit_more_type" intent extra and defaulting to stickers. Both lists are filled in the
 * initializer, so they are complete by the time initView hands them to the adapters. A sticker tap
 * goes through a storage permission check and, once access is granted, opens JHFHI. A watermark
 * tap opens WatermarkActivity directly. When access is missing, a dialog offers to open the app
 * settings.
 */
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
import app.edit.ui.adapter.IntegerAdapter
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
import com.obdalor.uiopkj.crop.JHFHI
import app.ui.dialog.ConfirmDialog
import com.yl.box.zjhz.R
import java.util.ArrayList

class StickerWatermarkActivity : BaseActivity() {

    /**
     * Holds the last permission dialog shown. Each call to showPermissionDialog builds a new one
     * and replaces it.
     */
    private var dialog: ConfirmDialog? = null
    /**
     * Stays STICKER until initView reads the extra. A value other than 1 or 2 matches neither
     * branch, so the title, layout manager and adapter are left unset.
     */
    private var editMoreType: Int = MoreEditType.STICKER
    /**
     * List order is grid order, because the list is passed unchanged to setList.
     */
    val stickerIconIds: MutableList<Int> = ArrayList()
    val watermarkTypes: MutableList<WatermarkType> = ArrayList()
    private val iconAdapter = IntegerAdapter()
    private val typeAdapter = WatermarkTypeAdapter()

    /**
     * Both permissions are asked for together. The later grant check also tests both.
     */
    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * These are the only values that the when in initView handles.
     */
    private object MoreEditType {
        const val STICKER = 1
        const val WATERMARK = 2
    }

    /**
     * Runs at construction, before the activity's lifecycle callbacks, so both lists are full
     * before initView reads them.
     */
    init {
        // Sticker drawable resource ids
        stickerIconIds.add(R.mipmap.sticker_1)
        stickerIconIds.add(R.mipmap.sticker_2)
        stickerIconIds.add(R.mipmap.sticker_3)
        stickerIconIds.add(R.mipmap.sticker_4)
        stickerIconIds.add(R.mipmap.sticker_5)
        stickerIconIds.add(R.mipmap.sticker_6)
        stickerIconIds.add(R.mipmap.sticker_7)
        stickerIconIds.add(R.mipmap.sticker_8)
        stickerIconIds.add(R.mipmap.sticker_9)
        stickerIconIds.add(R.mipmap.sticker_10)
        stickerIconIds.add(R.mipmap.sticker_11)
        stickerIconIds.add(R.mipmap.sticker_12)
        stickerIconIds.add(R.mipmap.sticker_13)
        stickerIconIds.add(R.mipmap.sticker_14)
        stickerIconIds.add(R.mipmap.sticker_15)
        stickerIconIds.add(R.mipmap.sticker_16)
        stickerIconIds.add(R.mipmap.sticker_17)
        stickerIconIds.add(R.mipmap.sticker_18)
        stickerIconIds.add(R.mipmap.sticker_19)
        stickerIconIds.add(R.mipmap.sticker_20)
        stickerIconIds.add(R.mipmap.sticker_21)
        stickerIconIds.add(R.mipmap.sticker_22)
        stickerIconIds.add(R.mipmap.sticker_23)
        stickerIconIds.add(R.mipmap.sticker_24)
        stickerIconIds.add(R.mipmap.sticker_25)
        stickerIconIds.add(R.mipmap.sticker_26)
        stickerIconIds.add(R.mipmap.sticker_27)
        stickerIconIds.add(R.mipmap.sticker_28)
        stickerIconIds.add(R.mipmap.sticker_29)
        stickerIconIds.add(R.mipmap.sticker_30)

        // Ids run from 1 to 15 in list order, and every entry starts with false as its second
        // argument.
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

    override fun getLayoutResId(): Int = R.layout.activity_sticker_watermark

    /**
     * No work is needed here; the data comes from the initializer.
     */
    override fun onInitData() = Unit

    override fun initView(savedInstanceState: Bundle?) {
        LayoutHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_sticker_watermark_top))
        LayoutHelper.init(this)

        // The extra is read once. A missing extra falls back to STICKER.
        editMoreType = intent.getIntExtra("edit_more_type", MoreEditType.STICKER)
        findViewById<ImageView>(R.id.iv_sticker_watermark_back).setOnClickListener { finish() }

        when (editMoreType) {
            MoreEditType.STICKER -> {
                findViewById<TextView>(R.id.tv_sticker_watermark_title).text = "精美贴纸"
                // Four columns: the 30 icons fill 7 full rows plus an eighth row holding 2.
                val layoutManager = GridLayoutManager(this, 4)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                findViewById<RecyclerView>(R.id.recycler_sticker_watermark).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.recycler_sticker_watermark).adapter = iconAdapter
                // The tapped position is not read. Each tap runs the same permission flow, which
                // opens JHFHI once access is granted.
                iconAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        requestStoragePermissions()
                    }
                })

                this.iconAdapter.setList(stickerIconIds)
            }
            MoreEditType.WATERMARK -> {
                findViewById<TextView>(R.id.tv_sticker_watermark_title).text = "炫酷水印"
                // Three columns: the 15 types make exactly 5 full rows.
                val layoutManager = GridLayoutManager(this, 3)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                findViewById<RecyclerView>(R.id.recycler_sticker_watermark).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.recycler_sticker_watermark).adapter = typeAdapter
                // Starts WatermarkActivity with no extras, whichever type was tapped.
                typeAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        startActivity(Intent(this@StickerWatermarkActivity, WatermarkActivity::class.java))
                    }
                })

                this.typeAdapter.setList(watermarkTypes)
            }
        }
    }

    private fun openWatermarkEditor() {
        // Explicit intent to JHFHI. It is reached only from the permission flow, after access is
        // confirmed.
        val intent = Intent(this, JHFHI::class.java)
        // Every sticker tap sends the same fixed type value to JHFHI.
        intent.putExtra("type", 14)
        startActivity(intent)
    }

    // Storage permissions are requested only once; afterwards a dialog points to the settings
    @SuppressLint("CheckResult")
    private fun requestStoragePermissions() {
        // The "isHomeFragmentReqPer" flag lives in SpUtils storage, so it survives restarts and is
        // shared by any code using the same key. It is set before the request, so the system
        // prompt is shown at most once even if the user dismisses it. Every later call only checks
        // the current grant state.
        if (!SpUtils.getBoolean("isHomeFragmentReqPer")) {
            SpUtils.put("isHomeFragmentReqPer", true)
            // requestEachCombined emits one combined result for both permissions. It counts as
            // granted only when both are granted.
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
            // hasPermissions checks the current state without prompting, so permissions granted
            // later in settings are picked up on the next tap.
            if (PermissionUtils.hasPermissions(storagePermissions, this)) {
                openWatermarkEditor()
            } else {
                showPermissionDialog()
            }
        }
    }

    private fun showPermissionDialog() {
        // A new dialog is created on each call. The 2 is passed through to ConfirmDialog
        // unchanged.
        dialog = ConfirmDialog(this, 2)
        // Confirming only opens settings. Nothing re-checks access on return, so the user has to
        // tap a sticker again.
        dialog!!.setOnConfirm { PermissionUtils.openSettings(this) }
        dialog!!.show()
    }

}
