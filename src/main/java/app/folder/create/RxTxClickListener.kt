package app.folder.create

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import app.util.ext.loadInterstitialAd
import app.util.ext.showKeyboard
import com.yl.box.zjhz.R

class RxTxClickListener(
    private val fragment: CreateFolderFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The clicked view is ignored. Nothing happens if the fragment has lost its view by the
        // time the ad closes.
        loadInterstitialAd(
            activity = fragment.requireActivity(),
            onAdDismissed = {
                if (fragment.view == null) return@loadInterstitialAd
                val etSearch = fragment.requireView()
                    .findViewById<EditText>(R.id.et_search_content)

                // Arama EditText'i temizle
                fragment.requireView()
                    .findViewById<EditText>(R.id.et_search_content)
                    .setText("")

                // Arama UI'yi göster
                fragment.requireView()
                    .findViewById<LinearLayout>(R.id.ly_top)
                    .visibility = View.GONE
                fragment.requireView()
                    .findViewById<LinearLayout>(R.id.ly_search)
                    .visibility = View.VISIBLE
                // The field can take focus (and the keyboard) once its bar is shown.
                showKeyboard(etSearch)
            }
        )
    }
}
