/*
 * Robolectric tests for the settings screen and the screens it opens: about, agreement web pages,
 * feedback, the update check and account cancel/revoke. Each test instance starts its own
 * ApiServer stub and stops it in @After. Tests change the server's configs and replies, then
 * inspect the requests and feedback it recorded. Three checks call app code directly: one on the
 * version comparison, one on the feedback view model, and one on its repository.
 */
package com.xt.calendar.palmtop.settings

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import app.common.core.core.ui.VersionUpdateDialog
import app.core.data.data.repository.datasource.FeedbackRemoteDataSource
import app.core.feedback.remote.task.requestFeedback
import app.shared.core.data.source.Repository
import app.shared.core.data.source.Service
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.bean.FeedbackBean
import com.xt.calendar.palmtop.bean.base.ResultData
import com.xt.calendar.palmtop.idleFor
import com.xt.calendar.palmtop.texts
import com.xt.calendar.palmtop.ui.mine.ZSBFeedbackActivity
import com.xt.calendar.palmtop.ui.mine.ZSBProtectActivity
import com.xt.calendar.palmtop.util.AppSizeUtils.isUpdata
import com.xt.calendar.palmtop.util.MmkvTUtil
import com.xt.calendar.palmtop.util.SPUtils
import com.xt.calendar.palmtop.vm.ZSBFeedbackViewModel
import com.xt.calendar.palmtop.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Initialised per test instance; JUnit creates a new instance for every test, so each test
     * gets a fresh server.
     */
    private val server = ApiServer.start()

    @After
    fun stop() = server.stop()

    private fun <T : Activity> open(c: Class<T>, i: Intent? = null): T = Robolectric.buildActivity(c, i).setup().get()
    private fun protect() = open(ZSBProtectActivity::class.java)
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { waitFor(200) }
    /**
     * Clicks the view, then builds whichever activity class the click started, using the started
     * intent. It throws if the click started nothing.
     */
    private fun next(a: Activity, id: Int): Activity {
        click(a, id)
        val i = shadowOf(a).nextStartedActivity
        return open(Class.forName(i.component!!.className) as Class<Activity>, i)
    }
    private fun Dialog.tap(id: Int) = findViewById<View>(id).performClick().also { waitFor(200) }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun dlg() = ShadowDialog.getLatestDialog()
    /**
     * Getters, so every access reaches the server's live config object. Properties added through
     * value change what later update checks receive, which updateDialog and alreadyLatest rely on.
     */
    private val config get() = server.configs.getAsJsonObject("version_message_info")
    private val value get() = config.getAsJsonObject("configValue")

    @Test
    fun versionAndAbout() {
        val a = protect()
        // The app's version is shown as "V 1.0.0". The about page must show the app name together
        // with the same version.
        assertEquals("V 1.0.0", a.findViewById<TextView>(R.id.tv_version).text)
        assertTrue(texts(next(a, R.id.rl_about).window.decorView).containsAll(listOf("万年历", "V 1.0.0")))
    }

    @Test
    fun pushSwitch() {
        MmkvTUtil.set("person_push", true)
        val v = protect().findViewById<View>(R.id.iv_check)
        // Starts from a stored true. Each click flips both the check view's selected state and the
        // stored flag: true, then false, then true.
        for (on in listOf(true, false, true)) {
            assertEquals(on, v.isSelected)
            assertEquals(on, MmkvTUtil.getBooleanNew("person_push"))
            v.performClick()
        }
    }

    @Test
    fun agreements() {
        val a = protect()
        for ((id, key) in listOf(R.id.rl_ys to "privacy_agreement", R.id.rl_invite1 to "user_agreement")) {
            // The stored URL is read when the row is clicked, and the opened WebView must load
            // exactly that URL.
            MmkvTUtil.set(key, server.apiBase + key)
            val web = next(a, id).findViewById<WebView>(R.id.web_view)
            assertEquals(server.apiBase + key, shadowOf(web).lastLoadedUrl)
        }
    }

    @Test
    fun feedback() {
        val f = next(protect(), R.id.rl_feedback) as ZSBFeedbackActivity
        click(f, R.id.tv_fb_submit)
        // An empty submission is refused with the enter-feedback toast and does not finish the
        // screen.
        assertEquals("请输入反馈内容", toast())
        f.findViewById<EditText>(R.id.et_fb_content).setText("日历很好用")
        idleFor(1000)
        click(f, R.id.tv_fb_submit)
        assertTrue(waitFor { f.isFinishing })
        assertEquals("感谢您的反馈", toast())
        assertEquals("反馈已收到，感谢您的支持", f.mViewModel.feedbackLiveData.value)
        // The server must have received exactly one feedback, carrying the typed text.
        assertEquals("日历很好用", server.feedbacks.single().get("content").asString)
    }

    @Test
    fun updateDialog() {
        val a = protect()
        click(a, R.id.rl_update)
        assertTrue(waitFor { dlg() is VersionUpdateDialog })
        // The update-check request body must match this JSON exactly, including key order.
        assertEquals("""{"appSource":"zsrlb","channelName":"official","configKey":"version_message_info"}""", server.configRequests[0].toString())
        val d = dlg()
        // The dialog shows the server's version and body text plus update-now and later buttons,
        // in this order.
        assertEquals(listOf("发现新版本 V9.9.9", value["versionBody"].asString, "立即更新", "以后再说"), texts(d.window!!.decorView))
        d.tap(R.id.tv_update_now)
        // downloadUrl is relative, so the opened link is apiBase + downloadUrl.
        assertEquals(server.apiBase + value["downloadUrl"].asString, shadowOf(a).nextStartedActivity.dataString)
        // With mustUpdate set, a new dialog must appear; back must not dismiss it, and it has no
        // later button.
        value.addProperty("mustUpdate", true)
        idleFor(1000)
        click(a, R.id.rl_update)
        assertTrue(waitFor { dlg() !== d })
        dlg().apply { onBackPressed(); assertTrue(isShowing); assertFalse("以后再说" in texts(window!!.decorView)) }
    }

    @Test
    fun alreadyLatest() {
        val a = protect()
        // The cases run cumulatively and nothing is undone: same version, older version, newer
        // version with status 0, a 500 reply, then no server. The first four must toast
        // already-latest, the last toast check-failed, and no dialog may appear.
        val cases = listOf<() -> Unit>({ value.addProperty("versionId", "1.0.0") }, { value.addProperty("versionId", "0.9.9") },
            { value.addProperty("versionId", "2.0.0"); config.addProperty("status", 0) },
            { server.replies["config/get"] = """{"code":500,"message":"x","data":null}""" }, { server.stop() })
        for (case in cases) {
            case()
            // The toast is cleared first, so the wait below sees only the toast from this click.
            ShadowToast.reset()
            idleFor(1000)
            click(a, R.id.rl_update)
            // An unreachable server is a failed check, not "already latest".
            assertTrue(waitFor { toast() == if (case === cases.last()) "检查更新失败，请稍后再试！" else "您已是最新版本" })
            assertNull(dlg())
        }
    }

    @Test
    fun cancelAndRevoke() {
        // The delete row asks twice, with cancel-account then confirm-cancel titles; the revoke
        // row asks once. Both schedule an exit after 3 s.
        for ((id, titles, msg) in listOf(Triple(R.id.rl_delete, listOf("注销账户", "确认注销"), "已注销，3s后将自动退出应用"),
            Triple(R.id.rl_delete_user, listOf("撤销协议"), "已撤销协议，3s后将自动退出应用"))) {
            MmkvTUtil.set("city_manager", "[\"北京\"]")
            SPUtils.getInstance("app_config").put("agreement_status", true)
            val a = protect()
            val about = next(a, R.id.rl_about)
            click(a, id)
            for (t in titles) dlg().apply { assertEquals(t, findViewById<TextView>(R.id.tv_set_dialog_title).text.toString()); tap(R.id.tv_set_dialog_sure) }
            assertEquals(msg, toast())
            // At 2.9 s nothing has happened yet. At 3.0 s the city list is emptied and
            // agreement_status is false, even though true is passed as the default. Both the
            // settings screen and the about screen opened earlier finish.
            idleFor(2900)
            assertFalse(a.isFinishing)
            idleFor(100)
            assertEquals("", MmkvTUtil.getString("city_manager"))
            assertFalse(SPUtils.getInstance("app_config").getBoolean("agreement_status", true))
            assertTrue(a.isFinishing && about.isFinishing)
        }
    }

    @Test
    fun versionRule() {
        // The comparison is numeric per segment, so 1.0.10 is newer than 1.0.9, unlike a string
        // comparison. Equal and older versions return false.
        assertTrue(isUpdata("1.0.9", "1.0.10"))
        assertEquals(listOf(false, false), listOf("1.0.10", "1.0.9").map { isUpdata("1.0.10", it) })
    }

    @Test
    fun feedbackRefused() = runBlocking {
        val vm = ZSBFeedbackViewModel(Repository(Service(FeedbackRemoteDataSource())))
        // Blank content is refused with ResultData.Error. An empty request leaves feedbackLiveData
        // unset, so no message is posted.
        assertTrue(vm.repository.sendFeedback(FeedbackBean(content = " ")) is ResultData.Error)
        vm.requestFeedback(FeedbackBean(content = ""))
        assertNull(vm.feedbackLiveData.value)
    }
}
