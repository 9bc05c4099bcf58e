/*
 * Pairs the friend-detail screen with its presenter: the activity calls the Presenter methods to
 * load the feed and rewards and to collect, and the presenter answers through the View callbacks.
 */
package com.valsalio.didi.main.forgetPwd.friendDetail;

import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.main.home.BaseView;
import com.valsalio.didi.model.GetRewardReturnBean;
import com.valsalio.didi.model.NewDevContentBean;

public interface FriendDetailContract {
    interface View extends BaseView ,IView{
        void notifyNewDevAdapterDataChang(boolean isPageNext);

        void notifyPowerRewardDataChang();

        /**
         * v is the tapped reward view given to sendReqStealCurrency, handed back so the screen can
         * update it.
         */
        void notifyCollectCurrencySuccess(android.view.View v, GetRewardReturnBean responseBean);

        void notifyCollectCurrencyFail(android.view.View v, String s);

    }
    interface Presenter{
         void sendReqNewDevData(boolean isPageNext,String friendId);

        void getReqRewardData(String friendId);

        NewDevContentBean.RowsBean getItem(int position);

        int getCount();

        void sendReqStealCurrency(android.view.View v, String bId, String mainId);
    }
}
