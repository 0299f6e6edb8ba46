package com.palmtop.calendar.ui.calendar.util

import java.util.Calendar

object JuHeCal {
    /** Today as [year, month, day], month one-based. */
    @JvmStatic
    fun getCurrentDate(): IntArray {
        val calendar = Calendar.getInstance()
        return intArrayOf(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
    }

    /** "2024.5" gives [2024, 5], "2024.5.1" gives [2024, 5, 1]. */
    @JvmStatic
    fun strToArray(str: String): IntArray = str.split(".").map { it.trim().toInt() }.toIntArray()

    /** Page index of a month counted from the start month: (2024, 5) from (2024, 1) is 4. */
    @JvmStatic
    fun dateToPosition(year: Int, month: Int, startYear: Int, startMonth: Int): Int =
        (year - startYear) * 12 + month - startMonth

    /** The [year, month] shown on a page. */
    @JvmStatic
    fun positionToDate(position: Int, startYear: Int, startMonth: Int): IntArray {
        val months = startYear * 12 + startMonth - 1 + position
        return intArrayOf(months / 12, months % 12 + 1)
    }
}
