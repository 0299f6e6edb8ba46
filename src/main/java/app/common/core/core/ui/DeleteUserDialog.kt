/*
 * Confirm dialog with the revoke title and message; setListener puts the listener's onClickSure
 * into the inherited sure property.
 */
package app.common.core.core.ui

import android.app.Activity
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.base.ZSBConfirmDialog

/** Asks to revoke the user agreement. */
class DeleteUserDialog(activity: Activity) :
    ZSBConfirmDialog(activity, R.string.set_revoke_title, R.string.set_revoke_msg) {

    interface OnClickSureListener {
        fun onClickSure()
    }

    fun setListener(listener: OnClickSureListener) {
        // Assignment replaces any earlier listener.
        sure = listener::onClickSure
    }
}
