/*
 * Reports whether the system's active network is connected; having no active network at all counts
 * as offline.
 */
package com.xt.calendar.palmtop.util

import android.content.Context
import android.net.ConnectivityManager
import com.xt.calendar.palmtop.app.ZSBMyApplication

@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val cm = ZSBMyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return cm.activeNetworkInfo?.isConnected == true
}
