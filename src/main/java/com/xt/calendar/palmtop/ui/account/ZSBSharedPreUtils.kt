/*
 * One shared instance reads and writes lists as Gson JSON strings in the "zsb_bill" preference
 * file.
 */
package com.xt.calendar.palmtop.ui.account

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xt.calendar.palmtop.app.ZSBMyApplication

/**
 * Stores lists as JSON in the app's preferences.
 */
class ZSBSharedPreUtils private constructor() {

    @PublishedApi
    internal val gson = Gson()

    @PublishedApi
    internal val prefs: SharedPreferences
        get() = ZSBMyApplication.instance.getSharedPreferences("zsb_bill", Context.MODE_PRIVATE)

    /**
     * Returns null when the key was never written. Because T is reified, the TypeToken keeps the
     * element type, so items come back as T.
     */
    inline fun <reified T> getDataList(key: String): MutableList<T>? {
        val json = prefs.getString(key, null) ?: return null
        return gson.fromJson(json, object : TypeToken<MutableList<T>>() {}.type)
    }

    fun <T> setDataList(key: String, list: List<T>) {
        // apply writes to disk in the background, while the in-memory value is visible at once.
        prefs.edit().putString(key, gson.toJson(list)).apply()
    }

    companion object {
        private val instance = ZSBSharedPreUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
