/*
 * Refreshes the access token over a blocking HTTP call when the stored expiry is near or forced,
 * and stores the new token and expiry in SpUtil. getNewToken first asks isRefreshToken whether a
 * refresh is due, then posts the refresh token and parses the response. Most failures set the
 * stored expiry to the sentinel "10" so the next isRefreshToken call forces a refresh. retry
 * re-enters getNewToken only for calls tagged fromSocket, drawing on a retry count shared by all
 * calls; the from tag also picks which log lines are written.
 */
package com.valsalio.didi.utils;

import android.text.TextUtils;

import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.main.login.AccessTokenBean;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class TokenUtils {

    /**
     * Margin in milliseconds: a token expiring within the next 10 minutes counts as due.
     */
    private static final int TEN_MINUTES = 10 * 60 * 1000;

    /**
     * Caller tags compared with equals; only fromSocket gets retries and a true result when no
     * refresh is due.
     */
    public static String fromSocket = "initSocketClient";
    public static String fromSocket_c = "connect()";

    /**
     * Class-level synchronization serialises refreshes, and retry re-enters from the same thread,
     * which the reentrant lock allows. The network call blocks, so this must not run on the main
     * thread. Returns true after a new token is stored, or for fromSocket when no refresh is due.
     */
    public synchronized static Boolean getNewToken(String from) {
        Logger.d("刷新token:", from + "----->进入了刷新Token---->");

        if (from.equals(fromSocket))
            LogMessage.log_tokenRefresh("getNewToken()-start");

        if (isRefreshToken(from)){
            String url = HttpUrl.getRefreshToken();
            FormBody requestBody = new FormBody.Builder()
                    .add("refreshToken", SpUtil.getRefreshToken())
                    .build();
            Call call = new OkHttpClient()
                    .newCall(new Request.Builder()
                            .url(url)
                            .post(requestBody)
                            .addHeader("Authorization", SpUtil.getAccessToken())
                            .addHeader("Authorization-auth", SpUtil.getAuthToken())
                            .addHeader("Content-Language", AppLanguageUtils.getHttpHeardLanguage())
                            .addHeader("Source-Site", "android.didi")
                            .addHeader("version", "1.16.0")
                            .build());

            LogMessage.log_tokenRefresh("刷新token-开始请求");

            Gson gson = new Gson();
            try {
                // execute() blocks; a null body or an IO failure lands in the catch below, which
                // sets the sentinel and retries.
                String resultStr = call.execute().body().string();
                // An empty body fails without a retry and without touching the stored expiry.
                if (TextUtils.isEmpty(resultStr)) {
                    LogMessage.log_tokenRefresh("刷新失败-服务器 resultStr is null");
                    return false;
                } else {
                    BaseResponse responseData = gson.fromJson(resultStr, BaseResponse.class);
                    // A missing code retries but leaves the stored expiry unchanged, unlike the
                    // non-success and exception paths.
                    if (responseData == null || TextUtils.isEmpty(responseData.getCode())) {
                        LogMessage.log_tokenRefresh("刷新失败-服务器 responseData 数据异常：" + resultStr);
                        return retry(from);
                    }
                    String code = StringUtil.parse(responseData.getCode());

                    // Both "0" and "200" count as success.
                    if (code.equals("0") || code.equals("200")) {
                        // The data payload is converted back to JSON and parsed into
                        // AccessTokenBean; a missing token or expiry fails without a retry.
                        AccessTokenBean tokenData = gson.fromJson(gson.toJson(responseData.getData()), AccessTokenBean.class);
                        if (tokenData == null || TextUtils.isEmpty(tokenData.getAccessToken()) ||
                                TextUtils.isEmpty(tokenData.getExpiresAt())) {
                            LogMessage.log_tokenRefresh("刷新失败-服务器 tokenData 数据异常：" + resultStr);
                            return false;
                        } else {
                            // The new token is stored with setAuthToken, which feeds the
                            // Authorization-auth header of the next refresh; expiresAt is kept as
                            // the server's string and parsed as milliseconds in isRefreshToken.
                            SpUtil.setTokenRequestTime(System.currentTimeMillis());
                            SpUtil.setAuthToken(tokenData.getAccessToken());
                            SpUtil.setExpiresAt(tokenData.getExpiresAt());
                            LogMessage.log_tokenRefresh("同步请求结果AccessToken-expiresAt=" + tokenData.getExpiresAt());

                            return true;
                        }

                    } else {

                        // token 请求失败，将过期时间设置为 10，下次强制刷新
                        SpUtil.setExpiresAt("10");

                        LogMessage.log_tokenRefresh("刷新失败-resultode ！= 0 or 200 |+" + code);
                        return retry(from);
                    }
                }
            } catch (Exception e) {

                // token 请求失败，将过期时间设置为 10，下次强制刷新
                SpUtil.setExpiresAt("10");

                LogMessage.log_tokenRefresh("刷新失败-Exception-" + e.toString());
                return retry(from);
            }
        } else {
            // No refresh due: only fromSocket callers get true; others fall through to false.
            if (from.equals(fromSocket))
                return true;
        }
        return false;
    }

    public static Boolean isRefreshToken(String from) {
        // Example: at 1,000,000 ms mNowTime is 1,600,000; a stored expiry of 1,500,000 is inside
        // the margin and needs a refresh, while 2,000,000 does not.
        long mOutTime =StringUtil.stringToLong(SpUtil.getExpiresAt()) ;
        long mNowTime = System.currentTimeMillis() + TEN_MINUTES;
        Boolean ret;

        // Without a stored refresh token no refresh is attempted, whatever the expiry.
        if (TextUtils.isEmpty(SpUtil.getRefreshToken())) {

            ret = false;

            if (from.equals(fromSocket) || from.equals(fromSocket_c)) {
                LogMessage.log_tokenRefresh(from+"-没有登录-不需要刷新");
            }

        } else {

            Logger.d("刷新token", "mOutTime-->" + mOutTime + "---mNowTime-->" + mNowTime + "mOutTime <= mNowTime->" + (mOutTime <= mNowTime));
            // token 请求失败时过期时间被设为 10，需要立即刷新
            if (mOutTime == 10 || mOutTime <= mNowTime) {
                LogMessage.log_tokenRefresh(from+"-token需要刷新");
                ret = true;
            } else {

                if (from.equals(fromSocket) || from.equals(fromSocket_c)) {
                    LogMessage.log_tokenRefresh(from+"-token未过期-不需要刷新");
                }

                ret = false;
            }
        }
        return ret;
    }

    /**
     * Shared by all calls and only decremented, so at most 10 retries happen over the life of the
     * process.
     */
    private static int retryNum = 10;//相同请求重试次数

    private static Boolean retry(String from) {
        Boolean result = false;
        // Each retry re-runs the whole getNewToken, including the isRefreshToken check, under the
        // fromSocket tag.
        if (retryNum > 0&&from.equals(fromSocket)) {
            retryNum--;
            LogMessage.log_tokenRefresh("刷新token开始重试：" + retryNum);
            result=getNewToken(fromSocket);
        }else {
            if (from.equals(fromSocket)) {
                LogMessage.log_tokenRefresh("刷新token重试10次失败");
            }
            result=false;
        }
        return result;
    }
}
