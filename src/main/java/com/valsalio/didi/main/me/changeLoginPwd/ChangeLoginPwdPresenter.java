/*
 * Sends a verification code to the user's own email or phone, then submits the new password with
 * that code and its type. Both requests go through ApiService, and their results come back on the
 * ChangeLoginPwdContract view. A code request counts as successful only when the body is Boolean
 * true.
 */
package com.valsalio.didi.main.me.changeLoginPwd;

import com.valsalio.didi.R;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.base.mvp.BasePresenter;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.utils.Md5Util;

import java.util.HashMap;

public class ChangeLoginPwdPresenter extends BasePresenter<ChangeLoginPwdContract.View> implements ChangeLoginPwdContract.Presenter{


    @Override
    public void getVerCode(boolean isEmail) {
        String url;
        HashMap<String, Object> map = new HashMap<>();
        // Email uses the email self-send URL with template user_12, and phone uses the mobile
        // self-send URL with template user_11.
        if(isEmail){
            url = HttpUrl.getSEND_EMAIL_SELF_URL();
            map.put("templateCode", "user_12");
        }else{
            url = HttpUrl.getSEND_MOBILE_SELF_URL();
            //小蜜蜂验证码 user_11
            map.put("templateCode", "user_11");
        }
        addSubscribe(create(ApiService.class).getVerCode(url,map), new BaseObserver<Object>(getView()) {
            @Override
            public void onSuccess(Object o) {
                // A body that is not a Boolean produces no view callback.
                if (o instanceof Boolean) {
                    if((boolean)o){
                        getView().sendVerCodeSuccess();
                    }else{
                        getView().failure(MainApp.getContext().getString(R.string.Universal_0219));
                    }
                }
            }
        });
    }

    @Override
    public void sendData(String password, String emailVerCode, String type) {
        HashMap<String, Object> map = new HashMap<>();
        // The password goes through Md5Util.md5Decode first, so the plain text never enters the
        // map.
        map.put("newPassword", Md5Util.md5Decode(password));
        map.put("validCode", emailVerCode);//验证码
        // type is sent unchanged and is not checked here against the isEmail choice made in
        // getVerCode.
        map.put("validCodeType", type);
        addSubscribe(create(ApiService.class).sendReqChangLoginPwd(map), new BaseObserver<Object>(getView()) {
            @Override
            public void onSuccess(Object o) {
                getView().success();
            }
        });
    }
}
