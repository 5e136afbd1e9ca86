/*
 * Drives the photo-editing tools end to end under Robolectric with native graphics, so saved
 * images hold real pixels that the tests can count. Each tool is reached through JHFHI with a
 * "type" extra: tool() builds it, answer() feeds its content picker a generated red and blue PNG,
 * and the activity it then starts becomes the tool under test. save() grants all-files access,
 * presses a save control, then decodes and deletes whatever landed in the app's external Pictures
 * folder. Colour checks go through Bitmap.count, which tolerates JPEG drift.
 */
package com.obdalor.photoedit

import android.Manifest.permission.*
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment.DIRECTORY_PICTURES
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.edit.ui.adapter.FolderAdapter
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
        // Columns 200 to 399 are repainted, so the colour split falls exactly on the midline.
        for (x in 200 until 400) for (y in 0 until 300) b.setPixel(x, y, Color.BLUE)
        // The file is rewritten on every call, so each answer() hands over a fresh image at the
        // same path.
        outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** JHFHI with [type], its picker answered with the image, and the tool it opens. */
    private inline fun <reified T : Activity> tool(type: Int): T {
        // The picker request must be answered before the checks below, because the entry is
        // expected to finish itself and leave the tool's intent behind.
        val entry = Robolectric.buildActivity(JHFHI::class.java, Intent().putExtra("type", type)).setup().get().apply(::answer)
        assertTrue(entry.isFinishing)
        // The started intent is matched against T's class name before it is started, so a type
        // that routes to the wrong tool fails here rather than as a cast error.
        return start<T>(entry.started()!!.also { assertEquals(T::class.java.name, it.component!!.className) })
    }

    /**
     * Fails unless the activity's next for-result request is ACTION_GET_CONTENT, then answers it
     * with RESULT_OK and a file Uri of the image.
     */
    private fun answer(a: Activity) = shadowOf(a).nextStartedActivityForResult.intent.let {
        assertEquals(Intent.ACTION_GET_CONTENT, it.action)
        shadowOf(a).receiveResult(it, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image())))
    }

    /**
     * Yields the item count paired with the span count, for example 30 to 4 for the sticker
     * gallery below.
     */
    private fun Activity.grid(list: Int) = findViewById<RecyclerView>(list).run { adapter!!.itemCount to (layoutManager as GridLayoutManager).spanCount }

    /** Saves with all-files access; returns the dialog and the saved images (then deleted). */
    private fun Activity.save(id: Int): Pair<Dialog, List<Bitmap>> {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sd")
        shadowOf(app).grantPermissions(MANAGE_EXTERNAL_STORAGE)
        click(id)
        // Every file is decoded and then deleted, so a second save in the same test returns only
        // the new image.
        val files = app.getExternalFilesDir(DIRECTORY_PICTURES)!!.listFiles()!!.map { BitmapFactory.decodeFile(it.path).also { _ -> it.delete() } }
        return ShadowDialog.getLatestDialog() to files
    }

    private fun Dialog.confirm() = ArrayList<View>().also {
        // Indexing [0] requires at least one view in the dialog with this text.
        window!!.decorView.findViewsWithText(it, "确定", View.FIND_VIEWS_WITH_TEXT)
    }[0].performClick()

    /** Pixels within 40 of [c] in each channel (the saves are JPEG). */
    private fun Bitmap.count(c: Int) = (0 until width * height).count { i ->
        listOf(16, 8, 0).all { Math.abs((getPixel(i % width, i / width) shr it and 255) - (c shr it and 255)) < 40 }
    }

    private fun Activity.tap(list: Int, position: Int) {
        // RecyclerView binds holders only near the viewport, so scrolling first lets
        // findViewHolderForAdapterPosition return a holder for far positions. The idle calls let
        // layout and the click's effects settle.
        val rv = findViewById<RecyclerView>(list).apply { scrollToPosition(position) }
        idle()
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun crop() {
        val crop = tool<CropActivity>(11)
        assertEquals("裁剪", crop.text(R.id.tv_title))
        val (dialog, saved) = crop.save(R.id.iv_button_save)
        // The 400×300 input is expected back as one 320×240 image, which is 80% of each side.
        assertEquals(listOf(320 to 240), saved.map { it.width to it.height })
        assertTrue(dialog is SaveProgressDialog && dialog.isShowing)
        dialog.confirm()
        assertTrue(crop.isFinishing)

        // A path that does not exist must lead to a failure toast when saving.
        start<CropActivity>(Intent().putExtra("imageUri", "/missing.png")).save(R.id.iv_button_save)
        assertEquals("裁剪失败了", toast())
    }

    @Test
    fun nineGrid() {
        val crop = tool<CropActivity>(12)
        assertEquals("九宫格裁剪", crop.text(R.id.tv_title))
        val tiles = crop.save(R.id.iv_button_save).second
        // The result is nine 80×80 tiles. Because 6400 = 80×80, a tile counts only when every
        // pixel is near red, and exactly three such tiles are expected.
        assertEquals(List(9) { 80 to 80 }, tiles.map { it.width to it.height })
        assertEquals(3, tiles.count { it.count(Color.RED) == 6400 })
    }

    @Test
    fun text() {
        val edit = tool<ImageEditActivity>(13)
        assertEquals("文字", edit.text(R.id.tv_title))
        val field = edit.findViewById<EditText>(R.id.et_text_content)
        field.setText("WWWW")
        edit.click(R.id.iv_sure)
        field.setText("")
        edit.click(R.id.iv_sure)
        // Selecting colour item 3 must leave it as the only selected entry in the adapter's data.
        edit.tap(R.id.recycler_view, 3)
        val colours = (edit.findViewById<RecyclerView>(R.id.recycler_view).adapter as FolderAdapter).data
        assertEquals(listOf(3), colours.indices.filter { colours[it].selected!! })
        val green = Color.parseColor("#71C297")
        assertTrue(edit.save(R.id.tv_save).second.single().count(green) > 50)
        field.setText("x")
        // After iv_clear, the next save must hold no pixel near the green, so the earlier text is
        // gone.
        edit.click(R.id.iv_clear)
        val (dialog, saved) = edit.save(R.id.tv_save)
        assertEquals(0, saved.single().count(green))
        dialog.confirm()
        assertTrue(edit.isFinishing)
    }

    @Test
    fun stickers() {
        val edit = tool<ImageEditActivity>(14)
        assertEquals("贴纸", edit.text(R.id.tv_title))
        assertEquals(30, edit.findViewById<RecyclerView>(R.id.recycler_view2).adapter!!.itemCount)
        // Ten taps on item 6 add stickers without a toast, and the eleventh tap is refused.
        repeat(10) { edit.tap(R.id.recycler_view2, 6) }
        assertNull(toast())
        edit.tap(R.id.recycler_view2, 6)
        assertEquals("最多添加10张贴图", toast())
        // All eleven taps, the refused one included, are expected to log "sticker_7" under this
        // tag.
        assertEquals(11, ShadowLog.getLogsForTag("MobclickAgent").count { it.msg == "sticker_7" })
        // The sticker's centre pixel serves as its reference colour for the count in the saved
        // image.
        val art = BitmapFactory.decodeResource(app.resources, R.mipmap.sticker_7).let { it.getPixel(it.width / 2, it.height / 2) }
        assertTrue(edit.save(R.id.tv_save).second.single().count(art) > 500)
    }

    @Test
    fun paint() {
        val edit = tool<ImageEditActivity>(15)
        assertEquals("画笔", edit.text(R.id.tv_title))
        val view = edit.findViewById<DrawPaintView>(R.id.draw_paint_view)
        edit.findViewById<SeekBar>(R.id.seekbar).progress = 30
        edit.tap(R.id.recycler_view3, 4)
        // Events i = 0, 1, 2 land at 0.2, 0.5 and 0.8 of the view width on its vertical centre, so
        // the stroke is one horizontal line across both colour halves.
        val stroke = {
            // down, move, up
            listOf(0, 2, 1).forEachIndexed { i, a -> view.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, view.width * (0.2f + 0.3f * i), view.height / 2f, 0)) }
        }
        stroke()
        val blue = Color.parseColor("#5FCAF9")
        val drawn = edit.save(R.id.tv_save).second.single()
        assertTrue(drawn.count(blue) > 2000)
        // Red and blue have green 0, while the brush colour's green is 0xCA = 202. Pixels with
        // green above 150 in column 200 therefore belong to the stroke, and 26..34 brackets the
        // width of 30 set on the seekbar.
        assertTrue((0 until 300).count { drawn.getPixel(200, it).let { p -> Color.green(p) > 150 } } in 26..34)
        edit.click(R.id.tv_eraser)
        assertEquals("退出擦除", edit.text(R.id.tv_eraser))
        stroke()
        // A second stroke along the same path in eraser mode must leave no brush-blue pixel.
        assertEquals(0, edit.save(R.id.tv_save).second.single().count(blue))
        edit.click(R.id.tv_eraser)
        assertEquals("擦除", edit.text(R.id.tv_eraser))
    }

    @Test
    fun gallery() {
        val perms = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val home = start<com.yl.box.zjhz.MainActivity>()
        /** The gallery that the home entry [id] starts, with its "edit_more_type". */
        fun entry(id: Int, type: Int) = start<StickerWatermarkActivity>(home.apply { click(id) }.started()!!.also {
            assertEquals(StickerWatermarkActivity::class.java.name to type, it.component!!.className to it.getIntExtra("edit_more_type", 0))
        })
        // Each entry is checked to target StickerWatermarkActivity with the given "edit_more_type"
        // before that activity is started.
        val g = entry(R.id.tv_home_jmtz, 1)
        assertEquals("精美贴纸", g.text(R.id.tv_sticker_watermark_title))
        assertEquals(30 to 4, g.grid(R.id.recycler_sticker_watermark))
        g.tap(R.id.recycler_sticker_watermark, 0)
        // Tapping an item before storage is granted is expected to request both permissions.
        val ask = shadowOf(g).lastRequestedPermission
        assertArrayEquals(perms, ask.requestedPermissions)
        // This clears earlier starts, so the intent read after the grant is the one the grant
        // produced. The assertNull then shows it was the only one.
        shadowOf(g).clearNextStartedActivities()
        // Result 0 is PERMISSION_GRANTED for both permissions, which forwards to JHFHI with type
        // 14.
        g.onRequestPermissionsResult(ask.requestCode, perms, intArrayOf(0, 0))
        idle()
        g.started()!!.run { assertEquals(JHFHI::class.java.name to 14, component!!.className to getIntExtra("type", 0)) }
        assertNull(g.started())
        shadowOf(app).denyPermissions(*perms)
        g.tap(R.id.recycler_sticker_watermark, 5)
        // Once the grants are denied, the unchanged request object shows that no new request was
        // made. A dialog appears instead, and its confirm button opens the app-details settings.
        assertSame(ask, shadowOf(g).lastRequestedPermission)
        ShadowDialog.getLatestDialog().confirm()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, g.started()!!.action)

        val m = entry(R.id.tv_home_xksy, 2)
        assertEquals("炫酷水印", m.text(R.id.tv_sticker_watermark_title))
        assertEquals(15 to 3, m.grid(R.id.recycler_sticker_watermark))
        m.tap(R.id.recycler_sticker_watermark, 4)
        val w = start<com.watermark.photoedit.WatermarkActivity>(m.started()!!).apply(::answer)
        // The content view's first child is expected to be an ImageView with the rendered bitmap.
        // Alpha 0xCC is 0.8, so red is 229×0.8 ≈ 183 (0xB7), green is 57×0.8 ≈ 46 (0x2E) and blue
        // is 53×0.8 + 255×0.2 ≈ 93 (0x5D).
        val shown = ((w.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap
        // #CCE53935 over the blue half
        assertTrue(shown.count(Color.rgb(0xB7, 0x2E, 0x5D)) > 100)
    }
}
