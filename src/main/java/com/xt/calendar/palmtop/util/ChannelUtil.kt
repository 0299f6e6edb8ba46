/*
 * Reads the channel name from the app's manifest meta-data. A missing meta-data bundle, a missing
 * entry or a failed package lookup all give an empty string.
 */
package com.xt.calendar.palmtop.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    @JvmStatic
    fun getChannel(context: Context): String = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
