/*
 * Pairs a view that receives either client info or an error message with a presenter that requests
 * it using a user token.
 */
package com.valsalio.didi.main.accreditLogin;

import com.valsalio.didi.base.mvp.IView;

/**
 * 授权登录，确认登录的接口
 */
public interface AccreditLoginContract
{
    interface View extends IView
    {
        // 成功
        void success(ClientInfoBean clientInfoBean);

        // 失败
        void failure(String errorMsg);
    }

    interface Presenter
    {
        void clientName(String userToken);
    }
}
