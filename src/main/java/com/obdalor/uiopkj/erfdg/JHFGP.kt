/*
 * Shows a feedback form whose title comes from the "feedbackTitle" extra, with a fixed default
 * when the extra is absent. BaseActivity.onCreate calls initView after setContentView, so the
 * views looked up here already exist. Submit sends the title and the typed text through the view
 * model's getFeedback. Any later emission of feedbackData shows a toast and finishes the screen.
 */
package com.obdalor.uiopkj.erfdg

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import app.common.utils.ToastUtils
import com.data.model.FeedbackRequest
import com.mitebex.photo.FeedbackViewModel
import com.obdalor.uiopkj.vmbmnb.BaseActivity
import com.yl.box.zjhz.R
import com.yl.box.zjhz.koinViewModel

/** The feedback screen: its title comes with the intent; a sent feedback closes it. */
class JHFGP : BaseActivity() {
    /**
     * Built on first use inside initView; koinViewModel keeps one instance per ViewModelStore, so
     * recreation gets the same one.
     */
    private val viewModel by lazy { koinViewModel<FeedbackViewModel>() }

    override fun getLayoutId() = R.layout.activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        // Read once here and captured by the submit click, so a changed intent later has no
        // effect.
        val title = intent.getStringExtra("feedbackTitle") ?: "意见反馈"
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.iv_back).setOnClickListener { finish() }
        // Every emission closes the screen, whatever value it carries.
        viewModel.feedbackData.observe(this) {
            ToastUtils.showToast("提交成功")
            finish()
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // The text is read at click time, so an empty field is sent as an empty string.
            viewModel.getFeedback(FeedbackRequest(title, findViewById<EditText>(R.id.et_content).text.toString()))
        }
    }
}
