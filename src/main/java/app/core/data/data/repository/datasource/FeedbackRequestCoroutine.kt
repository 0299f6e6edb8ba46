/*
 * Binds one feedback bean to the remote source, so that invoking the object sends that same bean
 * each time and returns its result unchanged.
 */
package app.core.data.data.repository.datasource

import com.xt.calendar.palmtop.bean.FeedbackBean
import com.xt.calendar.palmtop.bean.base.ResultData

/**
 * Description: 请求反馈接口判断
 *
 */
class FeedbackRequestCoroutine(private val remote: FeedbackRemoteDataSource, private val bean: FeedbackBean) {
    suspend operator fun invoke(): ResultData<out String?> {
        return remote.requestFeedback(bean)
    }
}
