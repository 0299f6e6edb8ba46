/*
 * Runs the home calendar screen: a paged month calendar whose selected day drives a title, a
 * lunar-date line and a stem-branch line, a list that grows through load-more, and a 24-hour
 * weather strip. Taps, page swipes, the today button and the date dialog all pass the chosen day
 * to dealData, which stores mYear/mMonth/mDay and rewrites the text from them. Weather needs a
 * city, so checkLoca decides whether to start locating, ask for permissions or send the user to
 * GPS settings. The location observer then calls getData, whose coroutine fills weather24h and
 * draws the strip. isClickOrDialog is raised when the title dialog opens and cleared in onDismiss,
 * and it mutes the pager listener in between; onDestroyView cancels both jobs and removes the
 * observer.
 */
package com.xt.calendar.palmtop.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.AccountCallback
import app.account.AccountRequestTask
import com.nlf.calendar.Lunar
import com.nlf.calendar.util.LunarUtil
import com.palmtop.calendar.ui.adapter.HomeGamesAdapter
import com.palmtop.calendar.ui.calendar.pager.CalendarAdapter
import com.palmtop.calendar.ui.calendar.pager.CalendarPageChangeListener
import com.palmtop.calendar.ui.calendar.util.DateLunar
import com.palmtop.calendar.ui.calendar.util.JuHeCal
import app.calendar.module.module.dialog.CalendarSelectDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.api.ZSBRetrofitClient
import com.xt.calendar.palmtop.bean.CityBean
import com.xt.calendar.palmtop.bean.SmileBean
import com.xt.calendar.palmtop.bean.WeatherHoursModel
import com.xt.calendar.palmtop.bean.weather.Weather24HBean
import com.xt.calendar.palmtop.ui.base.ZSBBaseFragment
import com.xt.calendar.palmtop.ui.mine.ZSBProtectActivity
import com.xt.calendar.palmtop.util.CalendarUtils
import com.xt.calendar.palmtop.util.DateUtils
import com.xt.calendar.palmtop.util.MmkvTUtil
import com.xt.calendar.palmtop.util.RxUtils
import com.xt.calendar.palmtop.util.StatusBarUtil
import com.xt.calendar.palmtop.util.ToastUtils
import com.xt.calendar.palmtop.util.WTLocationUtils
import com.xt.calendar.palmtop.util.isInternetAvailable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_calendar.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Observable
import java.util.Observer

/**
 * Implements OnDismissListener so that closing the date dialog clears isClickOrDialog.
 */
class ZSBCalendarFragment : ZSBBaseFragment(), DialogInterface.OnDismissListener {

    /**
     * Set only by the location observer after a fix with state 1, and null until then; getData
     * dereferences it with !!, so it must be set before weather is requested.
     */
    private var city: CityBean? = null
    /**
     * Guard that lets init's body run once, although both initView and onHiddenChanged call init.
     */
    private var isInit = false
    /**
     * Starts at 1 and is incremented by each load-more before the list request is made.
     */
    internal var from = 1

    // selected date
    private var mYear: Int = 0
    /**
     * Month is 1-based: it is printed straight into the title and used as the MM part of a
     * yyyy-MM-dd string in getLunarDate.
     */
    private var mMonth: Int = 0
    private var mDay: Int = 0
    /**
     * Today as [year, month, day], read once when the fragment is created; every use dereferences
     * it with !! and reads indices 0 to 2.
     */
    private var cDate: IntArray? = JuHeCal.getCurrentDate()
    /**
     * Last pager position seen, compared with each new position to find the swipe direction; -1
     * until init sets it to the opening page.
     */
    private var currentPosition = -1

    internal var dataList: MutableList<SmileBean>? = mutableListOf()
    /**
     * True from a tap on the title until the dialog is dismissed; while true, the pager listener
     * only records positions.
     */
    private var isClickOrDialog = false

    override fun setLayoutResId() = R.layout.fragment_calendar

    /**
     * Delegates to init, whose guard keeps the setup from running twice.
     */
    override fun initView() {
        init()
    }

    /**
     * Makes sure a 'key_jisushuju' value exists before the list loads: if MMKV holds none or an
     * empty string, getAccJiSu fetches and stores it, and its callback calls getRateList;
     * otherwise the list loads at once.
     */
    override fun initData() {
        if (MmkvTUtil.getString("key_jisushuju").isNullOrEmpty()) {
            getAccJiSu()
        } else {
            getRateList()
        }
    }

    /**
     * Builds the screen once: calendar pager, click and page listeners, today's text, the games
     * list with load-more, the location button and the first weather attempt.
     */
    @SuppressLint("SetTextI18n")
    private fun init() {
        if (isInit) return
        isInit = true
        StatusBarUtil.setPaddingSmart(requireActivity(), rl_calendar_top)
        StatusBarUtil.darkMode(requireActivity(), true)

        calendarView.apply {
            // The opening page is given as a two-field year.month string, while today below uses
            // three fields.
            initDate =
                JuHeCal.strToArray("${cDate!![0]}.${cDate!![1]}")
            var today: IntArray? = JuHeCal.strToArray("${cDate!![0]}.${cDate!![1]}.${cDate!![2]}")
            // Today starts selected only if isValidDate accepts it; otherwise singleDate is null
            // and no day is restored.
            if (!isValidDate(today)) {
                today = null
            }
            attrs.singleDate = today

            // One page per month from startDate to endDate inclusive; with start year Y month 1
            // and end year Y+2 month 12 this gives 2*12 + 12 - 1 + 1 = 36 pages.
            pageCount =
                (endDate[0] - startDate[0]) * 12 + endDate[1] - startDate[1] + 1

            val calendarAdapter = CalendarAdapter(pageCount)
            pagerAdapter = calendarAdapter
            // The adapter gets the view's attrs before setAdapter, so its pages are built with the
            // same choose type and selected date.
            calendarAdapter.attrs = attrs
            calendarAdapter.itemLayout = 0
            calendarAdapter.viewAdapter = null
            setAdapter(calendarAdapter)
            currentPage =
                JuHeCal.dateToPosition(
                    initDate[0],
                    initDate[1],
                    startDate[0],
                    startDate[1]
                )

            // single choice: restore the page and day of the selected date
            if (attrs.chooseType == 0) {
                val singleDate = attrs.singleDate
                if (singleDate != null) {
                    // lastClickDate pairs a page index with a day of month, so the restored
                    // highlight belongs to the page of the selected month.
                    lastClickDate[0] = JuHeCal.dateToPosition(
                        singleDate[0],
                        singleDate[1],
                        startDate[0],
                        startDate[1]
                    )
                    lastClickDate[1] = singleDate[2]
                }
            }
            // multiple choice
            if (attrs.chooseType == 1) {
                chooseDates = HashSet()
                positions = SparseArray()
            }
            showPage(currentPage, true)
            // Seeds currentPosition with the opening page, so the first swipe's direction is
            // measured from it rather than from -1, which would make any position look like a
            // forward move.
            currentPosition = currentPage
            addPageChangeListener(CalendarPageChangeListener(this))
        }

        calendarView.setOnPagerChangeListener { position, date ->
            Log.e("position", position.toString())
            // While the title dialog is open, page changes come from jumps the dialog asks for.
            // Returning here keeps the pager from replacing the day the user picked (the position
            // is still kept). onDismiss clears the flag.
            if (isClickOrDialog) {
                currentPosition = position
                return@setOnPagerChangeListener
            }
            // The direction comes from the previous position, and an equal position changes nothing.
            if (position < currentPosition) {
                // Going back selects the last day of the new month and going forward the first
                // day, except in today's own month, where setDateDefault selects today.
                setDateDefault(date[0], date[1], "past")
            } else if (position > currentPosition) {
                setDateDefault(date[0], date[1], "future")
            }
            currentPosition = position
        }

        calendarView.setOnSingleChooseListener { _, date ->
            calendarView.jumpToDate(date.solar!![0], date.solar!![1], date.solar!![2])
            dealData(date.solar!![0], date.solar!![1], date.solar!![2])
        }

        // The button is visible only while a day other than today is selected (see dealData).
        iv_today.setOnClickListener {
            calendarView.jumpToToday()
            dealData(cDate!![0], cDate!![1], cDate!![2])
        }

        tv_title.setOnClickListener {
            // The flag is raised before the dialog opens, so jumps made from the dialog skip the
            // pager's default-day logic.
            isClickOrDialog = true
            showDialog()
        }

        iv_setting.setOnClickListener {
            MobclickAgent.onEvent(requireActivity(), "setting")
            requireActivity().startActivity(Intent(requireActivity(), ZSBProtectActivity::class.java))
        }

        // initial current month data
        dealData(cDate!![0], cDate!![1], cDate!![2])

        // Vertical scrolling is turned off, so the list does not scroll by itself and scrolling is
        // left to the layout around it.
        val linearLayoutManager =
            object : LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        rcv_games.layoutManager = linearLayoutManager
        homeGamesAdapter = HomeGamesAdapter(requireActivity())
        rcv_games.adapter = homeGamesAdapter

        refreshLayout?.let {
            it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {

                }

                // Each load-more bumps from, then goes through the same key check as initData, so
                // a missing 'key_jisushuju' is fetched before the list request.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    from++
                    if (MmkvTUtil.getString("key_jisushuju").isNullOrEmpty()) {
                        getAccJiSu()
                    } else {
                        getRateList()
                    }
                }
            })
        }

        RxUtils.doubleClick(tv_btn_location, object : RxUtils.OnEvent {
            // Tries the direct route first: with network, GPS and all three permissions it locates
            // at once. Otherwise, with a network, it asks for permissions when GPS is on or shows
            // the GPS prompt when it is off, and without a network it only shows a toast.
            override fun onEventClick() {
                if (checkLoca()) {
                    requestLocation()
                } else {
                    if (isInternetAvailable()) {
                        if (isGps()) {
                            requestPermission()
                        } else {
                            toSystemGPS()
                        }
                    } else {
                        ToastUtils.showLong("请连接网络")
                    }
                }
            }
        })

        // Without a city or a network, it locates when everything is ready, or else shows the
        // no-location panel and hides the progress panel and the weather strip.
        if (city != null && isInternetAvailable()) {
            getData()
        } else {
            if (checkLoca()) {
                requestLocation()
            } else {
                ll_no_location.visibility = View.VISIBLE
                ll_progress.visibility = View.GONE
                indexHorizontalScrollView.visibility = View.GONE
            }
        }
    }

    /**
     * Requests weather for city and goes on only for a 200 response with data and mojiData. For
     * the "moji" provider with a non-empty hourly list, each hour becomes a Weather24HBean whose
     * icon code comes from the day or night field, depending on isDay for that hour's update time
     * between sunrise and sunset.
     */
    private fun getData() {
        // A standalone main-thread scope that is not tied to the view, so the job is kept for
        // onDestroyView to cancel.
        weatherJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val headers = LinkedHashMap<String, Any>()
                headers["Content-Type"] = "application/x-www-form-urlencoded"
                val params = LinkedHashMap<String, Any>()
                // A missing province, city or district is sent as an empty string rather than left
                // out.
                params["province"] = city!!.province ?: ""
                params["city"] = city!!.city ?: ""
                params["area"] = city!!.district ?: ""
                val result = ZSBRetrofitClient(1).service.postWeatherInfo(headers, params)
                if (result != null && result.code == 200 && result.data != null && result.data!!.mojiData != null) {
                    val data = result.data!!
                    when (data.weatherProvider) {
                        "moji" -> {
                            if (data.mojiData?.hourly != null && data.mojiData?.hourly!!.isNotEmpty()) {
                                weather24h = ArrayList()
                                for (hour in data.mojiData?.hourly!!) {
                                    val item = Weather24HBean()
                                    item.time = hour.hour
                                    // An empty temperature becomes 0.0; a non-numeric one throws
                                    // NumberFormatException, which the catch below turns into the
                                    // no-location panel.
                                    item.tem = if (TextUtils.isEmpty(hour.temp)) 0.0 else hour.temp!!.toDouble()
                                    item.weather = hour.condition
                                    item.windLevel = hour.windlevel
                                    // windDir is read with !!, so a null value throws and goes to
                                    // the same catch.
                                    item.windDirection = ZSBWeatherTools.getWindDir(hour.windDir!!)
                                    if (ZSBWeatherTools.isDay(
                                            data.mojiData?.condition!!.sunRise,
                                            data.mojiData?.condition!!.sunSet,
                                            hour.updatetime,
                                            "yyyy-MM-dd HH:mm:ss"
                                        )
                                    ) {
                                        item.weatherIcon =
                                            if (TextUtils.isEmpty(hour.iconDay)) 0 else hour.iconDay!!.toInt()
                                    } else {
                                        item.weatherIcon =
                                            if (TextUtils.isEmpty(hour.iconNight)) 0 else hour.iconNight!!.toInt()
                                    }
                                    item.type = 2
                                    weather24h!!.add(item)
                                }
                                // Reached only after every hour has converted, so one bad entry
                                // stops the strip from being redrawn.
                                get24HourWeather()
                            }
                        }
                        "hf" -> {
                        }
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that a cancelled weatherJob ends without touching
                // views; any other failure shows the no-location panel.
                if (e is CancellationException) throw e
                ll_no_location.visibility = View.VISIBLE
                ll_progress.visibility = View.GONE
                indexHorizontalScrollView.visibility = View.GONE
            }
        }
    }


    /**
     * Shows only the progress panel, then registers the observer before starting, so a result
     * produced by startLocation reaches it.
     */
    private fun requestLocation() {

        ll_no_location.visibility = View.GONE
        ll_progress.visibility = View.VISIBLE
        indexHorizontalScrollView.visibility = View.GONE

        WTLocationUtils.getInstance().setObserver(observer)
        WTLocationUtils.getInstance().startLocation()

    }

    /**
     * All three must hold; && stops at the first false, so GPS and permissions are not checked
     * without a network.
     */
    private fun checkLoca(): Boolean {
        return isInternetAvailable()
                && isGps()
                && checkPermission()

    }

    /**
     * Passes only when all three location permissions are granted, since hasPermissions returns
     * false at the first denied one.
     */
    private fun checkPermission(): Boolean {
        return hasPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
    }

    /**
     * Checks only the GPS provider, so a device with network location on but GPS off counts as
     * off.
     */
    private fun isGps() =

        (requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(
            LocationManager.GPS_PROVIDER
        )

    /**
     * 判断权限是否被拒绝
     */
    private fun isDenied(permission: String): Boolean =
        ContextCompat.checkSelfPermission(
            requireContext(),
            permission
        ) == PackageManager.PERMISSION_DENIED

    /**
     * 判断是否拥有全部权限
     */
    private fun hasPermissions(vararg permissions: String): Boolean {
        permissions.forEach {
            // isDenied is true when the permission is DENIED. One denied entry makes the
            // whole check fail, and an empty list passes.
            if (isDenied(it)) return false
        }
        return true
    }

    /**
     * Handles one location result. State 1 stores the city and loads weather; any other state
     * shows the no-location panel and a failure toast. It then removes itself, so a later fix
     * needs another requestLocation call.
     */
    private val observer = object : Observer {
        override fun update(observable: Observable?, o: Any?) {
            // Assumes the notifier is WTLocationUtils; the cast throws otherwise.
            val city = (observable as WTLocationUtils).city

            if (city.state == 1) {
                this@ZSBCalendarFragment.city = city
                getData()
            } else {
                ll_no_location.visibility = View.VISIBLE
                ll_progress.visibility = View.GONE
                indexHorizontalScrollView.visibility = View.GONE
                ToastUtils.showLong("定位失败，请稍后再试！")
            }

            WTLocationUtils.getInstance().deleteObserver(this)
        }

    }

    /**
     * Every date change passes through here: it stores the day and hides the today button when the
     * day equals cDate. The fields are set before the tv_title check, so the stored day is current
     * even when the views are absent and the text is skipped.
     */
    private fun dealData(mYear: Int, mMonth: Int, mDay: Int) {
        this.mYear = mYear
        this.mMonth = mMonth
        this.mDay = mDay

        if (cDate!![0] == this.mYear && cDate!![1] == this.mMonth && cDate!![2] == this.mDay) {
            iv_today.visibility = View.GONE
        } else {
            iv_today.visibility = View.VISIBLE
        }
        if (tv_title == null) {
            return
        }
        // The title holds only year and month, so it changes on page switches but not on day taps
        // within a month.
        tv_title.text = "$mYear" + "年" + mMonth + "月"

        getLunarDate()

    }

    /**
     * Reads mYear/mMonth/mDay, so it must run after dealData has set them; it shows the first two
     * parts from DateLunar, then year, month and day stem-branch names with the weekday.
     */
    private fun getLunarDate() {
        val lunarDate = DateLunar.getLunarDate(mYear, mMonth, mDay)
        if (tv_lunarDay == null) {
            return
        }
        tv_lunarDay.text = lunarDate[0] + lunarDate[1]
        //日历底部的干支与星期信息

        val element = "${mYear}-${mMonth}-${mDay}"
        val date = DateUtils.strToDate(element, "yyyy-MM-dd")
        val lunar = Lunar(date)
        val yearGanZhi = lunar.yearInGanZhi
        val monthGanZhi = lunar.monthInGanZhi
        // The day's gan and zhi indices are shifted by one to index LunarUtil's GAN and ZHI
        // arrays.
        val dayGanZhi =
            LunarUtil.GAN[lunar.dayGanIndex + 1] + LunarUtil.ZHI[lunar.dayZhiIndex + 1]

        tv_attributes.text =
            yearGanZhi + "年 " + monthGanZhi + "月 " + dayGanZhi + "日 " + DateUtils.getWeek(mYear, mMonth, mDay)
    }

    /**
     * 处理日期变化，切换日期时都要进行判断，根据需求处理其它操作
     *
     * @param year:年
     * @param month：月
     * @param type:翻页方向 "past" 或 "future"
     */
    private fun setDateDefault(year: Int, month: Int, type: String) {
        // Year is checked before month, so the same month number in another year still counts as a
        // different month and moves the calendar.
        if (cDate!![0] != year) {
            moveCalendar(year, month, type)
            return
        }
        if (cDate!![1] != month) {
            moveCalendar(year, month, type)
            return
        }

        // Landing on today's month selects today instead of the first or last day.
        calendarView.jumpToToday()
        dealData(cDate!![0], cDate!![1], cDate!![2])
    }

    /**
     * "past" selects the month's last day and "future" the first, so the new day sits next to the
     * month just left; any other type string does nothing.
     */
    private fun moveCalendar(year: Int, month: Int, type: String) {
        when (type) {
            "past" -> {
                calendarView.jumpToDate(
                    year,
                    month,
                    CalendarUtils.getLastDayOfMonth(year, month)
                )
                dealData(
                    year,
                    month,
                    CalendarUtils.getLastDayOfMonth(year, month)
                )
            }
            "future" -> {
                calendarView.jumpToDate(year, month, 1)
                dealData(year, month, 1)
            }
        }
    }


    private var calendarSelectDialog: CalendarSelectDialog? = null

    /**
     * Opens on the selected day. A chosen date or today goes through jumpToDate or jumpToToday
     * plus dealData, as a calendar tap does, and the fragment is the dismiss listener that clears
     * isClickOrDialog.
     */
    private fun showDialog() {
        calendarSelectDialog = CalendarSelectDialog(activity!!, mYear, mMonth, mDay)
        calendarSelectDialog?.listener = object : CalendarSelectDialog.OnDateChooseListener {
            override fun toDate(year: Int, month: Int, day: Int) {
                calendarView.jumpToDate(year, month, day)
                dealData(year, month, day)
            }

            override fun toDay() {
                calendarView.jumpToToday()
                dealData(cDate!![0], cDate!![1], cDate!![2])
            }
        }
        calendarSelectDialog?.setOnDismissListener(this)
        calendarSelectDialog?.show()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Calls init when shown again, which returns at once after the first run.
        if (!hidden) {
            init()
        }
    }

    @SuppressLint("CheckResult")
    fun requestPermission() {
        // requestEachCombined emits once for all three permissions: granted only when every one is.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
            )
            .subscribe(object : Consumer<Permission> {
                // A grant starts locating; any denial, including a permanent one, opens the dialog
                // that leads to app settings.
                override fun accept(permission: Permission) {
                    when {
                        permission.granted -> requestLocation()

                        else -> toSettingDialog()
                    }
                }
            })
    }

    /**
     * Confirm opens this app's settings page; cancel does nothing.
     */
    private fun toSettingDialog() {

        ZSBRequestLocationPermissionDialog().apply {
            onLocationDialogClickListener = (object :
                ZSBRequestLocationPermissionDialog.OnLocationDialogClickListener {
                override fun onLocationDialogConfirm() {
                    toSetting()
                }

                override fun onLocationDialogCancel() {
                }
            })
        }.show(requireActivity().supportFragmentManager, "")
    }

    /**
     * Confirm opens the system location settings with request code 999, which onActivityResult
     * checks on return; cancel does nothing.
     */
    private fun toSystemGPS() {

        ZSBRequestGpsDialog().apply {
            onLocationDialogClickListener = (object :
                ZSBRequestGpsDialog.OnLocationDialogClickListener {
                override fun onLocationDialogConfirm() {
                    val intent = Intent("android.settings.LOCATION_SOURCE_SETTINGS")
                    this@ZSBCalendarFragment.startActivityForResult(intent, 999)
                }

                override fun onLocationDialogCancel() {
                }
            })
        }.show(requireActivity().supportFragmentManager, "")
    }

    /**
     * Opens this app's details page, built from its package name, with request code 1000.
     */
    private fun toSetting() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", requireActivity().packageName, null)
        startActivityForResult(intent, 1000)
    }

    /**
     * The result code is ignored and the state is checked again instead. From GPS settings (999),
     * with GPS now on, it locates, or without permissions shows the app-settings dialog; if GPS is
     * still off, nothing happens. From app settings (1000), it locates only if all permissions are
     * now granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 999) {
            if (isGps()) {
                if (checkPermission()) {
                    requestLocation()
                } else {
                    toSettingDialog()
                }
            }
        } else if (requestCode == 1000) {
            if (checkPermission()) {
                requestLocation()
            }
        }
    }

    internal var homeGamesAdapter: HomeGamesAdapter? = null
    /**
     * Runs AccountRequestTask on a new thread. The callback stores non-null data under
     * 'key_jisushuju' and calls getRateList, so later initData and load-more calls skip this
     * request. Null data stores and loads nothing; getRateList moves to the main dispatcher, so
     * the callback's thread does not matter.
     */
    private fun getAccJiSu() {
        val jiSu = object : AccountCallback() {
            override fun jishuInfro(data: String?) {
                if (data != null) {
                    MmkvTUtil.set("key_jisushuju", data)
                    getRateList()
                }
            }
        }
        Thread(AccountRequestTask(false, "demo_account", "YOUR_APP_SOURCE", jiSu)).start()
    }

    private var jokeJob: Job? = null
    private var weatherJob: Job? = null
    /**
     * Filled by getData before get24HourWeather reads it with !!.
     */
    private var weather24h: MutableList<Weather24HBean>? = null

    private fun getRateList() {
        // jokeJob keeps the latest launch for onDestroyView to cancel.
        jokeJob = CoroutineScope(Dispatchers.Main).launch {
            // The account request may end after the view is gone.
            if (view != null) loadRateList()
        }
    }

    /**
     * Cancels both coroutines and removes the location observer, so no callback reaches views that
     * are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        jokeJob?.cancel()
        weatherJob?.cancel()
        WTLocationUtils.getInstance().deleteObserver(observer)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Clears the flag however the dialog closes, so later swipes get default-day handling
        // again.
        isClickOrDialog = false
    }

    // -----------------天气---------------------------
    private fun get24HourWeather() {
        ll_no_location.visibility = View.GONE
        ll_progress.visibility = View.GONE
        indexHorizontalScrollView.visibility = View.VISIBLE
        val hours = mutableListOf<WeatherHoursModel>()
        weather24h!!.forEach { item ->
            val model =
                WeatherHoursModel().apply {
                    weather = item.weather
                    icon = ZSBWeatherTools.getMojiWeatherIcon(item.weatherIcon)
                    temperature = item.tem.toInt()
                    tempStamp = item.time
                    windLevel = item.windLevel!!.toInt()
                }
            hours.add(model)
        }

        // The 24-hour view is attached to the scroll view before its items are set.
        indexHorizontalScrollView.setToday24HourView(today24Hour)
        today24Hour.setHourItems(hours)
    }
}
