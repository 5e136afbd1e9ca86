package app.folder.create

import android.view.View
import android.widget.LinearLayout
import app.data.model.FolderItem
import app.folder.create.dialog.SelectedFilesDialog
import app.util.ext.ImageRotator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yl.box.zjhz.R
import events.listener.Consumer
import java.io.File
import kotlin.jvm.internal.Lambda

class CreateFolderFragment {

    class LoadSelectionClickListener(
        private val fragment: CreateFolderFragment
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            val activity = fragment.requireActivity()
            // The page collection runs as the callback passed to loadInterstitialAd, not directly
            // in this click handler.
            ImageRotator.loadInterstitialAd(activity, LoadSelectionTask(this))
        }

        class LoadSelectionTask(private val listener: LoadSelectionClickListener) : Lambda<Unit>(0), () -> Unit {
            override fun invoke() {
                refreshLayouts()
            }

            // Collects the image files of all selected pages, passes them on and leaves selection mode.
            fun refreshLayouts() {
                val listImagesPath: MutableList<File> = ArrayList()
                if (this.listener.fragment.pages != null && this.listener.fragment.pages.size > 0) {
                    for (i in 0 until this.listener.fragment.pages.size) {
                        if (this.listener.fragment.pages[i].isSelected) {
                            // Selected pages whose imagesJson is null are skipped here, and an
                            // empty string is skipped by the next check.
                            val imagesJson: String = this.listener.fragment.pages[i].imagesJson ?: continue
                            if (imagesJson.isNotEmpty()) {
                                // The TypeToken keeps the List<String> element type for Gson. For
                                // example, ["a.jpg","b.jpg"] adds two File entries in array order.
                                val pathList: List<String> = Gson().fromJson(
                                    this.listener.fragment.pages[i].imagesJson,
                                    object : TypeToken<List<String>>() {}.type
                                )
                                for (j in pathList.indices) {
                                    listImagesPath.add(File(pathList[j]))
                                }
                            }
                        }
                    }
                }
                // The dialog is shown even when no paths were collected, with an empty list.
                SelectedFilesDialog.show(this.listener.fragment.requireActivity(), listImagesPath)
                this.listener.fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                this.listener.fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                this.listener.fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                // The bars are reset before selection mode is turned off on the adapter.
                this.listener.fragment.adapter.setSelectMode(false)
            }
        }
    }

    class RenameClickListener(private val fragment: CreateFolderFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            val activity = fragment.requireActivity()
            ImageRotator.loadInterstitialAd(activity, RenameTask(this))
        }

        class RenameTask(private val listener: RenameClickListener) : Lambda<Unit>(0), () -> Unit {
            override fun invoke() {
                renameSelected()
            }

            fun renameSelected() {
                if (this.listener.fragment.pages != null && this.listener.fragment.pages.size > 0) {
                    for (i in 0 until this.listener.fragment.pages.size) {
                        if (this.listener.fragment.pages[i].isSelected) {
                            // Each selected page is renamed by its index, and every one gets the
                            // same fixed string.
                            this.listener.fragment.renameItem(i, "renmae_fifle")
                        }
                    }
                }
            }
        }
    }

    /**
     * Although T is nullable, a null element throws NullPointerException at the !! calls. Null
     * keys sort before non-null ones under compareValues.
     */
    internal class ItemKeyComparator<T : FolderItem?> : java.util.Comparator<T> {
        override fun compare(lhs: T, rhs: T): Int {
            return compareValues(lhs!!.key, rhs!!.key)
        }
    }

    internal class ItemOrderComparator<T : FolderItem?> : java.util.Comparator<T> {
        override fun compare(lhs: T, rhs: T): Int {
            return compareValues(lhs!!.order, rhs!!.order)
        }
    }

    class CompleteConsumer<T>(private val owner: FolderDeleteTask) : Consumer<String> {
        override fun onComplete(e: String?) {
            // Only these two result strings reset the UI. Any other value, including null, is
            // ignored.
            if (e == "complate_deleta_fifle" ||
                e == "complate_udapte_fifle"
            ) {
                owner.outer.outer.fragment.adapter.notifyDataSetChanged()
                owner.outer.outer.fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility =
                    View.VISIBLE
                owner.outer.outer.fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                    View.GONE
                owner.outer.outer.fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =
                    View.GONE
                owner.outer.outer.fragment.requireView()
                    .findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                // If loadingDialog is null, the safe call does nothing.
                owner.outer.outer.fragment.loadingDialog?.dismiss()
            }
        }
    }


}
