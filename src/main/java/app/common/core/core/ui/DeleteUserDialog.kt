package app.common.core.core.ui

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xt.calendar.palmtop.R

/** Asks to revoke the user agreement. */
class DeleteUserDialog(activity: Activity) : Dialog(activity, R.style.SetDialog) {

    private var listener: OnClickSureListener? = null

    interface OnClickSureListener {
        fun onClickSure()
    }

    fun setListener(listener: OnClickSureListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_set_confirm)
        findViewById<TextView>(R.id.tv_set_dialog_title).setText(R.string.set_revoke_title)
        findViewById<TextView>(R.id.tv_set_dialog_msg).setText(R.string.set_revoke_msg)
        findViewById<View>(R.id.tv_set_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_set_dialog_sure).setOnClickListener {
            dismiss()
            listener?.onClickSure()
        }
    }
}
