/*
 * Defines the two sides of the task centre screen. A Presenter call starts a request, and when it
 * succeeds the presenter answers through the matching View notify method. The task lists and the
 * invite bean are read back through the Presenter getters after the View has been told they
 * changed.
 */
package com.valsalio.didi.main.forgetPwd.bi;

import com.valsalio.didi.main.home.BaseView;
import com.valsalio.didi.model.InviteCodeBean;
import com.valsalio.didi.model.UserLevelBean;

import java.util.List;

/**
 * Contract between the task centre (daily sign-in, task lists, invite binding) and its presenter.
 */
public interface TaskContract {
    interface View extends BaseView {
        void notifyUserLevelInfo(UserLevelBean userLevelBean);

        void notifySignInfoSuccess(SignInfoBean bean);

        /**
         * keepSign is the streak day just signed. reward comes from the sign response when it
         * carries one, and otherwise from the loaded reward table.
         */
        void notifySignSuccess(int keepSign, int reward);

        void notifySignFail(String message);

        void notifyGrowthTaskAdapterDataChang();

        void notifyDailyTaskAdapterDataChang();

        void notifyRecommendTaskAdapterDataChang();

        void notifyInviteBindSuccess(String inviteCode);

        void getInviteCodeDataSuccess();
    }

    interface Presenter {
        void getReqUserLevelInfo();

        void getInviteCodeData();

        void sendSignRewardInfo();

        void sendSign(int keepSign, long time);

        void sendReqInviteBind(String inviteCode);

        void sendReqRecommendTaskDate();

        void sendReqGrowthTaskDate();

        void sendReqDailyTaskDate();

        void getTaskStrategy();

        /**
         * Returns the day's reward as text, ready to show; it gives "0" while no reward table is
         * loaded.
         */
        String getDailyRewardNum(int day);

        /**
         * Each list getter returns the presenter's own list. That list is refilled in place just
         * before the matching notify...DataChang call.
         */
        List<TaskBean> getRecommendTaskBeanList();

        List<TaskBean> getGrowthTaskBeanList();

        List<TaskBean> getDailyTaskBeanList();

        InviteCodeBean getInviteCodeBean();
    }
}
