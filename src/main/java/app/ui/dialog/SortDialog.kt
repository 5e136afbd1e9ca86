/*
 * A dialog fragment that shows the dialog_sort layout. Every child of the rg_sort group gets a
 * click handler that reports the tapped view's id and then dismisses. setSelectedSortType checks a
 * child by position, so it works only after the view exists. A position past the last child, or a
 * child that is not a radio, checks nothing.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.yl.box.zjhz.R

/** Six sort orders; a tap reports the radio id and closes. */
class SortDialog(activity: FragmentActivity) : DialogFragment() {
    interface OnSortTypeListener {
        fun onSortTypeSelected(selectedId: Int)
    }

    private var listener: OnSortTypeListener? = null

    fun setOnSortTypeListener(listener: OnSortTypeListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_sort, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val group = view.findViewById<RadioGroup>(R.id.rg_sort)
        // Covers every child of the group, so a radio added to the layout is handled with no code
        // change.
        for (i in 0 until group.childCount) {
            group.getChildAt(i).setOnClickListener {
                // Reports the view's resource id, not its index in the group.
                listener?.onSortTypeSelected(it.id)
                dismiss()
            }
        }
    }

    /** Checks the radio of sort type 0–5 (its position in the list). */
    fun setSelectedSortType(type: Int) {
        (requireView().findViewById<RadioGroup>(R.id.rg_sort).getChildAt(type) as? RadioButton)?.isChecked = true
    }
}
