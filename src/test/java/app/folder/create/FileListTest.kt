/*
 * Drives the file tab of MainActivity against the Koin CameraRepository. Rows are inserted
 * straight into the repository, the activity is started and switched to the file tab, and
 * assertions read the fragment's pages, the views on screen and the stored rows. Sets are stored
 * with id equal to their time, so tests can query rows by the time they gave. A subfolder is
 * written into its parent row's childJson, and the restart check shows it does not appear among
 * the root rows.
 */
package app.folder.create

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.FolderAdapter
import com.google.gson.Gson
import com.mitebex.photo.CameraRepository
import com.mitebex.photo.PhotoDaoBean
import com.photodata.model.Photo
import com.yl.box.zjhz.App
import com.yl.box.zjhz.MainActivity
import com.yl.box.zjhz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import support.AppTest
import java.io.File

class FileListTest : AppTest() {
    private val repo get() = GlobalContext.get().get<CameraRepository>()
    private lateinit var main: MainActivity
    private lateinit var f: CreateFolderFragment

    /**
     * Writes a real 4×4 PNG under filesDir and returns its path, so stored rows point at files
     * that exist; a repeated name overwrites the file.
     */
    private fun image(name: String) = File(App.context.filesDir, name).apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    /** Stored as a set is: id = time. */
    private fun storeSet(name: String, time: Long, vararg images: String, type: Int = 2) = PhotoDaoBean().also {
        it.id = time; it.time = time; it.createTime = time; it.name = name; it.type = type
        it.json = Gson().toJson(images.toList())
        repo.insert(it)
    }

    private fun open() {
        // Each call starts a new activity, so its fragment loads whatever rows are stored by then.
        main = start()
        main.click(R.id.tv_tab_file)
        // The cast fails if the tab click did not leave CreateFolderFragment in fl_container.
        f = main.supportFragmentManager.findFragmentById(R.id.fl_container) as CreateFolderFragment
    }

    private fun names() = f.pages.map { it.name }
    private fun shown(id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Finds the row's index in pages and takes the view holder at that adapter position; !! fails
     * when no row has that name (index -1) or the row is not laid out.
     */
    private fun row(name: String) = f.pages.indexOfFirst { it.name == name }.let {
        main.findViewById<RecyclerView>(R.id.rv_files).findViewHolderForAdapterPosition(it)!!.itemView
    }

    /**
     * Depth-first search for a TextView with exactly this text; any stops at the first match
     * clicked, and false means none was found.
     */
    private fun tap(root: View, text: String): Boolean = if (root is TextView && root.text == text) root.performClick()
        else root is ViewGroup && (0 until root.childCount).any { tap(root.getChildAt(it), text) }

    private fun newFolder(name: String) {
        // The latest dialog is cast to FolderAdapter, so this fails if the add button shows any
        // other kind of dialog.
        main.click(R.id.iv_add_fold)
        (ShadowDialog.getLatestDialog() as FolderAdapter).apply { input.setText(name); tap(window!!.decorView, "确定") }
        idle()
    }

    private fun select(vararg names: String) {
        // Selection mode is entered first; then each named row's iv_select is clicked once.
        main.click(R.id.tv_select)
        names.forEach { row(it).findViewById<View>(R.id.iv_select).performClick() }
    }

    @Test
    fun listShowsStoredRowsOrEmptyView() {
        open()
        // With nothing stored, the empty view is shown.
        assertTrue(shown(R.id.tv_empty))
        storeSet("b", 1000, image("a.png"))
        storeSet("C", 2000, image("c.png"))
        // Reopened because the rows were inserted after the first fragment had loaded its list.
        open()
        assertEquals(listOf("b", "C"), names())
        assertTrue(!shown(R.id.tv_empty))
    }

    @Test
    fun newFolderAtRootAndInsideSurvivesRestart() {
        storeSet("set", System.currentTimeMillis(), image("a.png"))
        open()
        newFolder("Zeta")
        val zeta = f.pages.last()
        // The new folder is the last row in pages and also the last row the repository returns,
        // and both carry the same id.
        assertEquals(repo.queryFileList().last().id, zeta.id)
        row("Zeta").performClick(); idle()
        newFolder("sub")
        assertEquals(listOf("sub"), names())
        // The subfolder is written into Zeta's childJson and is found there by its quoted name.
        assertTrue(repo.queryById(zeta.id)!!.childJson!!.contains("\"sub\""))
        open()
        // After a restart the root shows only set and Zeta; sub stays inside Zeta.
        assertEquals(listOf("set", "Zeta"), names())
    }

    @Test
    fun sortDialogSetsTypeAndOrder() {
        storeSet("b", 3000, image("b.png"))
        storeSet("Ä", 1000, image("a.png"))
        storeSet("c", 2000, image("c.png"))
        open()
        // mapOf keeps insertion order, so entry indexes 0 to 5 are the expected sort types. With b
        // at 3000, Ä at 1000 and c at 2000, time ascending gives Äcb. Name ascending gives Äbc, so
        // Ä sorts before b, not after c as its code point would put it. storeSet gives time and
        // createTime the same value, so the create and modify sorts expect the same order.
        mapOf(R.id.rb_sort_by_name_asc to "Äbc", R.id.rb_sort_by_name_desc to "cbÄ", R.id.rb_sort_by_create_time_asc to "Äcb",
            R.id.rb_sort_by_create_time_desc to "bcÄ", R.id.rb_sort_by_modify_time_asc to "Äcb", R.id.rb_sort_by_modify_time_desc to "bcÄ")
            .entries.forEachIndexed { type, (radio, order) ->
                main.click(R.id.sort_view)
                // sortDialog exists only after the sort_view click; clicking a radio applies that
                // sort.
                f.sortDialog!!.requireView().findViewById<View>(radio).performClick(); idle()
                assertEquals(type, f.getSortType())
                assertEquals(order, names().joinToString(""))
            }
    }

    @Test
    fun searchShowsEmptyFieldAndKeyboard() {
        open()
        // Touch mode: only a requested focus reaches the field.
        ReflectionHelpers.callInstanceMethod<Any>(main.window.decorView.parent, "ensureTouchModeLocally", from(Boolean::class.javaPrimitiveType, true))
        // Given old text so the test can show that opening search clears it.
        val field = main.findViewById<EditText>(R.id.et_search_content).apply { setText("old") }
        main.click(R.id.iv_search)
        // Opening search hides the top bar, shows the search bar, empties the field and focuses
        // it.
        assertTrue(!shown(R.id.ly_top) && shown(R.id.ly_search) && field.text.isEmpty() && field.isFocused)
        assertTrue(shadowOf(main.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }

    @Test
    fun itemClickOpensSetsAndEntersFolders() {
        val a = image("x1.png")
        // A type-1 folder whose childJson lists two image paths directly.
        val part = PhotoDaoBean().apply { name = "part"; isFolder = true; type = 1; childJson = Gson().toJson(listOf(a, image("x2.png"))) }
        // The root folder's childJson holds the whole part bean as Gson JSON, so folders nest
        // inside one stored row.
        val docs = PhotoDaoBean().apply { name = "Docs"; isFolder = true; childJson = Gson().toJson(listOf(part)) }.also { repo.insert(it) }
        storeSet("card", 5000, image("y.png"), type = 3)
        storeSet("set", 6000, image("s1.png"), image("s2.png"))
        open()
        row("card").performClick(); idle()
        // A type-3 set opens with its single image and no id extra.
        main.started()!!.let { assertTrue(!it.hasExtra("id") && it.getParcelableExtra<Photo>("photos")!!.paths!!.size == 1) }
        row("set").performClick(); idle()
        // A type-2 set passes its id (6000, its time) and both of its images.
        main.started()!!.let { assertEquals(6000L, it.getLongExtra("id", 0)); assertEquals(2, it.getParcelableExtra<Photo>("photos")!!.paths!!.size) }
        row("Docs").performClick(); idle()
        assertEquals(listOf("part"), names())
        // Inside a top-level folder, mode is 1 and both the back link and the add-folder button
        // show.
        assertTrue(f.mode == 1 && shown(R.id.tv_back_level) && shown(R.id.iv_add_fold))
        row("part").performClick(); idle()
        assertEquals(listOf("x1.png", "x2.png"), names())
        // Inside the nested type-1 folder the rows are its images, named by file name; mode is 2
        // and the add-folder button is hidden.
        assertTrue(f.mode == 2 && !shown(R.id.iv_add_fold))
        row("x1.png").performClick(); idle()
        // An image inside a folder opens alone, carrying the id of the stored root row Docs rather
        // than one for part.
        main.started()!!.let { assertEquals(docs.id, it.getLongExtra("id", 0)); assertEquals(listOf(a), it.getParcelableExtra<Photo>("photos")!!.paths) }
        main.click(R.id.tv_back_level)
        // Two back taps climb from part to Docs, then to the root.
        main.click(R.id.tv_back_level)
        assertEquals(listOf("Docs", "card", "set"), names())
    }

    @Test
    fun selectionSharesRenamesAndDeletes() {
        storeSet("b", 1000, image("a.png"), image("b.png"))
        storeSet("c", 2000, image("c.png"))
        open()
        select("b", "c")
        main.click(R.id.tv_share)
        // The title counts images, not sets: b has two and c has one, so 3.
        assertEquals("已选择3个文件", shadowOf(ShadowDialog.getLatestDialog()).title)
        // Sharing leaves selection mode and clears every selection.
        assertTrue(shown(R.id.ly_top) && !shown(R.id.ly_buttom_action) && f.pages.none { it.isSelected })
        select("c")
        main.click(R.id.tv_rename)
        // Right after the rename click, stored row 2000 (c's time) carries this fixed name.
        assertEquals("renmae_fifle", repo.queryById(2000L)!!.name)
        fun delete(vararg chosen: String) {
            select(*chosen)
            main.click(R.id.tv_delete_file)
            tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
            // waitFor polls until selection mode has closed before the checks run.
            waitFor { shown(R.id.ly_top) }
            assertTrue(!shown(R.id.ly_buttom_action) && !f.loadingDialog!!.isAdded)
        }
        // Confirming with nothing selected still closes selection mode and removes nothing.
        delete()
        assertEquals(2, f.pages.size)
        delete("b")
        assertEquals(listOf("renmae_fifle"), names())
        // Deleting b removes its stored row as well as its list entry.
        assertTrue(repo.queryById(1000L) == null)
    }
}
