/*
 * Builds Retrofit service proxies that share one OkHttp client and use Gson conversion. A subclass
 * may change the builder in configure before build runs. The shared client's interceptor reads
 * HostConfig.url on every request, so setting it redirects later calls without rebuilding the
 * services.
 */
package app.net.api

import app.core.api.HostConfig
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseService {

    open fun configure(builder: Retrofit.Builder) {}

    fun <T> createService(service: Class<T>, hostType: Int): T {
        val builder = Retrofit.Builder()
            .baseUrl(getBaseUrl(hostType))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
        // Runs after the defaults are set, so a subclass can replace any of them, for example the
        // base URL or the client.
        configure(builder)
        return builder.build().create(service)
    }

    companion object {
        // With HostConfig.url set, each request's scheme, host and port are replaced by it.
        private val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val host = HostConfig.url?.let { HttpUrl.get(it) }
            chain.proceed(
                if (host == null) request else request.newBuilder().url(
                    request.url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build()
                ).build()
            )
        }.build()
    }
}
