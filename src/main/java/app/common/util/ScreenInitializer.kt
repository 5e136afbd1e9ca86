package app.common.util

import android.content.res.Resources

/** Reads the screen's density once; nothing else depends on it yet. */
object ScreenInitializer {
    var density = 1f
        private set

    fun initialize() {
        density = Resources.getSystem().displayMetrics.density
    }
}
