package app.common.util

import android.content.Context
import android.content.SharedPreferences

/** The app's one preferences store; the other helper names the code uses stand for it. */
object SpUtils {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun getPref(key: String): String = prefs.getString(key, "") ?: ""

    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun putPref(key: String, value: Boolean) = put(key, value)

    fun putPref(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun clear() = prefs.edit().clear().apply()
}
