/*
 * Replaces selectedPhoto with a new LiveData, then in viewModelScope hands it cameraRepository's
 * result for the id.
 */
package com.mitebex.photo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun CardScanViewModel.queryFile(id: Int) {
    selectedPhoto = MutableLiveData()
    viewModelScope.launch {
        selectedPhoto.톱껑끝손손껑끝끝끝(cameraRepository.queryById(id))
    }
}
