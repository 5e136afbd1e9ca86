/*
 * Hosts one fragment container and two tab buttons. Each tab click puts a new fragment instance
 * into fl_container, replacing the current one, so switching tabs drops the old fragment's state.
 * The home fragment is shown only on first creation.
 */
package com.yl.box.zjhz

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.common.util.StatusBarUtils
import app.folder.create.CreateFolderFragment
import app.home.ui.fragment.HomeFragment

/** The launcher: the home tools, and on the second tab the file list. */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        StatusBarUtils.setup(this)
        findViewById<android.view.View>(R.id.tv_tab_home).setOnClickListener { show(HomeFragment()) }
        findViewById<android.view.View>(R.id.tv_tab_file).setOnClickListener { show(CreateFolderFragment()) }
        // On recreation the fragment manager restores the previous fragment, and replacing it
        // would throw away its state.
        if (savedInstanceState == null) show(HomeFragment())
    }

    /**
     * commitNow finishes before returning, so the new fragment is in fl_container as soon as the
     * click handler ends.
     */
    private fun show(fragment: Fragment) =
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commitNow()
}
