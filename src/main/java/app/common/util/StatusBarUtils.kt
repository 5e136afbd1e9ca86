/*
 * Lets content draw edge to edge under a transparent status bar (setup). It also pushes a top view
 * down by the status bar's height (bindTop) so the bar does not cover it. Each other name forwards
 * to one of these two. setDarkMode sets or clears the light-status-bar flag to choose the icon
 * colour.
 */
package app.common.util

import android.app.Activity
import android.graphics.Color
import android.view.View

/** The app's one status-bar helper: the top bar gets the status bar's height as extra padding. */
object StatusBarUtils {
    fun bindTop(activity: Activity, top: View) {
        // Looks up the platform's status bar height resource; if it is missing the id is 0 and no
        // padding is added.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        // Adds to the top padding the view already has, so calling it twice on one view doubles
        // the offset.
        top.setPadding(top.paddingLeft, top.paddingTop + height, top.paddingRight, top.paddingBottom)
    }

    fun bindToolbarTopHeight(activity: Activity, top: View) = bindTop(activity, top)
    fun adaptTopBar(activity: Activity, top: View) = bindTop(activity, top)
    fun initTopBar(activity: Activity, top: View) = bindTop(activity, top)
    fun attach(activity: Activity, top: View) = bindTop(activity, top)

    /** Lets the content draw under a transparent status bar. */
    fun setup(activity: Activity) {
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    fun setupStatusBar(activity: Activity) = setup(activity)
    fun init(activity: Activity) = setup(activity)

    fun setDarkMode(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        // true clears the light flag, giving light icons; false sets it, giving dark icons.
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        else decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
