/*
 * Shows a no-title agreement dialog that neither back nor a touch outside can close, so the user
 * must press one of its two buttons. Each button dismisses the dialog first and then calls onDelay
 * for disagree or onAgree for agree.
 */
package com.xt.calendar.palmtop.ui.splash

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.TextView
import com.xt.calendar.palmtop.R

object AgreementDialog {

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    fun showAgreementDialog(activity: Activity, callBack: AgreementCallBack) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_agreement)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dialog.dismiss()
            callBack.onDelay()
        }
        dialog.findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            dialog.dismiss()
            callBack.onAgree()
        }
        dialog.show()
    }
}
