/*
 * Shows a progress dialog whose look depends on type. When processing reaches its max, it shows an
 * ad with an AdCloseHandler built from this dialog's constructor values. The caller feeds
 * updateProgress; after the ad closes, the handler passes items[position] with outputDir, format,
 * quality and mode to callback, then dismisses the dialog.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import app.ad.manager.AdManager
import com.yl.box.zjhz.R
import java.io.File
import kotlinx.android.synthetic.main.dialog_progress.*

class ImageProcessDialog(private val tcontext: Context, val type: Int = 0
    , val items: List<File>? = null, val position: Int = 0, val outputDir: String? = null,
    val format: String? = null, val quality: Int = 100, val mode: Int = 0, val callback: Callback? = null
) : BaseDialogFragment() {

    /** Hears which of [items] was processed, and how, once the work and its ad are over. */
    interface Callback {
        fun onResult(path: String, items: List<File>, outputDir: String?, position: Int, format: String?, quality: Int, mode: Int)
    }

    // Exposes the constructor context so AdCloseHandler can reach it; there it must be an
    // Activity.
    val mContext get() = tcontext

    override fun getLayoutId(): Int {
        return R.layout.dialog_progress
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })
        // Type 1 shows only the spinner, with no close button. Types 2 and 3 add the bar and tip
        // and hide the title, and type 3 also sets the conversion text. Other types keep the
        // layout defaults.
        if(type==1){
            progressBar_cirle.visibility = View.VISIBLE
            scan_progressbar.visibility = View.GONE
            tv_current_progress.visibility=View.GONE
            iv_close.visibility = View.GONE
        }else if(type==2||type==3){
            progressBar_cirle.visibility = View.VISIBLE
            scan_progressbar.visibility = View.VISIBLE
            tv_current_progress.visibility=View.GONE
            iv_close.visibility = View.GONE
            tv_title.visibility=View.GONE
            tv_tip.visibility=View.VISIBLE
            if(type==3) {
                tv_tip.setText("图片格式转化中..")
            }
            ly_content
                .setBackgroundColor(tcontext.resources.getColor(R.color.colorPrimary20))
        }
   }


    fun updateProgress(current: Int, max: Int) {
        // Does nothing while the bar view is absent. With current 5 and max 5, the label reads 5/5
        // and the ad starts.
        if (scan_progressbar != null) {
            scan_progressbar.progress = current
            scan_progressbar.setMax(max)
            tv_current_progress.text = current.toString() + "/" + max
            // Done: the ad step runs, and then AdCloseHandler reports the result and closes.
            if (current >= max) AdManager.showAd(requireActivity(), AdCloseHandler(this))
        }
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
