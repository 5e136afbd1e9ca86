package com.mitebex.ghhb

import com.ddffb.bnjh.mmmvb.JHFJR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

suspend fun JHFPG.carIdenty(
    accessToken: String,
    body: HashMap<String, Any>
) {
    val result = withContext(Dispatchers.IO) { cameraRepository.identifyCar(accessToken, body) }
    // Only Success is published, back on the caller's context after the IO call returns.
    if (result is JHFJR.Success)
        getCarIdentityResult().setValue(result.data)
}
