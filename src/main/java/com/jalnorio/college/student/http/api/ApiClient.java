/*
 * Builds Retrofit service proxies that share one setup: Gson conversion, RxJava2 call adapting, a
 * 15-second connect timeout and an interceptor that adds the stored login token. The base URL is
 * api plus a trailing slash, and createApi(String, Class) swaps it only while one proxy is being
 * created.
 */
package com.jalnorio.college.student.http.api;

import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit的客户端操作类
 * 1.这里使用okhttp作为底层操作类，设置超时时间，添加拦截器
 * <p/>
 * 2.设定底层Api接口对应的base Url，添加rxjava适配器，添加Gson转化器
 * <p/>
 */
public class ApiClient {

    /**
     * Kept as builders so each createApi call can build a fresh Retrofit and OkHttpClient from the
     * same settings.
     */
    private Retrofit.Builder mRetrofitBuilder;
    private OkHttpClient.Builder mOkHttpClientBuilder;

    public ApiClient() {
        // Retrofit requires a base URL that ends in a slash, and relative paths such as
        // evaluation/submit resolve beneath it.
        mRetrofitBuilder = new Retrofit.Builder()
                .baseUrl(Api.api.concat("/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());

        mOkHttpClientBuilder = new OkHttpClient.Builder();
        //Set connectTimeout to 15 seconds.
        mOkHttpClientBuilder.connectTimeout(15, TimeUnit.SECONDS);

        //Add interceptor
        mOkHttpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request request;
                // The cookies are read on every request, so a login or logout after the client is
                // built takes effect without recreating services; when none are stored, the
                // request goes out unchanged.
                if (CookiesSP.getCookies() != null) {
                    request = original.newBuilder()
                            .addHeader("loginToken", CookiesSP.getCookies().getLoginToken())
                            .build();
                } else {
                    request = original.newBuilder().build();
                }
                return chain.proceed(request);
            }
        });
    }

    public <T> T createApi(String baseUrl, Class<T> ApiClass) {
        mRetrofitBuilder.baseUrl(baseUrl);
        T api = createApi(ApiClass);
        // Restores the default so later single-argument calls are not left pointing at the custom
        // base.
        mRetrofitBuilder.baseUrl(Api.api.concat("/"));
        return api;
    }

    /**
     * Set the service you want to use.
     */
    public <T> T createApi(Class<T> ApiClass) {
        // Builds a new OkHttpClient from the shared builder on each call, carrying the same
        // timeout and interceptor.
        return mRetrofitBuilder
                .client(mOkHttpClientBuilder.build())
                .build()
                .create(ApiClass);
    }
}
