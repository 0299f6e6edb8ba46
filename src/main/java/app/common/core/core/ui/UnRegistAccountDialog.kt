/*
 * Confirm dialog whose texts depend on type. A type of 0 picks the first title and message pair,
 * and any other value picks the second pair. setListener puts onClickAgree into the inherited sure
 * property.
 */
package app.common.core.core.ui

import android.app.Activity
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.base.ZSBConfirmDialog

/** Account cancellation: type 0 is the first warning, type 1 the final confirmation. */
class UnRegistAccountDialog(activity: Activity, type: Int) : ZSBConfirmDialog(
    activity,
    if (type == 0) R.string.set_unregist_title else R.string.set_unregist_title_two,
    if (type == 0) R.string.set_unregist_msg else R.string.set_unregist_msg_two
) {

    interface OnClickAgreeListener {
        fun onClickAgree()
    }

    fun setListener(listener: OnClickAgreeListener) {
        // Assignment replaces any earlier listener.
        sure = listener::onClickAgree
    }
}
