package com.valsalio.didi;

import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.utils.SpUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsalio.didi.model.UserBean;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.Account;
import server.StandInServer;

/** Starts the server stand-in (stubs/server) in this process and points the program at it by its settings (README). */
public final class StandIn {
    private static final String[] DEFAULTS = {HttpUrl.HTTPS_M, HttpUrl.WSS_M, HttpUrl.HTTPS_VARTC, HttpUrl.HTTPS_OAUTH,
            HttpUrl.HTTPS_H, HttpUrl.channel_url, HttpUrl.DI_GAME_URL, HttpUrl.BIBI_DEF_URL, HttpUrl.iccbankUrl};

    private StandIn() {
    }

    public static StandInServer start() throws Exception {
        StandInServer server = StandInServer.launch();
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
        RetrofitClient.get().reset();
        return server;
    }

    /** A new account on the stand-in, logged in on this device as LoginPresenter stores a login. */
    public static Account login(StandInServer server, String name) {
        Account account = server.accounts.create(name, "pw-" + name);
        JsonObject tokens = server.accounts.login(account);
        SpUtil.setAccessToken(tokens.get("accessToken").getAsString());
        SpUtil.setAuthToken(tokens.get("authToken").getAsString());
        SpUtil.setRefreshToken(tokens.get("refreshToken").getAsString());
        SpUtil.setExpiresAt(tokens.get("expiresAt").getAsString());
        SpUtil.setUserId(account.id);
        UserBean user = new UserBean();
        user.setId(account.id);
        user.setNickName(account.get("nickName"));
        user.setInviteCode(account.get("inviteCode"));
        SpUtil.writeUserBean(user);
        return account;
    }

    /** Another user's device: a form POST to the stand-in's API with that user's access token; the envelope. */
    public static JsonObject post(StandInServer server, Account as, String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i + 1 < form.length; i += 2) body.add(form[i], form[i + 1]);
        String token = server.accounts.login(as).get("accessToken").getAsString();
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/api/" + path)
                .header("Authorization", token).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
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
        SpUtil.setAccessToken("");
        SpUtil.setRefreshToken("");
        SpUtil.setUserId("");
        SpUtil.clearUserInfoBean();
        RetrofitClient.get().reset();
    }
}
