// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the calls the app makes on a refresh layout.
package com.scwang.smartrefresh.layout.api

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

interface RefreshLayout {
    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener): RefreshLayout
    fun setEnableLoadMore(enabled: Boolean): RefreshLayout
    fun finishRefresh(): RefreshLayout
    fun finishLoadMore(): RefreshLayout
}
