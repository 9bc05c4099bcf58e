/*
 * Declares the callbacks and requests for changing the login password after a code is sent to the
 * user's email or phone.
 */
package com.valsalio.didi.main.me.changeLoginPwd;

import com.valsalio.didi.base.mvp.IView;

public interface ChangeLoginPwdContract {

    interface View extends IView{
        void sendVerCodeSuccess();
        void success();
        void failure(String errorMsg);
    }

    interface Presenter{
        void getVerCode(boolean isEmail);
        void sendData(String password, String emailVerCode, String type);
    }
}
