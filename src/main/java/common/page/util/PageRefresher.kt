/*
 * Holds only ReloadListener, a single onDone completion callback interface.
 */
package common.page.util

object PageRefresher {
    interface ReloadListener {
        fun onDone()
    }
}
