/*
 * Loads one page of 20 jokes into the calendar fragment. The fragment's from field is the page
 * number, and page 1 means a pull-to-refresh. The request sends the key stored under key_jisushuju
 * and asks for results sorted by addtime. A reply, or any failure other than cancellation, stops
 * the matching SmartRefreshLayout indicator. A page shorter than 20 turns off load-more, page 1
 * replaces the adapter data, and later pages append to dataList.
 */
package com.xt.calendar.palmtop.ui.home

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.api.ZSBRetrofitClient
import com.xt.calendar.palmtop.ui.webview.ZSBWebHelper
import com.xt.calendar.palmtop.util.MmkvTUtil
import com.xt.calendar.palmtop.util.ToastUtils
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CancellationException

/**
 *
 * Description:加载每日笑话列表(分页, 每页20条)
 */

suspend fun ZSBCalendarFragment.loadRateList() {
    try {
        val hashMap = hashMapOf<String, Any>(
            "appkey" to MmkvTUtil.getString("key_jisushuju"),
            "pagenum" to from,
            "pagesize" to 20,
            "sort" to "addtime"
        )
        val everyDaySmileList = ZSBRetrofitClient(2).getService().getEveryDaySmileList(hashMap)
        // The indicator stops before msg is checked, so a reply without "ok" still ends the
        // spinner.
        if (from == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        }
        // Any msg other than "ok" leaves the list, the adapter and the load-more setting
        // unchanged.
        if (everyDaySmileList.msg != "ok") {
            return
        }
        // A short page means there is nothing further to fetch. For example, 13 items on page 3
        // turn load-more off, while exactly 20 keep it on.
        if (everyDaySmileList.result.list!!.size < 20) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                ?.setEnableLoadMore(false)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                ?.setEnableLoadMore(true)
        }
        if (from == 1) {
            // Page 1 keeps the response's own list as dataList, so later pages append to that same
            // list.
            dataList = everyDaySmileList.result.list
            homeGamesAdapter?.setNewInstance(dataList)
        } else {
            // If no first page has set dataList, the new items are dropped and setList receives
            // null.
            if (dataList != null) {
                dataList?.addAll(everyDaySmileList.result.list!!)
            }
            homeGamesAdapter?.setList(dataList)
        }
        // The listener is set again after each load and reads dataList when clicked, so a position
        // indexes the list as it is at click time.
        homeGamesAdapter?.setOnItemClickListener { _, _, position ->
            ZSBWebHelper.showWeb(requireContext(), dataList!![position].url, "笑话大全")
        }
    } catch (e: Exception) {
        // A cancelled load (the view is gone) ends quietly. Any failure stops the indicator. Only
        // host, connect, timeout and TLS handshake failures show a toast.
        if (e is CancellationException) throw e
        if (from == 1) {
            //刷新完成
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        } else {
            //加载完成
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        }
        if (e is UnknownHostException || e is ConnectException || e is TimeoutException || e is SSLHandshakeException) {
            ToastUtils.showShort("请检查网络是否连接!")
        }
    }
}
