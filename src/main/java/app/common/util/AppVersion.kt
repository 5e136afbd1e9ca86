/*
 * Reads the installed package's version name, or an empty string when it has none.
 */
package app.common.util

import com.yl.box.zjhz.App

object AppVersion {
    fun name(): String = App.context.packageManager.getPackageInfo(App.context.packageName, 0).versionName ?: ""
}
