/*
 * Drives SMS login through SmsLoginService. The get-code and login buttons each check the phone
 * format before calling the service. Observers show service messages and confirm that a code was
 * sent. On a user result they store the login state in SpUtils, set result 200 and finish.
 */
package com.app.ui.login

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import app.common.util.SpUtils
import app.common.utils.ToastUtils
import app.util.ext.isValidPhone
import com.obdalor.uiopkj.vmbmnb.BaseActivity
import com.yl.box.zjhz.R
import com.yl.box.zjhz.koinViewModel

/** SMS login: a code is sent to the phone, and the phone and code log in; success returns 200. */
class LoginActivity : BaseActivity() {
    /**
     * Created lazily, on its first use in initView.
     */
    private val service by lazy { koinViewModel<SmsLoginService>() }

    override fun getLayoutId() = R.layout.activity_login

    override fun initView(savedInstanceState: Bundle?) {
        val phone = findViewById<EditText>(R.id.et_phone)
        val code = findViewById<EditText>(R.id.et_code)
        findViewById<TextView>(R.id.iv_back).setOnClickListener { finish() }
        service.message.observe(this) { ToastUtils.showToast(it) }
        service.smsResult.observe(this) { ToastUtils.showToast("验证码已发送") }
        service.user.observe(this) { user ->
            SpUtils.putPref("is_login", true)
            // A missing token is stored as an empty string.
            SpUtils.putPref("login_token", user.token ?: "")
            // A missing phone falls back to the number typed in.
            SpUtils.putPref("login_phone", user.phone ?: phone.text.toString())
            setResult(200)
            finish()
        }
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // Requests go out with an empty header map; an invalid number only shows a toast.
            if (isValidPhone(phone.text.toString())) service.getSMS(emptyMap(), phone.text.toString(), "login")
            else ToastUtils.showToast("请输入正确的手机号")
        }
        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            // The code is passed as typed, with no format check.
            if (isValidPhone(phone.text.toString())) service.login(emptyMap(), phone.text.toString(), code.text.toString())
            else ToastUtils.showToast("请输入正确的手机号")
        }
    }
}
