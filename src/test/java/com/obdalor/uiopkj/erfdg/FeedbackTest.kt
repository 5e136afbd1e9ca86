package com.obdalor.uiopkj.erfdg

import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.mitebex.photo.FeedbackViewModel
import com.yl.box.zjhz.MainActivity
import com.yl.box.zjhz.R
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import support.AppTest

class FeedbackTest : AppTest() {
    /** The report tile's screen, from MainActivity; [content] is submitted, then its request is awaited. */
    private fun submit(content: String): JHFGP {
        val main = start<MainActivity>()
        main.click(R.id.ly_report)
        val screen = start<JHFGP>(main.started())
        assertEquals("投诉举报", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        screen.findViewById<EditText>(R.id.et_content).setText(content)
        screen.click(R.id.tv_submit)
        val scope = ViewModelProvider(screen)[FeedbackViewModel::class.java].viewModelScope
        // Coroutines launched in viewModelScope are children of its Job and leave it when done, so
        // no children means the submit work has ended.
        waitFor { scope.coroutineContext[Job]!!.children.none() }
        return screen
    }

    @Test
    fun reportReachesServerAndCloses() {
        val screen = submit("照片模糊")
        // The server stores the JSON body it receives as a map, so this is exactly what the app
        // sent.
        assertEquals(listOf(mapOf("title" to "投诉举报", "content" to "照片模糊")), server.feedbacks)
        assertEquals("提交成功", toast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun refusedReportKeepsScreenOpen() {
        val screen = submit("")
        assertEquals(0, server.feedbacks.size)
        assertFalse(screen.isFinishing)
    }
}
