package com.xt.calendar.palmtop.ui.account

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.xt.calendar.palmtop.R

/** Asks before a bill is deleted. */
class ZSBDeleteBillDialogZSB(activity: Activity) : Dialog(activity, R.style.BillDialog) {

    private var listener: OnDeleteClickListence? = null

    interface OnDeleteClickListence {
        fun delete()
    }

    fun setOnDeleteClickListence(listener: OnDeleteClickListence) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_bill)
        findViewById<View>(R.id.tv_bill_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_bill_dialog_delete).setOnClickListener {
            dismiss()
            listener?.delete()
        }
    }
}
