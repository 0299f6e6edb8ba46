/*
 * Builds the settings screen: a version label, a stored push toggle, and rows that open the about,
 * feedback, privacy and user agreement pages. The screen also runs an update check and two account
 * flows. The update row launches a main-thread coroutine that fetches a remote config, parses it
 * with Gson and either shows VersionUpdateDialog or a toast. Account deletion goes through two
 * UnRegistAccountDialog steps, and revoking the agreement goes through DeleteUserDialog. Both
 * flows end by posting mExitTask on mHandler2, which clears stored state and closes every activity
 * 3 seconds later.
 */
package com.xt.calendar.palmtop.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.common.core.core.app.ZSBAC
import app.common.core.core.ui.DeleteUserDialog
import app.common.core.core.ui.UnRegistAccountDialog
import app.common.core.core.ui.VersionUpdateDialog
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.api.ZSBRetrofitClient
import com.xt.calendar.palmtop.bean.UpdateInfoBean
import com.xt.calendar.palmtop.bean.UpdateRequest
import com.xt.calendar.palmtop.ui.base.ZSBBaseActivity
import com.xt.calendar.palmtop.ui.webview.ZSBWebHelper
import com.xt.calendar.palmtop.util.ActivityUtil
import com.xt.calendar.palmtop.util.AppSizeUtils
import com.xt.calendar.palmtop.util.AppUtils
import com.xt.calendar.palmtop.util.ChannelUtil
import com.xt.calendar.palmtop.util.DeviceUtils
import com.xt.calendar.palmtop.util.MmkvTUtil
import com.xt.calendar.palmtop.util.RxUtils
import com.xt.calendar.palmtop.util.SPUtils
import com.xt.calendar.palmtop.util.StatusBarUtil
import com.xt.calendar.palmtop.util.ToastUtils
import ext.click.ViewClickUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nav.core.core.ui.ActivityJumper

/**
 * Views are looked up and wired in initView, and initData only adds the back button; these two are
 * overrides of ZSBBaseActivity hooks.
 */
class ZSBProtectActivity : ZSBBaseActivity() {

    /**
     * Created again on each successful update check that finds a newer version, so it holds the
     * latest dialog only.
     */
    private var versionDialog: VersionUpdateDialog? = null
    /**
     * Created on the first tap of the delete-user row and reused on later taps.
     */
    private var deleteUserDialog: DeleteUserDialog? = null
    /**
     * Holds the running update-check coroutine so onDestroy can cancel it; a new tap replaces the
     * reference without cancelling the previous job.
     */
    private var updateJob: Job? = null

    /**
     * The back arrow simply finishes this activity.
     */
    override fun initData() {
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener { finish() }
    }

    /**
     * Read from DeviceUtils when initView runs.
     */
    private var manufacturer: String? = null

    private var notificationEnabled = false
    private var checkedFlag = false
    private var unRegistAccountDialog: UnRegistAccountDialog? = null
    private var unRegistAccountDialogTwo: UnRegistAccountDialog? = null

    private val REQUEST_NOTIFA = 0x01
    private val REQUEST_BACKRUN = 0x02
    private val REQUEST_CODE_SET_WALLPAPER = 0x03
    private val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 0x04

    /**
     * Only cleared in onDestroy; the exit task is posted on mHandler2 instead.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Runs 3 seconds after either the revoke or the final deletion confirmation. It drops pending
     * work on mHandler2, clears the stored city_manager value and stores agreement_status as false
     * in the app_config preferences. It then pops every activity tracked by ActivityUtil, which
     * closes the app's screens.
     */
    private val mExitTask = Runnable {
        mHandler2.removeCallbacksAndMessages(null)
        MmkvTUtil.set("city_manager", "")
        SPUtils.getInstance("app_config").put("agreement_status", false)

        ActivityUtil.getInstance().popAllActivity()
    }

    /**
     * Main-looper handler that carries the delayed exit task.
     */
    private var mHandler2: Handler = Handler(Looper.getMainLooper())

    override fun setLayoutId(): Int {
        return R.layout.activity_protect
    }

    /**
     * Cancelling updateJob stops an in-flight check, so its dialog or toast code does not run
     * after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        updateJob?.cancel()
    }

    /**
     * Each row below is wired through RxUtils.doubleClick. Its event logs an analytics key via
     * MobclickAgent before performing the row's action.
     */
    override fun initView(savedInstanceState: Bundle?) {
        manufacturer = DeviceUtils.getManufacturer()
        val layout = findViewById<RelativeLayout>( R.id.rl_pro_top)
        StatusBarUtil.setPaddingSmart(this, layout)
        StatusBarUtil.darkMode(this, true)
        val mVersion = findViewById<TextView>(R.id.tv_version)
        // Shows the installed version name with a "V " prefix.
        mVersion.text = "V " + AppUtils.getAppVersionName()
        val about = findViewById<RelativeLayout>(R.id.rl_about)
        RxUtils.doubleClick(about, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ZSBProtectActivity, "gywm")

                ActivityJumper.startActivity(this@ZSBProtectActivity, ZSBAboutUsActivity::class.java)


            }
        })

        val pushSwitch = findViewById<ImageButton>(R.id.iv_check)
        ZSBAC.getInstance()
        // The switch state is the stored "person_push" boolean, so the toggle reflects the last
        // saved choice on every open.
        pushSwitch.isSelected = MmkvTUtil.getBooleanNew("person_push")
        // Each tap flips the selected state and writes the new value back, which keeps the button
        // and the stored flag equal.
        ViewClickUtil.setOnClick(findViewById<ImageButton>(R.id.iv_check)) {
            findViewById<ImageButton>(R.id.iv_check).isSelected =
                !(findViewById<ImageButton>(R.id.iv_check)).isSelected
            ZSBAC.getInstance()
            MmkvTUtil.set("person_push", findViewById<ImageButton>(R.id.iv_check).isSelected)
        }



        val privacy = findViewById<RelativeLayout>(R.id.rl_ys)
        RxUtils.doubleClick(privacy, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ZSBProtectActivity, "ysxy")
                // Opens the privacy agreement page through ZSBWebHelper using the key
                // "privacy_agreement"; the user agreement row below uses "user_agreement".
                ZSBWebHelper.showWeb1(this@ZSBProtectActivity, "privacy_agreement", "隐私协议")
            }
        })

        val userAgreement = findViewById<RelativeLayout>(R.id.rl_invite1)
        RxUtils.doubleClick(userAgreement, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ZSBProtectActivity, "xhys")
                ZSBWebHelper.showWeb1(this@ZSBProtectActivity, "user_agreement", "用户协议")
            }
        })

        val feedback = findViewById<RelativeLayout>(R.id.rl_feedback)
        RxUtils.doubleClick(feedback, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ZSBProtectActivity, "yjfk")

                ActivityJumper.startActivity(this@ZSBProtectActivity, ZSBFeedbackActivity::class.java)

            }
        })

        // Checks the server for a newer version and either shows the update dialog or a toast.
        val update = findViewById<RelativeLayout>(R.id.rl_update)
        RxUtils.doubleClick(update, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ZSBProtectActivity, "jcgx")

                // The request asks for the "version_message_info" config for this app source and
                // the channel returned by ChannelUtil.
                val updateRequest = UpdateRequest()
                updateRequest.appSource = "zsrlb"
                updateRequest.channelName = ChannelUtil.getChannel(this@ZSBProtectActivity)
                updateRequest.configKey = "version_message_info"
                // Runs on the main dispatcher so that showing the dialog and the toasts happens on
                // the UI thread. The job is kept in updateJob and cancelled in onDestroy.
                updateJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val result = ZSBRetrofitClient(1).getService().getUpdate(updateRequest)
                        // The "already latest" toast is shown unless the response has code 200,
                        // non-null data and a non-empty configValue JSON string.
                        if (result.code == 200 && result.data != null && !result.data!!.configValue.isNullOrEmpty()) {
                            val updateInfoBean =
                                Gson().fromJson(result.data!!.configValue, UpdateInfoBean::class.java)
                            // Only status 1 proceeds to the version comparison; any other status
                            // shows the same "already latest" toast.
                            if (result.data!!.status == 1) {
                                // If the parsed bean or its versionId is null, neither a dialog
                                // nor a toast appears.
                                if (updateInfoBean != null && updateInfoBean.versionId != null) {
                                    // The dialog is shown only when AppSizeUtils.isUpdata returns
                                    // true for the installed version name and the server's
                                    // versionId.
                                    if (AppSizeUtils.isUpdata(
                                            AppUtils.getAppVersionName(),
                                            updateInfoBean.versionId!!
                                        )
                                    ) {
                                        // versionBody, downloadUrl and mustUpdate are forced
                                        // non-null. A missing field throws, and the catch below
                                        // reports the check as failed.
                                        versionDialog = VersionUpdateDialog(
                                            this@ZSBProtectActivity,
                                            updateInfoBean.versionId!!,
                                            updateInfoBean.versionBody!!,
                                            updateInfoBean.downloadUrl!!,
                                            updateInfoBean.mustUpdate!!
                                        )
                                        versionDialog!!.show()
                                    } else {
                                        ToastUtils.showShort("您已是最新版本")
                                    }
                                }
                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }
                        } else {
                            ToastUtils.showShort("您已是最新版本")
                        }
                    } catch (e: Exception) {
                        // Rethrowing keeps cancellation from onDestroy from being reported as a
                        // failed check.
                        if (e is CancellationException) throw e
                        ToastUtils.showShort("检查更新失败，请稍后再试！")
                    }
                }
            }
        })
        // Account deletion takes two confirmations. The first dialog uses mode 0, and agreeing
        // opens the second dialog through showUnRegistAccountTwo.
        val deletes = findViewById<RelativeLayout>(R.id.rl_delete)
        RxUtils.doubleClick(deletes, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The dialog is created once and reused, but its listener is set again on every
                // tap, replacing the earlier one.
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = UnRegistAccountDialog(this@ZSBProtectActivity, 0)
                }
                unRegistAccountDialog!!.setListener(object : UnRegistAccountDialog.OnClickAgreeListener {
                    override fun onClickAgree() {
                        showUnRegistAccountTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })
        // Revoking the agreement needs one confirmation, after which the app exits as in the
        // deletion flow.
        val deleteUser = findViewById<RelativeLayout>(R.id.rl_delete_user)
        RxUtils.doubleClick(deleteUser, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = DeleteUserDialog(this@ZSBProtectActivity)
                }
                deleteUserDialog!!.setListener(object : DeleteUserDialog.OnClickSureListener {
                    override fun onClickSure() {
                        Toast.makeText(this@ZSBProtectActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                        // The toast promises an exit in 3 seconds, and this delay of 3000 ms
                        // matches it.
                        mHandler2.postDelayed(mExitTask, 3000)
                    }
                })
                deleteUserDialog!!.show()
            }
        })
    }

    /**
     * This is the second deletion step, with the dialog built in mode 1 and reused across calls.
     * Agreeing here is the final confirmation.
     */
    fun showUnRegistAccountTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = UnRegistAccountDialog(this@ZSBProtectActivity, 1)
        }
        unRegistAccountDialogTwo!!.setListener(object : UnRegistAccountDialog.OnClickAgreeListener {
            override fun onClickAgree() {
                Toast.makeText(this@ZSBProtectActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                // This schedules the same exit task as the revoke flow. Each confirmation posts
                // another copy, and the first copy to run removes the rest from mHandler2.
                mHandler2.postDelayed(mExitTask, 3000)
            }
        })
        unRegistAccountDialogTwo!!.show()
    }

}
