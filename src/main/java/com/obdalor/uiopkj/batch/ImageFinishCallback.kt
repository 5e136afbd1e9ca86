package com.obdalor.uiopkj.batch

import app.util.ext.PhotoItem
import util.callback.Consumer

class ImageFinishCallback<T>(private val task: PhotoDeleteTask) : Consumer<String> {
    override fun onResult(s: String) {
        val type = "delete_iamge"
        if (s == type) {
            // The refresh flag is set before the activity closes.
            PhotoItem.copyResult("isrefresh", true)
            task.host.activity.finish()
        }
    }
}
