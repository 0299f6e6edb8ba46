package app.common.core.core.ui

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xt.calendar.palmtop.R

/** Account cancellation: type 0 is the first warning, type 1 the final confirmation. */
class UnRegistAccountDialog(activity: Activity, private val type: Int) : Dialog(activity, R.style.SetDialog) {

    private var listener: OnClickAgreeListener? = null

    interface OnClickAgreeListener {
        fun onClickAgree()
    }

    fun setListener(listener: OnClickAgreeListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_set_confirm)
        findViewById<TextView>(R.id.tv_set_dialog_title)
            .setText(if (type == 0) R.string.set_unregist_title else R.string.set_unregist_title_two)
        findViewById<TextView>(R.id.tv_set_dialog_msg)
            .setText(if (type == 0) R.string.set_unregist_msg else R.string.set_unregist_msg_two)
        findViewById<View>(R.id.tv_set_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_set_dialog_sure).setOnClickListener {
            dismiss()
            listener?.onClickAgree()
        }
    }
}
