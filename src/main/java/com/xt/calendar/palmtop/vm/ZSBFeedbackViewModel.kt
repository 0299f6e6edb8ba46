/*
 * Holds the repository and a live-data slot for feedback text that starts with no value.
 */
package com.xt.calendar.palmtop.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.shared.core.data.source.Repository

class ZSBFeedbackViewModel(val repository: Repository) : ViewModel() {
    val feedbackLiveData = MutableLiveData<String?>()
}
