/*
 * Fetches a contact's key material from the server over blocking OkHttp POST calls and caches it
 * in the local databases. getKeys and getKeyDevices post the same userId plus udid "*" form to
 * /keys/getKeys and save the returned identity key. getKeys clears that contact's device rows,
 * reinserts each returned device and builds one PreKeyBundle per device. getKeyDevices inserts the
 * devices without clearing and returns the raw device list. getKeysCount posts this user's own id
 * and device id to /keys/getKeysCount and returns the key count as a string. All three send the
 * same headers, accept only response codes "0" or "200", and must run off the main thread because
 * execute blocks.
 */
package com.valsalio.didi.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.services.database.DatabaseFactory;
import com.valsalio.didi.services.database.IdentityDatabase;
import com.valsalio.didi.services.model.GetKeysDevice;
import com.valsalio.didi.services.model.GetKeysDeviceBean;
import com.valsalio.didi.services.recipients.RecipientId;
import com.valsalio.didi.services.util.Base64;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.ecc.ECPublicKey;
import org.whispersystems.libsignal.state.PreKeyBundle;
import org.whispersystems.signalservice.api.push.SignedPreKeyEntity_Di;

/**
 * @Description: 网络请求工具类
 */
public class GetKeysUtils {
    private static final int TEN_MINUTES = 10 * 60 * 1000;
    /**
     * Volatile because it is read and written across threads. getKeys and getKeyDevices set it
     * true on entry and false on each failure or empty-data return, but their successful returns
     * leave it true.
     */
    public static volatile boolean isGeting = false;

    /**
     * 获取公钥
     */
    public static List<PreKeyBundle> getKeys(String recipientId) {
        isGeting = true;
        String url = HttpUrl.getSIGNAL_URL_DEV() + "/keys/getKeys";
        // The udid is the literal "*", whereas getKeysCount sends this device's own id.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", recipientId)
                .add("udid", "*")
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .addHeader("Authorization", SpUtil.getAccessToken())
                .addHeader("Authorization-auth", SpUtil.getAuthToken())
                .addHeader("Content-Language", AppLanguageUtils.getHttpHeardLanguage())
                .addHeader("Source-Site", "android.didi")
                .addHeader("version", "1.16.0")
                .build();
        // A fresh client per call; execute runs synchronously on the calling thread, and on
        // Android a network call on the main thread throws NetworkOnMainThreadException.
        Call mCall = new OkHttpClient().newCall(request);
        Gson gson = new Gson();
        try {
            Response response = mCall.execute();
            String resultStr = response.body().string();
            Log.d("resultStr", resultStr);
            // Parsing into the raw BaseResponse class leaves data as Gson's generic map or list,
            // which is why data is later turned back into JSON and parsed again as GetKeysDevice.
            BaseResponse<Object> result = gson.fromJson(resultStr, BaseResponse.class);
            if (result != null) {
                LogMessage.log_signalMessage("消息加密：userId:[" + recipientId + "]获取服务器公钥信息：" + JSON.toJSONString(result));
            }

            // If the body parsed to null, getCode throws here, and the outer catch clears isGeting
            // and returns null.
            String returnCode = result.getCode();
            if (returnCode.equals("0") || returnCode.equals("200")) {
                GetKeysDevice device = gson.fromJson(gson.toJson(result.getData()), GetKeysDevice.class);
                // A missing identity key or an empty device list is treated as no keys: the flag
                // is cleared and null is returned before anything is written to either database.
                if(device == null || TextUtils.isEmpty(device.getIdentityKey())|| device.getDevices() == null || device.getDevices().size()<=0){
                    isGeting = false;
                    return null;
                }
                //先保存服务器公钥
                DatabaseFactory.getIdentityDatabase(MainApp.getContext())
                        .saveIdentity(RecipientId.from(recipientId), new IdentityKey(Base64.decode(device.getIdentityKey()), 0), IdentityDatabase.VerifiedStatus.DEFAULT,
                                true, System.currentTimeMillis(), true);
                //先删除除对方其它的PreKey数据
                DatabaseFactory.getDeviceDatabase(MainApp.getContext()).delete(recipientId);
                // The contact's device rows were just deleted, so after the loop the table holds
                // only the devices from this response whose insert succeeded.
                List<PreKeyBundle> list = new LinkedList<>();
                for (int i = 0; i < device.getDevices().size(); i++) {
                    try {
                        if (device.getDevices().get(i).getPreKey() != null) {
                            org.whispersystems.libsignal.logging.Log.d("发送文本----", "getPreKeys-preKeyId：" + device.getDevices().get(i).getPreKey().getKeyId());
                            org.whispersystems.libsignal.logging.Log.d("发送文本----", "getPreKeys-preKey：" + device.getDevices().get(i).getPreKey().getPublicKey());
                        }
                        // Missing pre-key or signed pre-key fields become id -1 with a null key
                        // and signature. For example, a device with only a signed pre-key gets
                        // preKeyId -1 and a null preKey. A non-numeric deviceId throws
                        // NumberFormatException, which is not an IOException, so it escapes this
                        // loop and the outer catch returns null for the whole call.
                        PreKeyBundle preKeyBundle = new PreKeyBundle(
                                device.getDevices().get(i).getRegistrationId(),
                                Integer.parseInt(device.getDevices().get(i).getDeviceId()),
                                device.getDevices().get(i).getPreKey() != null ? device.getDevices().get(i).getPreKey().getKeyId() : -1,
                                device.getDevices().get(i).getPreKey() != null ? device.getDevices().get(i).getPreKey().getPublicKey() : null,
                                device.getDevices().get(i).getSignedPreKey() != null ? device.getDevices().get(i).getSignedPreKey().getKeyId() : -1,
                                device.getDevices().get(i).getSignedPreKey() != null ? device.getDevices().get(i).getSignedPreKey().getPublicKey() : null,
                                device.getDevices().get(i).getSignedPreKey() != null ? device.getDevices().get(i).getSignedPreKey().getSignature() : null,
                                new IdentityKey(Base64.decode(device.getIdentityKey()), 0));

                        list.add(preKeyBundle);

                        //存入Device数据表
                        DatabaseFactory.getDeviceDatabase(MainApp.getContext()).insertDevice(device.getDevices().get(i), recipientId);
                    } catch (IOException e) {
                        // An IOException skips the rest of this device only. If it comes from
                        // insertDevice, the bundle is already in the list.
                        e.printStackTrace();
                    }

                }
                // The list may be empty if every device failed, and isGeting is still true here.
                return list;
            } else {
                isGeting = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isGeting = false;
        }
        // Reached after a non-success code or any exception.
        return null;
    }

    /**
     * Returns the response's integer data as a string, or "" when the code is not "0"/"200" or the
     * call throws. A numeric data of 25, which Gson first reads as 25.0, is reparsed as Integer 25
     * and gives "25". A null data field gives the string "null".
     */
    public static String getKeysCount(){
        String message = "";
        String url = HttpUrl.getSIGNAL_URL_DEV() + "/keys/getKeysCount";
        RequestBody formBody = new FormBody.Builder()
                .add("userId", SpUtil.getUserId())
                .add("udid", SpUtil.getDeviceId())
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .addHeader("Authorization", SpUtil.getAccessToken())
                .addHeader("Authorization-auth", SpUtil.getAuthToken())
                .addHeader("Content-Language", AppLanguageUtils.getHttpHeardLanguage())
                .addHeader("Source-Site", "android.didi")
                .addHeader("version", "1.16.0")
                .build();
        Call mCall = new OkHttpClient().newCall(request);
        Gson gson = new Gson();
        try {
            Response response = mCall.execute();
            String resultStr = response.body().string();
            Log.d("resultStr", resultStr);
            BaseResponse<Object> result = gson.fromJson(resultStr, BaseResponse.class);

            String returnCode = result.getCode();
            if (returnCode.equals("0") || returnCode.equals("200")) {
                Integer count = gson.fromJson(gson.toJson(result.getData()), Integer.class);
                message += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Same request and identity-key save as getKeys. It deletes no existing device rows first and
     * builds no bundles; it inserts each device and returns the server's device list itself.
     */
    public static ArrayList<GetKeysDeviceBean> getKeyDevices(String recipientId) {
        isGeting = true;
        String url = HttpUrl.getSIGNAL_URL_DEV() + "/keys/getKeys";
        RequestBody formBody = new FormBody.Builder()
                .add("userId", recipientId)
                .add("udid", "*")
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .addHeader("Authorization", SpUtil.getAccessToken())
                .addHeader("Authorization-auth", SpUtil.getAuthToken())
                .addHeader("Content-Language", AppLanguageUtils.getHttpHeardLanguage())
                .addHeader("Source-Site", "android.didi")
                .addHeader("version", "1.16.0")
                .build();
        Call mCall = new OkHttpClient().newCall(request);
        Gson gson = new Gson();
        try {
            Response response = mCall.execute();
            String resultStr = response.body().string();
            Log.d("resultStr", resultStr);
            BaseResponse<Object> result = gson.fromJson(resultStr, BaseResponse.class);
            String returnCode = result.getCode();
            if (returnCode.equals("0") || returnCode.equals("200")) {
                GetKeysDevice device = gson.fromJson(gson.toJson(result.getData()), GetKeysDevice.class);
                if(device == null || TextUtils.isEmpty(device.getIdentityKey())|| device.getDevices() == null || device.getDevices().size()<=0){
                    isGeting = false;
                    return null;
                }
                //先保存服务器公钥
                DatabaseFactory.getIdentityDatabase(MainApp.getContext())
                        .saveIdentity(RecipientId.from(recipientId), new IdentityKey(Base64.decode(device.getIdentityKey()), 0), IdentityDatabase.VerifiedStatus.DEFAULT,
                                true, System.currentTimeMillis(), true);

                // A device whose insert throws IOException still appears in the returned list.
                for (int i = 0; i < device.getDevices().size(); i++) {
                    try {
                        //存入Device数据表
                        DatabaseFactory.getDeviceDatabase(MainApp.getContext()).insertDevice(device.getDevices().get(i), recipientId);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // isGeting is not cleared on this path.
                return device.getDevices();
            } else {
                isGeting = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isGeting = false;
        }
        return null;
    }
}
