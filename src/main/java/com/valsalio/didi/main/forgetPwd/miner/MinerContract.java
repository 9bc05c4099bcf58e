/*
 * Pairs the miner screen's view callbacks with its presenter requests: the view receives loading,
 * error, level, ranking-page, invite-code and bind results, and the presenter exposes ranking,
 * invite-data and bind requests. MinerActivity implements View.
 */
package com.valsalio.didi.main.forgetPwd.miner;

import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.main.home.BaseView;
import com.valsalio.didi.model.UserLevelBean;

public interface MinerContract {
    interface View extends BaseView, IView {
        void showLoading() ;

        void hideLoading();

        void onErrorCode(BaseResponse response);

        void showError(String errorMsg);

        void notifyUserLevelInfo(UserLevelBean userLevelBean);

        void notifyAdapterDataChang(int inviteNumber, boolean isPageNext);

        void getInviteCodeDataSuccess();

        void notifyInviteBindSuccess(String inviteCode);

        void dismissLoading();
    }

    interface Presenter {
        /**
         * MinerActivity passes true to load the next page and false to load the first.
         */
        void sendReqFriendsRankPower(boolean b);

        void getInviteCodeData();

        void sendReqInviteBind(String inviteCode);
    }
}
