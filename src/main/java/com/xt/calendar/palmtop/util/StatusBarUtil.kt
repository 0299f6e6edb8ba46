/*
 * Fits activity content under a transparent status bar. darkMode lets the window draw behind the
 * bar and, from API 23 on, asks for dark icons. setPaddingSmart pushes a view's content down by
 * the bar height, which is 0 when the system dimen is not found.
 */
package com.xt.calendar.palmtop.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarUtil {

    private fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun setPaddingSmart(activity: Activity, view: View) {
        val height = statusBarHeight(activity)
        val lp = view.layoutParams
        // A fixed height grows by the bar height so that the added top padding does not squeeze
        // the content: 48 px plus a 24 px bar gives 72 px. Match-parent, wrap-content and zero
        // heights are left alone.
        if (lp != null && lp.height > 0) {
            lp.height += height
            view.layoutParams = lp
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    @JvmStatic
    @JvmOverloads
    fun darkMode(activity: Activity, dark: Boolean = true) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
    }
}
