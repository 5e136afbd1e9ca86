/*
 * Requests stretch restoration from cameraRepository and stores a successful result's data in
 * bankCardResult; any other result leaves it unchanged.
 */
package com.mitebex.ghhb

import com.data.model.result.ApiResult as JHFJR
import com.mitebex.photo.CardScanViewModel as JHFPG
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

suspend fun JHFPG.stretchRestore(
    accessToken: String,
    body: HashMap<String, Any>
) {
    // Only the repository call runs on IO; the result is checked and stored back on the caller's
    // dispatcher.
    val result = withContext(Dispatchers.IO) { cameraRepository.restoreStretch(accessToken, body) }
    if (result is JHFJR.Success)
        bankCardResult.setValue(result.data)
}
