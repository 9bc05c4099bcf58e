package com.valsalio.didi.http;

import com.valsalio.didi.jpush.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request line (method and URL) and, when showResponse, the answer's code and time.
 * Bodies are never logged: request bodies can hold passwords and payment data.
 */
public class LoggerInterceptor implements Interceptor {

    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.d(tag, request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        if (showResponse) {
            long tookMs = (System.nanoTime() - start) / 1_000_000;
            Logger.d(tag, response.code() + " " + request.method() + " " + request.url() + " (" + tookMs + "ms)");
        }
        return response;
    }
}
