package com.xt.calendar.palmtop.ui.multifun.note

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.xt.calendar.palmtop.R

/** Asks before a note is deleted; only 确定 calls [OnSelectButtonListener.sure]. */
class ZSBDeleteNoteDialog(activity: Activity) : Dialog(activity) {

    private var listener: OnSelectButtonListener? = null

    interface OnSelectButtonListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.zsb_dialog_delete_note)
        window?.setBackgroundDrawable(ColorDrawable(0))
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            listener?.sure()
            dismiss()
        }
    }
}
