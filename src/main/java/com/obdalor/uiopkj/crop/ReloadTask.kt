package com.obdalor.uiopkj.crop

import kotlin.jvm.internal.Lambda

class ReloadTask(val callback: ReloadCallback) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() = reload()

    fun reload() {
        // Reloads the panel held by the owning callback, not a separate reference.
        callback.panel.loadPages()
    }

}
