package com.obdalor.photoedit

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment.DIRECTORY_PICTURES
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.SaveProgressDialog
import com.obdalor.uiopkj.crop.CropActivity
import com.obdalor.uiopkj.crop.JHFHI
import com.yl.box.zjhz.R
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import support.AppTest

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageToolsTest : AppTest() {
    private val app get() = getApplication()

    /** A 400×300 image: left half red, right half blue. */
    private fun image() = File(app.cacheDir, "in.png").apply {
        val b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        b.eraseColor(Color.RED)
        for (x in 200 until 400) for (y in 0 until 300) b.setPixel(x, y, Color.BLUE)
        outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Opens JHFHI with [type], answers its picker with the image; returns what it starts. */
    private fun pick(type: Int, target: Class<*>): Intent {
        val entry = Robolectric.buildActivity(JHFHI::class.java, Intent().putExtra("type", type)).setup().get()
        val ask = shadowOf(entry).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, ask.action)
        shadowOf(entry).receiveResult(ask, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image())))
        assertTrue(entry.isFinishing)
        return entry.started()!!.also { assertEquals(target.name, it.component!!.className) }
    }

    /** Saves with all-files access; returns the dialog and the saved images (then deleted). */
    private fun Activity.save(id: Int): Pair<Dialog, List<Bitmap>> {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sd")
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        click(id)
        val files = app.getExternalFilesDir(DIRECTORY_PICTURES)!!.listFiles()!!
        return ShadowDialog.getLatestDialog() to files.map { BitmapFactory.decodeFile(it.path).also { _ -> it.delete() } }
    }

    private fun Dialog.confirm() = ArrayList<View>().also {
        window!!.decorView.findViewsWithText(it, "确定", View.FIND_VIEWS_WITH_TEXT)
    }[0].performClick()

    /** Pixels within 40 of [c] in each channel (the saves are JPEG). */
    private fun Bitmap.count(c: Int) = (0 until width * height).count { i ->
        val p = getPixel(i % width, i / width)
        listOf(16, 8, 0).all { s -> Math.abs((p shr s and 255) - (c shr s and 255)) < 40 }
    }

    private fun Activity.tap(list: Int, position: Int) {
        val rv = findViewById<RecyclerView>(list).apply { scrollToPosition(position) }
        idle()
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun cropSavesTheFrameAndRefusesAMissingImage() {
        val crop = start<CropActivity>(pick(11, CropActivity::class.java).also { assertEquals(1, it.getIntExtra("crop_type", 0)) })
        assertEquals("裁剪", crop.text(R.id.tv_title))
        val (dialog, saved) = crop.save(R.id.iv_button_save)
        assertEquals(listOf(320 to 240), saved.map { it.width to it.height })
        assertTrue(dialog is SaveProgressDialog && dialog.isShowing)
        dialog.confirm()
        assertTrue(crop.isFinishing)

        start<CropActivity>(Intent().putExtra("imageUri", "/missing.png")).save(R.id.iv_button_save)
        assertEquals("裁剪失败了", toast())
    }

    @Test
    fun nineGridSavesNineSquareTiles() {
        val crop = start<CropActivity>(pick(12, CropActivity::class.java))
        assertEquals("九宫格裁剪", crop.text(R.id.tv_title))
        val tiles = crop.save(R.id.iv_button_save).second
        assertEquals(List(9) { 80 to 80 }, tiles.map { it.width to it.height })
        assertEquals(3, tiles.count { it.count(Color.RED) == 6400 })
    }

    @Test
    fun textIsDrawnRecolouredAndCleared() {
        val edit = start<ImageEditActivity>(pick(13, ImageEditActivity::class.java))
        assertEquals("文字", edit.text(R.id.tv_title))
        val field = edit.findViewById<EditText>(R.id.et_text_content)
        field.setText("WWWW")
        edit.click(R.id.iv_sure)
        field.setText("")
        edit.click(R.id.iv_sure)
        edit.tap(R.id.recycler_view, 3)
        val colours = (edit.findViewById<RecyclerView>(R.id.recycler_view).adapter as app.edit.ui.adapter.FolderAdapter).data
        assertEquals(listOf(3), colours.indices.filter { colours[it].selected!! })
        val green = Color.parseColor("#71C297")
        assertTrue(edit.save(R.id.tv_save).second.single().count(green) > 50)
        field.setText("x")
        edit.click(R.id.iv_clear)
        val (dialog, saved) = edit.save(R.id.tv_save)
        assertEquals(0, saved.single().count(green))
        dialog.confirm()
        assertTrue(edit.isFinishing)
    }

    @Test
    fun stickersAreAddedUpToTen() {
        val edit = start<ImageEditActivity>(pick(14, ImageEditActivity::class.java))
        assertEquals("贴纸", edit.text(R.id.tv_title))
        assertEquals(30, edit.findViewById<RecyclerView>(R.id.recycler_view2).adapter!!.itemCount)
        repeat(10) { edit.tap(R.id.recycler_view2, 6) }
        assertNull(toast())
        edit.tap(R.id.recycler_view2, 6)
        assertEquals("最多添加10张贴图", toast())
        assertEquals(11, ShadowLog.getLogsForTag("MobclickAgent").count { it.msg == "sticker_7" })
        val art = BitmapFactory.decodeResource(app.resources, R.mipmap.sticker_7).let { it.getPixel(it.width / 2, it.height / 2) }
        assertTrue(edit.save(R.id.tv_save).second.single().count(art) > 500)
    }

    @Test
    fun paintDrawsErasesWithWidthAndColour() {
        val edit = start<ImageEditActivity>(pick(15, ImageEditActivity::class.java))
        assertEquals("画笔", edit.text(R.id.tv_title))
        val view = edit.findViewById<DrawPaintView>(R.id.draw_paint_view)
        edit.findViewById<SeekBar>(R.id.seekbar).progress = 30
        edit.tap(R.id.recycler_view3, 4)
        val stroke = {
            val t = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, a ->
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, a, view.width * (0.2f + 0.3f * i), view.height / 2f, 0))
            }
        }
        stroke()
        val blue = Color.parseColor("#5FCAF9")
        val drawn = edit.save(R.id.tv_save).second.single()
        assertTrue(drawn.count(blue) > 2000)
        assertTrue((0 until 300).count { drawn.getPixel(200, it).let { p -> Color.green(p) > 150 } } in 26..34)
        edit.click(R.id.tv_eraser)
        assertEquals("退出擦除", edit.text(R.id.tv_eraser))
        stroke()
        assertEquals(0, edit.save(R.id.tv_save).second.single().count(blue))
        edit.click(R.id.tv_eraser)
        assertEquals("擦除", edit.text(R.id.tv_eraser))
    }

    @Test
    fun galleryAsksOnceThenOpensEntryOrSettings() {
        val perms = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val g = start<StickerWatermarkActivity>(Intent().putExtra("edit_more_type", 1))
        val list = g.findViewById<RecyclerView>(R.id.recycler_sticker_watermark)
        assertEquals("精美贴纸", g.text(R.id.tv_sticker_watermark_title))
        assertEquals(30 to 4, list.adapter!!.itemCount to (list.layoutManager as GridLayoutManager).spanCount)
        g.tap(R.id.recycler_sticker_watermark, 0)
        val ask = shadowOf(g).lastRequestedPermission
        assertArrayEquals(perms, ask.requestedPermissions)
        shadowOf(g).clearNextStartedActivities()
        g.onRequestPermissionsResult(ask.requestCode, perms, intArrayOf(0, 0))
        idle()
        assertEquals(14, g.started()!!.also { assertEquals(JHFHI::class.java.name, it.component!!.className) }.getIntExtra("type", 0))
        assertNull(g.started())
        shadowOf(app).denyPermissions(*perms)
        g.tap(R.id.recycler_sticker_watermark, 5)
        assertSame(ask, shadowOf(g).lastRequestedPermission)
        ShadowDialog.getLatestDialog().confirm()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, g.started()!!.action)
    }

    @Test
    fun watermarkTypesOpenTheWatermarkScreen() {
        val g = start<StickerWatermarkActivity>(Intent().putExtra("edit_more_type", 2))
        assertEquals("炫酷水印", g.text(R.id.tv_sticker_watermark_title))
        val list = g.findViewById<RecyclerView>(R.id.recycler_sticker_watermark)
        assertEquals(15 to 3, list.adapter!!.itemCount to (list.layoutManager as GridLayoutManager).spanCount)
        g.tap(R.id.recycler_sticker_watermark, 4)
        val w = start<com.watermark.photoedit.WatermarkActivity>(g.started()!!)
        val ask = shadowOf(w).nextStartedActivityForResult.intent
        shadowOf(w).receiveResult(ask, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image())))
        val shown = ((w.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.widget.ImageView)
            .drawable as android.graphics.drawable.BitmapDrawable).bitmap
        assertTrue(shown.count(Color.rgb(0xB7, 0x2E, 0x5D)) > 100)
    }
}
