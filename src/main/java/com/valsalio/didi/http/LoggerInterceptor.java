package com.valsalio.didi.http;

import com.valsalio.didi.jpush.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request (method, URL, text body) and, when showResponse, the answer's code, time
 * and text body. The response body is re-created after reading so callers still get it whole.
 */
public class LoggerInterceptor implements Interceptor {

    private static final long MAX_LOG_BODY = 64 * 1024;

    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder log = new StringBuilder(request.method()).append(' ').append(request.url());
        if (request.body() != null && isText(request.body().contentType())) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            log.append(" body=").append(buffer.readUtf8());
        }
        Logger.d(tag, log.toString());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        if (!showResponse) {
            return response;
        }
        long tookMs = (System.nanoTime() - start) / 1_000_000;
        ResponseBody body = response.body();
        if (body == null || !isText(body.contentType())) {
            Logger.d(tag, response.code() + " " + request.url() + " (" + tookMs + "ms)");
            return response;
        }
        MediaType type = body.contentType();
        String text = body.string();
        Logger.d(tag, response.code() + " " + request.url() + " (" + tookMs + "ms) "
                + (text.length() > MAX_LOG_BODY ? text.substring(0, (int) MAX_LOG_BODY) : text));
        return response.newBuilder().body(ResponseBody.create(type, text)).build();
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("html");
    }
}
