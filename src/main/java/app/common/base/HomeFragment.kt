/*
 * Declares a callback for asking a screen to refresh its views.
 */
package app.common.base

object HomeFragment {
    interface OnRefreshListener {
        fun refreshViews()
    }
}
