/*
 * A text view that forwards taps to a sort-click listener, replacing any click listener set
 * earlier.
 */
package app.widget.sort

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** The sort button of the file list. */
class SortView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    interface OnSortClickListener {
        fun onSortClick()
    }

    fun setOnSortClickListener(listener: OnSortClickListener) = setOnClickListener { listener.onSortClick() }
}
