/*
 * Fetches car quality data off the main thread within the view model's scope, and publishes
 * successful results to carQualityResult.
 */
package com.mitebex.ghhb

import androidx.lifecycle.viewModelScope
import com.data.model.result.ApiResult as JHFJR
import com.mitebex.photo.CardScanViewModel as JHFPG
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun JHFPG.carQuality(
    accessToken: String,
    body: HashMap<String, Any>
) {
    viewModelScope.launch {
        val result = withContext(Dispatchers.IO) {
            cameraRepository.fetchCarQuality(accessToken, body)
        }
        // Any result that is not a success is ignored, so carQualityResult keeps its previous
        // value.
        if (result is JHFJR.Success) {
            carQualityResult.value = result.data
        }
    }
}
