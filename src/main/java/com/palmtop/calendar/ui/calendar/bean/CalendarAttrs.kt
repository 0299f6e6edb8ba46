package com.palmtop.calendar.ui.calendar.bean

/** chooseType 0 picks one day (singleDate, [y, m, d]), 1 toggles several. */
class CalendarAttrs {
    var singleDate: IntArray? = null
    var chooseType = 0
}
