/*
 * Outcome of a call: either its data or the exception it raised.
 */
package com.data.model.result

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
