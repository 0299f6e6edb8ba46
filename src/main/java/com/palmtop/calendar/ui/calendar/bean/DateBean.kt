package com.palmtop.calendar.ui.calendar.bean

/** One day cell: solar [y, m, d] and lunar [month name, day name]. */
class DateBean(val solar: IntArray?, val lunar: Array<String>?)
