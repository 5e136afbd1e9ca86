/*
 * Builds and shows a plain dialog. Its title gives the number of files and its body lists each
 * file's name, one per line.
 */
package app.folder.create.dialog

import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import java.io.File

/** Lists the files of the selected pages. */
object SelectedFilesDialog {
    /**
     * Returns the dialog after it is already shown, so the caller can dismiss it later.
     */
    fun show(activity: FragmentActivity, files: MutableList<File>): Dialog = Dialog(activity).apply {
        setTitle("已选择${files.size}个文件")
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 24)
            files.forEach { file -> addView(TextView(activity).apply { text = file.name }) }
        })
        show()
    }
}
