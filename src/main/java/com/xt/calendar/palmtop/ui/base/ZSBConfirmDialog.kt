/*
 * A titled confirm dialog in the dialog_set_confirm layout with the SetDialog style. Its three
 * texts are string resources.
 */
package com.xt.calendar.palmtop.ui.base

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xt.calendar.palmtop.R

/** A question with 取消 and a confirm button: cancel only closes it, confirm closes it and runs [sure]. */
open class ZSBConfirmDialog(
    activity: Activity,
    private val title: Int,
    private val msg: Int,
    private val sureText: Int = R.string.set_sure
) : Dialog(activity, R.style.SetDialog) {

    /**
     * Subclasses set this from their listener setters; while it is null, confirm only closes the
     * dialog.
     */
    protected var sure: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_set_confirm)
        findViewById<TextView>(R.id.tv_set_dialog_title).setText(title)
        findViewById<TextView>(R.id.tv_set_dialog_msg).setText(msg)
        findViewById<TextView>(R.id.tv_set_dialog_sure).setText(sureText)
        findViewById<View>(R.id.tv_set_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_set_dialog_sure).setOnClickListener {
            // The dialog is dismissed before the action runs, so the action finds it already
            // closed.
            dismiss()
            sure?.invoke()
        }
    }
}
