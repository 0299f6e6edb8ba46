/*
 * ViewPager of month pages whose positions count months from startDate. CalendarAdapter builds the
 * pages and reads the selection state kept here. Single choice stores the page and day in
 * lastClickDate and the date in attrs.singleDate. With attrs.chooseType 1, clicks toggle "y.m.d"
 * keys in chooseDates and day numbers in the per-page sets of positions. Every selection change
 * calls pagerAdapter.refresh, so pagerAdapter must be set for pages to redraw.
 */
package com.palmtop.calendar.ui.calendar.weiget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.palmtop.calendar.ui.calendar.bean.CalendarAttrs
import com.palmtop.calendar.ui.calendar.bean.DateBean
import com.palmtop.calendar.ui.calendar.pager.CalendarAdapter
import com.palmtop.calendar.ui.calendar.util.JuHeCal
import com.xt.calendar.palmtop.util.CalendarUtils

/** Month calendar: one page per month from startDate to endDate ([year, month]). */
class CalendarView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    ViewPager(context, attributeSet) {

    /**
     * Computed at construction; copyOf(2) keeps only year and month.
     */
    var initDate: IntArray = JuHeCal.getCurrentDate().copyOf(2)
    /**
     * isValidDate compares startDate and endDate as year * 12 + month.
     */
    var startDate = intArrayOf(1900, 1)
    var endDate = intArrayOf(2100, 12)
    val attrs = CalendarAttrs()
    var pageCount = 0
    var pagerAdapter: CalendarAdapter? = null
    var currentPage = 0

    /** Page position and day of the selected date. */
    var lastClickDate = IntArray(2)
    /**
     * Keys look like "2024.5.1", and positions mirrors them as day numbers for each page.
     */
    var chooseDates: HashSet<String> = HashSet()
    var positions: SparseArray<HashSet<Int>> = SparseArray()

    internal var pagerChangeListener: ((Int, IntArray) -> Unit)? = null
    private var singleChooseListener: ((View, DateBean) -> Unit)? = null

    /** True for [y, m] or [y, m, d] inside the calendar's range. */
    fun isValidDate(date: IntArray?): Boolean {
        // The month is checked before folding, because [2024, 13] would otherwise fold to the same
        // value as [2025, 1].
        if (date == null || date.size < 2 || date[1] !in 1..12) return false
        val month = date[0] * 12 + date[1]
        // The default start [1900, 1] folds to 22801 and the end [2100, 12] to 25212. [2024, 5]
        // folds to 24293, which is inside.
        if (month < startDate[0] * 12 + startDate[1] || month > endDate[0] * 12 + endDate[1]) return false
        // A two-element date skips the day check. A third element must fit the month's length.
        return date.size < 3 || date[2] in 1..CalendarUtils.getLastDayOfMonth(date[0], date[1])
    }

    fun showPage(position: Int, smooth: Boolean) = setCurrentItem(position, smooth)

    fun addPageChangeListener(listener: OnPageChangeListener) = addOnPageChangeListener(listener)

    fun setOnPagerChangeListener(listener: (position: Int, date: IntArray) -> Unit) {
        pagerChangeListener = listener
    }

    fun setOnSingleChooseListener(listener: (view: View, date: DateBean) -> Unit) {
        singleChooseListener = listener
    }

    /** Selects the day and shows its month. */
    fun jumpToDate(year: Int, month: Int, day: Int) {
        val date = intArrayOf(year, month, day)
        // Malformed or out-of-range dates leave both the page and the selection unchanged.
        if (!isValidDate(date)) return
        val position = JuHeCal.dateToPosition(year, month, startDate[0], startDate[1])
        select(date, position)
        // select runs first so that a page created by showPage already reads the new
        // lastClickDate.
        showPage(position, false)
    }

    fun jumpToToday() {
        val today = JuHeCal.getCurrentDate()
        jumpToDate(today[0], today[1], today[2])
    }

    internal fun onDayClick(view: View, position: Int, date: DateBean) {
        // Cells without a solar date are ignored.
        val solar = date.solar ?: return
        if (attrs.chooseType == 1) {
            val key = "${solar[0]}.${solar[1]}.${solar[2]}"
            val days = positions[position] ?: HashSet<Int>().also { positions.put(position, it) }
            // A second click on the same date removes it from chooseDates and from this page's day
            // set.
            if (chooseDates.remove(key)) days.remove(solar[2]) else if (chooseDates.add(key)) days.add(solar[2])
            pagerAdapter?.refresh(this)
        } else {
            select(solar, position)
            // The listener fires only in single-choice mode, after the selection has been stored.
            singleChooseListener?.invoke(view, date)
        }
    }

    private fun select(date: IntArray, position: Int) {
        attrs.singleDate = date
        lastClickDate[0] = position
        // A page holds one month, so its position and the day together identify the date.
        lastClickDate[1] = date[2]
        pagerAdapter?.refresh(this)
    }
}
