/*
 * Tests CameraLightPanel, which home tiles open with a "contentType" extra and which the batch
 * picker reopens with "isagin" 2. The tests read its cardType, selectMode, lightState and showCard
 * state, and the intents it starts. Gallery picks go through SelectorActivity on request 700.
 * pickTwo() answers that selector's own picker with two generated JPEGs, checks that the selector
 * replies 701 with files of the same bytes, and forwards the reply to the panel. The images then
 * go on to PhotoPreviewActivity, or back to the picker with 601 when the panel was opened for
 * adding.
 */
package com.obdalor.uiopkj.crop

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdalor.uiopkj.batch.PhotoPickerActivity
import com.photodata.model.Photo
import com.yl.box.zjhz.MainActivity
import com.yl.box.zjhz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.AppTest
import java.io.File

class CameraLightPanelTest : AppTest() {
    /**
     * The tests pass again as 0 for a first take and as 2 when the panel is reopened from the
     * batch picker.
     */
    private fun panel(type: Int, again: Int = 0) =
        start<CameraLightPanel>(Intent().putExtra("contentType", type).putExtra("isagin", again))

    private fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    private fun Activity.view(id: Int) = findViewById<View>(id)
    /**
     * Returns the resource id the drawable was created from, so icon swaps can be compared with
     * R.mipmap ids.
     */
    private fun Activity.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Intent.images() = getParcelableExtra<Photo>("photos")!!.images!!

    /** Answers the SelectorActivity [from] started with two JPEGs made here; returns what it gave back. */
    private fun pickTwo(from: Activity): Intent {
        val req = shadowOf(from).nextStartedActivityForResult
        assertEquals(700, req.requestCode)
        val sel = start<SelectorActivity>(req.intent)
        // Widths 8 and 16 make the two files differ, so the byte comparison below can tell them
        // apart.
        val files = (1..2).map { n ->
            File(sel.filesDir, "in$n.jpg").apply { outputStream().use { Bitmap.createBitmap(8 * n, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        }
        val clip = ClipData.newRawUri("", Uri.fromFile(files[0])).apply { addItem(ClipData.Item(Uri.fromFile(files[1]))) }
        // The selector's own started intent is answered with ClipData holding both file Uris, as a
        // multi-select result.
        shadowOf(sel).receiveResult(sel.started(), Activity.RESULT_OK, Intent().apply { clipData = clip })
        val data = shadowOf(sel).resultIntent
        assertEquals(701, shadowOf(sel).resultCode)
        // Each returned path must hold the same bytes as the file picked at that index.
        data.images().forEachIndexed { i, path -> assertTrue(File(path).readBytes().contentEquals(files[i].readBytes())) }
        shadowOf(from).receiveResult(req.intent, 701, data)
        idle()
        return data
    }

    @Test
    fun homeTilesOpenPanelWithNameAndChips() {
        val main = start<MainActivity>()
        val tiles = listOf(R.id.iv_home_wdsm, R.id.iv_home_dzzj, R.id.iv_home_sjfx, R.id.tv_home_rxtx, R.id.tv_home_znbm)
            .map { main.click(it); main.started()!! }
        tiles.forEach { assertEquals(CameraLightPanel::class.java.name, it.component!!.className) }
        // The five home tiles map, in order, to contentType 0, 1, 2, 22 and 13.
        assertEquals(listOf(0, 1, 2, 22, 13), tiles.map { it.getIntExtra("contentType", -1) })
        assertEquals("试卷分析", start<CameraLightPanel>(tiles[2]).text(R.id.tv_title))
        val cards = start<CameraLightPanel>(tiles[1])
        assertEquals(9, cards.findViewById<RecyclerView>(R.id.rv_card).childCount)
        // contentType 1 shows nine card chips with only the first selected, and cardType starts on
        // that chip's value.
        assertEquals(listOf(true) + List(8) { false }, cards.cardAdapter.data.map { it.selected })
        assertEquals("银行卡", cards.cardType)
    }

    @Test
    fun chipPicksCardTypeOnlyOnFirstTake() {
        val p = panel(1)
        // On a first take, tapping chip 1 switches the card type and the selection, and keeps the
        // camera layout shown.
        p.findViewById<RecyclerView>(R.id.rv_card).getChildAt(1).performClick()
        idle()
        assertEquals("身份证", p.cardType)
        assertEquals(listOf(false, true), p.cardAdapter.data.take(2).map { it.selected })
        assertEquals(View.VISIBLE, p.view(R.id.ly_camera).visibility)
        p.click(R.id.tv_card_back)
        assertEquals("请选择证件类型", p.text(R.id.tv_tip))
        assertFalse(p.showCard)
        // With isagin 2, the same tap leaves the card type unchanged and the camera layout hidden.
        val again = panel(1, 2)
        again.findViewById<RecyclerView>(R.id.rv_card).getChildAt(1).performClick()
        idle()
        assertEquals("银行卡", again.cardType)
        assertEquals(View.GONE, again.view(R.id.ly_camera).visibility)
    }

    @Test
    fun togglesGridModeAndLight() {
        val p = panel(0)
        p.click(R.id.iv_cameta_gril)
        assertEquals(View.VISIBLE to R.mipmap.gril1, p.view(R.id.gridview).visibility to p.icon(R.id.iv_cameta_gril))
        p.click(R.id.iv_cameta_gril)
        assertEquals(View.GONE to R.mipmap.gril11, p.view(R.id.gridview).visibility to p.icon(R.id.iv_cameta_gril))
        // tv_mode toggles selectMode between 2 and 1, while tv_batch sets 2 directly, so these
        // clicks give 2, 1, 2.
        val modes = listOf(R.id.tv_mode, R.id.tv_mode, R.id.tv_batch).map { p.click(it); p.selectMode }
        assertEquals(listOf(2, 1, 2), modes)
        assertTrue(p.findViewById<RecyclerView>(R.id.rv_mode).getChildAt(1).isSelected)
        // Two light clicks move lightState to 1 and back to 0, each with its own icon.
        val light = (1..2).map { p.click(R.id.iv_cameta_light); p.lightState to p.icon(R.id.iv_cameta_light) }
        assertEquals(listOf(1 to 0x7f0c0028, 0 to 0x7f0c0029), light)
    }

    @Test
    fun storageDeniedShowsHintGrantedOpensSelector() {
        val p = panel(2)
        p.click(R.id.tv_gallery)
        val ask = shadowOf(p).lastRequestedPermission
        // -1 is PERMISSION_DENIED for both permissions, which must bring up the storage hint
        // dialog.
        p.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(2) { -1 })
        idle()
        val hint = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(hint, "存储权限未开启", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, hint.size)
        grant()
        p.click(R.id.tv_camera)
        val req = shadowOf(p).nextStartedActivityForResult
        assertEquals(SelectorActivity::class.java.name, req.intent.component!!.className)
        // Once storage is granted, tv_camera also opens SelectorActivity, with request 700, isagin
        // 0, room for 20 and the panel's contentType 2.
        assertEquals(listOf(700, 0, 20, 2), listOf(req.requestCode) + listOf("isagin", "isSelectorqNumber", "contentType").map { req.intent.getIntExtra(it, -1) })
    }

    @Test
    fun capturesAndSelectionOpenPreview() {
        grant()
        val p = panel(0)
        p.click(R.id.tv_batch)
        p.click(R.id.iv_capture)
        p.click(R.id.iv_capture)
        assertEquals("已拍摄2张", p.text(R.id.tv_tip))
        p.click(R.id.tv_done)
        val shots = p.started()!!
        assertEquals(PhotoPreviewActivity::class.java.name, shots.component!!.className)
        // Both captured files must be non-empty, and contentType 0 sends no cardType.
        assertEquals(2, shots.images().count { File(it).length() > 0 })
        assertEquals(null, shots.getStringExtra("cardType"))
        // A 999 result from the preview clears the tip, ready for a new set.
        shadowOf(p).receiveResult(shots, 999, null)
        idle()
        assertEquals("", p.text(R.id.tv_tip))
        p.click(R.id.tv_gallery)
        val picked = pickTwo(p)
        assertEquals(picked.images(), p.started()!!.images())
    }

    @Test
    fun againReturnsSelectionToPicker() {
        grant()
        // The 19 existing paths leave room for exactly one more.
        val paths = ArrayList(List(19) { "p$it.jpg" })
        val picker = start<PhotoPickerActivity>(Intent().putExtra("photos", Photo(ArrayList(paths), null, "set", "", 0, 1L)))
        picker.click(R.id.tv_add)
        val add = shadowOf(picker).nextStartedActivityForResult
        assertEquals(listOf(600, 2, 1), listOf(add.requestCode, add.intent.getIntExtra("isagin", 0), add.intent.getIntExtra("isSelectorqNumber", 0)))
        val p = start<CameraLightPanel>(add.intent)
        p.click(R.id.tv_gallery)
        val picked = pickTwo(p).images()
        assertEquals(601, shadowOf(p).resultCode)
        shadowOf(picker).receiveResult(add.intent, 601, shadowOf(p).resultIntent)
        idle()
        // Two files were picked but only one comes back, matching the room of 1 passed in
        // isSelectorqNumber.
        assertEquals(1, picked.size)
        assertEquals(paths + picked, picker.photo!!.paths)
    }
}
