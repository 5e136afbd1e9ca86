package app.data.prefs

import android.content.res.Resources

/** Density-independent pixels to pixels. */
fun dp(value: Float): Float = value * Resources.getSystem().displayMetrics.density
