/*
 * Shows the version number, its notes, a close action and an action that opens the download link.
 * The mustUpdate flag decides whether the dialog can be left. When it is true, the back key,
 * outside touches and the close button are all unavailable.
 */
package app.common.core.core.ui

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.util.ToastUtils

/** Offers a newer version; a required update can't be closed. */
class VersionUpdateDialog(
    private val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : Dialog(activity, R.style.SetDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_version_update)
        // Uses the inverse of mustUpdate, so a required update ignores the back key.
        setCancelable(!mustUpdate)
        setCanceledOnTouchOutside(!mustUpdate)
        findViewById<TextView>(R.id.tv_update_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_update_body).text = versionBody
        val close = findViewById<View>(R.id.tv_update_close)
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        close.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        close.setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_update_now).setOnClickListener {
            try {
                // ACTION_VIEW lets any app that handles the URL open it. If no app can,
                // startActivity throws and a toast is shown instead.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
                // A required update stays on screen after the link opens, so the dialog is still
                // shown when the user comes back.
                if (!mustUpdate) dismiss()
            } catch (e: ActivityNotFoundException) {
                ToastUtils.showShort("未找到可打开下载链接的应用")
            }
        }
    }
}
