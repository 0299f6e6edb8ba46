/*
 * Inflates getLayoutId and, once the view exists, runs initWidget. An override of initWidget
 * should call super to keep the transparent window background.
 */
package com.xt.calendar.palmtop.ui.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

abstract class ZSBBaseDialogFragment : DialogFragment() {

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initWidget runs here rather than in onCreateView, so requireView already returns the
        // inflated view.
        initWidget()
    }

    /** Lets the layout's own rounded background show instead of the window's. */
    open fun initWidget() {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
