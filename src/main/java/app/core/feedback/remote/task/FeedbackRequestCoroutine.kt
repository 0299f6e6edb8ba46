/*
 * Sends feedback through the repository on the IO dispatcher, then publishes the returned data to
 * feedbackLiveData only on success.
 */
package app.core.feedback.remote.task

import com.xt.calendar.palmtop.bean.FeedbackBean
import com.xt.calendar.palmtop.bean.base.ResultData
import com.xt.calendar.palmtop.vm.ZSBFeedbackViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ZSBFeedbackViewModel.requestFeedback(bean: FeedbackBean) {
    withContext(Dispatchers.IO) {
        repository.sendFeedback(bean)
    }.also {
        if (it is ResultData.Success) {
            // Runs back on the caller's dispatcher, which must be the main thread for setting
            // LiveData.value; any non-Success result leaves it unchanged.
            feedbackLiveData.value = it.data
        }
    }
}
