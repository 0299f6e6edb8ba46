/*
 * Blocks whichever thread runs it on one synchronous request, then calls callback exactly once
 * with the key or null.
 */
package app.account

import com.xt.calendar.palmtop.api.ZSBRetrofitClient

/**
 * 向应用接口请求该账号、该来源的极速数据 appkey，结果（失败为 null）交给 callback
 */
class AccountRequestTask(
    private val isTest: Boolean,
    private val account: String,
    private val appSource: String,
    private val callback: AccountCallback
) : Runnable {
    override fun run() {
        val key = try {
            val body = ZSBRetrofitClient(1).service.getJiSuKey(account, appSource, isTest).execute().body()
            // A non-200 code, a null body, null data or any thrown exception all end as null, so
            // callback never sees an error object.
            if (body != null && body.code == 200) body.data else null
        } catch (e: Exception) {
            null
        }
        callback.jishuInfro(key)
    }
}
