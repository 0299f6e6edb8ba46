/*
 * Retrofit endpoints, relative to the base URL chosen by ZSBRetrofitClient. Every method except
 * getJiSuKey suspends and returns the parsed body. getJiSuKey returns a Call that the caller must
 * execute or enqueue, as AccountRequestTask does with execute.
 */
package com.xt.calendar.palmtop.api

import com.xt.calendar.palmtop.bean.AgreementBean
import com.xt.calendar.palmtop.bean.FeedbackBean
import com.xt.calendar.palmtop.bean.SmileListResult
import com.xt.calendar.palmtop.bean.UpdateConfigBean
import com.xt.calendar.palmtop.bean.UpdateRequest
import com.xt.calendar.palmtop.bean.base.BaseResponse
import com.xt.calendar.palmtop.bean.weather.WeatherInfoBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {
    @GET("protocol/list")
    suspend fun getAgreementConfig(): BaseResponse<List<AgreementBean?>>

    @POST("feedback/add")
    suspend fun getFeedResult(@Body bean: FeedbackBean): BaseResponse<String?>

    /**
     * FieldMap requires FormUrlEncoded. Each params entry becomes a form field, and each headers
     * entry becomes a request header.
     */
    @FormUrlEncoded
    @POST("weather/info")
    suspend fun postWeatherInfo(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): BaseResponse<WeatherInfoBean>

    /**
     * The body is parsed as SmileListResult (msg and result), not as BaseResponse.
     * JvmSuppressWildcards keeps Any free of a wildcard, which Retrofit rejects in map types.
     */
    @GET("xiaohua/text")
    suspend fun getEveryDaySmileList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): SmileListResult

    @POST("config/get")
    suspend fun getUpdate(@Body req: UpdateRequest): BaseResponse<UpdateConfigBean>

    @GET("account/jisu")
    fun getJiSuKey(
        @Query("account") account: String,
        @Query("appSource") appSource: String,
        @Query("test") isTest: Boolean
    ): Call<BaseResponse<String?>>
}
