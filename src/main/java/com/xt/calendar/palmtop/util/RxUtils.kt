/*
 * Throttles clicks on a view. Each listener keeps its own last accepted time and runs the callback
 * only for the first click or for one at least 1000 ms later, timed by the boot clock.
 */
package com.xt.calendar.palmtop.util

import android.os.SystemClock
import android.view.View

object RxUtils {

    interface OnEvent {
        fun onEventClick()
    }

    private const val INTERVAL = 1000L

    @JvmStatic
    fun doubleClick(view: View, onEvent: OnEvent) {
        var last = -1L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last < 0 || now - last >= INTERVAL) {
                last = now
                onEvent.onEventClick()
            }
        }
    }
}
