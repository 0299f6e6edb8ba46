/*
 * Creates the view model and starts observing before the base onCreate runs initView and initData,
 * so mViewModel is ready for both.
 */
package com.xt.calendar.palmtop.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

abstract class ZSBBaseVMActivity<VM : ViewModel> : ZSBBaseActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.onCreate(savedInstanceState)
    }
}
