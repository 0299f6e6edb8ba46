/*
 * Fixes the setup order for activities: the layout is set first, the activity is registered with
 * ActivityUtil, and then initView and initData run, so both can already find views.
 */
package com.xt.calendar.palmtop.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.xt.calendar.palmtop.util.ActivityUtil

abstract class ZSBBaseActivity : AppCompatActivity() {

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        ActivityUtil.getInstance().addActivity(this)
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        ActivityUtil.getInstance().removeActivity(this)
        super.onDestroy()
    }
}
