/*
 * Pairs the request methods of a home screen's presenter with the notify callbacks its view
 * receives, covering tabs, activities, reward and task blocks, level info, currency collection and
 * BTC totals.
 */
package com.valsalio.didi.main.home;

import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.model.GetRewardReturnBean;
import com.valsalio.didi.model.RewardBean;

import java.util.ArrayList;
import java.util.List;

public interface CenterAddContract {
    interface View extends IView {
        void notifyTopBottomTab();
        void notifyActivity();
        void notifyPowerRewardDataChang(List<RewardBean> rewardBeans);
        void notifyTaskBlockDataChang(ArrayList<RewardBean>rewardBeans);
        void notifyUserLevelInfo();
        void notifyCollectCurrencySuccess(android.view.View view, GetRewardReturnBean getRewardReturnBean);
        void notifyTotalBtc(String changeNum);
        void notifyMiningBtc(String changeNum);
        void notifyBlockCurrencyUnclaimedChange(List<BlockCurrencyUnclaimedBean> blockCurrencyUnclaimedBeans);
    }

    interface Presenter {
        void getReqHomeTopTabData();
        void getReqActivityData();
        //根据用户等级获取区块收益展示
        void getReqUserLevelInfo();
        //获取区块任务配置
        void getReqRewardData();
        void getTaskStrategy();
        //领取待领取
        void sendReqCollectCurrency(android.view.View view,String rewardId);
        void getReqTotalBtcNum();
        void getReqMiningStatus();
    }
}
