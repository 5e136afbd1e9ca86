/*
 * Home screen fragment that ties each entry view to the start of another activity, passing an int
 * extra that selects what the target screen shows. Some entries start their activity at once, some
 * wait for an ActionHelper callback, and some first need read and write storage permissions. On
 * the permission path, checkPermissionAndOpen may show an explaining dialog and request the
 * permissions with RxPermissions. It then calls openType when they are granted, or
 * showPermissionHint when they are refused. onActivityResult takes the photo returned for request
 * 700 and result 701 and forwards it to a further activity.
 */
package app.home.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Parcelable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.obdalor.uiopkj.batch.PhotoPickerActivity as JHFGX
import com.obdalor.uiopkj.crop.CameraLightPanel as JHFHD
import com.obdalor.uiopkj.erfdg.JHFGP
import com.obdalor.uiopkj.erfdg.AccountActivity as JHFHB
import com.obdalor.uiopkj.crop.CameraLightPanel as JHFGR
import com.obdalor.uiopkj.crop.JHFHI
import com.obdalor.photoedit.StickerWatermarkActivity
import com.umeng.analytics.MobclickAgent
import com.photodata.model.Photo
import com.yl.box.zjhz.R

import org.jetbrains.anko.startActivity

import app.common.action.ActionHelper
import app.common.util.ClickUtils
import app.common.util.PermissionUtils
import app.common.util.SpUtils
import app.common.util.StatusBarUtils
import app.home.ui.base.BaseFragment
import app.ui.dialog.ConfirmDialog as TipDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import app.ui.dialog.ConfirmDialog as PermissionDialog

class HomeFragment : BaseFragment() {

    /**
     * Permissions checked before types 12, 14 and 15 open; the array is spread into the
     * RxPermissions request in checkPermissionAndOpen.
     */
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * A new dialog is created on each showPermissionHint call, so this field only holds the latest
     * hint dialog.
     */
    private var hintDialog: TipDialog? = null
    /**
     * Created once on first need and then reused for later permission requests.
     */
    private var permissionDialog: PermissionDialog? = null
    /**
     * Set by the rxtx and znbm entries and read right away as the argument to openContent.
     */
    private var pendingType: Int = 1

    /**
     * Only request code 700 with result code 701 and non-null data is handled; any other result
     * goes only to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 700 && resultCode == 701 && data != null) {
            // The cast throws if the photos extra is absent or is not a Photo.
            val photo = data.getParcelableExtra<Parcelable>("photos") as Photo
            // The same Photo is passed on under the same photos key.
            startActivity(
                Intent(requireActivity(), JHFGX::class.java)
                    .putExtra("photos", photo)
            )
        }
    }

    // Layout resource of the home screen.
    override fun getLayoutId(): Int = R.layout.fragment_home

    /**
     * Every view is looked up through requireView, so this must run only after the fragment view
     * has been created.
     */
    override fun initView() {
        val act = requireActivity()
        StatusBarUtils.bindTop(
            act,
            requireView().findViewById<RelativeLayout>(R.id.ll_home_top)
        )
        ClickUtils.setOnClickListener(requireView().findViewById<LinearLayout>(R.id.ly_report), object : ClickUtils.OnViewClickListener {
            override fun onClick() {
                // The feedback screen opens only inside the showFullScreenAction callback, with a
                // fixed title in the feedbackTitle extra.
                ActionHelper.showFullScreenAction(requireActivity()) {
                    startActivity(
                        Intent(requireActivity(), JHFGP::class.java)
                            .putExtra("feedbackTitle", "投诉举报")
                    )
                }
            }
        })
        ClickUtils.setOnClickListener(requireView().findViewById<ImageView>(R.id.iv_mine), object : ClickUtils.OnViewClickListener {
            override fun onClick() {
                // The analytics event is sent on every click, before the callback that opens the
                // screen.
                MobclickAgent.onEvent(requireActivity(), "cssmw_setting")
                ActionHelper.showFullScreenAction(requireActivity()) {
                    requireActivity().startActivity<JHFHB>()
                }
            }
        })
        // The three image entries map to content types 1, 0 and 2, and each goes through
        // openContentType.
        ClickUtils.setOnClickListener(requireView().findViewById<ImageView>(R.id.iv_home_dzzj), object : ClickUtils.OnViewClickListener {
            override fun onClick() {
                openContentType(1)
            }
        })
        ClickUtils.setOnClickListener(requireView().findViewById<ImageView>(R.id.iv_home_wdsm), object : ClickUtils.OnViewClickListener {
            override fun onClick() {
                openContentType(0)
            }
        })
        ClickUtils.setOnClickListener(requireView().findViewById<ImageView>(R.id.iv_home_sjfx), object : ClickUtils.OnViewClickListener {
            override fun onClick() {
                openContentType(2)
            }
        })
        ClickUtils.setOnClickListener(requireView().findViewById<TextView>(R.id.tv_home_jggcj), object : ClickUtils.OnViewClickListener {
            override fun onClick() {
                // When the storage permissions are granted, the screen opens at
                // once. Otherwise the permission flow runs first.
                if (PermissionUtils.hasPermissions(storagePermissions, requireActivity())) {
                    openType(12)
                } else {
                    checkPermissionAndOpen(12)
                }
            }
        })
        // Same permission check as the entry above, with type 15 here and type 14 in the next
        // entry.
        ClickUtils.setOnClickListener(requireView().findViewById<TextView>(R.id.tv_home_tjhb), object : ClickUtils.OnViewClickListener {
            override fun onClick() {
                if (PermissionUtils.hasPermissions(storagePermissions, requireActivity())) {
                    openType(15)
                } else {
                    checkPermissionAndOpen(15)
                }
            }
        })
        ClickUtils.setOnClickListener(requireView().findViewById<TextView>(R.id.tv_home_tjtt), object : ClickUtils.OnViewClickListener {
            override fun onClick() {
                if (PermissionUtils.hasPermissions(storagePermissions, requireActivity())) {
                    openType(14)
                } else {
                    checkPermissionAndOpen(14)
                }
            }
        })
        ClickUtils.setOnClickListener(requireView().findViewById<TextView>(R.id.tv_home_rxtx), object : ClickUtils.OnViewClickListener {
            override fun onClick() {
                // Inside the runAction callback the type is stored in pendingType and then opened;
                // types 22 and 13 get no permission check.
                ActionHelper.runAction(requireActivity()) {
                    pendingType = 22
                    openContent(pendingType)
                }
            }
        })
        ClickUtils.setOnClickListener(requireView().findViewById<TextView>(R.id.tv_home_znbm), object : ClickUtils.OnViewClickListener {
            override fun onClick() {
                ActionHelper.runAction(requireActivity()) {
                    pendingType = 13
                    openContent(pendingType)
                }
            }
        })
        ClickUtils.setOnClickListener(requireView().findViewById<TextView>(R.id.tv_home_jmtz), object : ClickUtils.OnViewClickListener {
            override fun onClick() {
                // Both sticker entries start the activity at once, with edit_more_type 1 here and
                // 2 below, and with no callback step or permission check.
                startActivity(Intent(requireActivity(), StickerWatermarkActivity::class.java).putExtra("edit_more_type", 1))
            }
        })
        ClickUtils.setOnClickListener(requireView().findViewById<TextView>(R.id.tv_home_xksy), object : ClickUtils.OnViewClickListener {
            override fun onClick() {
                startActivity(Intent(requireActivity(), StickerWatermarkActivity::class.java).putExtra("edit_more_type", 2))
            }
        })
    }

    override fun initData() {}

    // Explains the request in a dialog first, then asks for the storage permissions.
    @SuppressLint("CheckResult")
    private fun checkPermissionAndOpen(type: Int) {
        // While the stored flag isHomeFragmentReqPer is false, the explaining dialog path runs.
        // When it is true, the current permission state alone decides between opening and showing
        // the hint.
        if (!SpUtils.getBoolean("isHomeFragmentReqPer")) {
            if (permissionDialog == null) {
                permissionDialog = PermissionDialog(requireActivity())
            }
            // The listener is set again on each call, so a reused dialog opens the type of the
            // latest click.
            permissionDialog!!.setOnClick(object : PermissionDialog.OnDialogClickListener {
                override fun onClick() {
                    // requestEachCombined emits one combined result that is granted only when both
                    // permissions are granted. For example, write granted and read refused gives a
                    // result that is not granted, so the hint dialog appears.
                    RxPermissions(requireActivity()).requestEachCombined(*storagePermissions)
                        .subscribe { result ->
                            if (result.granted) {
                                openType(type)
                            } else if (result.denied) {
                                showPermissionHint()
                            } else {
                                showPermissionHint()
                            }
                        }
                }
            })
            permissionDialog!!.show()
            // The message is reset to type 0 after showing, so a reused dialog does not keep an
            // earlier value.
            permissionDialog!!.setLayoutMode(0)
        } else if (PermissionUtils.hasPermissions(storagePermissions, requireActivity())) {
            openType(type)
        } else {
            showPermissionHint()
        }
    }

    /**
     * Builds a fresh TipDialog with the int argument 2 each time. Its click opens the app settings
     * through PermissionUtils.openSettings.
     */
    private fun showPermissionHint() {
        hintDialog = TipDialog(requireActivity(), 2)
        hintDialog!!.setOnClick(object : TipDialog.OnDialogClickListener {
            override fun onClick() {
                PermissionUtils.openSettings(requireActivity())
            }
        })
        hintDialog!!.show()
    }

    /**
     * Types 11 to 15 all map to JHFHI, which is started with the type as its extra; any other
     * value leaves clazz null, and nothing starts. For example, 12 starts JHFHI with type 12,
     * while 22 starts nothing.
     */
    private fun openType(type: Int) {
        var clazz: Class<*>? = null
        when (type) {
            11 -> clazz = JHFHI::class.java
            12 -> clazz = JHFHI::class.java
            13 -> clazz = JHFHI::class.java
            14 -> clazz = JHFHI::class.java
            15 -> clazz = JHFHI::class.java
        }
        if (clazz != null) {
            startActivity(
                Intent(requireActivity(), clazz)
                    .putExtra("type", type)
            )
        }
    }

    /**
     * JHFGR starts with the contentType extra only once the showFullScreenAction callback runs.
     */
    private fun openContentType(type: Int) {
        ActionHelper.showFullScreenAction(requireActivity()) {
            startActivity(
                Intent(requireContext(), JHFGR::class.java).putExtra(
                    "contentType",
                    type
                )
            )
        }
    }

    /**
     * Calls showContent with flag false, leaving extra at its default of 0.
     */
    fun openContent(type: Int) {
        showContent(type, false)
    }

    fun showContent(type: Int, flag: Boolean, extra: Int = 0) {
        startContentActivity(type)
    }

    /**
     * JHFHD and JHFGR are import aliases of the same CameraLightPanel class. This method and
     * openContentType therefore start the same activity with the same contentType key, but this
     * path has no showFullScreenAction step.
     */
    fun startContentActivity(type: Int) {
        val intent = Intent(requireActivity(), JHFHD::class.java)
        intent.putExtra("contentType", type)
        startActivity(intent)
    }

}
