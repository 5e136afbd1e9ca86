/*
 * Function object that calls toggleLight(1) on the listener's panel when invoked.
 */
package com.obdalor.uiopkj.crop

class ToggleTask(val listener: LightToggleClickListener) : () -> Unit {
    override fun invoke() = switchLight()

    fun switchLight() {
        listener.panel.toggleLight(1)
    }

}
