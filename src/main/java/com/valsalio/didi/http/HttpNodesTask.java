package com.valsalio.didi.http;

import com.valsalio.didi.http.bean.HttpNode;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Probes every alternative domain once, in the background: reachable nodes are numbered in the
 * order of the list and moved to the front, unreachable ones get ERROR_INDEX and go last. The
 * domain rotation then starts from the first reachable node.
 */
public class HttpNodesTask {

    private static final String TAG = "HttpNodesTask";

    public static void run() {
        Thread thread = new Thread(HttpNodesTask::probe, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private static void probe() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        List<HttpNode> reachable = new ArrayList<>();
        List<HttpNode> failed = new ArrayList<>();
        for (HttpNode node : new ArrayList<>(HttpNodesConfig.getDoMainList())) {
            Request request = new Request.Builder().url(HttpUrl.HTTPS_M + node.getNode()).head().build();
            try (Response ignored = client.newCall(request).execute()) {
                reachable.add(node);
            } catch (Exception e) {
                node.setIndex(HttpNodesConfig.ERROR_INDEX);
                failed.add(node);
                Logger.d(TAG, node.getNode() + " unreachable: " + e);
            }
        }
        for (int i = 0; i < reachable.size(); i++) {
            reachable.get(i).setIndex(i);
        }
        List<HttpNode> ordered = new ArrayList<>(reachable);
        ordered.addAll(failed);
        HttpNodesConfig.setDoMainList(ordered);
        LogMessage.log_urlChange("HttpNodesTask reachable=" + reachable + " failed=" + failed);
    }
}
