/*
 * Robolectric tests for the first launch through the splash screen. They check the agreement
 * dialog, the storage of agreement links fetched from the ApiServer stub, the delayed hand-off to
 * MainActivity and its tabs, and channel-specific links. @Before starts the server and clears the
 * location helper's context and the database singleton, so state from an earlier test does not
 * carry over.
 */
package com.xt.calendar.palmtop.start

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.idleFor
import com.xt.calendar.palmtop.ui.MainActivity
import com.xt.calendar.palmtop.ui.multifun.dao.AppDatabase
import com.xt.calendar.palmtop.ui.splash.SplashActivityZs
import com.xt.calendar.palmtop.util.MmkvTUtil
import com.xt.calendar.palmtop.util.WTLocationUtils
import com.xt.calendar.palmtop.waitFor
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("app_config", 0)
    private lateinit var server: ApiServer

    // Singletons outlive a test: drop the location helper's context and the open database.
    private fun field(o: Any, name: String, v: Any? = Unit) = o.javaClass.getDeclaredField(name).run {
        isAccessible = true
        if (v != Unit) set(o, v)
        get(o)
    }

    @Before fun up() {
        server = ApiServer.start()
        field(WTLocationUtils.getInstance(), "context", null)
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After fun down() = server.stop()

    private fun launch(index: Int = 0) = Robolectric.buildActivity(SplashActivityZs::class.java,
        Intent(app, SplashActivityZs::class.java).putExtra("index", index)).setup().get()
    /**
     * The four stored agreement links, always in this key order.
     */
    private fun links() = listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement").map { MmkvTUtil.getString(it) }
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity
    private fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    /**
     * Sets UMENG_CHANNEL in the package's manifest meta-data inside Robolectric's package manager.
     * The next launch sees this channel.
     */
    private fun channel(c: String) = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        .applicationInfo.metaData.putString("UMENG_CHANNEL", c)

    @Test fun agreeStoresLinksAndOpensHome() {
        val splash = launch(1)
        // Links come from the server as apiBase + "protocol/page?type=N", with N being 1, 2, 7 and
        // 8 for the four keys in order.
        assertTrue(waitFor { links() == listOf(1, 2, 7, 8).map { server.apiBase + "protocol/page?type=$it" } })
        click(R.id.tv_agree)
        assertTrue(prefs.getBoolean("agreement_status", false))
        // Agreeing must hand a context to the location helper that @Before cleared.
        assertNotNull(field(WTLocationUtils.getInstance(), "context"))
        // The home screen opens between 4.9 s and 5.1 s after agreeing. A back press in between
        // must neither open it early nor finish the splash.
        idleFor(4900)
        assertNull(next(splash))
        for (a in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) splash.dispatchKeyEvent(KeyEvent(a, KeyEvent.KEYCODE_BACK))
        assertFalse(splash.isFinishing)
        idleFor(200)
        val home = next(splash)
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // The index extra given to the splash is passed on to the home screen.
        assertEquals(1, home.getIntExtra("index", 0))
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, home).setup().get()
        val tab = { t: String -> main.supportFragmentManager.findFragmentByTag(t) }
        assertTrue(tab("tab1")!!.isVisible)
        // Only the selected tab exists at first. tab0 is created when its tab is clicked, and tab1
        // is then hidden, not removed.
        assertNull(tab("tab0"))
        main.findViewById<View>(R.id.tv_tab_calendar).performClick()
        assertTrue(tab("tab0")!!.isVisible && tab("tab1")!!.isHidden)
        val again = launch()
        // After agreeing, a second launch shows no new agreement dialog and still goes home after
        // 5 s.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        idleFor(5000)
        assertEquals(MainActivity::class.java.name, next(again).component!!.className)
    }

    @Test fun disagreeClosesAndStoresNothing() {
        val splash = launch()
        click(R.id.tv_disagree)
        assertTrue(splash.isFinishing)
        // Disagreeing writes no agreement_status key at all, not even false.
        assertFalse(prefs.contains("agreement_status"))
        idleFor(5000)
        assertNull(next(splash))
    }

    @Test fun baiduUsesFixedLinksAndFailedRequestKeepsThem() {
        server.replies["protocol/list"] = """{"code":200,"data":[{"protocolType":1,"protocolUrl":"x"}]}"""
        channel("baidu_store")
        launch()
        waitFor(1000)
        val fixed = links()
        assertTrue(fixed.toString(), fixed.all { it.startsWith("https://h5.") })
        server.replies["protocol/list"] = "oops"
        channel("official")
        launch()
        waitFor(1000)
        // An unparseable reply on the official channel must leave the stored links unchanged.
        assertEquals(fixed, links())
    }
}
