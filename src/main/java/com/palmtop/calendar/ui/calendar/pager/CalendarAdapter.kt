/*
 * Builds one month page at a time for a ViewPager that must be a CalendarView. Each page is a
 * Monday-first weekday header above a 6 by 7 grid of day cells, and bind fills the grid. While a
 * page is attached it is kept in pages by position, so refresh can rebind only the live pages
 * after CalendarView changes the selection. A cell click goes back to CalendarView.onDayClick with
 * the page position and the DateBean stored in the cell's tag.
 */
package com.palmtop.calendar.ui.calendar.pager

import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.palmtop.calendar.ui.calendar.bean.CalendarAttrs
import com.palmtop.calendar.ui.calendar.bean.DateBean
import com.palmtop.calendar.ui.calendar.util.DateLunar
import com.palmtop.calendar.ui.calendar.util.JuHeCal
import com.palmtop.calendar.ui.calendar.weiget.CalendarView
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.util.CalendarUtils
import java.util.Calendar

/** One month grid per page (weeks from Monday); itemLayout 0 and viewAdapter null use the built-in day cell. */
class CalendarAdapter(private val count: Int) : PagerAdapter() {

    /**
     * Must be assigned before the first page is built, because bind reads chooseType from it.
     */
    lateinit var attrs: CalendarAttrs
    /**
     * Read only when a page is created, so a change affects new pages only.
     */
    var itemLayout = 0
    /**
     * When set, it replaces bindDay for every visible cell.
     */
    var viewAdapter: ((View, DateBean) -> Unit)? = null
    private val pages = SparseArray<ViewGroup>()

    override fun getCount() = count

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The cast requires the container to be a CalendarView. Any other ViewPager throws
        // ClassCastException.
        val calendarView = container as CalendarView
        val context = container.context
        val page = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val header = LinearLayout(context)
        for (week in WEEKS) {
            header.addView(TextView(context).apply {
                text = week
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, R.color.cal_text_gray))
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        // The header has weight 0.6 against 1 for each week row, so it takes 0.6/6.6 of the page
        // height.
        page.addView(header, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.6f))
        val inflater = LayoutInflater.from(context)
        // Six rows always fit a month: 31 days plus the largest offset of 6 is 37 cells, which is
        // within 42.
        repeat(6) {
            val row = LinearLayout(context)
            repeat(7) {
                val cell = inflater.inflate(if (itemLayout != 0) itemLayout else R.layout.item_calendar_day, row, false)
                // The tag is read at click time, so the click follows whatever bind last stored.
                // Blank cells have a null tag and do nothing.
                cell.setOnClickListener { v -> (v.tag as? DateBean)?.let { calendarView.onDayClick(v, position, it) } }
                row.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            }
            page.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        bind(calendarView, position, page)
        pages.put(position, page)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removing the entry stops refresh from rebinding a page the pager has dropped.
        pages.remove(position)
        container.removeView(obj as View)
    }

    /** Rebinds the live pages after the selection changed. */
    fun refresh(view: CalendarView) {
        for (i in 0 until pages.size()) bind(view, pages.keyAt(i), pages.valueAt(i))
    }

    private fun bind(view: CalendarView, position: Int, page: ViewGroup) {
        val (year, month) = JuHeCal.positionToDate(position, view.startDate[0], view.startDate[1])
        // clear() removes the current time fields, so only the first day of the month remains.
        val first = Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (d + 5) % 7 maps Monday to 0 and
        // Sunday to 6. A month that starts on a Wednesday (4) gets offset 2, which puts day 1 in
        // the third column.
        val offset = (first[Calendar.DAY_OF_WEEK] + 5) % 7
        val days = CalendarUtils.getLastDayOfMonth(year, month)
        val today = JuHeCal.getCurrentDate()
        for (i in 0 until 42) {
            // Child 0 is the header, so cell i lives in row 1 + i / 7. For example, i = 9 is row
            // 2, column index 2.
            val cell = (page.getChildAt(1 + i / 7) as ViewGroup).getChildAt(i % 7)
            val day = i - offset + 1
            // With offset 2, cells 0 and 1 get days -1 and 0 and stay blank, and so do the cells
            // after the last day.
            if (day !in 1..days) {
                cell.tag = null
                // INVISIBLE rather than GONE keeps seven equal columns in every row.
                cell.visibility = View.INVISIBLE
                continue
            }
            val date = DateBean(intArrayOf(year, month, day), DateLunar.getLunarDate(year, month, day))
            cell.tag = date
            cell.visibility = View.VISIBLE
            // With chooseType 1, a cell is selected when this page's set in positions holds its
            // day. Any other chooseType uses the single rule: a match only on the page and day in
            // lastClickDate.
            cell.isSelected = if (attrs.chooseType == 1) view.positions[position]?.contains(day) == true
            else view.lastClickDate[0] == position && view.lastClickDate[1] == day
            // Activated marks today, independently of selection.
            cell.isActivated = today[0] == year && today[1] == month && today[2] == day
            (viewAdapter ?: ::bindDay)(cell, date)
        }
    }

    /** Solar day above the lunar day; the first lunar day shows the month name. */
    private fun bindDay(cell: View, date: DateBean) {
        // Safe to assert here, because bind always builds the DateBean with a lunar array.
        val lunar = date.lunar!!
        cell.findViewById<TextView>(R.id.tv_day).text = date.solar!![2].toString()
        // On the first lunar day the cell shows the month name, for example 冬月, instead of the day
        // name.
        cell.findViewById<TextView>(R.id.tv_lunar).text = if (lunar[1] == "初一") lunar[0] else lunar[1]
    }

    companion object {
        /**
         * Monday-first labels, which match the offset that bind computes.
         */
        private val WEEKS = arrayOf("一", "二", "三", "四", "五", "六", "日")
    }
}
