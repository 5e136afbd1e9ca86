package com.obdalor.uiopkj.erfdg

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.common.util.SpUtils
import app.setting.store.SwitchSettings
import app.util.ext.checkLogin
import com.app.ui.login.LoginActivity
import com.yl.box.zjhz.MainActivity
import com.yl.box.zjhz.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.AppTest

class AccountActivityTest : AppTest() {
    private val phone = "13812345678"
    /**
     * Built on first use only, so a test that never touches main starts no MainActivity, and every
     * later use in the same test sees the same instance.
     */
    private val main by lazy { start<MainActivity>() }

    /**
     * The tap queues an intent on main, and started() takes it off that queue, so later started()
     * calls on main see only newer starts.
     */
    private fun account(): AccountActivity = main.run { click(R.id.iv_mine); start(started()) }

    /** Phone label, button text and whether it shows, and whether the avatar is logingg. */
    private fun AccountActivity.shown() = listOf(
        findViewById<TextView>(R.id.tv_phone).text, findViewById<TextView>(R.id.tv_logout).text,
        findViewById<View>(R.id.tv_logout).visibility == View.VISIBLE,
        shadowOf(findViewById<ImageView>(R.id.iv_user_img).drawable).createdFromResId == R.drawable.logingg)

    /**
     * Same order as shown(): the phone label shows the prompt, the button says 登录, the button is
     * hidden and the avatar is the default drawable.
     */
    private val loggedOut = listOf("点击头像登录", "登录", false, true)

    /**
     * Sets only the flag and phone and no token, so the logout test adds a token itself to see it
     * cleared.
     */
    private fun logIn() { SpUtils.putPref("is_login", true); SpUtils.putPref("login_phone", phone) }

    /** Taps the avatar of [acc] and returns the LoginActivity it asks for with request code 100. */
    private fun loginScreen(acc: AccountActivity): LoginActivity {
        acc.click(R.id.iv_user_img)
        // Taking the request off the shadow's queue also checks that it was started for a result,
        // which the account screen needs to redraw.
        val req = shadowOf(acc).nextStartedActivityForResult
        assertEquals(100, req.requestCode)
        return start(req.intent)
    }

    /** Taps the latest dialog's confirm button and returns its message. */
    private fun confirmDialog(): String {
        val views = ArrayList<TextView>()
        // Depth-first and parent before children, so views[0] is the first TextView in the dialog,
        // which is read below as its message.
        fun walk(v: View) { if (v is TextView) views += v; (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { walk(g.getChildAt(it)) } } }
        walk(ShadowDialog.getLatestDialog().window!!.decorView)
        views.first { it.text == "确定" }.performClick()
        idle()
        // The list still holds the views after the click, so the message can be read even once the
        // dialog has closed.
        return views[0].text.toString()
    }

    private fun LoginActivity.type(id: Int, text: String?) = findViewById<EditText>(id).setText(text)

    @Test
    fun loggedOutShowsPromptAndVersion() {
        val acc = account()
        assertEquals(loggedOut, acc.shown())
        assertEquals("V 1.0.0", acc.findViewById<TextView>(R.id.tv_version).text)
    }

    @Test
    fun smsLoginWithSentCodeShowsMaskedPhone() {
        val acc = account()
        val login = loginScreen(acc)
        login.type(R.id.et_phone, phone)
        login.click(R.id.tv_get_code)
        // The server makes a random six-digit code per request on its own thread, so the code is
        // polled for instead of read at once.
        waitFor { server.smsCodes[phone] != null }
        login.type(R.id.et_code, server.smsCodes[phone])
        login.click(R.id.tv_login)
        waitFor { login.isFinishing }
        assertEquals(200, shadowOf(login).resultCode)
        assertEquals(listOf(true, phone), listOf(SpUtils.getBoolean("is_login"), SpUtils.getPref("login_phone")))
        assertEquals(32, SpUtils.getPref("login_token").length)
        // The two activities were built separately, so the login result is handed to acc by hand
        // to trigger its redraw.
        shadowOf(acc).receiveResult(login.intent, 200, null)
        // The first three and last four digits are kept: 13812345678 becomes 138****5678.
        assertEquals(listOf("138****5678", "退出登录", true, true), acc.shown())
    }

    @Test
    fun badPhoneIsRefusedAndWrongCodeShowsMessage() {
        val login = loginScreen(account())
        // Ten digits, one short, so the refusal shows as a toast at once, with no waiting.
        login.type(R.id.et_phone, "1381234567")
        login.click(R.id.tv_get_code)
        assertEquals("请输入正确的手机号", toast())
        login.type(R.id.et_phone, phone)
        login.click(R.id.tv_get_code)
        waitFor { server.smsCodes[phone] != null }
        // 000000 is used unless the server happened to send exactly that code, in which case
        // 111111 is used, so the code is always wrong.
        login.type(R.id.et_code, "000000".takeIf { it != server.smsCodes[phone] } ?: "111111")
        login.click(R.id.tv_login)
        waitFor { toast() == "验证码错误" }
        assertFalse(login.isFinishing)
        assertFalse(SpUtils.getBoolean("is_login"))
    }

    @Test
    fun logoutClearsLoginAndRedraws() {
        logIn()
        // A non-empty token lets the assert below see the logout clear it to "".
        SpUtils.putPref("login_token", "t")
        val acc = account()
        assertEquals(listOf("138****5678", "退出登录", true, true), acc.shown())
        acc.click(R.id.tv_logout)
        assertEquals(listOf(false, "", ""), listOf(SpUtils.getBoolean("is_login"), SpUtils.getPref("login_token"), SpUtils.getPref("login_phone")))
        assertEquals(loggedOut, acc.shown())
    }

    @Test
    fun switchIsKeptAndDeletionExitsAfter3s() {
        logIn()
        val acc = account()
        acc.click(R.id.iv_check)
        assertTrue(acc.findViewById<View>(R.id.iv_check).isSelected && SwitchSettings.getInstance().isChecked)
        acc.click(R.id.rl_delete_user)
        assertEquals("注销后账号数据将被清除，确定注销吗？", confirmDialog())
        assertEquals("已注销，3s后将自动退出应用", toast())
        // At 2900 ms the 3 s delay has not run yet, so the screen must still be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertFalse(acc.isFinishing)
        // The extra 100 ms reaches 3000 ms, and both the account screen and MainActivity finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(acc.isFinishing && main.isFinishing)
        assertFalse(SwitchSettings.getInstance().isChecked || SpUtils.getBoolean("is_login"))
    }

    @Test
    fun checkLoginOpensLoginOrRunsCallback() {
        var ran = 0
        // Logged out: false is returned, the block does not run, and LoginActivity is started from
        // main.
        assertFalse(checkLogin(main) { ran++ })
        assertEquals(LoginActivity::class.java.name, main.started()!!.component!!.className)
        logIn()
        assertTrue(checkLogin(main) { ran++ })
        assertEquals(1, ran)
        // Logged in: the block runs once and no activity is started.
        assertNull(main.started())
    }
}
