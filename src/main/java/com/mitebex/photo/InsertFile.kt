/*
 * Sends the photo through insert. On success, the returned token and timestamp go into both
 * LiveData fields and the bean, which cameraRepository then saves. On failure, both fields are set
 * to null and the error message is shown.
 */
package com.mitebex.photo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mitebex.photo.PhotoDaoBean
import kotlinx.coroutines.launch

fun CardScanViewModel.insertFile(keyEvent: String, photoDaoBean: PhotoDaoBean) {
    // Creates new objects on each call, so observers must attach after calling.
    token = MutableLiveData()
    timestamp = MutableLiveData()
    viewModelScope.launch {
        insert(keyEvent, photoDaoBean).onFailure { api ->
            (token as MutableLiveData<String?>).setValue(null)
            (timestamp as MutableLiveData<String?>).setValue(null)
            showToast(api.message)
        }.onSuccess { api ->
            val apiToken = api.token
            val apiTimestamp = api.timestamp
            (token as MutableLiveData<String?>).setValue(apiToken)
            (timestamp as MutableLiveData<String?>).setValue(apiTimestamp)
            // Stamps the bean before the local save.
            photoDaoBean.token = apiToken
            photoDaoBean.timestamp = apiTimestamp
            cameraRepository.insert(photoDaoBean)
            showToast("同步成功")
        }
    }
}
