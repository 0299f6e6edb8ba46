// Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout: the main row (second child) slides left by a drag to show the buttons (first child) under it.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

/**
 * The attrs are passed to ViewGroup but never read. The dragEdge and mode attributes the library
 * supports have no effect in this stub, and the row always opens by sliding the main view left.
 */
class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startX = 0f
    private var dragging = false

    var isOpened = false
        private set

    private val buttons: View get() = getChildAt(0)
    private val main: View get() = getChildAt(1)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(main, widthMeasureSpec, heightMeasureSpec)
        val width = resolveSize(main.measuredWidth, widthMeasureSpec)
        buttons.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(main.measuredHeight, MeasureSpec.EXACTLY))
        setMeasuredDimension(width, main.measuredHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        main.layout(0, 0, width, main.measuredHeight)
        buttons.layout(width - buttons.measuredWidth, 0, width, buttons.measuredHeight)
        if (!isOpened && !dragging) buttons.visibility = INVISIBLE
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        track(ev)
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        track(ev)
        if (dragging && ev.actionMasked == MotionEvent.ACTION_MOVE) {
            main.translationX = (startX + ev.x - downX).coerceIn(-buttons.width.toFloat(), 0f)
        } else if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            if (dragging && main.translationX < -buttons.width / 2f) open(true) else close(true)
            dragging = false
        }
        return true
    }

    private fun track(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startX = main.translationX
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging && abs(ev.x - downX) > slop && abs(ev.x - downX) > abs(ev.y - downY)) {
                dragging = true
                buttons.visibility = VISIBLE
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
    }

    fun open(animation: Boolean) = slideTo(-buttons.width.toFloat(), animation)

    fun close(animation: Boolean) = slideTo(0f, animation)

    private fun slideTo(x: Float, animation: Boolean) {
        isOpened = x != 0f
        main.animate().cancel()
        buttons.visibility = VISIBLE
        val end = Runnable { buttons.visibility = if (isOpened) VISIBLE else INVISIBLE }
        if (animation) {
            main.animate().translationX(x).setDuration(200).withEndAction(end)
        } else {
            main.translationX = x
            end.run()
        }
    }
}
