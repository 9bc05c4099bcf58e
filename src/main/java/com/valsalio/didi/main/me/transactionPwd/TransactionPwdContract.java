/*
 * Lists the calls between the fund password screen and its presenter: sending a verification code,
 * submitting the password, and reporting results.
 */
package com.valsalio.didi.main.me.transactionPwd;

import com.valsalio.didi.base.mvp.IView;

public interface TransactionPwdContract {

    interface View extends IView {

        void success();

        void failure(String err);

        void sendVerCodeSuccess();
    }

    interface Presenter {

        void sendData(String password, String validCode, String validCodeType);

        void getVerCode(boolean type);
    }

}
