package com.obdalor.uiopkj.crop

/**
 * Hands a captured image's path to the panel's onResult(String).
 */
class ResultFunction(private val panel: CameraLightPanel) : (String) -> Unit {

    override fun invoke(path: String) {
        panel.onResult(path)
    }
}
