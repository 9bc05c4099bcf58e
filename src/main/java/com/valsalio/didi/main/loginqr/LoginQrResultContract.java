/*
 * Defines the calls between the QR login screen and its presenter. Each Presenter request has one
 * View callback for its success: sendQrData leads to sendQrDataResult, confirmData to
 * confirmDataResult, and pcLoginOut to pcLoginOutResult.
 */
package com.valsalio.didi.main.loginqr;

import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.main.home.BaseView;

public interface LoginQrResultContract {
    interface View extends BaseView, IView {
        void sendQrDataResult(BaseResponse<ScanBean> data);

        void confirmDataResult(BaseResponse<ScanBean> data);

        void pcLoginOutResult();
    }

    interface Presenter {
        void sendQrData(String uuid);

        void confirmData(String uuid, byte[] body);

        void pcLoginOut(String devicename);
    }
}
