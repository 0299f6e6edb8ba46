/*
 * Geo shadows Geocoder.getFromLocation so the place named for a location comes from Geo.place, and
 * it counts calls. The tests read that count as the sign that a location reading reached the
 * geocoder. WeatherTest runs MainActivity's home weather panel against the ApiServer stub, with
 * GPS, last-known location and permissions set through Robolectric shadows. It checks the 24-hour
 * chart drawing, the views shown on failures, the location button's paths through the network, GPS
 * and permission dialogs and settings screens, shutdown while requests hang, and pure helper
 * rules.
 */
package com.xt.calendar.palmtop.weather

import android.Manifest.permission.*
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.*
import android.graphics.*
import android.location.*
import android.location.LocationManager.GPS_PROVIDER
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.xt.calendar.palmtop.*
import com.xt.calendar.palmtop.app.ZSBMyApplication
import com.xt.calendar.palmtop.bean.WeatherHoursModel
import com.xt.calendar.palmtop.ui.MainActivity
import com.xt.calendar.palmtop.ui.home.ZSBWeatherTools
import com.xt.calendar.palmtop.util.MmkvTUtil
import com.xt.calendar.palmtop.util.WTLocationUtils
import com.xt.calendar.palmtop.view.Today24HourView
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers.*
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import stub.server.ApiServer
import java.net.ServerSocket
import java.net.Socket
import java.util.Locale
import kotlin.concurrent.thread
import kotlin.math.roundToInt

/** The device's geocoder: names [place] for any fix. */
@Implements(Geocoder::class)
class Geo {
    /**
     * Static, so the values outlive a test; up() resets place. calls is volatile because the count
     * changes on whichever thread geocodes while the test thread reads it.
     */
    companion object { var place: List<String>? = null; @Volatile var calls = 0 }

    /**
     * A null place gives an empty list; otherwise one Address with province, city and district
     * from the three entries. The coordinates and max are ignored, and every call is counted,
     * empty ones too.
     */
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int) = listOfNotNull(place?.let {
        Address(Locale.CHINA).apply { adminArea = it[0]; locality = it[1]; subLocality = it[2] }
    }).also { calls++ }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Geo::class])
class WeatherTest {
    private lateinit var server: ApiServer
    private lateinit var act: MainActivity
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The exact permissions, in order, that answer() expects the app to request.
     */
    private val perms = arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, ACCESS_LOCATION_EXTRA_COMMANDS)
    private val lm get() = shadowOf(app.getSystemService(LocationManager::class.java))
    private val sz = listOf("广东省", "深圳市", "南山区")

    /**
     * Each test starts with the app's post-agreement setup and no observers left on the location
     * singleton from earlier tests. Defaults are a Shenzhen place, GPS on, permissions granted,
     * and a last-known GPS location with no coordinates set.
     */
    @Before fun up() {
        server = ApiServer.start()
        ZSBMyApplication.instance.initAfterAgreement()
        WTLocationUtils.getInstance().deleteObservers()
        Geo.place = sz
        gps(true)
        grant(true)
        lm.setLastKnownLocation(GPS_PROVIDER, Location(GPS_PROVIDER))
    }

    @After fun down() = server.stop()

    private fun gps(on: Boolean) = lm.setProviderEnabled(GPS_PROVIDER, on)
    private fun grant(on: Boolean) = shadowOf(app).run { if (on) grantPermissions(*perms) else denyPermissions(*perms) }
    private fun launch() { act = Robolectric.buildActivity(MainActivity::class.java).setup().get(); idleFor(100) }
    private fun vis(id: Int) = act.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Waits 1.1 s before the click, so consecutive taps are always more than a second apart.
     */
    private fun tap() { idleFor(1100); act.findViewById<View>(R.id.tv_btn_location).performClick(); idleFor(100) }
    /**
     * True when the geocoder is called again after step, meaning a new location reading was
     * resolved.
     */
    private fun fixed(step: () -> Unit): Boolean { val n = Geo.calls; step(); return waitFor { Geo.calls > n } }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun title() = dialog().findViewById<TextView>(R.id.tv_title).text.toString()

    @Test fun panel() {
        launch()
        // Up to 8 s for the hourly panel to appear.
        assertTrue(waitFor(8000) { vis(R.id.indexHorizontalScrollView) })
        val d = act.findViewById<Today24HourView>(R.id.today24Hour)
        val h = d.hourItems
        var c = draw(d)
        val t = (0 until c.textHistoryCount).map { c.getDrawnTextEvent(it).text }
        // The drawn text must include the 23° and 31° temperatures, the wind labels and the first
        // hour as zero-padded HH:00; tempStamp "7" becomes "07:00".
        assertTrue(t.toString(), t.containsAll(listOf("23°", "31°", "风力", "2级", "3级", "%02d:00".format(h[0].tempStamp!!.toInt()))))
        assertEquals(25, h.size)
        // One weather icon is drawn per run of equal weather. For example, sunny, sunny, cloudy
        // gives 1 + 1 = 2 bitmaps.
        assertEquals(1 + (1 until 25).count { h[it].weather != h[it - 1].weather }, Regex("Bitmap for").findAll(c.description).count())
        val x = c.getDrawnCircle(0).centerX
        // Scrolling past the end selects the last of the 25 hours, index 24. The first drawn
        // circle moves right with the selection.
        act.findViewById<View>(R.id.indexHorizontalScrollView).scrollTo(100000, 0)
        idleFor(100)
        c = draw(d)
        assertEquals(24, d.selectedIndex)
        assertTrue(c.getDrawnCircle(0).centerX > x)
    }

    /**
     * Draws the view into a bitmap-backed canvas of the view's size. The legacy canvas shadow
     * records the drawn text, circles and bitmaps.
     */
    private fun draw(v: View) = Shadow.extract<ShadowLegacyCanvas>(Canvas(Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)).also { v.draw(it) })

    @Test fun failures() {
        lm.setLastKnownLocation(GPS_PROVIDER, null)
        launch()
        // With no last-known location, after 15 s the no-location view shows with the
        // location-failed toast.
        idleFor(15_000)
        assertTrue(waitFor { vis(R.id.ll_no_location) })
        assertEquals("定位失败，请稍后再试！", toast())
        lm.setLastKnownLocation(GPS_PROVIDER, Location(GPS_PROVIDER))
        ShadowToast.reset()
        // A geocoder that names no place fails the same way.
        Geo.place = null
        launch()
        assertTrue(waitFor { vis(R.id.ll_no_location) })
        assertEquals("定位失败，请稍后再试！", toast())
        Geo.place = listOf("上海市", "上海市", "浦东新区")
        launch()
        waitFor(1000)
        // With Shanghai as the place, the screen is still loading after one second, with neither
        // the no-location view nor the hourly panel.
        assertTrue(vis(R.id.ll_progress) && !vis(R.id.ll_no_location) && !vis(R.id.indexHorizontalScrollView))
        Geo.place = sz
        // An unreadable weather reply also ends in the no-location view.
        server.replies["weather/info"] = "garbage"
        launch()
        assertTrue(waitFor { vis(R.id.ll_no_location) })
    }

    @Test fun button() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val net = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        launch()
        tap()
        // With no active network, the button only toasts please-connect.
        assertEquals("请连接网络", toast())
        shadowOf(cm).setActiveNetworkInfo(net)
        gps(false)
        tap()
        // Turning GPS on in settings while permissions are revoked leads to the permission dialog
        // next. Granting in the app settings screen then yields a location reading.
        settings(true) { gps(true); grant(false) }
        assertTrue(fixed { settings(false) { grant(true) } })
        gps(false)
        tap()
        assertTrue(fixed { settings(true) { gps(true) } })
        grant(false)
        tap()
        // A denied system request shows the app's own permission dialog; a granted one yields a
        // reading.
        answer(PERMISSION_DENIED)
        assertEquals(act.getString(R.string.wx_location_permission_title), title())
        tap()
        assertTrue(fixed { grant(true); answer(PERMISSION_GRANTED) })
    }

    // The system's answer, as Activity gets it (dispatchRequestPermissionsResult ends the request).
    private fun answer(result: Int) {
        val r = shadowOf(act).lastRequestedPermission
        // The last request must have asked for exactly perms, in order.
        assertEquals(perms.toList(), r.requestedPermissions.toList())
        val data = Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, perms).putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(3) { result })
        // Delivers the framework's result intent, with names and one result per permission,
        // through Activity's hidden dispatch method, reached by reflection.
        callInstanceMethod<Unit>(Activity::class.java, act, "dispatchRequestPermissionsResult", from(Int::class.java, r.requestCode), from(Intent::class.java, data))
        idleFor(100)
    }

    // Confirms the GPS (or permission) dialog, then returns from the settings it opened after [change].
    private fun settings(gps: Boolean, change: () -> Unit) {
        assertEquals(act.getString(if (gps) R.string.wx_location_gps_title else R.string.wx_location_permission_title), title())
        dialog().findViewById<View>(R.id.tv_start).performClick()
        idleFor(100)
        val r = shadowOf(act).nextStartedActivityForResult
        // Strips "android.settings." and "_SETTINGS" from the action and keeps the request code's
        // low 16 bits. android.settings.LOCATION_SOURCE_SETTINGS with code 999 gives
        // "LOCATION_SOURCE 999".
        assertEquals(if (gps) "LOCATION_SOURCE 999" else "APPLICATION_DETAILS 1000", "${r.intent.action.removeSurrounding("android.settings.", "_SETTINGS")} ${r.requestCode and 0xffff}")
        // The change is made before the result is delivered, so the app sees the new GPS or
        // permission state on return.
        change()
        shadowOf(act).receiveResult(r.intent, Activity.RESULT_OK, null)
        idleFor(100)
    }

    // Leaving the home while its weather and joke requests are in flight, then those requests failing.
    @Test fun leaveWhileLoading() {
        // Sets a stored key value; with it, the home makes the two requests counted below.
        MmkvTUtil.set("key_jisushuju", "k")
        server.stop()
        val held = mutableListOf<Socket>()
        // A raw socket takes over the stub's port and accepts connections without answering, so
        // requests hang. Closing it makes accept throw, and runCatching ends the thread.
        val port = ServerSocket(java.net.URI(server.apiBase).port).apply { thread { runCatching { while (true) held += accept() } } }
        val errors = mutableListOf<Throwable>()
        // Exceptions thrown on the test thread are collected instead of ending the test.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> errors += e }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Two accepted connections mean both requests are in flight.
        assertTrue(waitFor { held.size == 2 })
        home.destroy()
        port.close()
        // Closing the sockets after destroy makes the requests fail once the screen is gone; no
        // exception may reach the thread.
        held.forEach { it.close() }
        waitFor(1000)
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(listOf<Throwable>(), errors)
    }

    @Test fun rules() {
        fun day(t: String) = ZSBWeatherTools.isDay("1 05:52", "1 18:58", "1 $t", "d HH:mm")
        // Sunrise counts as day and sunset does not: 05:52 is day and 18:58 is night.
        assertEquals(listOf(false, true, true, false), listOf("05:51", "05:52", "18:57", "18:58").map(::day))
        // Wind codes map to direction names, with "C" for calm. Lowercase "sw" maps like "SW".
        assertEquals(listOf("东北风", "静风", "西南风"), listOf("NE", "C", "sw").map(ZSBWeatherTools::getWindDir))
        val v = Today24HourView(app)
        v.setHourItems(listOf(20, 26, 23).map { WeatherHoursModel().apply { temperature = it; weather = "晴" } })
        val s = v.buildCurves(v.hourItems.map { it.tempPoint!!.y })
        // For temperatures 20, 26, 23, the first curve segment starts at the minimum, drawn at
        // graphBottom, and ends at the maximum, drawn at stepY. eval takes 0 to 1 along a segment.
        assertEquals(listOf(v.graphBottom, v.stepY), listOf(s[0].eval(0f), s[0].eval(1f)).map { it.roundToInt() })
    }
}
