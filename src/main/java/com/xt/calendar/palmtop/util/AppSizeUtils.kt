package com.xt.calendar.palmtop.util

object AppSizeUtils {
    /** True when [latest] is a newer dotted version than [current], each part compared as a number. */
    @JvmStatic
    fun isUpdata(current: String, latest: String): Boolean {
        val cur = parts(current)
        val new = parts(latest)
        for (i in 0 until maxOf(cur.size, new.size)) {
            val c = cur.getOrElse(i) { 0 }
            val n = new.getOrElse(i) { 0 }
            if (n != c) return n > c
        }
        return false
    }

    private fun parts(version: String) =
        version.trim().split('.').map { part -> part.filter { it.isDigit() }.toIntOrNull() ?: 0 }
}
