/*
 * Clicks the tiles of HomeFragment inside MainActivity and checks which screens each click starts,
 * rendering every started intent as a "class key=value" string. The storage-gated tiles go through
 * each path of the permission flow: already granted, explained then granted, denied, and asked
 * before, which the SpUtils flag isHomeFragmentReqPer marks. Dialogs are read through their
 * TextViews. A permission answer is delivered by calling onRequestPermissionsResult directly.
 */
package app.home.ui.fragment

import android.Manifest.permission.READ_EXTERNAL_STORAGE as READ
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE as WRITE
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.util.SpUtils
import com.obdalor.uiopkj.batch.PhotoPickerActivity
import com.obdalor.uiopkj.crop.CameraLightPanel
import com.obdalor.uiopkj.crop.JHFHI
import com.obdalor.uiopkj.erfdg.AccountActivity
import com.obdalor.uiopkj.erfdg.JHFGP
import com.photodata.model.Photo
import com.yl.box.zjhz.MainActivity
import com.yl.box.zjhz.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import support.AppTest

class HomeFragmentTest : AppTest() {
    /**
     * Started on first use, so onceAskedTheGrantStateDecides can set its SpUtils flag before the
     * activity exists.
     */
    private val main by lazy { start<MainActivity>() }

    /** The screens started since the last call ("cls key=value"), the permission request left out. */
    private fun opened(): List<String> = generateSequence { main.started() }
        .filter { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        .map { i -> (i.component?.shortClassName ?: i.action) + i.extras?.keySet().orEmpty().joinToString("") { " $it=" + i.extras!!.get(it) } }
        .toList()

    /**
     * One click, then every screen it started; an empty list means the click opened nothing, for
     * example because a dialog came first.
     */
    private fun tap(id: Int): List<String> { main.click(id); return opened() }

    /** The latest dialog's message; [confirm] taps its confirm button. */
    private fun dialog(confirm: Boolean = false): String {
        val views = ArrayList<TextView>()
        fun walk(v: View) { if (v is TextView) views += v; (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { walk(g.getChildAt(it)) } } }
        walk(ShadowDialog.getLatestDialog().window!!.decorView)
        // Clicking the confirm text runs its handler before the message is returned.
        if (confirm) views.first { it.text == "确定" }.performClick().also { idle() }
        // The first TextView in depth-first order is taken as the message.
        return views[0].text.toString()
    }

    /** Answers MainActivity's pending permission request for all it asked. */
    private fun answer(granted: Boolean) {
        val req = shadowOf(main).lastRequestedPermission
        // The grant is also recorded in the shadow application, so a later permission check sees
        // it.
        if (granted) shadowOf(main.application).grantPermissions(*req.requestedPermissions)
        // One result per requested permission, either all granted or all denied.
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
            IntArray(req.requestedPermissions.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        idle()
    }

    /**
     * This prefix plus the contentType value is how opened() renders a CameraLightPanel start.
     */
    private val cam = "com.obdalor.uiopkj.crop.CameraLightPanel contentType="

    /**
     * The report tile passes its title through the feedbackTitle extra that JHFGP reads.
     */
    @Test
    fun reportOpensFeedback() = assertEquals(listOf("com.obdalor.uiopkj.erfdg.JHFGP feedbackTitle=投诉举报"), tap(R.id.ly_report))

    @Test
    fun mineLogsEventAndOpensAccount() {
        assertEquals(listOf(AccountActivity::class.java.name), tap(R.id.iv_mine))
        // The click also writes one log entry under that tag, holding this event name.
        assertEquals(listOf("cssmw_setting"), ShadowLog.getLogsForTag("MobclickAgent").map { it.msg })
    }

    /**
     * The three tiles, in order, open contentType 1, 0 and 2; flatMap joins what each click
     * opened.
     */
    @Test
    fun scanTilesOpenCamera() = assertEquals(listOf(1, 0, 2).map { cam + it },
        listOf(R.id.iv_home_dzzj, R.id.iv_home_wdsm, R.id.iv_home_sjfx).flatMap(::tap))

    @Test
    fun toolTilesOpenTypeOnceGranted() {
        // With both storage permissions already granted, nothing comes between the click and the
        // start.
        shadowOf(main.application).grantPermissions(WRITE, READ)
        assertEquals(listOf(12, 15, 14).map { "com.obdalor.uiopkj.crop.JHFHI type=$it" },
            listOf(R.id.tv_home_jggcj, R.id.tv_home_tjhb, R.id.tv_home_tjtt).flatMap(::tap))
    }

    @Test
    fun explainedRequestGrantedOpensTheType() {
        // Without the permissions, the first click opens nothing and shows an explanation instead.
        assertEquals(emptyList<String>(), tap(R.id.tv_home_tjhb))
        assertEquals("需要存储权限，用于读取和保存图片", dialog(confirm = true))
        // Confirming requests write and then read storage, in that order.
        assertEquals(listOf(WRITE, READ), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        answer(granted = true)
        assertEquals(listOf("com.obdalor.uiopkj.crop.JHFHI type=15"), opened())
    }

    @Test
    fun deniedRequestShowsTipWhoseClickOpensSettings() {
        main.click(R.id.tv_home_tjtt)
        dialog(confirm = true)
        answer(granted = false)
        // A denial starts nothing; a tip dialog follows, and confirming it opens the app's details
        // settings.
        assertEquals(emptyList<String>(), opened())
        assertEquals("存储权限未开启，请在设置中开启", dialog(confirm = true))
        assertEquals(listOf(Settings.ACTION_APPLICATION_DETAILS_SETTINGS), opened())
    }

    @Test
    fun onceAskedTheGrantStateDecides() {
        // Marks the request as already made, so the tile shows the tip without asking again.
        SpUtils.put("isHomeFragmentReqPer", true)
        assertEquals(emptyList<String>(), tap(R.id.tv_home_jggcj))
        assertEquals("存储权限未开启，请在设置中开启", dialog())
        assertEquals(null, shadowOf(main).lastRequestedPermission)
    }

    /**
     * These two tiles open the camera with types 22 and 13, with no permission step.
     */
    @Test
    fun adGatedTilesOpenCamera() = assertEquals(listOf(cam + 22, cam + 13), listOf(R.id.tv_home_rxtx, R.id.tv_home_znbm).flatMap(::tap))

    @Test
    fun pickedPhotosOpenTheBatchScreen() {
        val home = main.supportFragmentManager.findFragmentById(R.id.fl_container) as HomeFragment
        // Request 700 with result 701 and a Photo extra makes HomeFragment start the batch screen
        // with those images.
        home.onActivityResult(700, 701, Intent().putExtra("photos", Photo(arrayListOf("/a.jpg"), "t", "n", "/a.jpg", 0, 1L)))
        val i = main.started()!!
        assertEquals(PhotoPickerActivity::class.java.name, i.component!!.className)
        assertEquals(listOf("/a.jpg"), i.getParcelableExtra<Photo>("photos")!!.images)
    }
}
