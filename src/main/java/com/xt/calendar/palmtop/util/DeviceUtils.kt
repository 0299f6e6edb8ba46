/*
 * Gives the device manufacturer from the build info, or an empty string when it is unset.
 */
package com.xt.calendar.palmtop.util

import android.os.Build

object DeviceUtils {
    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""
}
