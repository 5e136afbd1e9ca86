package com.obdalor.uiopkj.crop

import kotlin.jvm.internal.Lambda

class ToggleTask(val listener: LightToggleClickListener) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() = switchLight()

    fun switchLight() {
        // Always passes 1, whatever the current light state is.
        listener.panel.toggleLight(1)
    }

}
