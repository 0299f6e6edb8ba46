/*
 * Reports how far the 24-hour chart has scrolled. After each scroll and before each draw, feed
 * passes Today24HourView the offset, the scrollable range and the offset as a whole percentage.
 * Feeding before drawing also catches layout changes that alter the range without a scroll.
 * Repeats with an unchanged offset and range are skipped.
 */
package com.xt.calendar.palmtop.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/** Scrolls the 24-hour chart and tells it where the visible window is. */
class IndexHorizontalScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private var today24HourView: Today24HourView? = null
    private var lastOffset = -1
    private var lastRange = -1

    fun setToday24HourView(view: Today24HourView) {
        today24HourView = view
        // Clearing lastOffset makes feed push the current position to the newly set view.
        lastOffset = -1
        feed()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        feed()
    }

    override fun dispatchDraw(canvas: Canvas) {
        feed()
        super.dispatchDraw(canvas)
    }

    private fun feed() {
        val view = today24HourView ?: return
        // The range is content width minus view width, kept at least 1 so the division never hits
        // zero: content of 2000 px in a 720 px view gives 1280, and an offset of 640 gives 50.
        val range = (computeHorizontalScrollRange() - width).coerceAtLeast(1)
        val offset = computeHorizontalScrollOffset()
        if (offset == lastOffset && range == lastRange) return
        lastOffset = offset
        lastRange = range
        view.setScrollPosition(offset, range, offset * 100 / range)
    }
}
