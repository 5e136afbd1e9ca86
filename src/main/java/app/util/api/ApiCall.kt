package app.util.api

import com.data.model.result.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** Runs a call on the IO dispatcher; an exception becomes ApiResult.Error. */
suspend fun <T> withContext(block: suspend CoroutineScope.() -> ApiResult<T>): ApiResult<T> = try {
    kotlinx.coroutines.withContext(Dispatchers.IO, block)
} catch (e: Exception) {
    ApiResult.Error(e)
}
