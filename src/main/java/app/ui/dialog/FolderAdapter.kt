/*
 * A dialog built in code with a title, a text field and a confirm button. Confirm trims the input.
 * If text is left, it dismisses the dialog and passes the text to the listener. If the input is
 * blank, the dialog stays open and nothing is reported. setup can refill the title, hint and text
 * before the dialog is shown.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/** The name input dialog (e.g. a new folder's name). */
class FolderAdapter(context: Context, title: String, hint: String) : Dialog(context) {
    interface OnConfirmListener {
        fun onConfirm(content: String)
    }

    private var listener: OnConfirmListener? = null
    private val titleView = TextView(context)
    /**
     * Public, so callers can read or adjust the field directly.
     */
    val input = EditText(context)

    init {
        val ok = Button(context).apply {
            text = "确定"
            setOnClickListener {
                // For example, "  a  " becomes "a", while input of only spaces becomes empty and
                // is ignored.
                val content = input.text.toString().trim()
                if (content.isNotEmpty()) {
                    dismiss()
                    // With no listener set, the dialog still closes, but the text goes nowhere.
                    listener?.onConfirm(content)
                }
            }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 24)
            addView(titleView)
            addView(input)
            addView(ok)
        })
        setup(title, hint, "")
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    fun setup(title: String, hint: String, text: String) {
        titleView.text = title
        input.hint = hint
        input.setText(text)
    }
}
