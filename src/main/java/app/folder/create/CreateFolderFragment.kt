/*
 * Shows a three-level browser of stored file rows, swapping the list behind one adapter as the
 * user moves down and back, and runs selection, sorting, renaming, sharing and deletion on the
 * rows shown. Where the user is comes from mode plus lastFoldIndex and subIndex, which the title,
 * rename and delete code use to find the parent row in folders and the child in childDatas. Button
 * listeners are nested classes holding the fragment; rename, share and delete first go through
 * loadInterstitialAd with a task that returns early if the view is gone. Deletion hands rows to
 * the repository and finishes in CompleteConsumer once the repository's token reports a matching
 * key.
 */
package app.folder.create

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.common.util.ClickUtils
import app.common.util.SpUtils
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.FolderAdapter
import app.ui.dialog.ImageProcessDialog
import app.ui.dialog.SortDialog
import app.ui.folder.create.ItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitebex.photo.CardScanViewModel
import com.yl.box.zjhz.koinViewModel
import com.mitebex.photo.PhotoDaoBean as FolderItem
import app.folder.create.dialog.SelectedFilesDialog
import app.util.ext.loadInterstitialAd
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yl.box.zjhz.R
import events.listener.Consumer
import java.io.File
import java.util.Collections

/**
 * The file list: stored folders and sets at the root (mode 0), a folder's child folders (mode 1),
 * a child folder's images (mode 2). The adapter shows one level's list, which is that level's own
 * list instance, so what is added to it shows after a notify.
 */
class CreateFolderFragment : Fragment(R.layout.fragment_file_list) {
    /**
     * Created on first use, which is load() from onViewCreated; every query, update and delete
     * goes through it, and its token is observed for completion keys.
     */
    val repository by lazy { koinViewModel<CardScanViewModel>() }
    var folderDialog: FolderAdapter? = null
        set(value) {
            // Whenever a dialog is assigned, closing it re-sorts and redraws the shown list;
            // assigning null only clears the field.
            field = value
            value?.setOnDismissListener { refreshList() }
        }
    var sortDialog: SortDialog? = null
    var loadingDialog: ImageProcessDialog? = null
    /**
     * Goes up as the user moves down a level, and goBack takes one off; currentType is a delegated
     * alias, so writing either property changes both.
     */
    var mode = 0
    var currentType by this::mode
    var isReversed = false
    /**
     * Replaced by a new list on every load, so the adapter is handed the new instance each time.
     */
    var folders: MutableList<FolderItem> = ArrayList()
    val foldItems get() = folders
    /**
     * Children of folders[lastFoldIndex]; setFolderList stores a copy and hands that same copy to
     * the adapter, so in mode 1 the two are one list.
     */
    var childDatas: MutableList<FolderItem> = ArrayList()
    var currentIndex = 0
    /**
     * Alias of currentIndex; it must be a valid index into folders while mode is 1 or 2, because
     * the title, rename and delete code index folders with it.
     */
    var lastFoldIndex by this::currentIndex
    /**
     * Index into childDatas of the open child, read for the mode 2 title and by delete.
     */
    private var subIndex = 0
    val adapter = FileAdapter()
    /**
     * The adapter's own list, so sorting or removing through pages changes what is shown; at the
     * root that list is folders itself.
     */
    val pages: MutableList<FolderItem> get() = adapter.data
    val fileItems get() = pages
    /**
     * -1 means no type is chosen yet, which makes refreshList use ItemOrderComparator.
     */
    private var sortType = -1
    private var sortRunning = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_files).adapter = adapter
        adapter.setOnItemClickListener(ItemClickListener(this))
        view.findViewById<View>(R.id.iv_add_fold).setOnClickListener(CreateFolderClickListener(this))
        view.findViewById<app.widget.sort.SortView>(R.id.sort_view).setOnSortClickListener(HomeFragmentListener(this))
        view.findViewById<View>(R.id.iv_search).setOnClickListener(RxTxClickListener(this))
        view.findViewById<View>(R.id.tv_share).setOnClickListener(LoadSelectionClickListener(this))
        view.findViewById<View>(R.id.tv_rename).setOnClickListener(RenameClickListener(this))
        view.findViewById<View>(R.id.tv_delete_file).setOnClickListener(FolderDeleteClickListener(this))
        ClickUtils.setOnClickListener(view.findViewById(R.id.tv_select)) { showBars(true) }
        ClickUtils.setOnClickListener(view.findViewById(R.id.tv_cancel_select)) { showBars(false) }
        ClickUtils.setOnClickListener(view.findViewById(R.id.tv_search_cancel)) { showBars(false) }
        ClickUtils.setOnClickListener(view.findViewById(R.id.tv_back_level)) { goBack() }
        // Runs after the adapter is attached, so the first refresh reaches the RecyclerView.
        load()
    }

    /** The stored rows at the root. */
    private fun load() {
        mode = 0
        // Copied into a mutable list because refreshList sorts it and delete removes from it in
        // place.
        folders = repository.cameraRepository.queryFileList().toMutableList()
        adapter.setData(folders)
        updateTitle()
        refreshList()
    }

    /** A screen that changed the stored rows set "isrefresh": the list is read again. */
    override fun onResume() {
        super.onResume()
        if (SpUtils.getBoolean("isrefresh")) {
            // Cleared before reloading, so a later resume does not read the list again until the
            // flag is set once more.
            SpUtils.put("isrefresh", false)
            load()
        }
    }

    /** Selection bars on, or the plain top bar back. */
    private fun showBars(select: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = if (select) View.GONE else View.VISIBLE
        // The search bar is hidden in both directions.
        requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = if (select) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = if (select) View.VISIBLE else View.GONE
        adapter.setSelectMode(select)
    }

    /**
     * Types 0 and 1 share the first label; any type outside 0..4, negatives included, gets the
     * fallback label.
     */
    fun getTypeName(type: Int): String = TYPE_NAMES.getOrElse(type) { "文件" }

    fun enterFolder(position: Int) {
        // Only records which root row is open; mode, the shown list and the title are left as they
        // are.
        lastFoldIndex = position
    }

    fun openSubFolder(position: Int) {
        subIndex = position
    }

    /**
     * Does not change mode or title, so the caller decides which level this list belongs to.
     */
    fun setFolderList(list: List<FolderItem>) {
        childDatas = list.toMutableList()
        adapter.setData(childDatas)
        refreshList()
    }

    /**
     * Each path becomes a new, unstored type-2 row whose imagesJson holds a one-element JSON
     * array, e.g. "/a/b.jpg" gives name "b.jpg" and ["/a/b.jpg"], so sharing reads it like any
     * other row; a missing file gives time 0, as File.lastModified does; childDatas is not
     * touched.
     */
    fun setImageList(list: List<String>) {
        adapter.setData(list.map { path ->
            FolderItem().apply {
                name = File(path).name
                this.path = path
                type = 2
                time = File(path).lastModified()
                imagesJson = Gson().toJson(listOf(path))
            }
        }.toMutableList())
        refreshList()
    }

    private fun goBack() {
        // From images, the children are shown again (childDatas becomes a fresh copy); from a
        // folder, the root list is shown. Then mode drops by one, e.g. 2 becomes 1 and the title
        // turns into folders[lastFoldIndex].name.
        if (mode == 2) setFolderList(childDatas) else adapter.setData(folders)
        mode--
        updateTitle()
        refreshList()
    }

    fun updateTitle() {
        // Modes 1 and 2 index folders and childDatas, so lastFoldIndex and subIndex must be in
        // range before this runs.
        requireView().findViewById<TextView>(R.id.tv_title).text = when (mode) {
            0 -> "全部文件"
            1 -> folders[lastFoldIndex].name
            else -> childDatas[subIndex].name
        }
        // The back button is hidden at the root, so goBack is only reachable in modes 1 and 2;
        // adding a folder is hidden at the image level.
        requireView().findViewById<TextView>(R.id.tv_back_level).visibility = if (mode == 0) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = if (mode == 2) View.GONE else View.VISIBLE
    }

    fun updateEmptyView() {
        // Reads pages, so it reflects whatever level is shown.
        requireView().findViewById<View>(R.id.tv_empty).visibility = if (pages.isEmpty()) View.VISIBLE else View.GONE
    }

    fun setSortType(type: Int) {
        sortType = type
    }

    fun getSortType() = sortType

    fun setSortAscending(ascending: Boolean) {
        // Stored as its inverse; refreshList reverses the comparator when this is true.
        isReversed = !ascending
    }

    fun setSortRunning(running: Boolean) {
        sortRunning = running
    }

    /** Sorts the shown list by the sort type (insertion order before any is chosen) and redraws. */
    fun refreshList() {
        // Each pair of types picks one comparator; the direction comes from isReversed, not from
        // which member of the pair was chosen.
        val comparator: Comparator<FolderItem> = when (sortType) {
            0, 1 -> app.folder.create.ItemKeyComparator()
            2, 3 -> CreateFolderFragment.ItemKeyComparator()
            4, 5 -> ItemValueComparator()
            else -> ItemOrderComparator()
        }
        // Collections.sort is stable, so rows with equal keys keep their current order; the sort
        // is in place on the adapter's list.
        Collections.sort(pages, if (isReversed) comparator.reversed() else comparator)
        adapter.notifyDataSetChanged()
        updateEmptyView()
    }

    /** Renames the shown row [index] and stores it (a child's new name goes into its parent). */
    fun renameItem(index: Int, name: String) {
        pages[index].name = name
        // Root rows are stored rows and are updated directly; deeper rows exist only inside the
        // parent's childrenJson, so the whole child list is serialized into the parent and the
        // parent is stored.
        if (mode == 0) {
            repository.updateFile(pages[index], "renmae_fifle")
        } else {
            // In mode 1 the shown list is childDatas itself, so the renamed row is part of this
            // JSON.
            folders[lastFoldIndex].childrenJson = Gson().toJson(childDatas)
            repository.updateFile(folders[lastFoldIndex], "renmae_fifle")
        }
        adapter.notifyDataSetChanged()
    }

    /** The rows of one level, each with a check box in selection mode. */
    class FileAdapter : BaseQuickAdapter<FolderItem, BaseViewHolder>(R.layout.item_file) {
        private var selectable = false

        /**
         * The adapter keeps the given instance, which is why the fragment's lists and pages stay
         * one and the same.
         */
        fun setData(list: MutableList<FolderItem>) = setNewData(list)

        fun setSelectMode(select: Boolean) {
            selectable = select
            // Every row of the current list is unselected on entering and on leaving, so no hidden
            // selection carries over.
            data.forEach { it.isSelected = false }
            notifyDataSetChanged()
        }

        fun setSelectable(select: Boolean) = setSelectMode(select)

        override fun convert(holder: BaseViewHolder, item: FolderItem) {
            holder.getView<TextView>(R.id.tv_name).text = (if (item.isFolder) "[文件夹] " else "") + item.name
            val check = holder.getView<View>(R.id.iv_select)
            check.visibility = if (selectable) View.VISIBLE else View.GONE
            check.isSelected = item.isSelected
            // Set on every bind, replacing the listener a recycled view had, so a click always
            // toggles the row now bound; the view's state is changed directly, with no rebind.
            check.setOnClickListener {
                item.isSelected = !item.isSelected
                it.isSelected = item.isSelected
            }
        }
    }

    class FolderDeleteClickListener(val fragment: CreateFolderFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            ConfirmDialog(fragment.requireActivity(), 4).apply { setListener(FolderDeleteConfirm(this@FolderDeleteClickListener)) }.show()
        }
    }

    class FolderDeleteConfirm(val outer: FolderDeleteClickListener) : ConfirmDialog.Listener {
        /**
         * The ad runs first and the delete runs after it.
         */
        override fun onConfirm() = loadInterstitialAd(outer.fragment.requireActivity(), FolderDeleteTask(this))
    }

    /**
     * Deletes the selected rows: stored rows at the root, otherwise from the parent's JSON, which
     * is then stored again. CompleteConsumer hears the key when that is done.
     */
    class FolderDeleteTask(val outer: FolderDeleteConfirm) : () -> Unit {
        override fun invoke() {
            val fragment = outer.outer.fragment
            if (fragment.view == null) return
            // Snapshot taken before any removal, so the later removeAll calls still know which
            // rows were chosen.
            val selected = fragment.pages.filter { it.isSelected }
            // Shown at once with showNow, so the dialog is there before CompleteConsumer dismisses
            // it.
            fragment.loadingDialog = ImageProcessDialog(fragment.requireContext(), 1).also {
                it.showNow(fragment.childFragmentManager, "loading")
            }
            if (fragment.mode == 0) {
                selected.forEach { fragment.repository.deleteFile(it, "complate_deleta_fifle") }
                // With nothing chosen no delete sends the key, so the screen is reset at once.
                if (selected.isEmpty()) CompleteConsumer<String>(this).onComplete("complate_deleta_fifle")
            } else {
                if (fragment.mode == 2) {
                    // The open child's content is rewritten with the paths of the image rows that
                    // are left.
                    fragment.childDatas[fragment.subIndex].content =
                        Gson().toJson(fragment.pages.filter { !it.isSelected }.map { it.path })
                }
                // The parent's children are rewritten without the selected ones, e.g. children A,
                // B, C with B selected store a JSON array of A and C.
                fragment.folders[fragment.lastFoldIndex].childrenJson =
                    Gson().toJson(fragment.childDatas.filter { !it.isSelected })
                fragment.repository.updateFile(fragment.folders[fragment.lastFoldIndex], "complate_udapte_fifle")
            }
            // Removed from both lists; at the root pages is folders, so the root list shrinks as
            // well.
            fragment.childDatas.removeAll(selected)
            fragment.pages.removeAll(selected)
            // With the fragment as lifecycle owner, the token is heard only while the fragment is
            // active.
            fragment.repository.token.observe(fragment, CompleteConsumer<String>(this))
        }
    }

    class LoadSelectionClickListener(
        private val fragment: CreateFolderFragment
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            val activity = fragment.requireActivity()
            loadInterstitialAd(activity, LoadSelectionTask(this))
        }

        class LoadSelectionTask(private val listener: LoadSelectionClickListener) : () -> Unit {
            override fun invoke() {
                if (listener.fragment.view == null) return
                refreshLayouts()
            }

            // Collects the image files of all selected pages, passes them on and leaves selection mode.
            fun refreshLayouts() {
                val listImagesPath: MutableList<File> = ArrayList()
                // Rows are read in their shown order, so the files keep the list's order.
                if (this.listener.fragment.pages != null && this.listener.fragment.pages.size > 0) {
                    for (i in 0 until this.listener.fragment.pages.size) {
                        if (this.listener.fragment.pages[i].isSelected) {
                            // Selected rows with no imagesJson, or an empty one, add nothing.
                            val imagesJson: String = this.listener.fragment.pages[i].imagesJson ?: continue
                            if (imagesJson.isNotEmpty()) {
                                // A row whose JSON holds two paths adds two files.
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
                // Shown even when nothing is selected, with an empty list.
                SelectedFilesDialog.show(this.listener.fragment.requireActivity(), listImagesPath)
                this.listener.fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                this.listener.fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                this.listener.fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                // Leaving selection mode also unselects every row.
                this.listener.fragment.adapter.setSelectMode(false)
            }
        }
    }

    class RenameClickListener(private val fragment: CreateFolderFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            val activity = fragment.requireActivity()
            loadInterstitialAd(activity, RenameTask(this))
        }

        class RenameTask(private val listener: RenameClickListener) : () -> Unit {
            override fun invoke() {
                if (listener.fragment.view == null) return
                renameSelected()
            }

            fun renameSelected() {
                if (this.listener.fragment.pages != null && this.listener.fragment.pages.size > 0) {
                    for (i in 0 until this.listener.fragment.pages.size) {
                        if (this.listener.fragment.pages[i].isSelected) {
                            // Every selected row goes through renameItem with the same string, so
                            // each is either stored directly (root) or written again into its
                            // parent.
                            this.listener.fragment.renameItem(i, "renmae_fifle")
                        }
                    }
                }
            }
        }
    }

    internal class ItemKeyComparator<T : FolderItem?> : java.util.Comparator<T> {
        override fun compare(lhs: T, rhs: T): Int {
            // A null element throws; a null key sorts before any other key, as compareValues puts
            // null first.
            return compareValues(lhs!!.key, rhs!!.key)
        }
    }

    internal class ItemOrderComparator<T : FolderItem?> : java.util.Comparator<T> {
        override fun compare(lhs: T, rhs: T): Int {
            // Same rules as ItemKeyComparator, applied to order.
            return compareValues(lhs!!.order, rhs!!.order)
        }
    }

    class CompleteConsumer<T>(private val owner: FolderDeleteTask) : Consumer<String> {
        override fun onComplete(e: String?) {
            // Any other token value is ignored, so only the two delete keys reset the screen.
            if (e == "complate_deleta_fifle" ||
                e == "complate_udapte_fifle"
            ) {
                // Puts the plain top bar back, hides search and the action bars, and closes the
                // loading dialog opened by FolderDeleteTask.
                owner.outer.outer.fragment.adapter.notifyDataSetChanged()
                owner.outer.outer.fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility =
                    View.VISIBLE
                owner.outer.outer.fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                    View.GONE
                owner.outer.outer.fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =
                    View.GONE
                owner.outer.outer.fragment.requireView()
                    .findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                owner.outer.outer.fragment.loadingDialog?.dismiss()
            }
        }
    }

    companion object {
        /**
         * Indexed by row type in getTypeName; types 0 and 1 share a label.
         */
        val TYPE_NAMES = arrayOf("文件夹", "文件夹", "文档扫描", "证件扫描", "试卷分析")
    }
}
