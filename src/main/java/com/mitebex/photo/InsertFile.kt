package com.mitebex.photo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mitebex.photo.PhotoDaoBean
import kotlinx.coroutines.launch

fun CardScanViewModel.insertFile(keyEvent: String, photoDaoBean: PhotoDaoBean) {
    setToken(MutableLiveData())
    setTimestamp(MutableLiveData())
    viewModelScope.launch {
        // Failure clears both values rather than leaving a previous result.
        insert(keyEvent, photoDaoBean).onFailure { api ->
            (getToken() as MutableLiveData<String?>).setValue(null)
            (getTimestamp() as MutableLiveData<String?>).setValue(null)
            showToast(api.message)
        }.onSuccess { api ->
            val apiToken = api.token
            val apiTimestamp = api.timestamp
            (getToken() as MutableLiveData<String?>).setValue(apiToken)
            (getTimestamp() as MutableLiveData<String?>).setValue(apiTimestamp)
            // Server values are copied onto the bean before the local insert, so the stored row
            // carries them.
            photoDaoBean.token = apiToken
            photoDaoBean.timestamp = apiTimestamp
            getCameraRepository(this@insertFile).insert(photoDaoBean)
            showToast("同步成功")
        }
    }
}
