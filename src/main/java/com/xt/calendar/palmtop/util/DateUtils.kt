/*
 * Parses date strings with a given pattern under the China locale, and names the weekday of a
 * one-based date in Chinese.
 */
package com.xt.calendar.palmtop.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    private val WEEKS = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    @JvmStatic
    fun strToDate(str: String?, pattern: String): Date = SimpleDateFormat(pattern, Locale.CHINA).parse(str)

    /** month is one-based: getWeek(2024, 5, 1) is "星期三". */
    @JvmStatic
    fun getWeek(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, day)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes WEEKS:
        // 2024-05-01 gives 4, which is index 3.
        return WEEKS[calendar[Calendar.DAY_OF_WEEK] - 1]
    }
}
