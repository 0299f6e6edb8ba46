/*
 * Collects feedback text and a contact, sends them through the view model, and closes once a reply
 * is posted. ZSBBaseVMActivity creates the view model and its observer before initView and
 * initData run. Submit builds a FeedbackBean with app source "zsrlb" and the channel from
 * ChannelUtil, then launches requestFeedback on the main dispatcher. Any value posted to
 * feedbackLiveData shows a thank-you toast and finishes the activity.
 */
package com.xt.calendar.palmtop.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.core.feedback.remote.task.requestFeedback
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.bean.FeedbackBean
import com.xt.calendar.palmtop.ui.base.ZSBBaseVMActivity
import com.xt.calendar.palmtop.util.ChannelUtil
import com.xt.calendar.palmtop.util.RxUtils
import com.xt.calendar.palmtop.util.StatusBarUtil
import com.xt.calendar.palmtop.util.ToastUtils
import com.xt.calendar.palmtop.vm.ZSBFeedbackViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ZSBFeedbackActivity : ZSBBaseVMActivity<ZSBFeedbackViewModel>() {

    override fun initVM(): ZSBFeedbackViewModel = getViewModel()

    override fun setLayoutId(): Int = R.layout.activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_fb_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<ImageView>(R.id.iv_fb_back).setOnClickListener { finish() }
    }

    override fun initData() {
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_fb_submit), object : RxUtils.OnEvent {
            override fun onEventClick() {
                submit()
            }
        })
    }

    private fun submit() {
        val content = findViewById<EditText>(R.id.et_fb_content).text.toString().trim()
        // Only the content is required. Because it was trimmed, whitespace alone counts as empty.
        if (content.isEmpty()) {
            ToastUtils.showShort("请输入反馈内容")
            return
        }
        val bean = FeedbackBean()
        bean.content = content
        bean.contact = findViewById<EditText>(R.id.et_fb_contact).text.toString().trim()
        bean.appSource = "zsrlb"
        bean.channelName = ChannelUtil.getChannel(this)
        CoroutineScope(Dispatchers.Main).launch { mViewModel.requestFeedback(bean) }
    }

    override fun startObserve() {
        // Every emission counts as success, whatever its value.
        mViewModel.feedbackLiveData.observe(this, Observer {
            ToastUtils.showShort("感谢您的反馈")
            finish()
        })
    }
}
