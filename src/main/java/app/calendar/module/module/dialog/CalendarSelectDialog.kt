/*
 * Shows a centered, cancelable date-picker dialog seeded with a year, month and day, whose
 * calendar view can be switched between Gregorian and lunar display. onCreate binds the views,
 * initializes the calendar view with the stored date and attaches a ButtonClickListener to the two
 * tabs, the today button and the confirm button. The tab handlers flip the shared isLunar flag and
 * restyle both tabs. The today and confirm handlers report to the optional listener and then
 * dismiss. Months passed in and out are 1-based, while Calendar uses 0-based months.
 */
package app.calendar.module.module.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.palmtop.calendar.ui.calendar.util.DateLunar
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.calcore.weiget.ZSBGregorianLunarCalendarView
import com.xt.calendar.palmtop.util.CalendarUtils
import com.xt.calendar.palmtop.util.DateUtils

import java.util.Calendar

class CalendarSelectDialog : Dialog {

    @JvmField
    var calendarView: ZSBGregorianLunarCalendarView? = null
    @JvmField
    var solarTab: TextView? = null
    @JvmField
    var lunarTab: TextView? = null
    @JvmField
    var dateText: TextView? = null

    /**
     * Month is 1-based (1–12); onCreate subtracts one before handing it to Calendar.
     */
    @JvmField
    var year = 0
    @JvmField
    var month = 0
    @JvmField
    var day = 0
    /**
     * True while the lunar tab is selected; it picks the text format in updateDateText and guards
     * the tab handlers.
     */
    @JvmField
    var isLunar = false
    /**
     * Optional; when null, the today and confirm buttons only dismiss the dialog.
     */
    @JvmField
    var listener: OnDateChooseListener? = null

    /**
     * Only stores the date; the view fields stay null until onCreate looks them up.
     */
    constructor(activity: Activity, year: Int, month: Int, day: Int) : super(activity, R.style.Dialog) {
        this.year = year
        this.month = month
        this.day = day
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_cubic_segment)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window!!.attributes.gravity = Gravity.CENTER
        // A ColorDrawable with color 0 is fully transparent, so only the layout's own background
        // shows.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        solarTab = findViewById(R.id.btn_solar_tab)
        lunarTab = findViewById(R.id.btn_lunar_tab)
        dateText = findViewById(R.id.tv_time)
        calendarView = findViewById(R.id.calendar_view)
        findViewById<View>(R.id.btn_solar_tab).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.btn_lunar_tab).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.tv_today).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.btn_ok).setOnClickListener(ButtonClickListener())
        val calendar = Calendar.getInstance()
        // Example: month 3 becomes Calendar month 2, which is March.
        calendar.set(year, month - 1, day)
        calendarView!!.run {
            setThemeColor(gregorianThemeColor)
            setNormalColor(normalColor)
            initDate(calendar, true, false)
        }
        // Must run after the views are bound, because dateText is null before onCreate and the !!
        // would throw.
        updateDateText()
        calendarView!!.setOnDateChangedListener(DateChangedListener(this))
    }

    fun updateDateText() {
        if (isLunar) {
            // The first two entries of result are joined after the year; the week number and
            // weekday still come from the stored year, month and day.
            val result = DateLunar.getLunarDate(year, month, day)
            dateText!!.text = "${year}年${result[0]}${result[1]} [${CalendarUtils.getNumberWeek(year, month, day)}周]${DateUtils.getWeek(year, month, day)}"
        } else {
            // Example: 2024, 3, 5 gives 2024年3月5日, then the week number in brackets, then the
            // weekday.
            dateText!!.text = "${year}年${month}月${day}日 [${CalendarUtils.getNumberWeek(year, month, day)}周]${DateUtils.getWeek(year, month, day)}"
        }
    }

    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                // Tapping the tab that is already selected does nothing, so the mode is not
                // switched twice.
                R.id.btn_solar_tab -> if (isLunar) {
                    isLunar = false
                    solarTab!!.setTextColor(Color.parseColor("#FFFFFF"))
                    solarTab!!.setBackgroundResource(R.drawable.bg_tab_selected)
                    lunarTab!!.setTextColor(Color.parseColor("#999999"))
                    lunarTab!!.setBackgroundResource(0)
                    calendarView!!.run {
                        setThemeColor(gregorianThemeColor)
                        switchCalendarMode(true, true)
                    }
                }
                R.id.btn_lunar_tab -> if (!isLunar) {
                    isLunar = true
                    solarTab!!.setTextColor(Color.parseColor("#999999"))
                    solarTab!!.setBackgroundResource(0)
                    lunarTab!!.setTextColor(Color.parseColor("#FFFFFF"))
                    lunarTab!!.setBackgroundResource(R.drawable.bg_tab_selected)
                    calendarView!!.run {
                        setThemeColor(lunarThemeColor)
                        switchCalendarMode(false, true)
                    }
                }
                R.id.tv_today -> {
                    if (listener != null) listener!!.toDay()
                    dismiss()
                }
                R.id.btn_ok -> {
                    // Reads the date from the calendar view rather than from the year, month and
                    // day fields. It adds one to Calendar's 0-based month, so a MONTH of 11 is
                    // sent as 12.
                    val calendar = calendarView!!.calendarData.calendar
                    if (listener != null) listener!!.toDate(
                        calendar[Calendar.YEAR],
                        calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH]
                    )
                    dismiss()
                }
            }
        }
    }

    /**
     * Receives the dialog's result; toDate gets a 1-based month, while toDay carries no date.
     */
    interface OnDateChooseListener {
        fun toDate(year: Int, month: Int, day: Int)
        fun toDay()
    }
}
