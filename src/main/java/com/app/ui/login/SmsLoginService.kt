/*
 * Requests an SMS code and logs in with phone and code, running each repository call on the IO
 * dispatcher inside the inherited request block. Successes fill smsResult or user, and both calls
 * write failures to the shared message.
 */
package com.app.ui.login

import androidx.lifecycle.MutableLiveData
import app.data.repository.ApiRepositoryHolder
import com.mitebex.ghhb.lloop.BaseViewModel
import com.data.model.UserInfo
import com.data.model.result.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SmsLoginService(private val api: ApiRepositoryHolder) : BaseViewModel() {

    val smsResult = MutableLiveData<Any>()
    val user = MutableLiveData<UserInfo>()

    // Error message of the last failed request
    val message = MutableLiveData<String>()

    fun login(map: Map<String, Any>, phone: String, code: String) = request {
        // The assignments below run back on the caller's dispatcher, which setting LiveData.value
        // requires to be the main thread.
        val result = withContext(Dispatchers.IO) {
            api.sendLogin(map, phone, code)
        }
        // A success leaves any earlier error in message unchanged.
        when (result) {
            is ApiResult.Success -> {
                user.value = result.data
            }
            is ApiResult.Error -> {
                message.value = result.exception.message
            }
        }
    }

    fun getSMS(headers: Map<String, Any>, phone: String, from: String) = request {
        val result = withContext(Dispatchers.IO) {
            api.sendSms(headers, phone, from)
        }
        when (result) {
            is ApiResult.Success -> {
                smsResult.value = result.data
            }
            is ApiResult.Error -> {
                message.value = result.exception.message
            }
        }
    }
}
