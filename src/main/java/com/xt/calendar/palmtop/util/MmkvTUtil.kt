/*
 * Keeps key-value settings in a private shared-preferences file named "mmkv", fetched from the
 * application instance on every access. Missing keys read as an empty string or false, and writes
 * are applied without waiting for the disk.
 */
package com.xt.calendar.palmtop.util

import android.content.Context
import android.content.SharedPreferences
import com.xt.calendar.palmtop.app.ZSBMyApplication

object MmkvTUtil {

    private val prefs: SharedPreferences
        get() = ZSBMyApplication.instance.getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    @JvmStatic
    fun set(key: String, value: Any?) {
        prefs.edit().putValue(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String): String = prefs.getString(key, null) ?: ""

    @JvmStatic
    fun getBooleanNew(key: String): Boolean = prefs.getBoolean(key, false)
}

/**
 * Picks the typed setter by the value's runtime type. A null value removes the key, and any other
 * type, such as Double, is stored as its toString form.
 */
internal fun SharedPreferences.Editor.putValue(key: String, value: Any?): SharedPreferences.Editor = when (value) {
    null -> remove(key)
    is Boolean -> putBoolean(key, value)
    is Int -> putInt(key, value)
    is Long -> putLong(key, value)
    is Float -> putFloat(key, value)
    else -> putString(key, value.toString())
}
