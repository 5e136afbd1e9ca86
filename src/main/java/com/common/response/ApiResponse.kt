/*
 * Generic server envelope: status code, optional message and payload.
 */
package com.common.response

data class ApiResponse<T>(val code: Int, val message: String?, val data: T)
