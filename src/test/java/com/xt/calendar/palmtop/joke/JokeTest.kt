/*
 * Checks the joke list on the home screen against the test ApiServer. The value stored under
 * key_jisushuju is kept across opens. Pages of 20 load on pull-up until a short page arrives. A
 * refused or unreachable load stops the spinner without adding items. Tapping an item opens that
 * joke's web page.
 */
package com.xt.calendar.palmtop.joke

import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.idleFor
import com.xt.calendar.palmtop.texts
import com.xt.calendar.palmtop.ui.MainActivity
import com.xt.calendar.palmtop.ui.webview.ZSBWebActivity
import com.xt.calendar.palmtop.util.MmkvTUtil
import com.xt.calendar.palmtop.waitFor
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class JokeTest {
    // Other runs on this machine may hold the server's port for a while.
    private val server = ApiServer.start()
    private val key = "key_jisushuju"
    private lateinit var home: MainActivity
    private val rcv get() = home.findViewById<RecyclerView>(R.id.rcv_games)
    private val refresh get() = home.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    private val count get() = rcv.adapter!!.itemCount
    /**
     * The expected display order is the server's jokes sorted by their addtime string, newest
     * first.
     */
    private val newest = server.jokes.map { it.asJsonObject }.sortedByDescending { it["addtime"].asString }

    @After
    fun stop() = server.stop()

    private fun open() {
        home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A first page holds 20 jokes, and the 100 ms idle runs any work posted after it loads.
        assertTrue(waitFor { count == 20 })
        idleFor(100)
    }

    // Scrolls to the end, then drags up past it; tells whether loading started.
    private fun pull(): Boolean {
        val nsv = refresh.getChildAt(0) as NestedScrollView
        nsv.scrollTo(0, nsv.getChildAt(0).height)
        // Action 0 is a press at y = 320 and action 2 is a move. Sixteen moves go 20 px up each to
        // y = 0, and a release follows, making a 320 px drag.
        val t = SystemClock.uptimeMillis()
        (0..16).forEach { refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + it, if (it == 0) 0 else 2, 100f, 320f - 20 * it, 0)) }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 17, MotionEvent.ACTION_UP, 100f, 0f, 0))
        return refresh.isLoading
    }

    @Test
    fun firstOpenAsksKeyLaterOpenUsesIt() {
        open()
        assertEquals("jisu-demo-7f3a9c", MmkvTUtil.getString(key))
        val j = newest[0]
        assertEquals(listOf(j["content"].asString, j["addtime"].asString), texts(rcv.getChildAt(0)))
        // The server now answers the key request with another value, yet after a second open the
        // stored value is unchanged.
        server.replies["account/jisu"] = """{"code":200,"message":"ok","data":"other"}"""
        open()
        assertEquals("jisu-demo-7f3a9c", MmkvTUtil.getString(key))
    }

    @Test
    fun loadMoreAppendsUntilShortPage() {
        open()
        assertTrue(pull() && waitFor { count == 40 })
        idleFor(100)
        assertEquals(newest[20]["content"].asString, texts(rcv.getChildAt(20))[0])
        // The second load adds 5 items, a page shorter than 20, after which a further pull does
        // not start loading.
        assertTrue(pull() && waitFor { count == 45 && !refresh.isLoading })
        assertFalse(pull())
        assertEquals(45, count)
    }

    @Test
    fun refusedOrUnreachableStopsSpinner() {
        open()
        // With an empty accounts list, the load ends silently, with no toast and no new items.
        server.accounts = JsonArray()
        assertTrue(pull() && waitFor { !refresh.isLoading })
        assertEquals(20, count)
        assertNull(ShadowToast.getTextOfLatestToast())
        // With the server down, the load fails with the network toast, and the list still holds 20
        // items.
        server.stop()
        assertTrue(pull() && waitFor { !refresh.isLoading })
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        assertEquals(20, count)
    }

    @Test
    fun tapOpensWebPage() {
        open()
        rcv.getChildAt(1).performClick()
        val web = Robolectric.buildActivity(ZSBWebActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("笑话大全", web.findViewById<TextView>(R.id.tv_title).text)
        // The URL carries the joke's index in the server's original list, not its position on
        // screen.
        assertEquals(server.jokeBase + "xiaohua/detail?id=" + server.jokes.indexOf(newest[1]),
            shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
