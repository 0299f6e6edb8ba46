/*
 * Only carries the repository passed in; it has no state or logic of its own.
 */
package com.xt.calendar.palmtop.vm

import androidx.lifecycle.ViewModel
import app.common.calendar.core.feature.SplashRepository

class ZSBSplashViewModel(val repository: SplashRepository) : ViewModel()
