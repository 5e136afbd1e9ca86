/*
 * Shows a short toast from the application context, so no activity is needed.
 */
package app.common.utils

import android.widget.Toast
import com.yl.box.zjhz.App

/** The app's one toast. */
object ToastUtils {
    fun showToast(msg: String?) = Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show()
}
