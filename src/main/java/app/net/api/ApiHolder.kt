/*
 * Creates one RemoteApi through BaseService.createService on the first read of service and reuses
 * it; configure uses HostConfig's host as Retrofit's base URL.
 */
package app.net.api

import app.core.api.HostConfig
import retrofit2.Retrofit

class ApiHolder(hostType: Int) : BaseService() {

    @JvmField
    val lazyService = lazy {
        createService(RemoteApi::class.java, hostType)
    }

    val service: RemoteApi
        get() {
        return lazyService.value
    }

    override fun configure(builder: Retrofit.Builder) {
        builder.baseUrl(HostConfig.getHost())
    }
}
