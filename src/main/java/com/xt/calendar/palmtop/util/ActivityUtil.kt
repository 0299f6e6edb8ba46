/*
 * One shared list of live activities. ZSBBaseActivity adds each activity on create and removes it
 * on destroy, and popAllActivity finishes them all.
 */
package com.xt.calendar.palmtop.util

import android.app.Activity

class ActivityUtil private constructor() {

    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        if (activity !in activities) activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun popAllActivity() {
        // Copies and clears the list first, so later removals don't touch the loop.
        val all = activities.toList()
        activities.clear()
        all.forEach { if (!it.isFinishing) it.finish() }
    }

    companion object {
        private val INSTANCE by lazy { ActivityUtil() }

        @JvmStatic
        fun getInstance(): ActivityUtil = INSTANCE
    }
}
