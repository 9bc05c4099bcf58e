/*
 * Declares an MVP view and presenter pair. The presenter loads account and detail lists for a
 * given list of currencies, and the view receives failure text, success and two refresh callbacks.
 */
package com.valsalio.didi.main.me.assets;

import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.model.CurrencyForAppBean;

import java.util.ArrayList;

public interface AssetsContractNew {
    interface View extends IView {
        void failure(String msg);

        void success();
        void notifyAccountCapitalData(String symbol);
        void notifyAccountCapitalValBtc();
    }

    interface Presenter {
        void getAccountCapitalList(ArrayList<CurrencyForAppBean> currencyList);

        void getSpotCapitalDetailList(ArrayList<CurrencyForAppBean> currencyList);
    }
}
