/*
 * Defines the two sides of the registration screen. The View receives country-code lists, a
 * verification-code-sent signal, success, and failure messages. The Presenter offers two
 * registration calls and an email verification-code request. Going by the presenter, the boolean
 * form of sendData picks account (true) or email (false) registration, and the int form takes a
 * register type plus area and country codes.
 */
package com.valsalio.didi.main.register;

import android.content.Context;

import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaBean;

import java.util.ArrayList;

public interface RegisterContract {
    /**
     * 客户端视图操作接口
     */
    interface View extends IView {

        Context getContext();
        void notifyAdapterDataChang(ArrayList<PhoneNumAreaBean> list);
        void  success();
        void sendVerCodeSuccess();
        void  failure(String msg);

    }

    /**
     * 业务处理接口
     */
    interface Presenter {
        /**
         * 注册
         */
        void sendData(boolean mode, String account, String validCode, String pwd, String inviteCode, String geetestChallenge, String geetestValidate, String geetestSeccode, String recaptchaToken);
        void sendData(int registerType, String address, String validCode, String pwd, String inviteCode,String areaCode,String countryCode , String geetestChallenge, String geetestValidate, String geetestSeccode, String recaptchaToken);

        void getVerCode(String email);

    }
}
