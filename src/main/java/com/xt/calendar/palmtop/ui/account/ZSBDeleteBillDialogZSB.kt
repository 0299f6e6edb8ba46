package com.xt.calendar.palmtop.ui.account

import android.app.Activity
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.base.ZSBConfirmDialog

/** Asks before a bill is deleted. */
class ZSBDeleteBillDialogZSB(activity: Activity) :
    ZSBConfirmDialog(activity, R.string.bill_delete_title, R.string.bill_delete_msg, R.string.bill_delete) {

    interface OnDeleteClickListence {
        fun delete()
    }

    fun setOnDeleteClickListence(listener: OnDeleteClickListence) {
        sure = listener::delete
    }
}
