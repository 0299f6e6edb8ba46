/*
 * Sends a feedback bean through a newly built Retrofit service and turns the reply into a
 * ResultData: Success carrying the reply's data when its code is 200, otherwise an Error.
 */
package app.core.data.data.repository.datasource

import com.xt.calendar.palmtop.api.ZSBRetrofitClient
import com.xt.calendar.palmtop.bean.FeedbackBean
import com.xt.calendar.palmtop.bean.base.ResultData

import java.io.IOException

/**
 * Description: 注意用final修饰
 * 远程数据：请求远程数据的主要执行者！
 */
class FeedbackRemoteDataSource {
    suspend fun requestFeedback(bean: FeedbackBean): ResultData<String?> {
        //使用全新的Retrofit进行请求
        val baseServiceApi = ZSBRetrofitClient(1).getService()
        val zsbApiResult = baseServiceApi.getFeedResult(bean)
        return if (200 == zsbApiResult.code) {
            ResultData.Success<String?>(zsbApiResult.data)
        } else {
            // The server message is appended with no separator between it and the fixed text.
            ResultData.Error(IOException("Failed to get feedback" + zsbApiResult.message))
        }
    }
}
