package app.calendar.module.module.dialog

import com.xt.calendar.palmtop.calcore.weiget.ZSBGregorianLunarCalendarView
import java.util.Calendar

/** Keeps the dialog's year, month (one-based) and day on the picked solar date and refreshes its text. */
class DateChangedListener(private val dialog: CalendarSelectDialog) : ZSBGregorianLunarCalendarView.OnDateChangedListener {
    override fun onDateChanged(calendarData: ZSBGregorianLunarCalendarView.CalendarData) {
        val calendar = calendarData.calendar
        dialog.year = calendar[Calendar.YEAR]
        dialog.month = calendar[Calendar.MONTH] + 1
        dialog.day = calendar[Calendar.DAY_OF_MONTH]
        dialog.updateDateText()
    }
}
