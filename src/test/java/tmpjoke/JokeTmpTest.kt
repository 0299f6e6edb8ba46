package tmpjoke

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.MainActivity
import com.xt.calendar.palmtop.ui.webview.ZSBWebActivity
import com.xt.calendar.palmtop.util.MmkvTUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class JokeTmpTest {
    private fun waitFor(c: () -> Boolean) {
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (c()) return; Thread.sleep(50) }
    }

    @Test
    fun jokes() {
        val server = ApiServer.start()
        try {
            val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val rv = a.findViewById<RecyclerView>(R.id.rcv_games)
            waitFor { (rv.adapter?.itemCount ?: 0) >= 20 }
            println("ITEMS " + rv.adapter?.itemCount + " key=" + MmkvTUtil.getString("key_jisushuju"))
            val srl = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            val loc = IntArray(2); srl.getLocationInWindow(loc)
            println("SRL " + loc.toList() + " h=" + srl.height)
            val x = loc[0] + 50f
            var y = loc[1] + srl.height - 20f
            val t = SystemClock.uptimeMillis()
            a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            var loadingSeen = false
            for (i in 1..400) {
                y -= 10f
                if (y < loc[1] + 20) break
                a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y, 0))
            }
            val nsv = srl.getChildAt(0)
            println("NSV " + nsv.javaClass.simpleName + " scrollY=" + nsv.scrollY + " canDown=" + nsv.canScrollVertically(1) + " ty=" + nsv.translationY + " nested=" + nsv.isNestedScrollingEnabled)
            repeat(200) { i ->
                a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + 7000 + i * 16, MotionEvent.ACTION_MOVE, x, y, 0))
            }
            a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + 9000, MotionEvent.ACTION_UP, x, y, 0))
            loadingSeen = srl.isLoading
            println("LOADING after up " + loadingSeen)
            waitFor { (rv.adapter?.itemCount ?: 0) >= 40 }
            println("ITEMS2 " + rv.adapter?.itemCount + " loading=" + srl.isLoading)
            rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            val next = shadowOf(a).nextStartedActivity
            println("NEXT " + next.component + " " + next.extras)
            val w = Robolectric.buildActivity(ZSBWebActivity::class.java, next).setup().get()
            println("TITLE " + w.findViewById<TextView>(R.id.tv_title).text)
        } finally { server.stop() }
    }
}
