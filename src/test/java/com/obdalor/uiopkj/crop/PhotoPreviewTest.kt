/*
 * Covers PhotoPreviewActivity, which takes a Photo of image paths, compresses them behind a
 * progress dialog, and pages through them with delete, reset and save controls. makeImages()
 * writes three seeded-noise JPEGs before every test. Only the second is large and carries an EXIF
 * rotation, which the tests detect through its swapped dimensions. Results go back as code 999,
 * either to PhotoPickerActivity after an edit on request 1008, or with a new row stored in
 * CameraRepository and the "isrefresh" flag set.
 */
package com.obdalor.uiopkj.crop

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.ExifInterface
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.util.SpUtils
import com.google.gson.Gson
import com.mitebex.photo.CameraRepository
import com.obdalor.uiopkj.batch.PhotoPickerActivity
import com.photodata.model.Photo
import com.yl.box.zjhz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import support.AppTest
import java.io.File
import java.util.Random

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoPreviewTest : AppTest() {
    private lateinit var imgs: List<String>

    /** Three JPEGs of noise; the second is large enough to be recompressed and is tagged rotated by 90°. */
    @Before
    fun makeImages() {
        imgs = (1..3).map { n ->
            val (w, h) = if (n == 2) 800 to 600 else 40 to 30
            // Seeding with n gives each image the same noise on every run.
            val r = Random(n.toLong())
            // Or-ing in 255 shl 24 forces full alpha on every pixel.
            val bitmap = Bitmap.createBitmap(IntArray(w * h) { r.nextInt() or (255 shl 24) }, w, h, Bitmap.Config.ARGB_8888)
            val f = File(RuntimeEnvironment.getApplication().filesDir, "img$n.jpg")
            f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // In the EXIF standard, orientation 6 means the image must be turned 90° clockwise for
            // display.
            if (n == 2) ExifInterface(f.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6") }.saveAttributes()
            f.path
        }
    }

    private fun intent(type: Int = 0, card: String? = null) = Intent()
        .putExtra("photos", Photo(ArrayList(imgs), null, null, "", 0, 1L)).putExtra("contentType", type).putExtra("cardType", card)

    private val PhotoPreviewActivity.number get() = findViewById<TextView>(R.id.tv_photo_number).text.toString()
    private val PhotoPreviewActivity.pager get() = findViewById<ViewPager2>(R.id.imgs_viewpager)
    private fun PhotoPreviewActivity.shown() = ((pager.getChildAt(0) as RecyclerView)
        .findViewHolderForAdapterPosition(pager.currentItem)!!.itemView as ImageView).drawable as BitmapDrawable

    @Test
    fun compressesWithProgressThenPages() {
        // The build stops short of visible(), so the compression dialog can be watched before the
        // pages show.
        val run = Robolectric.buildActivity(PhotoPreviewActivity::class.java, intent(1, "身份证")).create().start().postCreate(null).resume()
        val a = run.get()
        val dialog = a.loadingDialog!!
        val bar = dialog.requireView().findViewById<ProgressBar>(R.id.scan_progressbar)
        val count = dialog.requireView().findViewById<TextView>(R.id.tv_current_progress)
        assertEquals(View.VISIBLE, bar.visibility)
        assertFalse(a.findViewById<View>(R.id.tv_save).isEnabled)
        val seen = LinkedHashSet<String>()
        val looper = shadowOf(Looper.getMainLooper())
        // Running one main-looper task at a time records each distinct progress state. The
        // LinkedHashSet drops repeats and keeps first-seen order, giving 0/100 with empty text and
        // then one step per image.
        while (!looper.isIdle) {
            looper.runOneTask()
            if (dialog.isAdded) seen += "${bar.progress}/${bar.max} ${count.text}"
        }
        assertEquals(listOf("0/100 ", "1/3 1/3", "2/3 2/3", "3/3 3/3"), seen.toList())
        run.visible()
        idle()
        assertTrue(a.findViewById<View>(R.id.tv_save).isEnabled)
        // The 800×600 image is held as 600×800 once its EXIF rotation is applied.
        assertEquals(600 to 800, a.pageAdapter.bitmaps[imgs[1]]!!.let { it.width to it.height })
        assertEquals("1/3", a.number)
        assertEquals(imgs, PhotoPreviewActivity.getThumbAdapter(a).data)
        // These image views fill asynchronously, so the test waits for both instead of checking
        // once.
        waitFor { listOf(R.id.iv_one, R.id.iv_two).all { a.findViewById<ImageView>(it).drawable != null } }
        a.pager.currentItem = 2
        idle()
        assertEquals("3/3", a.number)
    }

    @Test
    fun deleteDropsShownPageAndLastCloses() {
        val a = start<PhotoPreviewActivity>(intent())
        a.click(R.id.tv_delete)
        // Deleting the shown first page drops it from both photo and oldPhoto.
        assertEquals(imgs.drop(1), a.photo!!.pages)
        assertEquals(imgs.drop(1), a.oldPhoto!!.pages)
        assertEquals("1/2", a.number)
        // The new first page is the rotated image, hence a height of 800.
        assertEquals(800, a.shown().bitmap.height)
        a.click(R.id.tv_delete)
        a.click(R.id.tv_delete)
        assertTrue(a.isFinishing)
    }

    @Test
    fun editFromPickerResetsAndReturnsSet() {
        val picker = start<PhotoPickerActivity>(Intent().putExtra("photos", Photo(ArrayList(imgs), null, "set", "", 0, 1L)))
        picker.click(R.id.tv_edit)
        val ok = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT)
        // last() takes the final view carrying this text when more than one matches.
        ok.last().performClick()
        val edit = shadowOf(picker).nextStartedActivityForResult
        assertEquals(1008, edit.requestCode)
        val a = start<PhotoPreviewActivity>(edit.intent)
        // Reset must rebuild newPhoto's pages from the original list even after they were emptied.
        a.newPhoto!!.pages!!.clear()
        a.click(R.id.tv_reset)
        assertEquals(imgs, a.newPhoto!!.pages)
        assertEquals("1/3", a.number)
        a.click(R.id.tv_delete)
        a.click(R.id.tv_save)
        assertEquals(999, shadowOf(a).resultCode)
        shadowOf(picker).receiveResult(edit.intent, 999, shadowOf(a).resultIntent)
        idle()
        // The picker takes the returned set, which lacks the deleted first image.
        assertEquals(imgs.drop(1), picker.photo!!.paths)
    }

    @Test
    fun saveStoresSetAndAnswers999() {
        val a = start<PhotoPreviewActivity>(intent(2))
        a.click(R.id.tv_save)
        waitFor { a.isFinishing }
        assertEquals(999, shadowOf(a).resultCode)
        assertTrue(SpUtils.getBoolean("isrefresh"))
        // contentType 2 stores exactly one new row, whose json lists the paths in order.
        val row = GlobalContext.get().get<CameraRepository>().queryFileList().single()
        assertEquals(imgs, Gson().fromJson(row.json, List::class.java))
        assertTrue(row.name.startsWith("扫描"))
    }
}
