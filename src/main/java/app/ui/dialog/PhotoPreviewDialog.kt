/*
 * A dialog fragment built in code. It decodes the image file at path into a 600 by 600 view and
 * places one button below it. The button dismisses the dialog and reports position 0 and the path.
 * Any saving is left to the listener.
 */
package app.ui.dialog

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/** Shows one image; "保存到相册" reports (0, its path). */
class PhotoPreviewDialog(activity: FragmentActivity, private val path: String) : DialogFragment() {
    interface OnResultListener {
        fun onResult(position: Int, content: String)
    }

    private var listener: OnResultListener? = null

    fun setOnResultListener(listener: OnResultListener) {
        this.listener = listener
    }

    /**
     * Uses a fixed tag, so every shown instance is registered under the same name.
     */
    fun show(fm: FragmentManager) = show(fm, "PhotoPreviewDialog")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            // The sizes are in pixels. decodeFile gives null for a file it cannot read, which
            // leaves the view empty.
            addView(ImageView(context).apply { setImageBitmap(BitmapFactory.decodeFile(path)) }, 600, 600)
            addView(Button(context).apply {
                text = "保存到相册"
                setOnClickListener {
                    dismiss()
                    listener?.onResult(0, path)
                }
            })
        }
}
