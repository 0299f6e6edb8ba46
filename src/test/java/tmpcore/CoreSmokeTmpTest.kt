package tmpcore

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.app.ZSBMyApplication
import com.xt.calendar.palmtop.ui.MainActivity
import com.xt.calendar.palmtop.ui.splash.SplashActivityZs
import com.xt.calendar.palmtop.util.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CoreSmokeTmpTest {
    @Test
    fun splashAgreeAndMain() {
        val c = Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val d = ShadowDialog.getLatestDialog()
        assertNotNull(d)
        println("DIALOG title: " + (d.findViewById<TextView>(R.id.tv_agreement_title)).text)
        d.findViewById<TextView>(R.id.tv_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(SPUtils.getInstance("app_config").getBoolean("agreement_status", false))
        assertEquals("official", ChannelUtil.getChannel(ZSBMyApplication.instance))
        println("VERSION " + AppUtils.getAppVersionName() + " net " + isInternetAvailable())
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6))
        val next = shadowOf(c.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val m = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("index", 1)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val fm = m.get().supportFragmentManager
        println("FRAGMENTS " + fm.fragments.map { it.javaClass.simpleName + " hidden=" + it.isHidden })
        m.get().findViewById<TextView>(R.id.tv_tab_calendar).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        println("FRAGMENTS " + fm.fragments.map { it.javaClass.simpleName + " hidden=" + it.isHidden })
        MmkvTUtil.set("k", "v"); assertEquals("v", MmkvTUtil.getString("k")); assertEquals("", MmkvTUtil.getString("none"))
        val k = org.koin.core.context.GlobalContext.get()
        println("KOIN " + k.get<app.common.calendar.core.feature.FeatureViewModel>(app.common.calendar.core.feature.FeatureViewModel::class) + " " + k.get<com.xt.calendar.palmtop.vm.ZSBFeedbackViewModel>(com.xt.calendar.palmtop.vm.ZSBFeedbackViewModel::class))
        ActivityUtil.getInstance().popAllActivity()
        assertTrue(m.get().isFinishing)
    }
}
