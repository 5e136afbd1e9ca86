/*
 * On the exact result "delete_iamge" it stores isrefresh as true, then reloads the picker's list
 * and refreshes its adapter. The picker is kept open rather than finished.
 */
package com.obdalor.uiopkj.batch

import app.common.util.SpUtils
import com.obdalor.uiopkj.batch.PhotoPickerActivity.PhotoDeleteCallback.PhotoDeleteTask
import util.callback.Consumer

class ImageRefreshCallback<T>(private val task: PhotoDeleteTask) : Consumer<String> {
    override fun onResult(s: String) {
        val type = "delete_iamge"
        if (s == type) {
            SpUtils.put("isrefresh", true)
            task.callback.picker.reloadList()
            // This runs after reloadList so the adapter redraws from the reloaded data.
            task.callback.picker.adapter.notifyDataSetChanged()
        }
    }
}
