/*
 * Drives the mobile bind and rebind screens: it sends codes by email or SMS, submits the new
 * number, and loads the country list. Each request goes through ApiService, and results come back
 * on BindMobileContract view callbacks. isFirstLevel picks both the SMS and email templates and
 * the submit endpoint. A successful bind stores the new access token, copies mobile, area code and
 * country code into the cached user bean, and may send a single deep-link tracking call.
 */
package com.valsalio.didi.main.me.bindMobile;

import android.text.TextUtils;
import android.util.Log;

import com.valsalio.didi.R;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.base.mvp.BasePresenter;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.http.ApiException;
import com.valsalio.didi.http.ApiPathHelper;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaBean;
import com.valsalio.didi.main.login.LoginBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class BindMobilePresenter extends BasePresenter<BindMobileContract.View> implements BindMobileContract.Presenter{


    @Override
    public void getEmailVerCode(boolean isFirstLevel) {
        HashMap<String, Object> map = new HashMap<>();
        // For example, true sends user_33 and false sends user_36.
        map.put("templateCode",isFirstLevel ? "user_33"  : "user_36");
        addSubscribe(create(ApiService.class).getVerCode(HttpUrl.getSEND_EMAIL_SELF_URL(),map), new BaseObserver<Object>(getView()) {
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
    public void getMobileVerCode(boolean isFirstLevel, String mobile, String areaCode, String countryCode, String challenge, String seccode, String validate,String recaptchaToken) {
        HashMap<String, Object> map = new HashMap<>();
        //区分小蜜蜂验证码  首次等级提升 user_34   更换 user_37
        map.put("mobile",mobile);
        map.put("areaCode",areaCode);
        map.put("countryCode",countryCode);
        // True picks user_34 for a first bind and false picks user_37 for a change.
        map.put("templateCode",isFirstLevel ? "user_34"  : "user_37");
        map.put("geetest_challenge", challenge); //第一次验证返回的challenge值
        map.put("geetest_seccode", seccode); //第二次验证返回的seccode值
        map.put("geetest_validate", validate); //第二次验证返回的validate值
        map.put("geetest_userName", mobile);
        map.put("clientType", "android");
        if (!TextUtils.isEmpty(recaptchaToken)){
            map.put("recaptchaToken",recaptchaToken); //谷歌验证
        }
        addSubscribe(create(ApiService.class).getVerCode(HttpUrl.getSEND_MOBILE_URL(),map), new BaseObserver<Object>(getView()) {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof Boolean) {
                    if((boolean)o){
                        getView().sendMobileVerCodeSuccess();
                    }else{
                        getView().failure(MainApp.getContext().getString(R.string.Universal_0219));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base handling runs first; only error code 010612 also triggers
                // sendCodeFailure, and other errors get no extra callback.
                super.onError(e);
                if (e instanceof ApiException){
                    if (((ApiException) e).getErrCode().equals("010612")){
                        getView().sendCodeFailure();
                    }
                }
            }
        });
    }

    @Override
    public void sendBindData(boolean isFirstLevel, String mobile, String countryCode, String areaCode, String s) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("mobile",mobile);
        map.put("countryCode",countryCode);
        map.put("areaCode",areaCode);
        map.put("mobileValidCode", s);//小蜜蜂验证码
        // For example, true gives USER_URL + "/mobile/bind/first" and false gives USER_URL +
        // "/mobile/rebind".
        String url = HttpUrl.getUSER_URL() + "/mobile" + (isFirstLevel ? "/bind/first" : "/rebind");
        addSubscribe(create(ApiService.class).sendReqBindOrChangeMobile(url,map), new BaseObserver<LoginBean>(getView()) {
            @Override
            public void onSuccess(LoginBean loginBean) {
                SpUtil.setAccessToken(loginBean.getAccessToken());
                getView().success();
                // The cached user is updated only after the view has been told of success; all
                // three number fields are replaced together.
                UserBean userBean = SpUtil.readUserBean();
                userBean.setMobile(mobile);
                userBean.setAreaCode(areaCode);
                userBean.setCountryCode(countryCode);
                SpUtil.writeUserBean(userBean);
                //绑定手机号成功后 调用埋点接口
                setPoint();
            }

            @Override
            public void onError(Throwable e) {
                // After the base error handling, the view always gets bindFailure, whatever the
                // error type.
                super.onError(e);
                getView().bindFailure();
            }
        });
    }

    @Override
    public void getCountryCode() {
        // The search string is empty, and the result list goes straight to the view's adapter.
        addSubscribe(Objects.requireNonNull(create(ApiService.class).searchCountryList("")), new BaseObserver<ArrayList<PhoneNumAreaBean>>(getView()) {
            @Override
            public void onSuccess(ArrayList<PhoneNumAreaBean> phoneNumAreaBeans) {//搜索区域列表
                getView().notifyAdapterDataChang(phoneNumAreaBeans);
            }
        });
    }

    /**
     * This returns early when the deep link is empty, equals "no_link", or has already been
     * recorded by a successful tracking call.
     */
    private void setPoint() {
        String deepLink = SpUtil.getDeepLink();
        if(TextUtils.isEmpty(deepLink)||"no_link".equals(deepLink)||SpUtil.isMobilePoint()){
            return;
        }
        JsonObject jsonObject = new JsonObject();
        // The sign is the upper-cased output of Md5Util.md5Decode over this exact string, so the
        // field order and sourceType=4 must match the values sent in the body.
        String pointSign = "deepLink=" + deepLink + "&sourceType=4&key=SIGN_KEY_PLACEHOLDER";
        jsonObject.addProperty("sourceType", 4);
        jsonObject.addProperty("sign", Md5Util.md5Decode(pointSign).toUpperCase());
        jsonObject.addProperty(Constants.DEEP_LINK,deepLink);

        addSubscribe(create(ApiService.class).setBuriedPoint(ApiPathHelper.INSTANCE.setBuriedPoint(),DataUtil.creatRequestBody(jsonObject)), new BaseObserver<Object>(getView()) {
            @Override
            public void onSuccess(Object o) {
                // The flag is set only on success, so a failed call is retried after the next
                // successful bind.
                SpUtil.setMobilePoint(true);
                Log.d("buried_point","埋点成功");
            }
            // super.onError is not called, so a failure is only logged and reaches no view
            // callback.
            @Override
            public void onError(Throwable e) {
                Log.d("buried_point","埋点失败"+e.getMessage());
            }
        });
    }
}
