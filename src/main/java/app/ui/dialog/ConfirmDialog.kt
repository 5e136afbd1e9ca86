/*
 * Builds a message dialog in code: a line of text above a cancel button and a confirm button. The
 * type indexes MESSAGES to pick the text, and type 3 hides cancel so only confirm is left;
 * SaveProgressDialog uses that type. Each setter stores the one confirm action, so the last setter
 * called wins. Confirm dismisses the dialog and then runs that action.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The app's message dialog with a confirm button; [type] picks the message. The listener names
 * its callers use all set the one confirm action.
 */
open class ConfirmDialog(context: Context, type: Int = 0) : Dialog(context) {
    interface Listener {
        fun onConfirm()
    }

    interface OnDialogClickListener {
        fun onClick()
    }

    private var confirm: () -> Unit = {}
    private val message = TextView(context)
    /**
     * Cancel only dismisses; the confirm action does not run.
     */
    private val cancel = Button(context).apply { text = "取消"; setOnClickListener { dismiss() } }

    init {
        val ok = Button(context).apply {
            text = "确定"
            // Dismisses first, then runs the stored action, which does nothing until a setter
            // replaces it.
            setOnClickListener { dismiss(); confirm() }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 24)
            addView(message)
            addView(LinearLayout(context).apply { addView(cancel); addView(ok) })
        })
        // Called once the views exist; callers can call it again later to switch the message and
        // buttons.
        setLayoutMode(type)
    }

    fun setLayoutMode(type: Int) {
        // An index outside 0 to 5, such as -1 or 6, falls back to the first message.
        message.text = MESSAGES.getOrElse(type) { MESSAGES[0] }
        cancel.visibility = if (type == 3) View.GONE else View.VISIBLE
    }

    fun setListener(listener: Listener) { confirm = listener::onConfirm }
    fun setOnClick(listener: OnDialogClickListener) { confirm = listener::onClick }
    fun setOnConfirm(block: () -> Unit) { confirm = block }
    fun setOnConfirmListener(block: () -> Unit) { confirm = block }

    companion object {
        val MESSAGES = arrayOf(
            "需要存储权限，用于读取和保存图片",
            "注销后账号数据将被清除，确定注销吗？",
            "存储权限未开启，请在设置中开启",
            "图片已保存",
            "确定删除选中的内容吗？",
            "确定编辑这组图片吗？"
        )
    }
}

/** Shown once an edited image is saved; its confirm finishes the edit. */
class SaveProgressDialog(context: Context) : ConfirmDialog(context, 3) {
    interface OnCompleteListener {
        fun onComplete()
    }

    /**
     * Completion is the confirm action; with type 3 the dialog shows only the confirm button.
     */
    fun setOnCompleteListener(listener: OnCompleteListener) = setOnConfirm(listener::onComplete)
}
