/*
 * Blocking HTTP GET helper built on one shared OkHttpClient; doGet runs the request on the calling
 * thread and turns a non-success status, a missing body or any exception into an empty string.
 */
package com.example.videoaudio_call_sdk.websocket;

import com.example.videoaudio_call_sdk.Logging.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP for the SDK's settings.
 */
public final class HttpClient {

    /**
     * One client is reused for every request; connect and read each time out after 15 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private HttpClient() {
    }

    /**
     * The body of a GET, or an empty string when the request fails.
     */
    public static String doGet(String url) {
        Request request = new Request.Builder().url(url).get().build();
        // The response is closed on every path; a successful empty body also yields an empty
        // string.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Log.w("HttpClient", "GET " + url + " -> " + response.code());
                return "";
            }
            return response.body().string();
        } catch (Exception e) {
            Log.w("HttpClient", "GET " + url + " failed", e);
            return "";
        }
    }
}
