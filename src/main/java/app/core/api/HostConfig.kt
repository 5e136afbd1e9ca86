package app.core.api

import app.net.api.getBaseUrl

/**
 * The host the app's requests go to. A run on this machine sets [url] (e.g. to the stand-in
 * server), and then every request, the absolute ones too, goes there.
 */
object HostConfig {
    @JvmStatic
    var url: String? = null

    fun getHost(): String = url ?: getBaseUrl(1)
}
