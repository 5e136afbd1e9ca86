// Stand-in for Anko's sdk27-coroutines listener builder (not served): SeekBar progress only.
package org.jetbrains.anko.sdk27.coroutines

import android.widget.SeekBar

class SeekBarListener : SeekBar.OnSeekBarChangeListener {
    private var progressChanged: ((SeekBar?, Int, Boolean) -> Unit)? = null

    fun onProgressChanged(block: (SeekBar?, Int, Boolean) -> Unit) {
        progressChanged = block
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        progressChanged?.invoke(seekBar, progress, fromUser)
    }

    /**
     * Touch start and stop do nothing here, while Anko's builder also accepts handlers for them.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}

fun SeekBar.onSeekBarChangeListener(init: SeekBarListener.() -> Unit) =
    setOnSeekBarChangeListener(SeekBarListener().apply(init))
