/*
 * Sends every request through the service of a new ApiHolder(1) created per call, and wraps each
 * reply in ApiResult. Feedback, login and SMS calls run inside withContext, and only a response
 * code of 200 counts as success there; any other code becomes an Error holding an IOException
 * built from the response message. The recognition queries return the service reply as Success
 * without inspecting it. The class holds no state, so its methods need no particular call order.
 */
package app.network.api

import com.data.model.CarIdentyResponse
import com.data.model.CarQualityResponse
import com.data.model.StretchRestoreResponse
import com.data.model.UserInfo as LoginData
import com.data.model.FeedbackRequest
import com.data.model.RedWineResponse
import com.data.model.SealIdentyResponse
import com.data.model.BusinessLicenseResponse
import com.data.model.result.ApiResult
import app.net.api.ApiHolder
import app.util.api.withContext
import java.io.IOException

class ApiRepository {

    /**
     * Runs requestFeedback inside withContext, so the outcome follows that method's code check.
     */
    suspend fun getFeedback(beanSup: FeedbackRequest): ApiResult<String> = withContext {
        requestFeedback(beanSup)
    }

    suspend fun queryRedWine(url: String, map: HashMap<String, String>): ApiResult<RedWineResponse> {
        // The service reply goes into Success unchecked, so failures surface only through the
        // service call itself.
        val queryRedWine = ApiHolder(1).service.identifyRedWine(url, map)
        return ApiResult.Success(queryRedWine)
    }


    suspend fun login(map: Map<String, Any>, phone: String, code: String): ApiResult<LoginData> =
        withContext {
            // phone and code are passed on by position, becoming the body and url arguments of
            // requestLogin.
            requestLogin(map, phone, code)
        }

    suspend fun fetchSms(headers: Map<String, Any>, phone: String, from: String): ApiResult<Any> =
        withContext {
            requestSms(headers, phone, from)
        }

suspend fun requestFeedback(body: FeedbackRequest): ApiResult<String> {
    val response = ApiHolder(1).service.addFeedback(body)
    if (response.code == 200) {
        return ApiResult.Success(response.data)
    } else {
        // The response message is appended to the fixed prefix, so the Error text carries the
        // server's reason.
        return ApiResult.Error(IOException("Failed to get feedback" + response.message))
    }
}

    suspend fun queryCarQuality(url: String, map: HashMap<String, String>): ApiResult<CarQualityResponse> {
        return ApiResult.Success(ApiHolder(1).service.vehicleCertificate(url, map))
    }

suspend fun requestLogin(headers: Map<String, Any>, body: String, url: String): ApiResult<LoginData> {
    // phoneLogin takes body and url first and headers last, the reverse of the sendAuthSms call
    // below.
    val response = ApiHolder(1).service.phoneLogin(body, url, headers)
    if (response.code == 200) {
        return ApiResult.Success(response.data)
    } else {
        return ApiResult.Error(IOException(response.message.toString()))
    }
}

suspend fun requestSms(headers: Map<String, Any>, body: String, url: String): ApiResult<Any> {
    val response = ApiHolder(1).service.sendAuthSms(headers, body, url)
    if (response.code == 200) {
        return ApiResult.Success(response.data)
    } else {
        return ApiResult.Error(IOException(response.message.toString()))
    }
}

    /**
     * Like the other query methods, this returns the reply as Success without a status check.
     */
    suspend fun querySealIdenty(url: String, map: HashMap<String, String>): ApiResult<SealIdentyResponse> {
        return ApiResult.Success(ApiHolder(1).service.identifySeal(url, map))
    }

    suspend fun queryStretchRestore(url: String, map: HashMap<String, String>): ApiResult<StretchRestoreResponse> {
        return ApiResult.Success(ApiHolder(1).service.stretchRestore(url, map))
    }

    suspend fun queryCarIdenty(url: String, map: HashMap<String, String>): ApiResult<CarIdentyResponse> {
        return ApiResult.Success(ApiHolder(1).service.identifyCar(url, map))
    }

    suspend fun queryBusinessLicense(url: String, map: HashMap<String, String>): ApiResult<BusinessLicenseResponse> {
        return ApiResult.Success(ApiHolder(1).service.businessLicense(url, map))
    }

    /** The oauth token answer, untyped as the service returns it. */
    suspend fun queryToken(params: Map<String, Any>): Any = ApiHolder(1).service.token(params)

}
