/*
 * Drives user registration against the user service. Either sendData builds a form map, signs its
 * first fields, adds device and captcha data, and posts it. On success it stores the returned
 * tokens and user ID, broadcasts an event with code 888, and calls getUserInfo to fetch and save
 * the profile. When the stored upload flag is set, setKey then generates Signal identity and
 * pre-keys and uploads their public parts before the view hears success; otherwise success follows
 * the profile save directly. getVerCode and getCountryCode are separate requests whose results go
 * straight to the view.
 */
package com.valsalio.didi.main.register;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.app.MainAppBase;
import com.valsalio.didi.base.mvp.BasePresenter;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaBean;
import com.valsalio.didi.main.login.LoginBean;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.services.crypto.IdentityKeyUtil;
import com.valsalio.didi.services.crypto.PreKeyUtil;
import com.valsalio.didi.services.database.DatabaseFactory;
import com.valsalio.didi.services.database.IdentityDatabase;
import com.valsalio.didi.services.model.DeviceData;
import com.valsalio.didi.services.recipients.RecipientId;
import com.valsalio.didi.services.util.Base64;
import com.valsalio.didi.services.util.TextSecurePreferences;
import com.valsalio.didi.utils.BuryingPointUtils;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.DateUtil;
import com.valsalio.didi.utils.DeviceUtil;
import com.valsalio.didi.utils.EventBusUtil;
import com.valsalio.didi.utils.HttpReqAddSignUtil;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;
import com.kochava.base.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import okhttp3.RequestBody;

import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;
import org.whispersystems.libsignal.util.KeyHelper;
import org.whispersystems.signalservice.api.push.SignedPreKeyEntity_Di;
import org.whispersystems.signalservice.internal.push.PreKeyEntity_Di;
import org.whispersystems.signalservice.internal.push.PreKeyState_Di;

public class RegisterPresenter extends BasePresenter<RegisterContract.View> implements RegisterContract.Presenter {

    @Override
    public void getVerCode(String email){
        //发送邮箱验证码
        HashMap<String, Object> map = new HashMap<>();
        map.put("email",email );
        map.put("templateCode","user_3");
        addSubscribe(create(ApiService.class).getVerCode(HttpUrl.getSEND_EMAIL_URL(),map), new BaseObserver<Object>(getView()) {
            @Override
            public void onSuccess(Object result) {
                // Runs only after the request succeeds; requireNonNull throws if the view has
                // already been detached when the response arrives.
                Objects.requireNonNull(RegisterPresenter.this.getView()).sendVerCodeSuccess();
            }

        });
    }

    @Override
    public void sendData( boolean mode,String account, String validCode, String pwd, String inviteCode, String geetestChallenge, String geetestValidate, String geetestSeccode, String recaptchaToken) {
    String  accountEnd="";
        //账号注册时使用随机验证码
        if (mode) {
            // Account mode uses a random six-digit code instead of user input: a random value of
            // 0.5 gives (0.5*9+1)*100000 = 550000, and the range is 100000 to 999999.
            accountEnd = String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        }else{
            accountEnd = validCode;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", account);
        map.put("validCode", accountEnd);
        // Only email mode also copies the account into an "email" field below.
        map.put("validCodeType", mode ? "account":"email");
        map.put("timestamp", DateUtil.getCurrentTime());
        // The sign is computed from the map as it stands here, which holds userName, validCode,
        // validCodeType and timestamp only, so this put must stay after those four and before the
        // rest.
        map.put("sign", HttpReqAddSignUtil.getSign(map));
        // The password and every field added below come after the sign, so getSign never sees
        // them.
        map.put("password", Md5Util.md5Decode(pwd));
        if (!mode){
            map.put("email", account);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            map.put("inviteCode",inviteCode);
        }

        // A stored device ID is reused; only when none exists is one generated and saved, so later
        // registrations and the key upload send the same ID as both deviceId and UDID.
        String  uuId = SpUtil.getDeviceId();
        if(TextUtils.isEmpty(uuId)){
            uuId = DeviceUtil.getUniquePsuedoID("RegisterPresenter");
        }
        SpUtil.setDeviceId(uuId);
        map.put("deviceId", uuId);
        map.put("origin", "android.didi");
        map.put("UDID", uuId);
        // Sent as width*height, for example "1080*2340".
        map.put("resolution", DeviceUtil.getScreenWidth() + "*" + DeviceUtil.getScreenHeight());
        map.put("deviceVersion", DeviceUtil.getModelName());
        map.put("geetest_challenge", geetestChallenge);
        map.put("geetest_seccode", geetestSeccode);
        map.put("geetest_validate", geetestValidate);
        map.put("geetest_userName", account);
        map.put("clientType","android") ;

        if (!TextUtils.isEmpty(recaptchaToken)) {
            map.put("recaptchaToken",recaptchaToken);
        }

        String url = HttpUrl.getUSER_URL() + "/register/standard";
        // On success the credentials are stored before getUserInfo runs, because the profile
        // request and setKey read the user ID from SpUtil.
        addSubscribe(create(ApiService.class).sendReqRegister(url, map), new BaseObserver<LoginBean>(getView()) {
            @Override
            public void onSuccess(LoginBean loginBean) {
                SpUtil.setAccessToken(loginBean.getAccessToken());
                SpUtil.setUserId(loginBean.getUserId());
                SpUtil.setLastLoginUserAccount(account);
                SpUtil.setCurrUserId(loginBean.getUserId());

                // The Tracker event fires only when the stored SDK type is exactly "KA".
                if (!"AF".equals(SpUtil.getSdkType())){
                    if ("KA".equals(SpUtil.getSdkType())){
                        Tracker.sendEvent("complete_registration", "complete_registration");
                    }
                }

                BuryingPointUtils.addUserLoginData(1);
                // Subscribers get the 888 event as soon as credentials are saved, before the
                // profile fetch finishes.
                EventBusUtil.sendEvent(new EventBusBean(888));
                getUserInfo();
            }

        });
    }

    @Override
    public void sendData(int registerType, String address, String validCode, String pwd, String inviteCode,String areaCode,String countryCode,  String geetestChallenge, String geetestValidate, String geetestSeccode, String recaptchaToken) {

        //registerType  1 邮箱  2  手机号 3  账号
        String account = "";
        // Type 3 (account) gets a random six-digit code the same way as the boolean form; types 1
        // and 2 send the code the user entered.
        if (registerType == 3) {
            account = String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        }else{
            account = validCode;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", address);
        map.put("validCode", account);
        // Any type other than 1, 2 or 3 sends no validCodeType and neither an email nor a mobile
        // field.
        if (registerType == 1){
            map.put("validCodeType", "email");
        }else if(registerType == 2){
            map.put("validCodeType", "mobile" );
        }else if(registerType == 3){
            map.put("validCodeType", "account" );
        }

        map.put("timestamp", DateUtil.getCurrentTime());
        // As in the boolean form, the sign covers only userName, validCode, validCodeType and
        // timestamp.
        map.put("sign", HttpReqAddSignUtil.getSign(map));
        map.put("password", Md5Util.md5Decode(pwd));
        if (registerType == 1){
            map.put("email",address);
        }else if(registerType == 2){
            map.put("mobile", address);
        }
        // Area and country codes are added only when non-empty, so email and account registrations
        // can pass empty strings.
        if(!TextUtils.isEmpty(areaCode)){
            map.put("areaCode", areaCode);
        }
        if(!TextUtils.isEmpty( countryCode )){
            map.put("countryCode", countryCode);
        }
        String  uuId = SpUtil.getDeviceId();
        if(TextUtils.isEmpty(uuId)){
            uuId = DeviceUtil.getUniquePsuedoID("RegisterPresenter");
        }
        SpUtil.setDeviceId(uuId);
        map.put("deviceId", uuId);
        map.put("origin", "android.didi");
        map.put("UDID", uuId);
        map.put("resolution", DeviceUtil.getScreenWidth() + "*" + DeviceUtil.getScreenHeight());
        map.put("deviceVersion", DeviceUtil.getModelName());
        map.put("geetest_challenge", geetestChallenge);
        map.put("geetest_seccode", geetestSeccode);
        map.put("geetest_validate", geetestValidate);
        map.put("geetest_userName", address);
        map.put("clientType","android") ;

        if (!TextUtils.isEmpty(recaptchaToken)) {
            map.put("recaptchaToken",recaptchaToken);
        }

        map.put("deviceName", DeviceUtil.getManufacturerName());

        // Codes saved earlier from a deep link are forwarded as groupCode, activityId,
        // perspectiveId and channelCode, each only when a non-empty value was stored.
        String fireBaseCode = SpUtil.getDeepLinkGroupCode();
        if (!TextUtils.isEmpty(fireBaseCode)){
            map.put("groupCode", fireBaseCode);
            Log.d("fireBaseLog", "fireBaseUrl $groupCode注册:" +fireBaseCode);
        }
        String activityCode = SpUtil.getDeepLinkActivityCode();
        if (!TextUtils.isEmpty(activityCode)){
            map.put("activityId", activityCode);
            Log.d("fireBaseLog", "fireBaseUrl $activityId注册:" +activityCode);
        }
        String opinionCode = SpUtil.getDeepLinkOpinionCode();
        if (!TextUtils.isEmpty(opinionCode)){
            map.put("perspectiveId", opinionCode);
            Log.d("fireBaseLog", "fireBaseUrl $perspectiveId注册:" +opinionCode);
        }

        if (!TextUtils.isEmpty(inviteCode)) {
            map.put("inviteCode",inviteCode);
        }

        String channelCode = SpUtil.getDeepLinkChannelCode();
        if (!TextUtils.isEmpty(channelCode)){
            map.put("channelCode", channelCode);
            Log.d("fireBaseLog", "fireBaseUrl $channelCode渠道:" +channelCode);
        }
        String url = HttpUrl.getUSER_URL() + "/register/standard/accountV1";

        // Unlike the boolean form, this call also stores the auth token, refresh token and expiry
        // time returned by the server.
        addSubscribe(create(ApiService.class).sendReqRegister(url, map), new BaseObserver<LoginBean>(getView()) {
            @Override
            public void onSuccess(LoginBean loginBean) {
                SpUtil.setAccessToken(loginBean.getAccessToken());
                SpUtil.setAuthToken(loginBean.getAuthToken());
                SpUtil.setRefreshToken(loginBean.getRefreshToken());
                SpUtil.setExpiresAt(loginBean.getExpiresAt());
                SpUtil.setUserId(loginBean.getUserId());
                SpUtil.setLastLoginUserAccount(address);
                SpUtil.setCurrUserId(loginBean.getUserId());


                if (!"AF".equals(SpUtil.getSdkType())){
                    if ("KA".equals(SpUtil.getSdkType())){
                        Tracker.sendEvent("complete_registration", "complete_registration");
                    }
                }

                BuryingPointUtils.addUserLoginData(1);
                EventBusUtil.sendEvent(new EventBusBean(888));
                getUserInfo();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Runs after the base observer's error handling and reports failure to the view
                // with an empty message.
                Objects.requireNonNull(RegisterPresenter.this.getView()).failure( "" );
            }
        });
    }

    /**
     * 注册成功调用的接口
     */
    private void setKey() {


        Log.e("generateFirstIdentityKeys","12121" );
        // Identity keys must exist before they are read on the next line, and the signed pre-key
        // is signed with that identity pair, so these three steps must stay in this order.
        IdentityKeyUtil.generateFirstIdentityKeys(MainAppBase.getContext());

        IdentityKeyPair identityKeyPair = IdentityKeyUtil.getIdentityKeyPair(MainAppBase.getContext());
        List<PreKeyRecord> preKeyRecords = PreKeyUtil.generatePreKeys(MainAppBase.getContext());
        SignedPreKeyRecord signedPreKeyRecord = PreKeyUtil.generateSignedPreKey(MainAppBase.getContext(), identityKeyPair, true);

        List<PreKeyEntity_Di> entities = new LinkedList<>();
        for (PreKeyRecord record : preKeyRecords) {
            // Only each pre-key's ID and Base64-encoded public key are uploaded; the private
            // halves stay with the local key stores.
            entities.add(new PreKeyEntity_Di(record.getId(), Base64.encodeBytes(record.getKeyPair().getPublicKey().serialize())));
        }

        SignedPreKeyEntity_Di signedPreKeyEntity = new SignedPreKeyEntity_Di(signedPreKeyRecord.getId(),
                Base64.encodeBytes(signedPreKeyRecord.getKeyPair().getPublicKey().serialize()),
                Base64.encodeBytes(signedPreKeyRecord.getSignature()));

        PreKeyState_Di data = new PreKeyState_Di(entities, signedPreKeyEntity, Base64.encodeBytes(identityKeyPair.getPublicKey().serialize()));

        // The false argument keeps the ID in libsignal's standard, non-extended range; the ID is
        // saved to preferences and then read back for the request.
        int registrationId = KeyHelper.generateRegistrationId(false);
        /* 本地注册ID */
        TextSecurePreferences.setLocalRegistrationId(MainApp.getContext(),registrationId);

        HashMap map = new HashMap();
        map.put("preKeys", data);
        map.put("registrationId", TextSecurePreferences.getLocalRegistrationId(MainApp.getContext()));
        map.put("udid", SpUtil.getDeviceId());
        map.put("userId", SpUtil.getUserId());
        RequestBody mRequestBody = DataUtil.creatRequestBody(map);
        // Logging is wrapped on its own, so a serialization failure is printed and the upload
        // still proceeds.
        try {
            LogMessage.log_SignalSetKeys("regist:"+JSON.toJSONString(map));
        }catch (Exception e){
            e.printStackTrace();
        }
        addSubscribe(create(ApiService.class).setKeys(mRequestBody), new BaseObserver<DeviceData>(getView()) {
            @Override
            public void onSuccess(DeviceData deviceData) {
                // The key-registered and push-registered flags are set only when the server
                // returns a body.
                if(deviceData!=null){
                    //密钥已提交服务器
                    TextSecurePreferences.setSignedPreKeyRegistered(MainAppBase.getContext(), true);
                    /* 设置本地为已注册推送*/
                    TextSecurePreferences.setPushRegistered(MainAppBase.getContext(), true);
                    if(deviceData.getDevices()!=null&&deviceData.getDevices().size()>0){
                        for(int i=0;i<deviceData.getDevices().size();i++){
                            // An IOException on one device is printed and the loop moves on to the
                            // remaining devices.
                            try {
                                DatabaseFactory.getDeviceDatabase(MainAppBase.getContext()).insertDevice(deviceData.getDevices().get(i), SpUtil.getUserId());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        //保存自己的IdentityKeys
                        DatabaseFactory.getIdentityDatabase(MainAppBase.getContext()).saveIdentity(RecipientId.from(SpUtil.getUserId()), identityKeyPair.getPublicKey(), IdentityDatabase.VerifiedStatus.VERIFIED, true, System.currentTimeMillis(), true);
                    }
                    Objects.requireNonNull(RegisterPresenter.this.getView()).success();
                    try {
                        LogMessage.log_SignalSetKeys("registresult:"+JSON.toJSONString(deviceData));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // A failed key upload still reports success, so registration finishes whether or
                // not the keys reached the server.
                Objects.requireNonNull(RegisterPresenter.this.getView()).success();
            }
        });
    }

    public  void getUserInfo(){
        addSubscribe(create(ApiService.class).getMyUserInfo(1), new BaseObserver<UserBean>(getView()) {
            @Override
            public void onSuccess(UserBean userBean) {
                if(userBean!=null){
                    // The stored user ID is written into the bean before it is saved, so the saved
                    // profile matches the account that just registered.
                    SpUtil.setCurrUserId(SpUtil.getUserId());
                    userBean.setUserId(SpUtil.getUserId());
                    SpUtil.setInviteCode(userBean.getInviteCode());
                    SpUtil.writeUserBean(userBean);
                    // The view's success callback comes either from setKey or from here; it is not
                    // sent if the profile body is null.
                    if(SpUtil.getIsUploadSignalKeys()){
                        setKey();
                    }else{
                        Objects.requireNonNull(RegisterPresenter.this.getView()).success();
                    }
                }
            }

        });
    }

    public void getCountryCode(){
        addSubscribe(Objects.requireNonNull(create(ApiService.class).searchCountryList("")), new BaseObserver<ArrayList<PhoneNumAreaBean>>(getView()) {
            @Override
            public void onSuccess(ArrayList<PhoneNumAreaBean> userBean) {
                // The returned list goes unchanged to the view, which refreshes its country-code
                // adapter.
                Objects.requireNonNull(RegisterPresenter.this.getView()).notifyAdapterDataChang(userBean);
            }
        });
    }

}
