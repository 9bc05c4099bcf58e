/*
 * Requests a verification code by email or SMS and then submits a new fund password together with
 * that code. getVerCode has to succeed first, since sendData carries the code the user received.
 */
package com.valsalio.didi.main.me.transactionPwd;

import com.valsalio.didi.R;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.base.mvp.BasePresenter;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;

import java.util.HashMap;
import java.util.Objects;

public class TransactionPwdPresenter extends BasePresenter<TransactionPwdContract.View> implements TransactionPwdContract.Presenter {

    @Override
    public void getVerCode(boolean type) {
        HashMap<String, Object> map = new HashMap<>();
        String url;
        String code;
        UserBean  userBean = SpUtil.readUserBean();
        // true picks the email endpoint and false the mobile one; in both cases the template code
        // depends on whether the cached user already has a fund password.
        if (type) {
            code = userBean.getExistFundPassWord() ?  "user_18" :  "user_15";
            url = HttpUrl.getSEND_EMAIL_SELF_URL();
        } else {
            code = userBean.getExistFundPassWord() ?  "user_17" :  "user_14";
            url = HttpUrl.getSEND_MOBILE_SELF_URL();
        }
        map.put("templateCode", code);
        addSubscribe(create(ApiService.class).getVerCode(url, map), new BaseObserver<Object>(getView()) {
            @Override
            public void onSuccess(Object o) {
                // Only a Boolean reply reaches the view: true reports success, false reports the
                // Universal_0219 message, and any other reply type is dropped without a callback.
                if (o instanceof Boolean) {
                    boolean succ = (boolean) o;
                    if (succ) {
                        Objects.requireNonNull(getView()).sendVerCodeSuccess();
                    } else {
                        Objects.requireNonNull(getView()).failure(MainApp.getContext().getString(R.string.Universal_0219));
                    }
                }
            }
        });
    }

    @Override
    public void sendData(String password, String validCode, String validCodeType) {
        HashMap<String, Object> map = new HashMap<>();
        // Only the result of Md5Util.md5Decode goes into the request, never the password as typed.
        map.put("password", Md5Util.md5Decode(password));
        map.put("validCode", validCode);// 验证码
        map.put("validCodeType", validCodeType);
        map.put("type", 1);// 1设置/修改资金密码
        addSubscribe(create(ApiService.class).sendReqSetFundpwd(map), new BaseObserver<Object>(getView()) {
            @Override
            public void onSuccess(Object str) {
                // The reply body is ignored; any success response counts.
                Objects.requireNonNull(getView()).success();
            }
        });
    }
}
