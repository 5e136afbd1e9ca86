/*
 * Switches PhotoPickerActivity into multi-select mode. It shows the selection RecyclerView, hides
 * the single-photo layout, the back icon and the bottom bar, and relabels the toolbar for cancel
 * and select-all. It then rebuilds chooseList with one unchosen JHFIR per stored path and hands
 * that list to photoAdapter. Each tap on an item's choose-state icon toggles that item and keeps
 * selectedCount and the title in step. Running it again resets chooseList and selectedCount, so
 * earlier choices are dropped.
 */
package com.obdalor.uiopkj.batch

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ddffb.bnjh.JHFIR
import com.yl.box.zjhz.R

class ChooseModeAction(private val activity: PhotoPickerActivity) : () -> Unit {

    override fun invoke() {
        showChooseMode()
    }

    private fun showChooseMode() {
        activity.findViewById<RecyclerView>(R.id.ry_photo_choose).visibility = View.VISIBLE
        activity.findViewById<RelativeLayout>(R.id.rly_photo).visibility = View.GONE
        activity.findViewById<TextView>(R.id.tv_left).text = "取消"
        activity.findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        activity.findViewById<TextView>(R.id.tv_title).text = "已选择0项"
        activity.findViewById<TextView>(R.id.tv_right).text = "全选"
        activity.findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
        activity.findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE

        activity.findViewById<RecyclerView>(R.id.ry_photo_choose).setAdapter(activity.photoAdapter)
        activity.selectedCount = 0

        // The list is replaced, not appended to. If paths is null, the list stays empty.
        activity.chooseList = mutableListOf()
        activity.photo!!.paths?.let { list ->
            for (i in list.indices) {
                JHFIR().apply {
                    this.path = list[i]
                    this.isChoose = false
                    this.isShowChoose = false
                }.let { photo ->
                    activity.chooseList.add(photo)
                }
            }
        }

        activity.photoAdapter.setNewData(activity.chooseList)
        activity.photoAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.imgv_choose_state) {
                activity.photoAdapter.toggleChoose(position)
                // The count moves by one per tap, checked after the toggle. For example, 2 chosen
                // plus a tap that leaves the item chosen gives 3, while a tap that leaves it
                // unchosen gives 1.
                if (activity.chooseList[position].isChoose) {
                    activity.selectedCount++
                } else {
                    activity.selectedCount--
                }
                activity.findViewById<TextView>(R.id.tv_title).text = "已选择图片${activity.selectedCount}张"
            }
        }
    }
}
