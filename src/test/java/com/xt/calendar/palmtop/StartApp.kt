/*
 * Drives the app through its first run. It launches whatever activity the launcher intent names,
 * accepts the agreement dialog, follows the splash screen to home and opens the notes tab. At each
 * stop it prints the visible texts and saves a PNG. Steps wait fixed times rather than on
 * conditions.
 */
package com.xt.calendar.palmtop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stub.server.ApiServer
import java.io.File
import java.time.Duration

/** The start: `mvn -q test -Dtest=StartApp` runs the app as a first-time user would; PNGs land in app/target/run/. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun start() {
        // The server is started before launch so that startup requests reach it, and the finally
        // block stops it even when a step throws.
        val server = ApiServer.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            // The launcher intent from the manifest names the first activity, so the test does not
            // hard-code it.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
            settle()
            show("splash", splash.window.decorView)
            val dialog = ShadowDialog.getLatestDialog()
            show("agreement", dialog.window!!.decorView)
            dialog.findViewById<View>(R.id.tv_agree).performClick()
            // Advances the main looper's clock by 6 s, so that work the splash screen posted with
            // a delay of up to 6 s runs.
            looper.idleFor(Duration.ofSeconds(6))
            // Robolectric only records an activity started by another one, so home is built by
            // hand from the recorded intent.
            val next = shadowOf(splash).nextStartedActivity
            val home = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            settle()
            show("home", home.window.decorView)
            home.findViewById<View>(R.id.tv_tab_note).performClick()
            settle()
            show("notes", home.window.decorView)
        } finally {
            server.stop()
        }
    }

    /**
     * waitFor's default condition is never true, so settle always runs the full 2 s.
     */
    private fun settle() = waitFor(2000)

    private fun show(name: String, root: View) {
        println("== $name ==")
        texts(root).forEach { println("  $it") }
        // A root that is not laid out yet, such as a dialog's, is measured at exactly 720 px wide,
        // which is the configured 360 dp at xhdpi's 2x. Its height is unbounded, and it is then
        // laid out so that it has a size to draw.
        val w = if (root.width > 0) root.width else 720
        if (root.width == 0) root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        if (root.width == 0) root.layout(0, 0, w, root.measuredHeight)
        // The height is at least 1 because a bitmap cannot be created with zero height.
        val bitmap = Bitmap.createBitmap(root.width, maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/run").apply { mkdirs() }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
