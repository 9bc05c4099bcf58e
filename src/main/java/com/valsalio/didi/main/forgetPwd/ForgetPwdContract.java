/*
 * MVP contract for the password-reset screen: the presenter requests a verification code by email
 * or mobile, checks the entered code and loads the country dial-code list, reporting each result
 * through the View callbacks.
 */
package com.valsalio.didi.main.forgetPwd;

import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaBean;

import java.util.ArrayList;

public interface ForgetPwdContract {
    interface View extends IView {

        void sendEmailVerCodeSuccess();

        void sendMobileVerCodeSuccess();

        //验证码校验通过后回调
        void success(String account,String verCode);

        //验证码校验未通过时回调
        void failure(String errorMsg);

        void notifyAdapterDataChang(ArrayList<PhoneNumAreaBean> globalPhoneNumber);
    }

    interface Presenter{
        void getVerCode(String account, String mobile, String areaCode, String countryCode, String challenge, String validate, String seccode, String recaptchaToken);

        void sendCheckVerificationCode(String account, String verCode);

        void getCountryCode();

        void sendData(String account, String verCode);
    }
}
