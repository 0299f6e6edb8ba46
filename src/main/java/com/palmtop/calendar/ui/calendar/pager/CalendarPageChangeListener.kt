package com.palmtop.calendar.ui.calendar.pager

import androidx.viewpager.widget.ViewPager
import com.palmtop.calendar.ui.calendar.util.JuHeCal
import com.palmtop.calendar.ui.calendar.weiget.CalendarView

/** Keeps currentPage and tells the view's pager listener which [year, month] is shown. */
class CalendarPageChangeListener(private val view: CalendarView) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        view.currentPage = position
        view.pagerChangeListener?.invoke(position, JuHeCal.positionToDate(position, view.startDate[0], view.startDate[1]))
    }
}
