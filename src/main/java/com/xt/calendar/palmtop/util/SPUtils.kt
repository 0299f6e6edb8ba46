/*
 * Gives one wrapper per preferences file name, cached in a synchronized map so that the same name
 * always returns the same instance. Each access fetches the private file from the application
 * instance. Writes go through putValue, and string reads fall back to the given default.
 */
package com.xt.calendar.palmtop.util

import android.content.Context
import android.content.SharedPreferences
import com.xt.calendar.palmtop.app.ZSBMyApplication

class SPUtils private constructor(private val name: String) {

    private val prefs: SharedPreferences
        get() = ZSBMyApplication.instance.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        prefs.edit().putValue(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun getString(key: String, defValue: String): String = prefs.getString(key, defValue) ?: defValue

    companion object {
        private val instances = HashMap<String, SPUtils>()

        @JvmStatic
        @Synchronized
        fun getInstance(name: String): SPUtils = instances.getOrPut(name) { SPUtils(name) }
    }
}
