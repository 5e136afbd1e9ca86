package com.obdalor.uiopkj.crop

import kotlin.jvm.internal.FunctionReference

/**
 * Binds the panel's onResult(String) as a one-argument function; arity and signature string must
 * match that method.
 */
class ResultFunction(panelifyView: CameraLightPanel) :
    FunctionReference(
        1,
        panelifyView,
        CameraLightPanel::class.java,
        "onResult",
        "onResult(Ljava/lang/String;)V",
        0
    ), Function1<String, Any?> {

    override fun invoke(p1: String) {
        (this.receiver as CameraLightPanel).onResult(p1)
    }
}
