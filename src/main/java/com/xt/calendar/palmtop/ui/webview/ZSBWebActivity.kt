/*
 * Shows one web page. The "title" extra goes into the top bar, and the "url" extra is loaded in
 * initData once the view is ready. With no url, the page stays blank.
 */
package com.xt.calendar.palmtop.ui.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.base.ZSBBaseActivity
import com.xt.calendar.palmtop.util.StatusBarUtil

class ZSBWebActivity : ZSBBaseActivity() {

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }

    private lateinit var webView: WebView

    override fun setLayoutId(): Int = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<View>(R.id.rl_web_top))
        StatusBarUtil.darkMode(this)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(EXTRA_TITLE)
        webView = findViewById(R.id.web_view)
        // JavaScript is on, and a plain WebViewClient keeps link navigation inside this WebView
        // instead of handing it to another app.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }
}
