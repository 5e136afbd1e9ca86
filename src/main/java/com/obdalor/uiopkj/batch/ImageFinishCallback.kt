/*
 * Matches the exact string "delete_iamge". On a match it saves isrefresh as true before calling
 * finish on the task's picker; any other result leaves the picker untouched.
 */
package com.obdalor.uiopkj.batch

import app.common.util.SpUtils
import com.obdalor.uiopkj.batch.PhotoPickerActivity.PhotoDeleteCallback.PhotoDeleteTask
import util.callback.Consumer

class ImageFinishCallback<T>(private val task: PhotoDeleteTask) : Consumer<String> {
    override fun onResult(s: String) {
        val type = "delete_iamge"
        if (s == type) {
            SpUtils.put("isrefresh", true)
            task.callback.picker.finish()
        }
    }
}
