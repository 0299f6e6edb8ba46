/*
 * A confirm dialog that uses the bill delete texts. The listener passed to
 * setOnDeleteClickListener runs after the confirm button closes the dialog.
 */
package com.xt.calendar.palmtop.ui.account

import android.app.Activity
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.base.ZSBConfirmDialog

/** Asks before a bill is deleted. */
class ZSBDeleteBillDialog(activity: Activity) :
    ZSBConfirmDialog(activity, R.string.bill_delete_title, R.string.bill_delete_msg, R.string.bill_delete) {

    interface OnDeleteClickListener {
        fun delete()
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickListener) {
        sure = listener::delete
    }
}
