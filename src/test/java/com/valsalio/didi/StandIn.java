package com.valsalio.didi;

import android.os.Handler;
import android.os.Message;

import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.utils.SpUtil;

import com.wl.vod.aws.UGCPublishBroker;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

import server.StandInServer;

/** Starts the server stand-in (stubs/server) in this process and points the program at it by its settings (README). */
public final class StandIn {
    private static final String[] DEFAULTS = {HttpUrl.HTTPS_M, HttpUrl.WSS_M, HttpUrl.HTTPS_VARTC, HttpUrl.HTTPS_OAUTH,
            HttpUrl.HTTPS_H, HttpUrl.channel_url, HttpUrl.DI_GAME_URL, HttpUrl.BIBI_DEF_URL, HttpUrl.iccbankUrl};

    private StandIn() {
    }

    public static StandInServer start() throws Exception {
        StandInServer server = StandInServer.launch();
        forgetFileSettings();
        wakeEventBus();
        String local = "http://127.0.0.1:" + server.port();
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.port());
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.WSS_M = "ws://";
        HttpUrl.HTTPS_VARTC = "http://";
        HttpUrl.HTTPS_OAUTH = "http://";
        HttpUrl.HTTPS_H = "http://";
        HttpUrl.channel_url = local;
        HttpUrl.DI_GAME_URL = local + "/game/";
        HttpUrl.BIBI_DEF_URL = local + "/api/";
        HttpUrl.iccbankUrl = local + "/";
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnel.port()));
        RetrofitClient.get().reset();
        return server;
    }

    /** Stops the stand-in and gives the program its own hosts back. */
    public static void stop(StandInServer server) {
        server.stop();
        HttpUrl.HTTPS_M = DEFAULTS[0];
        HttpUrl.WSS_M = DEFAULTS[1];
        HttpUrl.HTTPS_VARTC = DEFAULTS[2];
        HttpUrl.HTTPS_OAUTH = DEFAULTS[3];
        HttpUrl.HTTPS_H = DEFAULTS[4];
        HttpUrl.channel_url = DEFAULTS[5];
        HttpUrl.DI_GAME_URL = DEFAULTS[6];
        HttpUrl.BIBI_DEF_URL = DEFAULTS[7];
        HttpUrl.iccbankUrl = DEFAULTS[8];
        SpUtil.setNDBaseUrl("");
        forgetFileSettings();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        RetrofitClient.get().reset();
    }

    /**
     * Robolectric drops the main looper's messages between tests: an EventBus main-thread delivery still queued then leaves
     * the default bus waiting for it, and no later post from another thread reaches a main-thread subscriber. The bus
     * delivers what it holds now and waits no more.
     */
    private static void wakeEventBus() throws ReflectiveOperationException {
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        ((Handler) poster.get(EventBus.getDefault())).handleMessage(Message.obtain());
    }

    /** The upload broker keeps the file server's settings in statics for a while: each test gets its own server's. */
    private static void forgetFileSettings() {
        try {
            Field settingsTime = UGCPublishBroker.class.getDeclaredField("mGetSdkSettingsTime");
            settingsTime.setAccessible(true);
            settingsTime.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
