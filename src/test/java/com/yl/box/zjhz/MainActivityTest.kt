/*
 * Checks that MainActivity opens with HomeFragment in fl_container and that tapping tv_tab_file
 * puts CreateFolderFragment there.
 */
package com.yl.box.zjhz

import app.folder.create.CreateFolderFragment
import app.home.ui.fragment.HomeFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import support.AppTest

class MainActivityTest : AppTest() {
    @Test
    fun launcherShowsHomeThenFileTab() {
        val main = start<MainActivity>()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fl_container) is HomeFragment)
        main.click(R.id.tv_tab_file)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fl_container) is CreateFolderFragment)
    }
}
