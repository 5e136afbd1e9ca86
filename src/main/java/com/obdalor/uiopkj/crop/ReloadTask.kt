/*
 * Function object that calls loadPages on the callback's panel when invoked.
 */
package com.obdalor.uiopkj.crop

class ReloadTask(val callback: ReloadCallback) : () -> Unit {
    override fun invoke() = reload()

    fun reload() {
        callback.panel.loadPages()
    }

}
