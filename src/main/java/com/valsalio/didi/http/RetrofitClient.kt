/*
 * Holds the one shared Retrofit and OkHttpClient used for API calls, created lazily on the first
 * get(). Each request passes through TokenInterceptor, which adds the auth, language, site and
 * version headers. It then passes through a logging interceptor set to log nothing and through
 * LoggerInterceptor, and cookies persist through the application's cookie jar. reset() swaps only
 * the Retrofit, rebuilding it against the current default URL over the same OkHttpClient.
 */
package com.valsalio.didi.http

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.GsonUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.TokenUtils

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
 * 功能作用：Retrofit客户端类
 */
class RetrofitClient private constructor() {
    /**
     * Built once in init and shared by every Retrofit that reset() creates, so timeouts,
     * interceptors and cookies survive a domain switch.
     */
    private val okHttpClient: OkHttpClient
    // Kotlin callers use both `retrofit` and getRetrofit(); the getter gets another JVM name so
    // the function keeps the Java name getRetrofit().
    @get:JvmName("retrofitValue")
    var retrofit: Retrofit

    fun getRetrofit(): Retrofit = retrofit

    fun reset() {//重新设置域名
        Logger.i("域名切换", "接口域名切换成功--" + HttpUrl.getDEF_URL())
        // Service proxies already created from the previous Retrofit keep the old base URL; only
        // later calls to retrofit or getRetrofit() see the new one.
        retrofit = Retrofit.Builder().baseUrl(HttpUrl.getDEF_URL())//baseUrl
            .client(okHttpClient)//OkHttpClient
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonUtils.buildGson()))
            .build()
    }


    /**
     * Token 校验，过期用户未登录，需自动重新登陆获取token
     */
    class TokenInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val request = original.newBuilder()
                .addHeader("Authorization", SpUtil.getAccessToken())
                .addHeader("Authorization-auth", SpUtil.getAuthToken())
                .addHeader("Content-Language", AppLanguageUtils.getHttpHeardLanguage())
                .addHeader("Source-Site", "android.didi")
                .addHeader("version", "1.16.0")
                .build()
            // TokenUtils.getNewToken runs on every request. When it returns true, the headers are
            // read from SpUtil a second time, after that call; otherwise the first-built request
            // goes out.
            val isGetNewToken = TokenUtils.getNewToken("拦截器")
            return if (isGetNewToken) {
                chain.proceed(original.newBuilder()
                    .addHeader("Authorization", SpUtil.getAccessToken())
                    .addHeader("Authorization-auth", SpUtil.getAuthToken())
                    .addHeader("Content-Language", AppLanguageUtils.getHttpHeardLanguage())
                    .addHeader("Source-Site", "android.didi")
                    .addHeader("version", "1.16.0")
                    .build())
            } else {
                chain.proceed(request)
            }
        }
    }

    /**
     * header 配置
     */
    class HeaderInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val request = original.newBuilder()
                .addHeader("Authorization", SpUtil.getAccessToken())
                .addHeader("Authorization-auth", SpUtil.getAuthToken())
                .addHeader("Content-Language", AppLanguageUtils.getHttpHeardLanguage())
                .addHeader("Source-Site", "android.didi")
                .addHeader("version", "1.16.0")
                .build()
            val response = chain.proceed(request)
            // The body is read whole into memory and wrapped in a new ResponseBody, so the
            // returned response is still readable even though string() has consumed the original.
            // A response with no body throws at the !! here.
            val mType = response.body()!!.contentType()
            val content = response.body()!!.string()
            return response.newBuilder()
                .body(ResponseBody.create(mType, content))
                .build()
        }
    }

    /**
     * 接口地址自定义配置拦截。 需要动态修改设置的域名
     */
    class BaseUrlInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // Unlike the other two interceptors in this file, it adds no Authorization-auth
            // header.
            val originalRequest = chain.request()
            val oldHttpUrl = originalRequest.url()
            val builder = originalRequest.newBuilder()

            // The common headers are added before the OtherUrl header is checked.
            builder
                    .addHeader("Authorization", SpUtil.getAccessToken())
                    .addHeader("Content-Language", AppLanguageUtils.getHttpHeardLanguage())
                    .addHeader("Source-Site", "android.didi")
                    .addHeader("version", "1.16.0")

            // A request with an OtherUrl header is sent with its scheme, host and port
            // swapped; "other" selects BIBI_DEF_URL, any other value selects the default URL.
            val testHeader = originalRequest.headers("OtherUrl")//是否请求其他域名
            // Only the first OtherUrl value is used, and the header is removed so it never reaches
            // the server.
            if (testHeader != null && testHeader.size > 0) {//说明是其他域名
                builder.removeHeader("OtherUrl")
                val newHttpUrl =
                    if (("other" == testHeader[0])) {
                        // parse returns null for an unparsable URL, which then fails at the !!
                        // below.
                        okhttp3.HttpUrl.parse(HttpUrl.BIBI_DEF_URL)
                    } else {
                        okhttp3.HttpUrl.parse(HttpUrl.getDEF_URL())
                    }
                // Only scheme, host and port are replaced. The path and query of the original URL
                // are kept, so a call to /a/b under the default base is sent to /a/b on the chosen
                // host.
                val newFullUrl: okhttp3.HttpUrl = oldHttpUrl.newBuilder()
                        .scheme(newHttpUrl!!.scheme())
                        .host(newHttpUrl.host())
                        .port(newHttpUrl.port())
                        .build()
                // The rerouted response is returned with its own body.
                return chain.proceed(builder.url(newFullUrl).build())
            } else {//默认domain_name域名
                val reponse = chain.proceed(builder.build())
                val mType = reponse.body()!!.contentType()
                val content = reponse.body()!!.string()
                return reponse.newBuilder()
                        .body(ResponseBody.create(mType, content))
                        .build()
            }

        }

    }

    /**
     * 其他配置拦截，比如超时、Log
     *
     */
    private fun logInterceptor(): Interceptor {
        // Level NONE means this interceptor writes no log output.
        return HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)//http log interceptor
    }

    companion object {
        private var instance: RetrofitClient? = null
            get() {
                if (field == null) {
                    field = RetrofitClient()
                }
                return field
            }

        @Synchronized
        @JvmStatic
        fun get(): RetrofitClient {
            // Never null here, because reading instance runs the creating getter.
            return instance!!
        }
    }

    /**
     * Needs MainApp's instance for the cookie jar, and takes HttpUrl.getDEF_URL() as the base URL
     * at the moment of construction.
     */
    init {//OkHttpClient相关配置
        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(MAX_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(MAX_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(MAX_TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
            .addInterceptor(TokenInterceptor())//过期Token处理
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
}
