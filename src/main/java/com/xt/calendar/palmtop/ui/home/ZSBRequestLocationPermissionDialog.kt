/*
 * Dialog fragment asking for the location permission, built from dialog_location_permission.
 * Clicks report to onLocationDialogClickListener: the start text reports confirm, and the close
 * icon and the decline text both report cancel. Every button dismisses the dialog with state loss
 * allowed, and onStart resizes the window.
 */
package com.xt.calendar.palmtop.ui.home

import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.xt.calendar.palmtop.R
import com.xt.calendar.palmtop.util.DisplayUtil

/**
 *
 * Description:请求定位权限的dialog
 */

class ZSBRequestLocationPermissionDialog : ZSBBaseDialogFragment() {

    /**
     * The caller sets this; when it is null, clicks dismiss the dialog and report nothing.
     */
    var onLocationDialogClickListener: OnLocationDialogClickListener? = null

    interface OnLocationDialogClickListener {
        fun onLocationDialogCancel()
        fun onLocationDialogConfirm()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_location_permission
    }

    override fun initWidget() {
        super.initWidget()
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
            onLocationDialogClickListener?.onLocationDialogCancel()
        }
        requireView().findViewById<TextView>(R.id.tv_start).setOnClickListener {
            // Here the listener hears confirm before the dialog is dismissed; the two cancel
            // handlers dismiss first.
            onLocationDialogClickListener?.onLocationDialogConfirm()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_not_sett).setOnClickListener {
            dismissAllowingStateLoss()
            onLocationDialogClickListener?.onLocationDialogCancel()
        }
    }

    override fun onStart() {
        super.onStart()
        // After super.onStart(), the attributes are changed and assigned back to the window. The
        // later width assignment wins, so the dialog is 300dp wide with wrap-content height.
        val attrs = dialog?.window?.attributes
        attrs?.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width = DisplayUtil.dip2px(requireContext(), 285f)
            width = DisplayUtil.dip2px(requireContext(), 300f)
            dialog?.window?.attributes = this
        }
    }

}
