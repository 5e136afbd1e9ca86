package com.mitebex.photo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mitebex.photo.CameraRepository
import com.ddffb.network.result.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

class CardScanViewModel : BaseViewModel(){
    val wineResult = MutableLiveData<Any>()
    private lateinit var  cameraRepository:CameraRepository

    fun queryFileList() {
        viewModelScope.launch {
            // The work itself runs in a second coroutine started on the same scope
            viewModelScope.launch {
                queryFileListBlock(this@CardScanViewModel)
            }
        }
    }

    fun redWine(access_token: String, body: HashMap<String, Any>) {
        viewModelScope.launch {
            // The call runs on the IO dispatcher, and the result comes back on viewModelScope's
            // main dispatcher, where setting a LiveData value is allowed.
            val repo= withContext(Dispatchers.IO) {
                cameraRepository.redWine(access_token,body)
            }
            // Only a success updates wineResult. Any other result leaves the old value and does
            // not notify observers.
            if(repo is ApiResult.Success){
                wineResult.value=repo.data
            }
        }
    }

    fun sealIdenty(access_token: String, body: HashMap<String, Any>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The result is discarded, so callers see no outcome.
                cameraRepository.sealIdenty(access_token,body)
            }
        }
    }
}
