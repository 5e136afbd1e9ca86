/*
 * Declares the Retrofit endpoints the app calls, each a suspend function that Retrofit turns into
 * an HTTP request and whose response is converted into the declared return type. Relative paths
 * resolve against the base URL of whichever Retrofit instance builds the proxy. Annotations
 * holding a full URL replace that base, so the image recognition and OCR calls go to their host
 * whatever base is set. Those calls send the image parameters as a form body and the access token
 * in the query string. Calls under the ntyyap path return ApiResponse wrappers.
 */
package app.net.api

import com.data.model.CarIdentyResponse
import com.data.model.CarQualityResponse
import com.data.model.StretchRestoreResponse
import com.data.model.PetClassResponse
import com.data.model.UserInfo
import com.data.model.FeedbackRequest
import com.data.model.ConfigInfoRequest
import com.data.model.ProtocolConfig
import com.data.model.ConfigInfoResult
import com.data.model.PetQueryResponse
import com.data.model.RedWineResponse
import com.data.model.SealIdentyResponse
import com.data.model.BusinessLicenseResponse
import com.common.response.ApiResponse

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface RemoteApi {

    /**
     * Both appkey and name go into the query string, percent-encoded by Retrofit.
     */
    @GET("pet/query")
    suspend fun queryPet(@Query(encoded = false, value = "appkey") appkey: String, @Query("name") name: String): PetQueryResponse
    /**
     * The page and pagesize values are passed through as query values with no range check here.
     */
    @GET("pet/byclass")
    suspend fun queryPetByClass(@Query(encoded = false, value = "appkey") appkey: String, @Query(encoded = false, value = "type") type: Int, @Query(encoded = false, value = "page") page: Int, @Query(encoded = false, value = "pagesize") pagesize: Int): PetClassResponse

    /**
     * Each params entry becomes a form field in the POST body. The absolute URL overrides the
     * configured base URL.
     */
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/car")
    @FormUrlEncoded
    suspend fun identifyCar(@Query(encoded = false, value = "access_token") token: String, @FieldMap params: HashMap<String, String>): CarIdentyResponse

    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/redwine")
    @FormUrlEncoded
    suspend fun identifyRedWine(@Query(encoded = false, value = "access_token") token: String, @FieldMap params: HashMap<String, String>): RedWineResponse

    /**
     * Uses the same token-plus-form shape as identifyCar, on the OCR path.
     */
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/seal")
    @FormUrlEncoded
    suspend fun identifySeal(@Query(encoded = false, value = "access_token") token: String, @FieldMap params: HashMap<String, String>): SealIdentyResponse

    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/vehicle_certificate")
    @FormUrlEncoded
    suspend fun vehicleCertificate(@Query(encoded = false, value = "access_token") token: String, @FieldMap params: HashMap<String, String>): CarQualityResponse

    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/business_license")
    @FormUrlEncoded
    suspend fun businessLicense(@Query(encoded = false, value = "access_token") token: String, @FieldMap params: HashMap<String, String>): BusinessLicenseResponse

    /**
     * The result comes back as a StretchRestoreResponse rather than an ApiResponse wrapper.
     */
    @POST("https://aip.baidubce.com/rest/2.0/image-process/v1/stretch_restore")
    @FormUrlEncoded
    suspend fun stretchRestore(@Query(encoded = false, value = "access_token") token: String, @FieldMap params: HashMap<String, String>): StretchRestoreResponse

    /**
     * The params entries become query parameters, not a body. The untyped Any result leaves
     * callers to inspect whatever the converter produced.
     */
    @POST("oauth/2.0/token")
    suspend fun token(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Any

    /**
     * Each params entry is sent as a request header, while phoneNumber and from go into the query
     * string.
     */
    @POST("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun sendAuthSms(@HeaderMap params: Map<String, @JvmSuppressWildcards Any>, @Query(encoded = false, value = "phoneNumber") phoneNumber: String, @Query(encoded = false, value = "from") from: String): ApiResponse<Any>

    /**
     * The SMS code is sent as query parameter code next to phoneNumber, and the headers come from
     * params.
     */
    @POST("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun phoneLogin(@Query("phoneNumber") phoneNumber: String, @Query("code") smsCode: String, @HeaderMap params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<UserInfo>

    /**
     * The converter serializes params into the request body, and reqimei is sent as one header.
     */
    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun registerTourist(@Body params: Map<String, @JvmSuppressWildcards Any>, @Header("reqimei") reqimei: String): ApiResponse<UserInfo>

    /**
     * The FeedbackRequest object is converted into the body by the Retrofit converter.
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun addFeedback(@Body params: FeedbackRequest): ApiResponse<String>

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun configInfoList(@Body params: ConfigInfoRequest): ApiResponse<ConfigInfoResult>

    /**
     * Takes no arguments and returns the protocol configs as a list wrapped in ApiResponse.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun fetchConfig(): ApiResponse<List<ProtocolConfig>>
}
