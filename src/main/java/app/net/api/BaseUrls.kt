package app.net.api

/**
 * Only host types 1 to 3 resolve to a URL; any other value throws.
 */
fun getBaseUrl(hostType: Int): String {
    return when (hostType) {
        1 -> "https://app-api.example/"
        2 -> "https://api.jisuapi.com/"
        3 -> "https://aip.baidubce.com/"
        // An unknown host type leaves the host unassigned
        else -> throw UninitializedPropertyAccessException("lateinit property host has not been initialized")
    }
}
