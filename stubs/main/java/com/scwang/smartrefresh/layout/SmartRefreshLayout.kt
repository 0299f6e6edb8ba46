// Stand-in for SmartRefreshLayout 1.x: one content view; pulling it up past its end, or scrolling it to its end, loads more.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.math.min

/**
 * Unlike the library, this stub has no header and never calls onRefresh: pulling down does
 * nothing, so only load-more can be triggered.
 */
class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {

    private val footerHeight = (50 * resources.displayMetrics.density).toInt()
    private val footer = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(0xFF666666.toInt())
        visibility = GONE
    }
    private var listener: OnRefreshLoadMoreListener? = null
    private var enableLoadMore = true
    private var content: View? = null
    private var pulled = 0
    private var atEnd = false
    private val endWatcher = ViewTreeObserver.OnScrollChangedListener {
        val view = content ?: return@OnScrollChangedListener
        val end = view.canScrollVertically(-1) && !view.canScrollVertically(1)
        if (end && !atEnd) loadMore()
        atEnd = end
    }

    var isLoading = false
        private set

    override fun onFinishInflate() {
        super.onFinishInflate()
        content = getChildAt(0)
        addView(footer, LayoutParams(LayoutParams.MATCH_PARENT, footerHeight, Gravity.BOTTOM))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(endWatcher)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(endWatcher)
        super.onDetachedFromWindow()
    }

    override fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener): RefreshLayout {
        this.listener = listener
        return this
    }

    override fun setEnableLoadMore(enabled: Boolean): RefreshLayout {
        enableLoadMore = enabled
        return this
    }

    /**
     * Does the same as finishLoadMore here and hides the footer, whereas the library's
     * finishRefresh closes the refresh header.
     */
    override fun finishRefresh(): RefreshLayout = finish()

    override fun finishLoadMore(): RefreshLayout = finish()

    private fun finish(): RefreshLayout {
        isLoading = false
        showPull(0)
        return this
    }

    private fun canLoadMore() = enableLoadMore && !isLoading && listener != null

    private fun loadMore() {
        if (!canLoadMore()) return
        isLoading = true
        footer.text = "正在加载…"
        footer.visibility = VISIBLE
        content?.translationY = -footerHeight.toFloat()
        listener?.onLoadMore(this)
    }

    private fun showPull(distance: Int) {
        pulled = distance
        content?.translationY = -min(distance / 2, footerHeight * 2).toFloat()
        footer.text = if (distance / 2 >= footerHeight) "释放立即加载" else "上拉加载更多"
        footer.visibility = if (distance > 0) VISIBLE else GONE
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int) =
        axes and SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        if (dy < 0 && pulled > 0) {
            val back = min(pulled, -dy)
            showPull(pulled - back)
            consumed[1] = -back
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        if (dyUnconsumed > 0 && canLoadMore()) showPull(pulled + dyUnconsumed)
    }

    override fun onStopNestedScroll(target: View) {
        super.onStopNestedScroll(target)
        if (pulled == 0) return
        val trigger = pulled / 2 >= footerHeight
        showPull(0)
        if (trigger) loadMore()
    }
}
