/*
 * Defines the coroutine blocks that CardScanViewModel hands to launch. Each class stores its
 * arguments and, when invoked, passes them to one view-model call or sets one of its values. Most
 * delegate straight to a CardScanViewModel method. Three call cameraRepository on Dispatchers.IO
 * and write the outcome back into a view-model value after withContext returns.
 */
package com.mitebex.photo

import com.data.model.result.ApiResult
import com.mitebex.ghhb.carIdenty
import com.mitebex.ghhb.carQuality
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The blocks that CardScanViewModel hands to launch.

class PhotoRecognitionRequest(val vm: CardScanViewModel, val bean: PhotoDaoBean, val keyEvent: String) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs vm.updateFile with the bean and key, whatever the class name suggests.
     */
    override suspend fun invoke(scope: CoroutineScope) = vm.updateFile(bean, keyEvent)
}

class CardRecognitionRequest(val vm: CardScanViewModel, val bean: PhotoDaoBean, val keyEvent: String) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs vm.deleteFile, not a recognition call.
     */
    override suspend fun invoke(scope: CoroutineScope) = vm.deleteFile(bean, keyEvent)
}

class PhotoSubmitRequest(val vm: CardScanViewModel, val keyEvent: String, val bean: PhotoDaoBean) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = vm.insertFile(keyEvent, bean)
}

class CarIdentityRequest(val vm: CardScanViewModel, val accessToken: String, val body: HashMap<String, String>) : suspend (CoroutineScope) -> Unit {
    /**
     * Hands the view model a fresh HashMap copy of body, so that map is separate from this
     * request's field.
     */
    override suspend fun invoke(scope: CoroutineScope) = vm.carIdenty(accessToken, HashMap(body))
}

class LoginTokenRequest(val vm: CardScanViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Sets the token to null when the reply has no "access_token" entry.
        vm.token.value = withContext(Dispatchers.IO) { vm.cameraRepository.token() }["access_token"]?.toString()
    }
}

class PhotoListRequest(val vm: CardScanViewModel, val userId: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = queryFileListBlock(vm)
}

class WineRecognitionRequest(val vm: CardScanViewModel, val accessToken: String, val body: HashMap<String, String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = vm.redWine(accessToken, HashMap(body))
}

class SealRecognitionRequest(val vm: CardScanViewModel, val accessToken: String, val body: HashMap<String, String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) { vm.cameraRepository.sealIdenty(accessToken, body) }
        // Only a Success result updates sealResult; any other result leaves the previous value in
        // place.
        if (result is ApiResult.Success) vm.sealResult.value = result.data
    }
}

class BusinessLicenseRequest(val vm: CardScanViewModel, val accessToken: String, val body: HashMap<String, String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) { vm.cameraRepository.businessLicense(accessToken, body) }
        // As with seals, only a Success result replaces businessLicenseResult.
        if (result is ApiResult.Success) vm.businessLicenseResult.value = result.data
    }
}

class CarQualityRequest(val vm: CardScanViewModel, val accessToken: String, val body: HashMap<String, String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = vm.carQuality(accessToken, HashMap(body))
}
