/*
 * Declares the view callbacks and presenter requests for binding or changing an account email:
 * sending a code to the user's own phone or to an email address, then submitting the bind or
 * change.
 */
package com.valsalio.didi.main.me.bindEmail;

import com.valsalio.didi.base.mvp.IView;

public interface BindEmailContract {

    interface View extends IView{
        void sendMobileVerCodeSuccess();
        void sendEmailVerCodeSuccess();
        void success();
        void failure(String errorMsg);
    }

    interface Presenter{
        void getMobileVerCode();
        /**
         * The challenge, seccode and validate values are sent as the geetest captcha fields; the
         * presenter adds recaptchaToken only when it is non-empty.
         */
        void getEmailVerCode(String email, String challenge, String seccode, String validate,String recaptchaToken);
        void sendChangeEmail(String email, String emailValidCode,String mobileValidCode);
        void sendBindEmail(String email, String emailValidCode);
    }
}
