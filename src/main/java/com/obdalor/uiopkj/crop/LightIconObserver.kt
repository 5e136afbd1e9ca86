/*
 * Property delegate that updates the panel's light icon after every assignment to the observed
 * value, choosing the "on" image for state 1 and the "off" image otherwise.
 */
package com.obdalor.uiopkj.crop

import android.widget.ImageView
import com.yl.box.zjhz.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

public class LightIconObserver(
    val first: Any?,
    initialValue: Any?,
    val panel: CameraLightPanel
) : ObservableProperty<Any?>(initialValue) {

    // Shows one icon for state 1 and another for any other state.
    public override fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {
        // Both values must be Numbers or the cast throws; fractional values truncate, so 1.7
        // counts as state 1.
        val newState: Int = (newValue as Number).toInt()
        val oldState: Int = (oldValue as Number).toInt()
        // The view is looked up on every change, so it must already be in the panel.
        val imageView: ImageView =
            panel.findCachedViewById(R.id.iv_cameta_light) as ImageView
        val icon: Int = if (newState == 1) R.mipmap.ic_light_on else R.mipmap.ic_light_off
        imageView.setImageResource(icon)
    }
}
