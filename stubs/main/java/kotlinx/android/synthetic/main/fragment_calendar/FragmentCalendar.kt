// Stands in for the Kotlin Android Extensions synthetic accessors of layout fragment_calendar (androidx Fragment receiver).
package kotlinx.android.synthetic.main.fragment_calendar

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.palmtop.calendar.ui.calendar.weiget.CalendarView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.view.IndexHorizontalScrollView
import com.xt.calendar.palmtop.view.Today24HourView

/**
 * Each access looks the view up again through requireView, which throws before the view exists or
 * after it is destroyed; the plugin's accessors cache views and give null there.
 */
val Fragment.rl_calendar_top: RelativeLayout get() = requireView().findViewById(R.id.rl_calendar_top)
val Fragment.tv_title: TextView get() = requireView().findViewById(R.id.tv_title)
val Fragment.iv_today: TextView get() = requireView().findViewById(R.id.iv_today)
val Fragment.iv_setting: TextView get() = requireView().findViewById(R.id.iv_setting)
val Fragment.tv_lunarDay: TextView get() = requireView().findViewById(R.id.tv_lunarDay)
val Fragment.tv_attributes: TextView get() = requireView().findViewById(R.id.tv_attributes)
val Fragment.calendarView: CalendarView get() = requireView().findViewById(R.id.calendarView)
val Fragment.ll_no_location: LinearLayout get() = requireView().findViewById(R.id.ll_no_location)
val Fragment.tv_btn_location: TextView get() = requireView().findViewById(R.id.tv_btn_location)
val Fragment.ll_progress: LinearLayout get() = requireView().findViewById(R.id.ll_progress)
val Fragment.indexHorizontalScrollView: IndexHorizontalScrollView get() = requireView().findViewById(R.id.indexHorizontalScrollView)
val Fragment.today24Hour: Today24HourView get() = requireView().findViewById(R.id.today24Hour)
val Fragment.refreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
val Fragment.rcv_games: RecyclerView get() = requireView().findViewById(R.id.rcv_games)
