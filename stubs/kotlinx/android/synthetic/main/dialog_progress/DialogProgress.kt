// Stand-in for the Kotlin Android Extensions synthetic views of layout dialog_progress (the
// compiler plugin can't run under Maven): each property looks its view up in the fragment's view,
// and is null while that view is absent.
@file:Suppress("UNCHECKED_CAST")
package kotlinx.android.synthetic.main.dialog_progress

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.yl.box.zjhz.R

private fun <T : View> Fragment.find(id: Int): T = view?.findViewById<View>(id) as T

val Fragment.iv_close: ImageView get() = find(R.id.iv_close)
val Fragment.progressBar_cirle: ProgressBar get() = find(R.id.progressBar_cirle)
val Fragment.scan_progressbar: ProgressBar get() = find(R.id.scan_progressbar)
val Fragment.tv_current_progress: TextView get() = find(R.id.tv_current_progress)
val Fragment.tv_title: TextView get() = find(R.id.tv_title)
val Fragment.tv_tip: TextView get() = find(R.id.tv_tip)
val Fragment.ly_content: LinearLayout get() = find(R.id.ly_content)
