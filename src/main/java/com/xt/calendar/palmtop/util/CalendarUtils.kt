package com.xt.calendar.palmtop.util

import java.util.Calendar
import java.util.GregorianCalendar

object CalendarUtils {
    /** month is one-based: getLastDayOfMonth(2024, 2) is 29. */
    @JvmStatic
    fun getLastDayOfMonth(year: Int, month: Int): Int =
        GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)

    /** Week of the year, weeks starting on Monday: 2024-5-1 is in week 18. */
    @JvmStatic
    fun getNumberWeek(year: Int, month: Int, day: Int): Int {
        val calendar = GregorianCalendar(year, month - 1, day)
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.minimalDaysInFirstWeek = 1
        return calendar[Calendar.WEEK_OF_YEAR]
    }
}
