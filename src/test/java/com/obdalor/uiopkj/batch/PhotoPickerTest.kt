/*
 * Exercises PhotoPickerActivity against the CameraRepository resolved from Koin, using rows built
 * by set() whose "json" lists real 4×4 PNG paths. open() starts the picker for a stored node and a
 * mode: 0 for a set, 1 for a group and 2 for a part inside a group, as the tests use them. The
 * first test instead reaches the picker through the file list. Batch selection works through
 * tv_right and the per-item choose views. delete() confirms the dialog and waits on the
 * "isrefresh" flag before the repository is read back.
 */
package com.obdalor.uiopkj.batch

import android.app.AppOpsManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.util.SpUtils
import app.folder.create.CreateFolderFragment
import com.google.gson.Gson
import com.mitebex.photo.CameraRepository
import com.mitebex.photo.PhotoDaoBean
import com.obdalor.uiopkj.crop.CameraLightPanel
import com.obdalor.uiopkj.crop.PhotoPreviewActivity
import com.photodata.model.Photo
import com.yl.box.zjhz.App
import com.yl.box.zjhz.MainActivity
import com.yl.box.zjhz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import support.AppTest
import java.io.File

class PhotoPickerTest : AppTest() {
    /**
     * This is re-read from Koin's global context on every access.
     */
    private val repo get() = GlobalContext.get().get<CameraRepository>()
    private lateinit var p: PhotoPickerActivity

    private fun image(name: String) = File(App.context.filesDir, name).apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    /**
     * For example, set(1000, 3) gives id, time and createTime 1000, name "s1000", and json listing
     * p1000_1.png to p1000_3.png.
     */
    private fun set(time: Long, n: Int) = PhotoDaoBean().apply {
        id = time; this.time = time; createTime = time; name = "s$time"; type = 2
        json = Gson().toJson((1..n).map { image("p${time}_$it.png") })
    }

    private fun open(id: Long, node: PhotoDaoBean, mode: Int) {
        // paths[0] requires the node to list at least one image.
        val paths = Gson().fromJson(node.json, Array<String>::class.java).toMutableList()
        p = start(Intent(App.context, PhotoPickerActivity::class.java).putExtra("id", id)
            .putExtra("photos", Photo(paths, "文档扫描", node.name, paths[0], mode, node.time)))
    }

    private fun title() = p.findViewById<TextView>(R.id.tv_title).text.toString()
    /**
     * Each index needs a bound holder, or the !! throws. A click toggles that item's choice, so
     * choosing an index twice unselects it.
     */
    private fun choose(vararg i: Int) = i.forEach {
        p.findViewById<RecyclerView>(R.id.ry_photo_choose).findViewHolderForAdapterPosition(it)!!.itemView
            .findViewById<View>(R.id.imgv_choose_state).performClick()
    }

    /**
     * Depth-first search that clicks the first TextView whose text equals the given text. any()
     * stops at the first success, so later matches are never clicked.
     */
    private fun tap(root: View, text: String): Boolean = if (root is TextView && root.text == text) root.performClick()
        else root is ViewGroup && (0 until root.childCount).any { tap(root.getChildAt(it), text) }

    private fun delete() {
        // Clearing the flag first means waitFor returns only after this delete sets it again, not
        // on a value left from an earlier one.
        SpUtils.put("isrefresh", false)
        p.click(R.id.tv_delete)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        waitFor { SpUtils.getBoolean("isrefresh") }
    }

    private fun images(json: String?) = Gson().fromJson(json, Array<String>::class.java).map { File(it).name }
    private fun nodes(json: String?) = Gson().fromJson(json, Array<PhotoDaoBean>::class.java).toList()

    /** Opened from the file list; choosing all deletes the row, closes, and the list reloads. */
    @Test
    fun showsStoredSetAndDeletesItWhole() {
        repo.insert(set(1000, 3))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().click(R.id.tv_tab_file)
        val list = main.get().supportFragmentManager.findFragmentById(R.id.fl_container) as CreateFolderFragment
        main.get().findViewById<RecyclerView>(R.id.rv_files).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        p = start(main.get().started())
        // The title is the set's name followed by its image count in brackets.
        assertTrue(title() == "s1000(3)" && p.adapter.itemCount == 3)
        assertEquals("s1000", p.currentItem.name)
        // The first tv_right click enters batch mode and the second selects all three images, as
        // batchModeCountsTaps shows.
        p.click(R.id.tv_right)
        p.click(R.id.tv_right)
        delete()
        assertTrue(p.isFinishing && repo.queryById(1000L) == null)
        // Pausing and resuming the home activity makes the file list reload, and it must then have
        // no pages.
        main.pause().resume()
        assertTrue(list.pages.isEmpty())
    }

    @Test
    fun batchModeCountsTaps() {
        open(1000, set(1000, 3).also { repo.insert(it) }, 0)
        p.click(R.id.tv_right)
        assertEquals("已选择0项", title())
        assertEquals("全选", p.findViewById<TextView>(R.id.tv_right).text)
        assertTrue(p.photoItems.size == 3 && p.photoItems.none { it.isChoose })
        choose(0, 2); idle()
        assertEquals("已选择图片2张", title())
        // Choosing 0 again unselects it, so the count falls from 2 to 1.
        choose(0); idle()
        assertEquals("已选择图片1张", title())
        // The bar is disabled by hand, so the check below shows that select-all enables it again.
        p.bottomBar.isEnabled = false
        p.click(R.id.tv_right)
        assertEquals("已选择3项", title())
        assertTrue(p.bottomBar.isEnabled)
    }

    @Test
    fun addsBelowTwentyAndRefusesAtTwenty() {
        open(2000, set(2000, 19).also { repo.insert(it) }, 0)
        p.click(R.id.tv_add)
        val asked = shadowOf(p).nextStartedActivityForResult
        assertEquals(CameraLightPanel::class.java.name, asked.intent.component!!.className)
        assertEquals(600, asked.requestCode)
        // isSelectorqNumber carries the remaining room: a limit of 20 minus 19 stored images
        // leaves 1.
        assertEquals(1, asked.intent.getIntExtra("isSelectorqNumber", 0))
        // A 601 result with one new path must be appended and stored, giving 20 images.
        shadowOf(p).receiveResult(asked.intent, 601, Intent().putExtra("photos", Photo(arrayListOf(image("n.png")), null, null, "", 0, 1)))
        assertEquals(20, images(repo.queryById(2000L)!!.json).size)
        p.click(R.id.tv_add)
        // At 20 images the add button only shows a toast and starts nothing.
        assertEquals("当前已有20张图片，不可继续添加", toast())
        assertTrue(shadowOf(p).nextStartedActivityForResult == null)
    }

    /** Chosen photos of a set, group 1 (mode 1), its part 1 (mode 2); then part and group whole. */
    @Test
    fun deletesChosenAndWholeGroupsAtEachLevel() {
        open(1000, set(1000, 3).also { repo.insert(it) }, 0)
        p.click(R.id.tv_right); choose(1); delete()
        assertEquals(listOf("p1000_1.png", "p1000_3.png"), images(repo.queryById(1000L)!!.json))
        // Deleting some photos keeps the picker open, updates the count to 2 and hides the choose
        // list.
        assertTrue(!p.isFinishing && title() == "s1000(2)" && p.findViewById<View>(R.id.ry_photo_choose).visibility == View.GONE)
        // groups[1] lists parts s21 and s22 in its childJson, so the row nests set, group and
        // part.
        val groups = listOf(set(11, 2), set(12, 3).apply { childJson = Gson().toJson(listOf(set(21, 2), set(22, 2))) })
        val row = PhotoDaoBean().apply { name = "Docs"; isFolder = true; childJson = Gson().toJson(groups) }.also { repo.insert(it) }
        // This reads the row's childJson back from the repository after each delete.
        val stored = { nodes(repo.queryById(row.id)!!.childJson) }
        open(row.id, groups[1], 1)
        p.click(R.id.tv_right); choose(0); delete()
        assertEquals(listOf("p12_2.png", "p12_3.png"), images(stored()[1].json))
        // The part comes from the unsaved groups copy, whose paths still match the store at this
        // point.
        open(row.id, nodes(groups[1].childJson)[1], 2)
        p.click(R.id.tv_right); choose(1); delete()
        assertEquals(listOf("p22_1.png"), images(nodes(stored()[1].childJson)[1].json))
        open(row.id, nodes(stored()[1].childJson)[1], 2)
        // Selecting all of a part deletes the part itself and closes the picker. The same holds
        // one level up for a group.
        p.click(R.id.tv_right); p.click(R.id.tv_right); delete()
        assertTrue(p.isFinishing && nodes(stored()[1].childJson).map { it.name } == listOf("s21"))
        open(row.id, stored()[1], 1)
        p.click(R.id.tv_right); p.click(R.id.tv_right); delete()
        assertTrue(p.isFinishing && stored().map { it.name } == listOf("s11"))
        // A path stored twice: choosing one copy drops that copy alone.
        val d = image("d.png")
        // The json [d, e, d] stores d twice. Choosing index 2 must remove only that entry, leaving
        // d and then e.
        open(5000, set(5000, 1).apply { json = Gson().toJson(listOf(d, image("e.png"), d)) }.also { repo.insert(it) }, 0)
        p.click(R.id.tv_right); choose(2); delete()
        assertEquals(listOf("d.png", "e.png"), images(repo.queryById(5000L)!!.json))
    }

    @Test
    fun editReplacesPhotos() {
        open(3000, set(3000, 2).also { repo.insert(it) }, 0)
        p.click(R.id.tv_edit)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        val asked = shadowOf(p).nextStartedActivityForResult
        // Editing needs a confirm first, and confirming starts PhotoPreviewActivity for request
        // 1008.
        assertTrue(asked.requestCode == 1008 && asked.intent.component!!.className == PhotoPreviewActivity::class.java.name)
        // Result 999 replaces the set's images with the single one returned.
        shadowOf(p).receiveResult(asked.intent, 999, Intent().putExtra("photos", Photo(arrayListOf(image("e.png")), null, null, "", 0, 1)))
        assertEquals("s3000(1)", title())
        assertEquals(listOf("e.png"), images(repo.queryById(3000L)!!.json))
    }

    @Test
    fun previewSavesTheShownPage() {
        ShadowEnvironment.addExternalDir("sd")
        // The "sd" directory and the allowed app-op let the save reach the public Pictures folder.
        shadowOf(App.context.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), App.context.packageName, AppOpsManager.MODE_ALLOWED)
        open(4000, set(4000, 3).also { repo.insert(it) }, 0)
        // Page index 1 shows the second image, so the saved file must be p4000_2.png.
        p.findViewById<ViewPager2>(R.id.vp_photo).setCurrentItem(1, false); idle()
        p.click(R.id.tv_preview)
        tap(p.previewDialog!!.requireView(), "保存到相册"); idle()
        assertEquals("已保存到相册", toast())
        assertEquals(listOf("p4000_2.png"), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list()!!.toList())
    }
}
