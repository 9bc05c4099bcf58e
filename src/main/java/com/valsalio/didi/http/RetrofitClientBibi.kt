/*
 * Provides a second lazily created Retrofit singleton with its own OkHttpClient, using the same
 * timeouts, converters, cookie jar and default base URL as RetrofitClient. Its requests carry the
 * access token, language, site and version headers but no Authorization-auth header. There is no
 * token refresh step and no reset(), so its base URL is fixed when it is first built.
 */
package com.valsalio.didi.http

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.GsonUtils
import com.valsalio.didi.utils.SpUtil

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 功能作用：Retrofit为币币客户端
 */
class RetrofitClientBibi private constructor() {
    private val okHttpClient: OkHttpClient
    var retrofit: Retrofit

    /**
     * header 配置
     */
    class HeaderInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            // Headers are read from SpUtil on each request, so a token changed after the client is
            // built is still sent.
            val response = chain.proceed(original.newBuilder()
                    .addHeader("Authorization", SpUtil.getAccessToken())
                    .addHeader("Content-Language", AppLanguageUtils.getHttpHeardLanguage())
                    .addHeader("Source-Site", "android.didi")
                    .addHeader("version", "1.16.0")
                    .build())
            // Buffers the body into a new ResponseBody so the returned response stays readable
            // after string() consumes the original; a missing body throws at the !!.
            val mType = response.body()!!.contentType()
            val content = response.body()!!.string()
            return response.newBuilder()
                    .body(ResponseBody.create(mType, content))
                    .build()
        }
    }

    /**
     * 其他配置拦截，比如超时、Log
     */
    private fun logInterceptor(): Interceptor {
        // Level NONE means this interceptor writes no log output.
        return HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)//http log interceptor
    }

    init {//OkHttpClient相关配置
        okHttpClient = OkHttpClient.Builder()
                .connectTimeout(MAX_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(MAX_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(MAX_TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(logInterceptor())
                .addInterceptor(LoggerInterceptor("http", true))
                .cookieJar(MainApp.getInstance().persistentCookieJar)
                .build()

        //Retrofit 相关配置
        retrofit = Retrofit.Builder()
                .baseUrl(HttpUrl.getDEF_URL())//baseUrl
                .client(okHttpClient)//OkHttpClient
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.buildGson()))
                .build()
    }

    companion object {

        private var instance: RetrofitClientBibi? = null
            get() {
                if (field == null) {
                    field = RetrofitClientBibi()
                }
                return field
            }

        @Synchronized
        @JvmStatic
        fun get(): RetrofitClientBibi {
            return instance!!
        }
    }
}
