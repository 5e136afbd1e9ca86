// Plain stand-in for the Umeng analytics SDK: events go to the log only.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    fun onEvent(context: Context, eventId: String) {
        Log.i("MobclickAgent", eventId)
    }
}
