/*
 * Drives the password-reset screen's network calls. Each request builds a parameter map, sends it
 * through ApiService with addSubscribe and a BaseObserver bound to the current view, and on
 * success invokes the matching view callback. getVerCode picks email or mobile by whether account
 * is empty, while sendCheckVerificationCode picks by whether account contains '@'. sendData does
 * nothing.
 */
package com.valsalio.didi.main.forgetPwd;

import android.text.TextUtils;

import com.valsalio.didi.R;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.base.mvp.BasePresenter;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ForgetPwdPresenter extends BasePresenter<ForgetPwdContract.View> implements ForgetPwdContract.Presenter {

    @Override
    public void sendData(String account, String verCode) {
    }

    @Override
    public void getVerCode(String account, String mobile, String areaCode, String countryCode, String challenge, String validate, String seccode, String recaptchaToken) {
        String type;
        // An empty account selects the mobile path, which sends mobile, areaCode and countryCode
        // with template user_8; otherwise account is sent as the email with template user_9.
        if(TextUtils.isEmpty(account))
            type="mobile";
        else
            type="email";
        HashMap<String, Object> map = new HashMap<>();
        if (type.equals("email")) {
            map.put(type, account);
            map.put("templateCode", "user_9");
            map.put("geetest_userName", account);
        } else {
            map.put(type, mobile);
            map.put("areaCode", areaCode);
            map.put("countryCode", countryCode);
            map.put("templateCode", "user_8");
            map.put("geetest_userName", mobile);
        }
        // The captcha fields are sent on both paths as given, while recaptchaToken is added only
        // when it is non-empty.
        map.put("geetest_challenge", challenge);
        map.put("geetest_seccode", seccode);
        map.put("geetest_validate", validate);
        map.put("clientType","android");
        if(!TextUtils.isEmpty(recaptchaToken))
            map.put("recaptchaToken", recaptchaToken);
        ApiService apiService = create(ApiService.class);
        // The endpoint follows the same type, so an email request never reaches the mobile URL.
        String url = (type.equals("email")) ? HttpUrl.getSEND_EMAIL_URL() : HttpUrl.getSEND_MOBILE_URL();
        addSubscribe(apiService.getVerCode(url, map), new BaseObserver<Object>(getView()) {
            @Override
            public void onSuccess(Object authInfoModel) {
                // Objects.requireNonNull throws if the view has already been detached when the
                // response arrives.
                if (type.equals("email"))
                    Objects.requireNonNull(ForgetPwdPresenter.this.getView()).sendEmailVerCodeSuccess();
                else
                    Objects.requireNonNull(ForgetPwdPresenter.this.getView()).sendMobileVerCodeSuccess();
            }
        });
    }

    @Override
    public void sendCheckVerificationCode(String account, String verCode) {
        // Here the channel is inferred from an '@' in account, which must therefore hold either
        // the email or the phone number; the template codes match those used by getVerCode.
        boolean email = account.contains("@");
        String type = email ? "email" : "mobile";
        HashMap<String, Object> map = new HashMap<>();
        map.put("templateCode", email ? "user_9" : "user_8");
        map.put("loginName", account);
        map.put("validCodeType", type);
        map.put("validCode", verCode);
        map.put("type", 1);
        ApiService apiService = create(ApiService.class);
        addSubscribe(apiService.sendReqCheckVerificationCode(map), new BaseObserver<Object>(getView()) {
            @Override
            public void onSuccess(Object o) {
                // Only a Boolean reply triggers a callback: true passes the same account and code
                // on to success, false reports the localized Universal_0219 message, and any other
                // reply is ignored.
                if (o instanceof Boolean) {
                    if ((boolean) o) {
                        Objects.requireNonNull(ForgetPwdPresenter.this.getView()).success(account, verCode);
                    } else {
                        Objects.requireNonNull(ForgetPwdPresenter.this.getView()).failure(MainApp.getContext().getString(R.string.Universal_0219));
                    }
                }
            }
        });
    }


    @Override
    public void getCountryCode() {
        // Requests the country list with an empty search string and hands the returned list
        // straight to the view for its adapter.
        addSubscribe(Objects.requireNonNull(create(ApiService.class).searchCountryList("")), new BaseObserver<ArrayList<PhoneNumAreaBean>>(getView()) {
            @Override
            public void onSuccess(ArrayList<PhoneNumAreaBean> stringBaseModel) {
                Objects.requireNonNull(ForgetPwdPresenter.this.getView()).notifyAdapterDataChang(stringBaseModel);
            }
        });

    }
}
