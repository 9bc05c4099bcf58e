/*
 * Defines the MVP contract for login. The presenter takes credentials and captcha results, and
 * uploads key material for a user. The view receives user-info success, key-upload results
 * carrying the device-match flag, and failure messages, and it supplies the Context.
 */
package com.valsalio.didi.main.login;

import android.content.Context;

import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.model.UserBean;

public interface LoginContract {
    interface View extends IView {
        void success(UserBean userBean);
        void UploadKeySuccess(UserBean userBean,boolean isDeviceEq);
         void failure(String msg);
        Context getContext();

    }
    interface Presenter {
        void sendData(String userName,String password,String challenge,String validate,String seccode,String recaptchaToken);
        void setKey(UserBean userBean);
    }
}
