/*
 * Three NumberPickers for year, month and day, each showing string labels over a zero-based index.
 * showSolar and showLunar rebuild the labels for a date and move each picker to it. onPicked runs
 * on every value change: it rebuilds from the current indexes, which clamps the day, then notifies
 * the listener. calendarData turns the indexes back into a solar Calendar, so switchCalendarMode
 * reads it before initDate to keep the same day across modes. In lunar mode the month index points
 * into lunarMonths, not at a month number.
 */
package com.xt.calendar.palmtop.calcore.weiget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarMonth
import com.nlf.calendar.LunarYear
import com.nlf.calendar.Solar
import com.nlf.calendar.util.LunarUtil
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.util.CalendarUtils
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.min

/** Year, month and day pickers in solar or lunar mode (lunar months include the leap month). */
class ZSBGregorianLunarCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    class CalendarData(val calendar: Calendar)

    interface OnDateChangedListener {
        fun onDateChanged(calendarData: CalendarData)
    }

    /**
     * Colours are resolved once at construction and are public so callers can pass them back to
     * setThemeColor.
     */
    val gregorianThemeColor = ContextCompat.getColor(context, R.color.cal_red)
    val lunarThemeColor = ContextCompat.getColor(context, R.color.cal_gold)
    val normalColor = ContextCompat.getColor(context, R.color.cal_text_gray)

    private val yearPicker = NumberPicker(context)
    private val monthPicker = NumberPicker(context)
    private val dayPicker = NumberPicker(context)
    private val pickers = arrayOf(yearPicker, monthPicker, dayPicker)
    /**
     * Index i is the year MIN_YEAR + i, so 2024 sits at index 124.
     */
    private val years = (MIN_YEAR..MAX_YEAR).map { "${it}年" }
    private var themeColor = gregorianThemeColor
    private var textColor = normalColor
    private var isGregorian = true
    /**
     * Filled by showLunar. The month picker's value indexes this list, so it must match the labels
     * shown.
     */
    private var lunarMonths: List<LunarMonth> = emptyList()
    private var listener: OnDateChangedListener? = null

    /** The picked date as a solar Calendar. */
    val calendarData: CalendarData
        get() {
            val year = MIN_YEAR + yearPicker.value
            // Solar indexes are zero-based: month value 4 with day value 0 means May 1.
            val solar = if (isGregorian) Solar.fromYmd(year, monthPicker.value + 1, dayPicker.value + 1)
            else Lunar.fromYmd(year, lunarMonths[monthPicker.value].month, dayPicker.value + 1).solar
            return CalendarData(Calendar.getInstance().apply {
                // clear() drops the current time, so the Calendar holds midnight of the picked
                // date.
                clear()
                set(solar.year, solar.month - 1, solar.day)
            })
        }

    init {
        orientation = HORIZONTAL
        for (picker in pickers) {
            // Stops the inner EditText from taking focus, so a tap scrolls the picker instead of
            // opening the keyboard.
            picker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            picker.setOnValueChangedListener { _, _, _ -> onPicked() }
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /**
     * The calendar is always read as a solar date. Lunar mode converts it before showing it.
     */
    fun initDate(calendar: Calendar, isGregorian: Boolean, anim: Boolean) {
        this.isGregorian = isGregorian
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        if (isGregorian) {
            showSolar(year, month, day)
        } else {
            val lunar = Solar.fromYmd(year, month, day).lunar
            showLunar(lunar.year, lunar.month, lunar.day)
        }
        // Fades the view from 20% to full opacity over 300 ms.
        if (anim) startAnimation(AlphaAnimation(0.2f, 1f).apply { duration = 300 })
    }

    fun switchCalendarMode(isGregorian: Boolean, anim: Boolean) {
        // Reads the date before the mode flips, so the same day reappears in the other calendar.
        initDate(calendarData.calendar, isGregorian, anim)
        listener?.onDateChanged(calendarData)
    }

    fun setThemeColor(color: Int) {
        themeColor = color
        applyColors()
    }

    fun setNormalColor(color: Int) {
        textColor = color
        applyColors()
    }

    fun setOnDateChangedListener(listener: OnDateChangedListener) {
        this.listener = listener
    }

    /**
     * Going from January 31 to February leaves day value 30, so showSolar asks for day 31, clamps
     * it to 28 or 29 and refills the day picker. In lunar mode the month is read from the current
     * lunarMonths before showLunar reloads it for a new year, so the month number carries over,
     * not its position.
     */
    private fun onPicked() {
        val year = MIN_YEAR + yearPicker.value
        if (isGregorian) showSolar(year, monthPicker.value + 1, dayPicker.value + 1)
        else showLunar(year, lunarMonths[monthPicker.value].month, dayPicker.value + 1)
        listener?.onDateChanged(calendarData)
    }

    private fun showSolar(year: Int, month: Int, day: Int) {
        // Years are clamped to 1900..2100; month must already be 1..12.
        val y = year.coerceIn(MIN_YEAR, MAX_YEAR)
        fill(yearPicker, years, y - MIN_YEAR)
        fill(monthPicker, (1..12).map { "${it}月" }, month - 1)
        val count = CalendarUtils.getLastDayOfMonth(y, month)
        fill(dayPicker, (1..count).map { "${it}日" }, min(day, count) - 1)
    }

    /** month is negative for a leap month; a leap month missing in the year falls back to the plain one. */
    private fun showLunar(year: Int, month: Int, day: Int) {
        val y = year.coerceIn(MIN_YEAR, MAX_YEAR)
        fill(yearPicker, years, y - MIN_YEAR)
        lunarMonths = LunarYear.fromYear(y).monthsInYear
        // The index is the position in the year's list, which shifts after a leap month. In a year
        // with a leap second month, month 3 sits at index 3.
        var index = lunarMonths.indexOfFirst { it.month == month }
        if (index < 0) index = lunarMonths.indexOfFirst { it.month == abs(month) }
        fill(monthPicker, lunarMonths.map { (if (it.isLeap) "闰" else "") + LunarUtil.MONTH[abs(it.month)] + "月" }, index)
        // Relies on month or abs(month) being in the year's list, so that index is not negative.
        val count = lunarMonths[index].dayCount
        // LunarUtil.DAY is read from index 1, giving one label per day of the month.
        fill(dayPicker, (1..count).map { LunarUtil.DAY[it] }, min(day, count) - 1)
    }

    private fun fill(picker: NumberPicker, values: List<String>, index: Int) {
        val array = values.toTypedArray()
        // Labels are replaced only when they differ, so a normal scroll keeps the current range.
        if (!array.contentEquals(picker.displayedValues)) {
            // Clearing the old labels first stops the picker from indexing a shorter old array
            // while the range grows, for example from 28 to 31 days.
            picker.displayedValues = null
            picker.minValue = 0
            picker.maxValue = array.size - 1
            picker.displayedValues = array
        }
        // Set after the range, so the index falls within minValue..maxValue.
        picker.value = index
        applyColors()
    }

    /** Other rows in the normal colour, the picked row in the theme colour. */
    private fun applyColors() {
        for (picker in pickers) {
            // NumberPicker.setTextColor exists only from API 29, so earlier versions keep their
            // default colour for the other rows.
            if (Build.VERSION.SDK_INT >= 29) picker.textColor = textColor
            // The inner EditText shows the picked row, so it gets the theme colour on every API
            // level.
            for (i in 0 until picker.childCount) (picker.getChildAt(i) as? EditText)?.setTextColor(themeColor)
        }
    }

    companion object {
        /**
         * The same span as the year labels, so MIN_YEAR + value is always a listed year.
         */
        private const val MIN_YEAR = 1900
        private const val MAX_YEAR = 2100
    }
}
