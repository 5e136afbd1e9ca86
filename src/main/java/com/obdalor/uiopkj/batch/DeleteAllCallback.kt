/*
 * Acts on a string result. Only the exact value "delete_all" stores isrefresh as true and then
 * calls finish on the picker held by the task's callback; any other value does nothing.
 */
package com.obdalor.uiopkj.batch

import app.common.util.SpUtils
import com.obdalor.uiopkj.batch.PhotoPickerActivity.PhotoDeleteCallback.PhotoDeleteTask
import util.callback.Consumer

class DeleteAllCallback<T>(private val task: PhotoDeleteTask) : Consumer<String> {
    override fun onResult(s: String) {
        val type = "delete_all"
        if (s == type) {
            SpUtils.put("isrefresh", true)
            task.callback.picker.finish()
        }
    }
}
