/*
 * Shows the about page. Its top bar is padded for the status bar, the version text reads "V "
 * followed by the app version name, and the back icon finishes the activity.
 */
package com.xt.calendar.palmtop.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.base.ZSBBaseActivity
import com.xt.calendar.palmtop.util.AppUtils
import com.xt.calendar.palmtop.util.StatusBarUtil

class ZSBAboutUsActivity : ZSBBaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_about_us

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_about_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_about_version).text = "V " + AppUtils.getAppVersionName()
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_about_back).setOnClickListener { finish() }
    }
}
