/*
 * Drives the calendar home in MainActivity: the month pager, tapping days, the today button,
 * paging, the date dialog in solar and lunar modes, and the settings gear. shows is the shared
 * check that the header, lunar line, stem-branch line, selected cell and today button agree on one
 * date, using values computed separately with the Solar/Lunar library. CalendarRulesTest checks
 * the week, month-end, lunar-name and page-position rules without the UI.
 */
package com.xt.calendar.palmtop.calendar

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.nlf.calendar.Solar
import com.palmtop.calendar.ui.calendar.bean.DateBean
import com.palmtop.calendar.ui.calendar.util.DateLunar
import com.palmtop.calendar.ui.calendar.util.JuHeCal
import com.palmtop.calendar.ui.calendar.weiget.CalendarView
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.MainActivity
import com.xt.calendar.palmtop.ui.mine.ZSBProtectActivity
import com.xt.calendar.palmtop.util.CalendarUtils.getLastDayOfMonth
import com.xt.calendar.palmtop.util.CalendarUtils.getNumberWeek
import com.xt.calendar.palmtop.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class CalendarHomeTest {
    private lateinit var act: MainActivity
    private val today = JuHeCal.getCurrentDate().let { LocalDate.of(it[0], it[1], it[2]) }
    private val cal get() = act.findViewById<CalendarView>(R.id.calendarView)

    @Before fun open() {
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Day cells are filled in after setup, so each test starts only once some exist.
        waitFor { cells().isNotEmpty() }
    }

    private fun text(id: Int, v: View = act.window.decorView) = v.findViewById<TextView>(id).text.toString()
    private fun click(id: Int, v: View = act.window.decorView) = v.findViewById<View>(id).performClick().also { waitFor(200) }
    /**
     * Day cells are found depth-first as views whose tag is a DateBean.
     */
    private fun cells(v: View = cal): List<View> = if (v.tag is DateBean) listOf(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { cells(g.getChildAt(it)) } }.orEmpty()
    private fun View.date() = (tag as DateBean).solar!!.let { LocalDate.of(it[0], it[1], it[2]) }

    /** The title, lunar date, stem-branch line, selected cell and today button all show [d]. */
    private fun shows(d: LocalDate) {
        val l = Solar.fromYmd(d.year, d.monthValue, d.dayOfMonth).lunar
        assertEquals("${d.year}年${d.monthValue}月", text(R.id.tv_title))
        assertEquals("${l.monthInChinese}月${l.dayInChinese}", text(R.id.tv_lunarDay))
        // DayOfWeek runs from Monday 1 to Sunday 7, so mod 7 maps Sunday to index 0: a Wednesday,
        // 3, gives 星期三.
        val week = "星期" + "日一二三四五六"[d.dayOfWeek.value % 7]
        assertEquals("${l.yearInGanZhi}年 ${l.monthInGanZhi}月 ${l.dayInGanZhi}日 $week", text(R.id.tv_attributes))
        assertEquals(d, cells().single { it.isSelected }.date())
        assertEquals(d != today, act.findViewById<View>(R.id.iv_today).visibility == View.VISIBLE)
    }

    /**
     * Children 0, 1 and 2 are the year, month and day pickers. In dateDialog, year value 124 shows
     * 2024, month value 4 shows May, and day value 0 shows the 1st.
     */
    private fun picker(d: Dialog, i: Int) = d.findViewById<ViewGroup>(R.id.calendar_view).getChildAt(i) as NumberPicker
    /**
     * Setting a picker's value from code does not fire its change listener, so pick calls the
     * listener itself with the old and new values.
     */
    private fun pick(d: Dialog, i: Int, value: Int) =
        picker(d, i).let { val old = it.value; it.value = value; shadowOf(it).onValueChangeListener.onValueChange(it, old, value) }

    @Test fun opensOnTodaysMonth() {
        // 2412 pages are 201 years of 12 months, from 1900 through 2100.
        assertEquals(2412, cal.adapter!!.count)
        val month = cells().filter { YearMonth.from(it.date()) == YearMonth.from(today) }
        assertEquals(today.lengthOfMonth(), month.size)
        month.forEach {
            val l = Solar.fromYmd(today.year, today.monthValue, it.date().dayOfMonth).lunar
            assertEquals("${it.date().dayOfMonth}", text(R.id.tv_day, it))
            // A cell's lunar label is the month name on the first lunar day and the day name on
            // every other day.
            assertEquals(if (l.day == 1) l.monthInChinese + "月" else l.dayInChinese, text(R.id.tv_lunar, it))
        }
        shows(today)
    }

    @Test fun tapDayThenToday() {
        // The test picks the 1st, or the 2nd when today is the 1st, so the tapped day always
        // differs from today.
        val d = today.withDayOfMonth(if (today.dayOfMonth == 1) 2 else 1)
        cells().single { it.date() == d }.performClick()
        waitFor(200)
        shows(d)
        click(R.id.iv_today)
        shows(today)
    }

    @Test fun paging() {
        val p = cal.currentItem
        cal.currentItem = p - 1
        // Paging back selects the previous month's last day, and paging forward selects the next
        // month's first day.
        shows(today.minusMonths(1).let { it.withDayOfMonth(it.lengthOfMonth()) })
        cal.currentItem = p
        shows(today)
        cal.currentItem = p + 1
        shows(today.plusMonths(1).withDayOfMonth(1))
    }

    @Test fun dateDialog() {
        click(R.id.tv_title)
        var d = ShadowDialog.getLatestDialog()
        pick(d, 0, 124); pick(d, 1, 4); pick(d, 2, 0)
        assertEquals("2024年5月1日 [18周]星期三", text(R.id.tv_time, d.window!!.decorView))
        click(R.id.btn_ok, d.window!!.decorView)
        shows(LocalDate.of(2024, 5, 1))
        cal.currentItem = cal.currentItem + 1
        shows(LocalDate.of(2024, 6, 1))
        click(R.id.tv_title)
        d = ShadowDialog.getLatestDialog()
        val v = d.window!!.decorView
        assertEquals("2024年6月1日 [22周]星期六", text(R.id.tv_time, v))
        click(R.id.btn_lunar_tab, v)
        assertEquals("2024年四月廿五 [22周]星期六", text(R.id.tv_time, v))
        pick(d, 0, 123)
        // After year 2023 is chosen, the month picker lists 闰二月 third, so month value 2 selects
        // it. The resulting date falls in week 16 and, once back on the solar tab, in April.
        assertEquals("闰二月", picker(d, 1).displayedValues[2])
        pick(d, 1, 2)
        assertEquals("2023年闰二月廿五 [16周]星期六", text(R.id.tv_time, v))
        click(R.id.btn_solar_tab, v)
        assertEquals("4月", picker(d, 1).let { it.displayedValues[it.value] })
        click(R.id.tv_today, v)
        shows(today)
    }

    @Test fun gearOpensSettings() {
        click(R.id.iv_setting)
        assertEquals(ZSBProtectActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }
}

class CalendarRulesTest {
    @Test fun lunarNames() {
        assertEquals(listOf("闰二月", "初一"), DateLunar.getLunarDate(2023, 3, 22).toList())
        assertEquals(listOf("冬月", "初八"), DateLunar.getLunarDate(2023, 12, 20).toList())
    }

    @Test fun weeksAndMonthEnds() {
        // Weeks start on Monday and a one-day first week counts, so Sunday 2023-01-01 is week 1
        // and Monday 2023-01-02 starts week 2.
        assertEquals(listOf(1, 2, 18), listOf(getNumberWeek(2023, 1, 1), getNumberWeek(2023, 1, 2), getNumberWeek(2024, 5, 1)))
        // 2100 is divisible by 100 but not by 400, so its February has 28 days.
        assertEquals(listOf(29, 28, 28, 31), listOf(getLastDayOfMonth(2024, 2), getLastDayOfMonth(2023, 2), getLastDayOfMonth(2100, 2), getLastDayOfMonth(2024, 12)))
    }

    @Test fun positions() {
        // Positions count months from the second year-month pair: 2024-05 is 4 after 2024-01, and
        // 2100-12 is 200 × 12 + 11 = 2411 after 1900-01, the last page.
        assertEquals(listOf(0, 4, 2411), listOf(JuHeCal.dateToPosition(1900, 1, 1900, 1), JuHeCal.dateToPosition(2024, 5, 2024, 1), JuHeCal.dateToPosition(2100, 12, 1900, 1)))
    }
}
