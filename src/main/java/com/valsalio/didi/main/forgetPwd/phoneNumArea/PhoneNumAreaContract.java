package com.valsalio.didi.main.forgetPwd.phoneNumArea;

import com.valsalio.didi.base.mvp.IView;

import java.util.ArrayList;

/**
 * Contract between the country / area-code picker and its presenter.
 */
public interface PhoneNumAreaContract {
    interface View extends IView {
        void notifyAdapterDataChang(ArrayList<PhoneNumAreaBean> data);
    }

    interface Presenter {
        void searchCode(String countryName);
    }
}
