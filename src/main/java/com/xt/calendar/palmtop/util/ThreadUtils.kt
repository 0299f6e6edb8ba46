/*
 * Runs a block at once when called on the main thread; otherwise it posts the block to a lazily
 * created main-looper handler.
 */
package com.xt.calendar.palmtop.util

import android.os.Handler
import android.os.Looper

object ThreadUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post { block() }
    }
}
