/*
 * Acts only on the exact string "delete_iamge". On a match it stores isrefresh as true and then
 * calls finish on the picker reached through the task's callback; any other value is ignored.
 */
package com.obdalor.uiopkj.batch

import app.common.util.SpUtils
import com.obdalor.uiopkj.batch.PhotoPickerActivity.PhotoDeleteCallback.PhotoDeleteTask
import util.callback.Consumer

class ImageDeleteCallback<T>(private val task: PhotoDeleteTask) : Consumer<String> {
    override fun onResult(s: String) {
        val type = "delete_iamge"
        if (s == type) {
            SpUtils.put("isrefresh", true)
            task.callback.picker.finish()
        }
    }
}
