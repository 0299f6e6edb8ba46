/*
 * Shows a splash screen that gates entry on a stored agreement flag and then opens the main screen
 * after a five-second delay. Each launch first refreshes the agreement URLs kept in key-value
 * storage, using fixed values for some channels or a server list for the rest. If the flag is
 * already set, navigation is scheduled at once. Otherwise a dialog either records acceptance, runs
 * the application's post-agreement setup and schedules navigation, or closes the splash. The
 * delayed task forwards the launching intent's "index" extra to MainActivity, and anything still
 * pending is cleared on destroy.
 */
package com.xt.calendar.palmtop.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.api.ZSBRetrofitClient
import com.xt.calendar.palmtop.app.ZSBMyApplication
import com.xt.calendar.palmtop.ui.MainActivity
import com.xt.calendar.palmtop.ui.base.ZSBBaseVMActivity
import com.xt.calendar.palmtop.util.ChannelUtil
import com.xt.calendar.palmtop.util.MmkvTUtil
import com.xt.calendar.palmtop.util.SPUtils
import com.xt.calendar.palmtop.vm.ZSBSplashViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SplashActivityZs:ZSBBaseVMActivity<ZSBSplashViewModel>() {
    /**
     * Bound to the main looper so the delayed task runs on the UI thread; its queue is emptied in
     * onDestroy.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Set from the launching intent in next() and passed unchanged to MainActivity; it defaults to
     * 0 when the extra is absent.
     */
    private var index: Int = 0
    private var isLocation = false

    var isGetLASwitch: Boolean? = false
    var isLoaSplash: Boolean? = isGetLASwitch

    /**
     * Kept as one field so the same instance is posted, and it reads index when it runs rather
     * than when it is posted.
     */
    private val mGoMainTask = object : Runnable {
        override fun run() {
            toHome(index)
        }
    }


    override fun initVM(): ZSBSplashViewModel = getViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        // Runs on every creation, whatever the agreement state; the network branch is
        // asynchronous, so the gate below does not wait for it.
        getAgreementList()
        if (SPUtils.getInstance("app_config")
                .getBoolean("agreement_status", false)
        ) {
            checkAndRequestPermission()
        } else {
            AgreementDialog.showAgreementDialog(
                this,
                object : AgreementDialog.AgreementCallBack {
                    override fun onAgree() {
                        // The flag is saved before setup and scheduling, so the next launch skips
                        // the dialog and goes straight to the delayed navigation.
                        SPUtils.getInstance("app_config")
                            .put("agreement_status", true)
                        (ZSBMyApplication.getContext() as ZSBMyApplication).initAfterAgreement()
                        checkAndRequestPermission()
                    }

                    override fun onDelay() {
                        // Declining only closes the splash; the flag stays false, so the dialog
                        // appears again on the next launch.
                        finish()
                    }
                }
            )
        }
    }

    override fun initData() {

    }

    override fun startObserve() {

    }

    override fun setLayoutId() = R.layout.activity_zs_splash


    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        next()
    }

    fun next() {
        index = intent.getIntExtra("index", 0)
        // For example, posting at 0 ms starts MainActivity at 5000 ms unless the activity is
        // destroyed first.
        mHandler.postDelayed(mGoMainTask, 5000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, so mGoMainTask cannot start MainActivity
        // after the splash is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed so the user cannot leave during the wait; all other keys get
        // default handling.
        if (event!!.keyCode === KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun toHome(index: Int) {
        startActivity(Intent(this, MainActivity::class.java).apply {
            putExtra("tag", "splash")
            putExtra("index", index)
            putExtra("fromTag", 1)
            // If MainActivity is already in the task, the activities above it are cleared.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        })
        // Finishing keeps the splash off the back stack, so back from MainActivity does not return
        // here.
        finish()
    }

    private fun getAgreementList() {
        // 百度渠道使用固定的协议地址，其余渠道从接口加载协议列表
        val channel = ChannelUtil.getChannel(this)
        // This is a substring match, so any channel name containing the text takes the fixed-URL
        // branch and skips the request.
        if (channel.contains("baidu")) {
            MmkvTUtil.set("privacy_agreement", "https://h5.calendar-terms.example/protocol-config/calendar/privacy.html")
            MmkvTUtil.set("user_agreement", "https://h5.calendar-terms.example/protocol-config/calendar/user.html")

            MmkvTUtil.set("sdk_list_agreement", "https://h5.common-terms.example/protocol-config/comm/sdk-list.html")
            MmkvTUtil.set("detailed_list_agreement", "https://h5.common-terms.example/protocol-config/comm/detailed-list.html")
            return
        }

        // 使用协程
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = ZSBRetrofitClient(1)
                    .service.getAgreementConfig()

                // Entries are written only for code 200 with non-null data; types other than 1, 2,
                // 7 and 8 are ignored, and a later entry of the same type overwrites an earlier
                // one.
                if (response.code == 200 && response.data != null) {
                    // 处理数据
                    response.data.forEach { agreement ->
                        if (agreement?.protocolType == 1) MmkvTUtil.set(
                            "privacy_agreement",
                            agreement.protocolUrl
                        )
                        if (agreement?.protocolType == 2) MmkvTUtil.set(
                            "user_agreement",
                            agreement.protocolUrl
                        )

                        if (agreement?.protocolType == 7) MmkvTUtil.set(
                            "sdk_list_agreement",
                            agreement.protocolUrl
                        )
                        if (agreement?.protocolType == 8) MmkvTUtil.set(
                            "detailed_list_agreement",
                            agreement.protocolUrl
                        )
                    }
                }
            } catch (e: Exception) {
                // 请求失败时保留已保存的协议地址
            }
        }
    }
}
