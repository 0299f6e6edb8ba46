/*
 * Builds a FeedbackRequestCoroutine from the service's remote source and the bean, then invokes it
 * and suspends for its ResultData.
 */
package app.shared.core.data.source

import app.core.data.data.repository.datasource.FeedbackRequestCoroutine
import com.xt.calendar.palmtop.bean.FeedbackBean
import com.xt.calendar.palmtop.bean.base.ResultData

class Repository(private val service: Service) {
    suspend fun sendFeedback(bean: FeedbackBean): ResultData<out String?> =
        FeedbackRequestCoroutine(service.remote, bean)()
}
