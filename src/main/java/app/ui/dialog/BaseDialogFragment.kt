/*
 * Base dialog fragment that inflates the subclass's layout and hands the view to initView. In
 * onStart, once the dialog's window exists, it sets the dimming behind the dialog from
 * getDimAmount.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {
    abstract fun getLayoutId(): Int
    abstract fun initView(view: View?, savedInstanceState: Bundle?)
    open fun getDimAmount(): Float = 0.5f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = initView(view, savedInstanceState)

    override fun onStart() {
        super.onStart()
        // After super.onStart the window exists; the default of 0.5 half-dims the screen and an
        // override of 0 turns dimming off.
        dialog?.window?.setDimAmount(getDimAmount())
    }
}
