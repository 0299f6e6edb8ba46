package com.palmtop.calendar.ui.calendar.util

import com.nlf.calendar.Solar

object DateLunar {
    /** The lunar month and day of a solar date: (2023, 12, 20) gives ["冬月", "初八"], a leap month "闰二月". */
    @JvmStatic
    fun getLunarDate(year: Int, month: Int, day: Int): Array<String> {
        val lunar = Solar.fromYmd(year, month, day).lunar
        return arrayOf(lunar.monthInChinese + "月", lunar.dayInChinese)
    }
}
