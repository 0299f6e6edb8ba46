/*
 * Reads the app's own version name from its package info, returning an empty string when the
 * package has none.
 */
package com.xt.calendar.palmtop.util

import com.xt.calendar.palmtop.app.ZSBMyApplication

object AppUtils {
    @JvmStatic
    fun getAppVersionName(): String {
        val app = ZSBMyApplication.instance
        return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    }
}
