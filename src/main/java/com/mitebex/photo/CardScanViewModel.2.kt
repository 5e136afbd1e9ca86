package com.mitebex.photo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.db.bean.PhotoItem
import kotlinx.coroutines.launch

class CardScanViewModel : ViewModel() {
    fun updateFile(photoDaoBean: PhotoItem, keyEvent: String) {
        viewModelScope.launch {
            // The reset runs before the inner save is launched, so the key event always follows
            // it.
            resetWineResult(MutableLiveData())
            viewModelScope.launch {
                getCameraRepository().saveItem(photoDaoBean)
                // Posted only after saveItem returns; if the save throws, no event is sent.
                getToken().톱껑끝손손껑끝끝끝(keyEvent)
            }
        }
    }

    fun insertFile(photoDaoBean: PhotoItem, keyEvent: String) {
        viewModelScope.launch {
            viewModelScope.launch {
                // These events receive the insert result instead of the key event
                if (keyEvent == "save_id_insert" || keyEvent == "complate_insert_flod" || keyEvent == "save_tensile_insert") {
                    getTimestamp().톱껑끝손손껑끝끝끝(getCameraRepository().insertItem(photoDaoBean))
                } else {
                    // The key event is posted only after insertItem returns.
                    getCameraRepository().insertItem(photoDaoBean)
                    getToken().톱껑끝손손껑끝끝끝(keyEvent)
                }
            }
        }
    }
}
