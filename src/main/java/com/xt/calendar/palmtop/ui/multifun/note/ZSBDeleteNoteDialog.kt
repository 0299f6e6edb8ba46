/*
 * Reuses the confirm dialog with the note delete texts and the default confirm label. Setting a
 * listener replaces any earlier one, since only one action is kept.
 */
package com.xt.calendar.palmtop.ui.multifun.note

import android.app.Activity
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.ui.base.ZSBConfirmDialog

/** Asks before a note is deleted; only 确定 calls [OnSelectButtonListener.sure]. */
class ZSBDeleteNoteDialog(activity: Activity) :
    ZSBConfirmDialog(activity, R.string.note_delete_title, R.string.note_delete_ask) {

    interface OnSelectButtonListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        sure = listener::sure
    }
}
