/*
 * Opens ZSBWebActivity with a url and a title. showWeb1 first reads the url stored under the given
 * key in MmkvTUtil.
 */
package com.xt.calendar.palmtop.ui.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.xt.calendar.palmtop.util.MmkvTUtil

object ZSBWebHelper {

    fun showWeb(context: Context, url: String?, title: String) {
        val intent = Intent(context, ZSBWebActivity::class.java)
            .putExtra(ZSBWebActivity.EXTRA_URL, url)
            .putExtra(ZSBWebActivity.EXTRA_TITLE, title)
        // A context that is not an activity needs NEW_TASK to start an activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun showWeb1(context: Context, key: String, title: String) {
        showWeb(context, MmkvTUtil.getString(key), title)
    }
}
