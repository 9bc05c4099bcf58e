/*
 * Runs login and the upload of Signal-protocol keys for the login view. sendData posts
 * credentials, device details and captcha fields, then stores the returned tokens and user id in
 * SpUtil. It then calls limitPersonal, which either clears stored user data or fetches the profile
 * through getUserInfo, which ends in view.success. The three key methods build a PreKeyState with
 * the identity public key, fresh one-time prekeys and a signed prekey, and send it to setKeys with
 * the device id and user id. setkey_Again reuses the existing identity and signed prekey, and
 * falls back to setkey_Remove_Again, which wipes the store and regenerates everything, when the
 * server reports that the device does not match. On each success or error path where a view
 * exists, the key methods report to the view through UploadKeySuccess.
 */
package com.valsalio.didi.main.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.app.MainAppBase;
import com.valsalio.didi.base.mvp.BasePresenter;
import com.valsalio.didi.http.ApiException;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.services.core.IncomingMessageObserver;
import com.valsalio.didi.services.core.dependencies.ApplicationDependencies;
import com.valsalio.didi.services.core.dependencies.ApplicationDependencyProvider;
import com.valsalio.didi.services.crypto.IdentityKeyUtil;
import com.valsalio.didi.services.crypto.PreKeyUtil;
import com.valsalio.didi.services.crypto.storage.SignalProtocolStoreImpl;
import com.valsalio.didi.services.database.DatabaseFactory;
import com.valsalio.didi.services.database.IdentityDatabase;
import com.valsalio.didi.services.logging.Log;
import com.valsalio.didi.services.model.DeviceData;
import com.valsalio.didi.services.recipients.RecipientId;
import com.valsalio.didi.services.util.Base64;
import com.valsalio.didi.services.util.TextSecurePreferences;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.DeviceUtil;
import com.valsalio.didi.utils.EventBusUtil;
import com.valsalio.didi.utils.Limit;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import okhttp3.RequestBody;

import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyIdException;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;
import org.whispersystems.libsignal.state.SignedPreKeyStore;
import org.whispersystems.libsignal.util.KeyHelper;
import org.whispersystems.signalservice.api.push.SignedPreKeyEntity_Di;
import org.whispersystems.signalservice.internal.push.PreKeyEntity_Di;
import org.whispersystems.signalservice.internal.push.PreKeyState_Di;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    @Override
    public void sendData(String userName, String password, String challenge, String validate, String seccode, String recaptchaToken) {

        // This map becomes the reqLogin request. Its keys are the field names the login endpoint
        // receives.
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginName", userName);
        // The password goes through Md5Util.md5Decode first, and only that result is put into the
        // map.
        params.put("password", Md5Util.md5Decode(password));
        //生成唯一设备号
        String unique_id = SpUtil.getDeviceId();
        // The stored device id is reused, and a new one is generated only when none is stored. It
        // is saved back at once, so later logins and the "udid" sent by the key uploads carry the
        // same value.
        if(TextUtils.isEmpty(unique_id)){
            unique_id = DeviceUtil.getUniquePsuedoID("LoginPresenter");
        }
        SpUtil.setDeviceId(unique_id);
        params.put("deviceId", unique_id);
        params.put("UDID", unique_id);
        params.put("deviceName", DeviceUtil.getManufacturerName());
        // Formatted as width*height, for example 1080 and 2340 give "1080*2340".
        params.put("resolution", DeviceUtil.getScreenWidth() + "*" + DeviceUtil.getScreenHeight());
        params.put("softwareVersion", DeviceUtil.getOSVersionName());
        params.put("deviceVersion", DeviceUtil.getModelName());
        // The three captcha values are passed through unchanged, and the login name is sent a
        // second time under geetest_userName.
        params.put("geetest_challenge", challenge);
        params.put("geetest_seccode", seccode);
        params.put("geetest_validate", validate);
        params.put("geetest_userName", userName);
        params.put("clientType", "android");
        // A null or empty token leaves the key out of the request entirely.
        if (!TextUtils.isEmpty(recaptchaToken)) {
            params.put("recaptchaToken", recaptchaToken);
        }


        addSubscribe(create(ApiService.class).reqLogin(params), new BaseObserver<LoginBean>(getView()) {
            @Override
            public void onSuccess(LoginBean bean) {
                LogMessage.log_socket("登录成功清理socket数据");
                // Drops the current chat socket before the new session's tokens replace the old
                // ones in SpUtil.
                ChatManager.Instance().disconnect();
                SpUtil.setAccessToken(bean.getAccessToken());
                SpUtil.setAuthToken(bean.getAuthToken());
                SpUtil.setRefreshToken(bean.getRefreshToken());
                SpUtil.setExpiresAt(bean.getExpiresAt());
                SpUtil.setUserId(bean.getUserId());//标识是否已登陆


                // Stores the account name typed by the user, not a value from the response.
                SpUtil.setLastLoginUserAccount(userName);
                SpUtil.setCurrUserId(bean.getUserId());
                //收到清理命令
                EventBusUtil.sendEvent(new EventBusBean(888));
                //登录成功后准备加载这个个人信息
                limitPersonal();

            }

            @Override
            public void onError(Throwable e) {
                // Only an ApiException reaches view.failure. Any other Throwable is neither shown
                // to the view nor passed to super.onError here.
                if (e instanceof ApiException) {
                    ApiException ex = (ApiException) e;
                    Logger.d("onError", "登录失败" + ex.getErrMsg() + "\n"+ex.getErrCode());
                    if (null != getView()) {
                        LogMessage.log_LoginAndRegister("极验失败："+ex.getErrMsg());
                        getView().failure(ex.getErrMsg());
                    }
                }
            }
        });

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        addSubscribe(create(ApiService.class).getMyUserInfo(1), new BaseObserver<UserBean>(getView()) {
            @Override
            public void onSuccess(UserBean bean) {
                if (null != bean) {
                    // The profile response's user id is replaced with the one stored by sendData's
                    // success handler.
                    bean.setUserId(SpUtil.getUserId());
                    SpUtil.setInviteCode(bean.getInviteCode());
                    SpUtil.writeUserBean(bean);
                    SpUtil.setUserId("");
                    if (!TextUtils.isEmpty(SpUtil.getUserId())) {
                        if (ApplicationDependencies.application == null || ApplicationDependencies.provider == null) {
                            ApplicationDependencies.init(MainAppBase.getInstance(), new ApplicationDependencyProvider(MainAppBase.getInstance()));
                            new IncomingMessageObserver(MainAppBase.getInstance());
                            ApplicationDependencies.getJobManager().beginJobLoop();
                        }
                    }
                    // Throws NullPointerException if the view is already detached when the
                    // response arrives.
                    Objects.requireNonNull(getView()).success(bean);
                }
            }
        });
    }

    /**
     * Re-uploads keys without replacing the identity. The identity key and the active signed
     * prekey are loaded from local storage, and only the one-time prekeys are newly generated. If
     * the server answers that the device does not match, it hands off to setkey_Remove_Again;
     * otherwise it reports the server's flag to the view.
     */
    public void setkey_Again(UserBean userBean)throws InvalidKeyIdException {



        SignedPreKeyStore store = new SignalProtocolStoreImpl(getView().getContext());

        IdentityKeyPair identityKey = IdentityKeyUtil.getIdentityKeyPair(getView().getContext());
        List<PreKeyRecord> records = PreKeyUtil.generatePreKeys(getView().getContext());
        // SignedPreKeyStore.loadSignedPreKey throws InvalidKeyIdException when no record exists
        // for the active id, and this method rethrows it to its caller.
        SignedPreKeyRecord signedPreKey = store.loadSignedPreKey(PreKeyUtil.getActiveSignedPreKeyId(getView().getContext()));
        List<PreKeyEntity_Di> keyRecords = new LinkedList<>();
        for (PreKeyRecord record : records) {
            // Each one-time prekey is sent as its id plus the Base64 of its serialized public key.
            // The private halves never enter the request.
            keyRecords.add(new PreKeyEntity_Di(record.getId(), Base64.encodeBytes(record.getKeyPair().getPublicKey().serialize())));
        }
        // The signed prekey entity carries id, Base64 public key and Base64 signature, in that
        // order.
        SignedPreKeyEntity_Di signedPreKeyRecord = new SignedPreKeyEntity_Di(signedPreKey.getId(),
                Base64.encodeBytes(signedPreKey.getKeyPair().getPublicKey().serialize()),
                Base64.encodeBytes(signedPreKey.getSignature()));
        PreKeyState_Di preKeyState = new PreKeyState_Di(keyRecords, signedPreKeyRecord, Base64.encodeBytes(identityKey.getPublicKey().serialize()));
        TextSecurePreferences.getLocalRegistrationId(getView().getContext());
        HashMap<String, Object> map = new HashMap<>();
        map.put("preKeys", preKeyState);
        // The registration id is read from preferences and not regenerated, so the server gets the
        // value stored by an earlier setKey or setkey_Remove_Again.
        map.put("registrationId", TextSecurePreferences.getLocalRegistrationId(MainApp.getContext()));
        map.put("udid", SpUtil.getDeviceId());
        map.put("userId", SpUtil.getUserId());
        RequestBody requestBody = DataUtil.creatRequestBody(map);
        // Logging is wrapped so that a JSON serialization failure cannot stop the upload that
        // follows.
        try {
            LogMessage.log_SignalSetKeys("login1:" + JSON.toJSONString(map));

        } catch (Exception e) {
            e.printStackTrace();
        }
        addSubscribe(create(ApiService.class).setKeys(requestBody), new BaseObserver<DeviceData>(getView()) {
            @Override
            public void onSuccess(DeviceData responseData) {
                if (null != responseData) {

                        // Both registration flags are set for any non-null response, before the
                        // device list is checked.
                        TextSecurePreferences.setSignedPreKeyRegistered(getView().getContext(), true);
                        TextSecurePreferences.setPushRegistered(MainApp.getContext(), true);
                        // Devices are inserted one at a time. An IOException on one is printed and
                        // the loop moves on to the next.
                        if (responseData.getDevices() != null && responseData.getDevices().size() > 0) {
                            for (int i = 0; i < responseData.getDevices().size(); i++) {
                                try {
                                    DatabaseFactory.getDeviceDatabase(getView().getContext()).insertDevice(responseData.getDevices().get(i), SpUtil.getUserId());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The user's own identity key is saved as VERIFIED only when the
                            // response lists at least one device.
                            DatabaseFactory.getIdentityDatabase(getView().getContext()).saveIdentity(RecipientId.from(SpUtil.getUserId()), identityKey.getPublicKey(), IdentityDatabase.VerifiedStatus.VERIFIED, true, System.currentTimeMillis(), true);
                        }

                    // On a mismatch the keys are regenerated from scratch. If that throws
                    // InvalidKeyIdException, it is only printed and the view gets no
                    // UploadKeySuccess on this path.
                    if(!responseData.isDeviceEq()){
                        try {
                            setkey_Remove_Again(userBean,responseData.isDeviceEq());
                        } catch (InvalidKeyIdException e) {
                            e.printStackTrace();
                        }
                    }else {
                        Objects.requireNonNull(getView()).UploadKeySuccess(userBean,responseData.isDeviceEq());
                    }

                    try {
                        LogMessage.log_SignalSetKeys("login1result:" + JSON.toJSONString(responseData));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On any request error the view is still told the upload succeeded, with
                // isDeviceEq true, so the login flow continues.
                Objects.requireNonNull(getView()).UploadKeySuccess(userBean,true);
            }
        });

    }

    /**
     * Replaces all local key material before uploading. It deletes the store, generates a new
     * identity key pair, new one-time prekeys, a signed prekey signed by the new identity, and a
     * new registration id. The view then receives the isDeviceEq passed in by the caller, not the
     * flag from this second response.
     */
    public void setkey_Remove_Again(UserBean userBean,boolean isDeviceEq)throws InvalidKeyIdException {


        // The store is wiped before generating, so the new identity and prekeys are not mixed with
        // records from the old identity.
        SignalProtocolStoreImpl.deleteAll();
        IdentityKeyUtil.generateIdentityKeys(getView().getContext());
        IdentityKeyPair identityKey = IdentityKeyUtil.getIdentityKeyPair(getView().getContext());
        List<PreKeyRecord> records = PreKeyUtil.generatePreKeys(getView().getContext());
        SignedPreKeyRecord signedPreKey = PreKeyUtil.generateSignedPreKey(getView().getContext(), identityKey, true);
        List<PreKeyEntity_Di> keyRecords = new LinkedList<>();
        for (PreKeyRecord record : records) {
            keyRecords.add(new PreKeyEntity_Di(record.getId(), Base64.encodeBytes(record.getKeyPair().getPublicKey().serialize())));
        }
        SignedPreKeyEntity_Di signedPreKeyRecord = new SignedPreKeyEntity_Di(signedPreKey.getId(),
                Base64.encodeBytes(signedPreKey.getKeyPair().getPublicKey().serialize()),
                Base64.encodeBytes(signedPreKey.getSignature()));
        PreKeyState_Di preKeyState = new PreKeyState_Di(keyRecords, signedPreKeyRecord, Base64.encodeBytes(identityKey.getPublicKey().serialize()));
        // With extendedRange false, libsignal picks an id from 1 to 16380. It is stored, then read
        // back on the next lines for the request.
        int registrationId = KeyHelper.generateRegistrationId(false);
        TextSecurePreferences.setLocalRegistrationId(MainApp.getContext(), registrationId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("preKeys", preKeyState);
        map.put("registrationId", TextSecurePreferences.getLocalRegistrationId(MainApp.getContext()));
        map.put("udid", SpUtil.getDeviceId());
        map.put("userId", SpUtil.getUserId());
        RequestBody requestBody = DataUtil.creatRequestBody(map);
        try {
            LogMessage.log_SignalSetKeys("login2:" + JSON.toJSONString(map));

        } catch (Exception e) {
            e.printStackTrace();
        }
        addSubscribe(create(ApiService.class).setKeys(requestBody), new BaseObserver<DeviceData>(getView()) {
            @Override
            public void onSuccess(DeviceData responseData) {
                if (null != responseData) {

                        TextSecurePreferences.setSignedPreKeyRegistered(getView().getContext(), true);
                        TextSecurePreferences.setPushRegistered(MainApp.getContext(), true);
                        if (responseData.getDevices() != null && responseData.getDevices().size() > 0) {
                            for (int i = 0; i < responseData.getDevices().size(); i++) {
                                try {
                                    DatabaseFactory.getDeviceDatabase(getView().getContext()).insertDevice(responseData.getDevices().get(i), SpUtil.getUserId());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            DatabaseFactory.getIdentityDatabase(getView().getContext()).saveIdentity(RecipientId.from(SpUtil.getUserId()), identityKey.getPublicKey(), IdentityDatabase.VerifiedStatus.VERIFIED, true, System.currentTimeMillis(), true);
                        }

                        // Forwards the caller's flag, which is false when called from
                        // setkey_Again, regardless of what this response says.
                        Objects.requireNonNull(getView()).UploadKeySuccess(userBean,isDeviceEq);
                        try {
                            LogMessage.log_SignalSetKeys("login2 result:" + JSON.toJSONString(responseData));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // As in the other upload paths, an error still lets the flow continue with
                // isDeviceEq true.
                Objects.requireNonNull(getView()).UploadKeySuccess(userBean,true);
            }
        });

    }
    /**
     * Creates the first set of keys for a user. It calls generateFirstIdentityKeys, then builds
     * and uploads prekeys, a signed prekey and a new registration id, as setkey_Remove_Again does
     * but without wiping the store first. Unlike setkey_Again, it never regenerates on a mismatch;
     * it passes the server's flag straight to the view.
     */
    @Override
    public void setKey(UserBean userBean) {
        Log.e("generateFirstIdentityKeys","12121");
        IdentityKeyUtil.generateFirstIdentityKeys(getView().getContext());
        IdentityKeyPair identityKey = IdentityKeyUtil.getIdentityKeyPair(getView().getContext());
        List<PreKeyRecord> records = PreKeyUtil.generatePreKeys(getView().getContext());
        SignedPreKeyRecord signedPreKey = PreKeyUtil.generateSignedPreKey(getView().getContext(), identityKey, true);
        List<PreKeyEntity_Di> keyRecords = new LinkedList<>();
        for (PreKeyRecord record : records) {
            keyRecords.add(new PreKeyEntity_Di(record.getId(), Base64.encodeBytes(record.getKeyPair().getPublicKey().serialize())));
        }
        SignedPreKeyEntity_Di signedPreKeyRecord = new SignedPreKeyEntity_Di(signedPreKey.getId(),
                Base64.encodeBytes(signedPreKey.getKeyPair().getPublicKey().serialize()),
                Base64.encodeBytes(signedPreKey.getSignature()));
        PreKeyState_Di preKeyState = new PreKeyState_Di(keyRecords, signedPreKeyRecord, Base64.encodeBytes(identityKey.getPublicKey().serialize()));
        int registrationId = KeyHelper.generateRegistrationId(false);
        TextSecurePreferences.setLocalRegistrationId(MainApp.getContext(), registrationId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("preKeys", preKeyState);
        map.put("registrationId", TextSecurePreferences.getLocalRegistrationId(MainApp.getContext()));
        map.put("udid", SpUtil.getDeviceId());
        map.put("userId", SpUtil.getUserId());
        RequestBody requestBody = DataUtil.creatRequestBody(map);
        try {
            LogMessage.log_SignalSetKeys("login3:" + JSON.toJSONString(map));

        } catch (Exception e) {
            e.printStackTrace();
        }
        addSubscribe(create(ApiService.class).setKeys(requestBody), new BaseObserver<DeviceData>(getView()) {
            @Override
            public void onSuccess(DeviceData responseData) {
                if (null != responseData) {


                        TextSecurePreferences.setSignedPreKeyRegistered(getView().getContext(), true);
                        TextSecurePreferences.setPushRegistered(MainApp.getContext(), true);
                        if (responseData.getDevices() != null && responseData.getDevices().size() > 0) {
                            for (int i = 0; i < responseData.getDevices().size(); i++) {
                                try {
                                    DatabaseFactory.getDeviceDatabase(getView().getContext()).insertDevice(responseData.getDevices().get(i), SpUtil.getUserId());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            DatabaseFactory.getIdentityDatabase(getView().getContext()).saveIdentity(RecipientId.from(SpUtil.getUserId()), identityKey.getPublicKey(), IdentityDatabase.VerifiedStatus.VERIFIED, true, System.currentTimeMillis(), true);
                        }

                        // The view decides what to do with a mismatch, because this path does not
                        // call setkey_Remove_Again.
                        Objects.requireNonNull(getView()).UploadKeySuccess(userBean,responseData.isDeviceEq());
                        try {

                            LogMessage.log_SignalSetKeys("login3 result:" + JSON.toJSONString(responseData));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Objects.requireNonNull(getView()).UploadKeySuccess(userBean,true);
            }
        });

    }
    //查看是否限制
    public void limitPersonal(){
        // The Handler built with no arguments binds to the calling thread's Looper, so the result
        // is handled on that thread. When what is 1, stored user info is cleared. Otherwise the
        // user id is cleared if Limit.limit returns true for the view's context. In every other
        // case, including a null view, the profile is fetched.
        Limit.viewPersonalDeal(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    SpUtil.clearUserInfoBean();
                }else{
                    if(getView()!=null&&Limit.limit(getView().getContext(),1)){
                        SpUtil.setUserId("");
                    }
                    else {
                        getUserInfo();
                    }
                }
            }
        });
    }
}
