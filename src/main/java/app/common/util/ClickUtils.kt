package app.common.util

import android.view.View

/** The app's one click helper, under the method and listener names its callers use. */
object ClickUtils {
    interface OnViewClickListener {
        fun onClick()
    }

    interface OnClickListener : OnViewClickListener

    fun setOnClickListener(view: View, listener: OnViewClickListener) = view.setOnClickListener { listener.onClick() }

    fun setOnClickListener(view: View, block: () -> Unit) = view.setOnClickListener { block() }

    fun setOnClick(view: View, listener: OnViewClickListener) = setOnClickListener(view, listener)

    fun onViewClick(view: View, listener: OnViewClickListener) = setOnClickListener(view, listener)
}
