package com.mitebex.photo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mitebex.photo.CameraRepository
import com.mitebex.photo.PhotoDaoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CardScanViewModel : ViewModel() {
    fun deleteFile(
        photoDaoBean: PhotoDaoBean, keyEvent: String
    ) {
        viewModelScope.launch {
            // Each call swaps in a fresh instance, so observers attached to the previous one
            // through getToken never receive this key.
            deleteLiveData = MutableLiveData()
            viewModelScope.launch {
                getCameraRepository().deletePhoto(photoDaoBean)
                // Report the key once the photo has been removed
                deleteLiveData.postValue(keyEvent)
            }
        }
    }

    lateinit var deleteLiveData: MutableLiveData<Any>
    fun setToken(liveData: MutableLiveData<Any>) {
        deleteLiveData = liveData
    }

    val resultValue
        get() = resultData

    /**
     * Throws if called before setToken or deleteFile has assigned a value.
     */
    fun getToken(): MutableLiveData<Any> {
        return deleteLiveData
    }

    fun stretchRestore(
        access_token: String, body: HashMap<String, Any>
    ) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                getCameraRepository().fetchResult(access_token, body)
            }
            // If resultData is still null, the fetched result is dropped without notice.
            resultData?.postValue(result)
        }
    }

    var resultData: MutableLiveData<Any>? = null

    private fun getCameraRepository(): CameraRepository {
        // A new repository is created on every call.
        return CameraRepository()
    }
}
