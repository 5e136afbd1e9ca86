/*
 * Plain data classes for request bodies and server answers, with no behaviour beyond what Kotlin
 * data classes generate.
 */
package com.data.model

// Image recognition answers: an id for the request and what was recognized.
data class CarIdentyResponse(val log_id: Long, val result: List<Map<String, Any>>?)
data class CarQualityResponse(val log_id: Long, val words_result: Map<String, Any>?)
data class StretchRestoreResponse(val log_id: Long, val image: String?)
data class RedWineResponse(val log_id: Long, val result: Map<String, Any>?)
data class SealIdentyResponse(val log_id: Long, val result: List<Map<String, Any>>?)
data class BusinessLicenseResponse(val log_id: Long, val words_result: Map<String, Any>?)

/**
 * Pet answers carry a status and a message instead of a log id.
 */
data class PetQueryResponse(val status: Int, val msg: String?, val result: Map<String, Any>?)
data class PetClassResponse(val status: Int, val msg: String?, val result: List<Map<String, Any>>?)

/**
 * Both fields can be null; LoginActivity falls back to other values when either is missing.
 */
data class UserInfo(val token: String?, val phone: String?)
data class FeedbackRequest(val title: String, val content: String)
/**
 * Asks for the config values named by the keys; ConfigInfoResult maps keys to values.
 */
data class ConfigInfoRequest(val keys: List<String>)
data class ConfigInfoResult(val configs: Map<String, String>?)
data class ProtocolConfig(val name: String?, val url: String?)
