/*
 * Shows short or long toasts with the application context. Calls are routed through ThreadUtils,
 * so a toast requested from any thread is shown on the main thread.
 */
package com.xt.calendar.palmtop.util

import android.widget.Toast
import com.xt.calendar.palmtop.app.ZSBMyApplication

object ToastUtils {
    @JvmStatic
    fun showShort(text: String) = show(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLong(text: String) = show(text, Toast.LENGTH_LONG)

    private fun show(text: String, duration: Int) = ThreadUtils.runOnUiThread {
        Toast.makeText(ZSBMyApplication.instance, text, duration).show()
    }
}
