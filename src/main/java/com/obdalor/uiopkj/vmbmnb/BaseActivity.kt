package com.obdalor.uiopkj.vmbmnb

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/** The one activity base; each pair of hook names its subclasses use stands for one step. */
abstract class BaseActivity : FragmentActivity() {
    open fun getLayoutId(): Int = getLayoutResId()
    open fun getLayoutResId(): Int = 0
    open fun setupWindow() {}
    open fun initToolbar() {}
    open fun initView(savedInstanceState: Bundle?) = initViews(savedInstanceState)
    open fun initViews(savedInstanceState: Bundle?) {}
    open fun initData() = onInitData()
    open fun onInitData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(getLayoutId())
        initToolbar()
        initView(savedInstanceState)
        initData()
    }
}
