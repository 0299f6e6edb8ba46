/*
 * Creates an ApiService per instance and chooses the base URL by type: 2 gives joke_base_url, and
 * any other value gives api_base_url. All instances share one OkHttpClient with a 10 s connect
 * timeout and a 15 s read timeout.
 */
package com.xt.calendar.palmtop.api;

import com.xt.calendar.palmtop.R;
import com.xt.calendar.palmtop.app.ZSBMyApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * type 1: 应用接口; type 2: 笑话接口
 */
public class ZSBRetrofitClient {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private final ApiService service;

    public ZSBRetrofitClient(int type) {
        // Requires ZSBMyApplication.onCreate to have set its instance, otherwise getContext
        // throws.
        String baseUrl = ZSBMyApplication.getContext()
                .getString(type == 2 ? R.string.joke_base_url : R.string.api_base_url);
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }
}
