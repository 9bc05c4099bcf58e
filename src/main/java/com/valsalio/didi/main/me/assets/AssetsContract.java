/*
 * Declares an MVP view and presenter pair. The presenter loads two account lists by symbol with an
 * init flag plus a detail list, and the view gets failure, success and refresh callbacks.
 */
package com.valsalio.didi.main.me.assets;

import com.valsalio.didi.base.mvp.IView;

public interface AssetsContract {
    interface View extends IView {
        void failure(String msg);

        void success();
        void notifyAccountCapitalData(String symbol);
        void notifyAccountCapitalValBtc();
    }

    interface Presenter{
        void getAccountCapitalList(boolean shouldInit,String symbol);
        void getMiningAccountCapitalList(boolean shouldInit,String symbol);
        void getSpotCapitalDetailList();
    }
}
