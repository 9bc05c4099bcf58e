/*
 * Builds request maps for email binding and change, sends them through ApiService, and reports
 * results back to the BindEmailContract view. The code-sending calls treat a Boolean true body as
 * success and false as failure with a generic message. The submit calls store the returned access
 * token before telling the view. sendBindEmail also writes the new email into the cached user
 * bean, and sendChangeEmail does not.
 */
package com.valsalio.didi.main.me.bindEmail;

import android.text.TextUtils;

import com.valsalio.didi.R;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.base.mvp.BasePresenter;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.login.LoginBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import java.util.HashMap;

public class BindEmailPresenter extends BasePresenter<BindEmailContract.View> implements BindEmailContract.Presenter{

    @Override
    public void getMobileVerCode() {
        HashMap<String, Object> map = new HashMap<>();
        //小蜜蜂验证码  自己手机号 user_42
        map.put("templateCode","user_42");
        // The phone number is not in the map, so this only passes a template code to the self-send
        // URL.
        addSubscribe(create(ApiService.class).getVerCode(HttpUrl.getSEND_MOBILE_SELF_URL(),map), new BaseObserver<Object>(getView()) {
            @Override
            public void onSuccess(Object o) {
                // A body that is not a Boolean reaches neither sendMobileVerCodeSuccess nor
                // failure, so the view gets no callback from onSuccess.
                if (o instanceof Boolean) {
                    if((boolean)o){
                        getView().sendMobileVerCodeSuccess();
                    }else{
                        getView().failure(MainApp.getContext().getString(R.string.Universal_0219));
                    }
                }
            }
        });
    }

    @Override
    public void getEmailVerCode(String email, String challenge, String seccode, String validate,String recaptchaToken) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("email",email);
        //user_40 首绑   user_43 当前绑过
        map.put("templateCode",SpUtil.readUserBean().getEmail().isEmpty() ? "user_40" : "user_43");
        map.put("geetest_challenge", challenge); //第一次验证返回的challenge值
        map.put("geetest_seccode", seccode); //第二次验证返回的seccode值
        map.put("geetest_validate", validate);  //第二次验证返回的validate值
        // The target email doubles as the captcha user name.
        map.put("geetest_userName", email);
        map.put("clientType", "android");
        // A null or empty token leaves the recaptchaToken key out of the request entirely.
        if (!TextUtils.isEmpty(recaptchaToken)){
            map.put("recaptchaToken",recaptchaToken); //谷歌验证
        }
        addSubscribe(create(ApiService.class).getVerCode(HttpUrl.getSEND_EMAIL_URL(),map), new BaseObserver<Object>(getView()) {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof Boolean) {
                    if((boolean)o){
                        getView().sendEmailVerCodeSuccess();
                    }else{
                        getView().failure(MainApp.getContext().getString(R.string.Universal_0219));
                    }
                }
            }
        });
    }

    @Override
    public void sendChangeEmail(String email, String emailValidCode, String  s) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("email", email);
        map.put("emailValidCode", emailValidCode);//邮箱验证码
        map.put("mobileValidCode", s);//小蜜蜂验证码
        addSubscribe(create(ApiService.class).sendReqChangEmail(map), new BaseObserver<LoginBean>(getView()) {
            @Override
            public void onSuccess(LoginBean loginBean) {
                // The token from the response replaces the stored one before the view is told of
                // success.
                SpUtil.setAccessToken(loginBean.getAccessToken());
                getView().success();
            }
        });
    }

    @Override
    public void sendBindEmail(String email, String emailValidCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("email", email);
        map.put("emailValidCode", emailValidCode);//邮箱验证码
        addSubscribe(create(ApiService.class).sendReqBindEmail(map), new BaseObserver<LoginBean>(getView()) {
            @Override
            public void onSuccess(LoginBean loginBean) {
                SpUtil.setAccessToken(loginBean.getAccessToken());
                getView().success();
                // Storing the email here makes a later getEmailVerCode pick user_43 instead of
                // user_40.
                UserBean userBean = SpUtil.readUserBean();
                userBean.setEmail(email);
                SpUtil.writeUserBean(userBean);
            }
        });
    }
}
