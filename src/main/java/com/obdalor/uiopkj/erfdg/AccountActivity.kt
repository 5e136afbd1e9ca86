/*
 * Builds the account settings screen, which shows login state, the app version and a toggle, and
 * handles login, logout and account cancellation. initView wires the click handlers and calls
 * refreshLoginView, which renders the views from isLoggedIn() and the "login_phone" preference.
 * Login opens LoginActivity with request code 100, and onActivityResult re-renders when it
 * returns. Logout resets three preferences in place. Account cancellation goes through a confirm
 * dialog that posts logoutRunnable on delayHandler 3000 ms later; the runnable clears state and
 * exits the app.
 */
package com.obdalor.uiopkj.erfdg

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.app.ui.login.LoginActivity
import com.obdalor.uiopkj.vmbmnb.BaseActivity
import com.yl.box.zjhz.R

import app.common.util.AppManager
import app.common.util.AppVersion
import app.common.util.ClickUtils as ClickHelper
import app.common.util.SpUtils
import app.common.util.ScreenInitializer
import app.common.util.StatusBarUtils as StatusBarUtil
import app.setting.store.AppState
import app.setting.store.SwitchSettings
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.ConfirmDialog as InfoDialog
import app.ui.dialog.ConfirmDialog as NoticeDialog
import app.util.ext.isLoggedIn
import app.util.ext.loadNativeAd
import app.util.ext.loadInterstitialAd
import app.util.ext.maskPhoneNumber
import app.util.ext.onViewClick
import android.widget.PopupWindow

class AccountActivity : BaseActivity(){
    /**
     * Created on the first showLogoutDialog call and reused after that, so the same instance is
     * shown each time.
     */
    private var cancelAccountDialog: ConfirmDialog? = null
    private var confirmDialog: ConfirmDialog? = null
    private var infoDialog: InfoDialog? = null
    private var noticeDialog: NoticeDialog? = null
    private var popupWindow: PopupWindow? = null
    /**
     * All of its callbacks and messages are removed in onDestroy.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Carries the delayed logoutRunnable that showLogoutDialog posts.
     */
    var delayHandler =Handler(Looper.getMainLooper())

    // 注销后退出应用
    val logoutRunnable = object : Runnable {
        override fun run() {
            // Clearing the handler first drops any extra posts of this runnable. Then the app
            // state is disabled, the switch is unchecked, all preferences are cleared and the app
            // exits.
            delayHandler.removeCallbacksAndMessages(null)
            AppState.setEnabled(false)
            SwitchSettings.getInstance().isChecked = false
            SpUtils.clear()
            AppManager.getInstance().exitApp()
        }
    }

    /**
     * Re-renders only when requestCode is 100, the code both login launches in initView use, and
     * resultCode is 200. Any other result leaves the views as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 100 && resultCode
                == 200
            ) {
                refreshLoginView()
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun initToolbar() {
        // Loads a native ad into fl_n_a. The back button only finishes this activity.
        loadNativeAd(this, findViewById<FrameLayout>(R.id.fl_n_a))
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener { view: View -> finish() }
    }

    /**
     * Both branches set the same avatar image. The logged-in branch shows tv_logout with the bg90
     * background, and the logged-out branch hides it with bg91.
     */
    private fun refreshLoginView() { // 更新UI显示
        if (isLoggedIn()) {
            findViewById<ImageView>(R.id.iv_user_img).setImageResource(R.drawable.logingg)
            findViewById<TextView>(R.id.tv_logout).text = "退出登录"
            findViewById<View>(R.id.tv_logout).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_logout).setBackgroundResource(R.drawable.shape_bg_gradient_bg90)

            // 设置用户信息显示
            val userPhone: CharSequence? =
                SpUtils.getPref("login_phone")
            // When the stored phone is null or empty, tv_phone keeps whatever text it already had.
            if (!userPhone.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_phone).text =
                    maskPhoneNumber(SpUtils.getPref("login_phone"))
            }
        } else { // 设置未登录状态
            findViewById<ImageView>(R.id.iv_user_img).setImageResource(R.drawable.logingg)
            findViewById<TextView>(R.id.tv_phone).text = "点击头像登录"
            findViewById<TextView>(R.id.tv_logout).text = "登录"
            findViewById<TextView>(R.id.tv_logout).visibility = View.GONE
            findViewById<View>(R.id.tv_logout).setBackgroundResource(R.drawable.shape_bg_gradient_bg91)
        }
    }


    /**
     * The listener is set again on every call. Each confirm shows a toast and posts logoutRunnable
     * after 3000 ms. If the user confirms twice, 1 s apart, the first run fires at 3 s and removes
     * the second pending post, so the exit sequence runs once.
     */
    fun showLogoutDialog() {
        if (cancelAccountDialog == null) {
            cancelAccountDialog = ConfirmDialog(this, 1)
        }
        cancelAccountDialog!!.setListener(object : ConfirmDialog.Listener {
            override fun onConfirm() {
                Toast.makeText(this@AccountActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                delayHandler.postDelayed(logoutRunnable, 3000L)
            }
        })
        cancelAccountDialog!!.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_setting
    }

    /**
     * The status bar is bound and the screen initialized before the first render. The render runs
     * before any click handler is attached.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.bindToolbarTopHeight(this, findViewById<RelativeLayout>(R.id.rl_pro_top))
        StatusBarUtil.setDarkMode(this, false)
        ScreenInitializer.initialize()
        refreshLoginView()

        // 退出登录按钮点击事件
        ClickHelper.setOnClick(findViewById<TextView>(R.id.tv_logout), object : ClickHelper.OnClickListener {
            override fun onClick() {
                if (isLoggedIn()) {
                    SpUtils.putPref("is_login", false)
                    SpUtils.putPref("login_token", "")
                    SpUtils.putPref("login_phone", "")
                    refreshLoginView()
                } else {
                    startActivityForResult(
                        Intent(
                            this@AccountActivity,
                            LoginActivity::class.java
                        ), 100
                    )
                }
            }
        })
        // The avatar has the same logout or login behaviour as tv_logout.
        ClickHelper.setOnClick(findViewById<ImageView>(R.id.iv_user_img), object : ClickHelper.OnClickListener {
            override fun onClick() {
                if (isLoggedIn()) {
                    SpUtils.putPref("is_login", false)
                    SpUtils.putPref("login_token", "")
                    SpUtils.putPref("login_phone", "")
                    refreshLoginView()
                } else {
                    startActivityForResult(
                        Intent(
                            this@AccountActivity,
                            LoginActivity::class.java
                        ), 100
                    )
                }
            }
        })
        // The version name gets a "V " prefix, so a name of 1.2 displays as "V 1.2".
        findViewById<TextView>(R.id.tv_version).setText("V " + AppVersion.name())

        // The toggle starts from the stored switch value.
        findViewById<ImageButton>(R.id.iv_check).setSelected(SwitchSettings.getInstance().isChecked)
        findViewById<ImageButton>(R.id.iv_check).onViewClick {
            // An interstitial ad load is requested on every toggle tap, with an empty callback.
            loadInterstitialAd(this@AccountActivity) { }

            // Flips the button's selected state and stores the new value. For example, stored true
            // becomes false after one tap.
            val selected = !findViewById<ImageButton>(R.id.iv_check).isSelected
            findViewById<ImageButton>(R.id.iv_check).setSelected(selected)
            SwitchSettings.getInstance().isChecked = findViewById<ImageButton>(R.id.iv_check).isSelected
        }
        ClickHelper.setOnClick(
            findViewById<RelativeLayout>(R.id.rl_update1),
            object : ClickHelper.OnClickListener {
                override fun onClick() {
                }
            })
        ClickHelper.setOnClick(
            findViewById<RelativeLayout>(R.id.rl_invite1),
            object : ClickHelper.OnClickListener {
                override fun onClick() {
                }
            })
        ClickHelper.setOnClick(
            findViewById<RelativeLayout>(R.id.rl_gywm),
            object : ClickHelper.OnClickListener {
                override fun onClick() {
                }
            })
        ClickHelper.setOnClick(
            findViewById<RelativeLayout>(R.id.rl_yjfk),
            object : ClickHelper.OnClickListener {
                override fun onClick() {
                }
            })
        ClickHelper.setOnClick(
            findViewById<RelativeLayout>(R.id.rl_ys),
            object : ClickHelper.OnClickListener {
                override fun onClick() {
                }
            })
        ClickHelper.setOnClick(findViewById<RelativeLayout>(R.id.rl_delete), object : ClickHelper.OnClickListener {
            override fun onClick() {
            }
        })
        ClickHelper.setOnClick(
            findViewById<RelativeLayout>(R.id.rl_delete_user),
            object : ClickHelper.OnClickListener {
                override fun onClick() {
                    // This row opens the account cancellation dialog, which leads to
                    // logoutRunnable.
                    showLogoutDialog()
                }
            })
        ClickHelper.setOnClick(
            findViewById<RelativeLayout>(R.id.rl_sdk),
            object : ClickHelper.OnClickListener {
                override fun onClick() {
                }
            })
        ClickHelper.setOnClick(
            findViewById<RelativeLayout>(R.id.rl_detailed),
            object : ClickHelper.OnClickListener {
                override fun onClick() {
                }
            })
    }

}
