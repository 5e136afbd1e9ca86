/*
 * Requests car identification from cameraRepository and stores a successful result's data in
 * carIdentityResult; any other result leaves it unchanged.
 */
package com.mitebex.ghhb

import com.data.model.result.ApiResult as JHFJR
import com.mitebex.photo.CardScanViewModel as JHFPG
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

suspend fun JHFPG.carIdenty(
    accessToken: String,
    body: HashMap<String, Any>
) {
    val result = withContext(Dispatchers.IO) { cameraRepository.identifyCar(accessToken, body) }
    if (result is JHFJR.Success)
        // This runs on the caller's dispatcher, not IO, because withContext has already returned.
        carIdentityResult.setValue(result.data)
}
