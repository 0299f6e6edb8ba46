/*
 * Converts dp to pixels by screen density, rounding to nearest by adding 0.5 before truncating: 3
 * dp at density 1.5 is 4.5 + 0.5, so 5.
 */
package com.xt.calendar.palmtop.util

import android.content.Context

object DisplayUtil {
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
