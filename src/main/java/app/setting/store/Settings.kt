/*
 * Keeps an app-enabled flag and a switch state in SpUtils. isChecked reads and writes through on
 * every access, so nothing is held in memory. Both values default to false.
 */
package app.setting.store

import app.common.util.SpUtils

object AppState {
    fun setEnabled(enabled: Boolean) = SpUtils.put("app_enabled", enabled)
}

/** The account screen's switch, kept in the preferences store. */
class SwitchSettings private constructor() {
    var isChecked: Boolean
        get() = SpUtils.getBoolean("switch_checked")
        set(value) = SpUtils.put("switch_checked", value)

    companion object {
        private val instance = SwitchSettings()
        fun getInstance() = instance
    }
}
