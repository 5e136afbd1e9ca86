package app.edit.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yl.box.zjhz.R

/** A colour swatch; color is a hex string such as "#ffffff". */
class PhotoItem(var selected: Boolean?, val color: String)

/** Colour swatches; the selected one is shown raised. */
class FolderAdapter : BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.item_color) {
    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        holder.itemView.setBackgroundColor(Color.parseColor(item.color))
        holder.itemView.isSelected = item.selected == true
        holder.itemView.elevation = if (item.selected == true) 8f else 0f
    }
}

/** Sticker images by resource id. */
class IntegerAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_sticker) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        (holder.itemView as ImageView).setImageResource(item)
    }
}
