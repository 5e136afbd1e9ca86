/*
 * Lists watermark types, showing each one's name in an item_text row whose root must be a TextView
 * for the cast to succeed.
 */
package com.app.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.model.bean.WatermarkType
import com.yl.box.zjhz.R

class WatermarkTypeAdapter : BaseQuickAdapter<WatermarkType, BaseViewHolder>(R.layout.item_text) {
    override fun convert(holder: BaseViewHolder, item: WatermarkType) {
        (holder.itemView as TextView).text = item.name
    }
}
