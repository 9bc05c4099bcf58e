/*
 * Drives the miner screen's network work: the user level, the invite code, a paged friend ranking
 * by power, and invite binding. Each request goes through addSubscribe with a BaseObserver that is
 * given baseView. Results are passed to the View only while baseView is non-null. currPage and
 * friendRankList are shared across ranking calls, and a first-page request resets them. The invite
 * bean loaded by getInviteCodeData also supplies the invite count reported with each ranking page.
 */
package com.valsalio.didi.main.forgetPwd.miner;

import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.home.BasePresenter;
import com.valsalio.didi.model.InviteCodeBean;
import com.valsalio.didi.model.RankBean;
import com.valsalio.didi.model.UserLevelBean;
import com.valsalio.didi.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MinerPresenter extends BasePresenter<MinerContract.View> implements MinerContract.Presenter {

    /**
     * The number of rows requested per page. A page that comes back this full is taken to mean
     * more pages may follow.
     */
    private static final int PAGE_SIZE = 20;

    private final List<RankBean.RowsBean> friendRankList = new ArrayList<>();
    /**
     * An empty bean until getInviteCodeData succeeds. inviteNumber reads it, so that method never
     * sees null.
     */
    private InviteCodeBean inviteCodeBean = new InviteCodeBean();
    /**
     * The last page loaded successfully. It stays 0 until the first ranking page arrives.
     */
    private int currPage = 0;

    public MinerPresenter(MinerContract.View view) {
        super(view);
    }

    private ApiService api() {
        return RetrofitClient.Companion.get().getRetrofit().create(ApiService.class);
    }

    public void getReqUserLevelInfo() {
        addSubscribe(api().getUserLevelInfo(HttpUrl.getUserLevelInfoUrl()), new BaseObserver<UserLevelBean>(baseView) {
            @Override
            public void onSuccess(UserLevelBean data) {
                if (baseView != null && data != null) baseView.notifyUserLevelInfo(data);
            }
        });
    }

    @Override
    public void getInviteCodeData() {
        addSubscribe(api().getInviteCode(HttpUrl.inviteCodeUrl()), new BaseObserver<InviteCodeBean>(baseView) {
            @Override
            public void onSuccess(InviteCodeBean data) {
                if (data == null) return;
                inviteCodeBean = data;
                if (data.getInviteCode() != null) SpUtil.setInviteCode(data.getInviteCode());
                if (baseView != null) baseView.getInviteCodeDataSuccess();
            }
        });
    }

    /**
     * Friends ranked by power, a page at a time; false starts again from the first page.
     */
    @Override
    public void sendReqFriendsRankPower(boolean isPageNext) {
        // currPage moves forward only in onSuccess, so a failed next-page request asks for the
        // same page again on the next call. For example, with currPage at 2, a next-page call
        // requests page 3.
        final int page = isPageNext ? currPage + 1 : 1;
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", page);
        map.put("pageSize", PAGE_SIZE);
        addSubscribe(api().getFriendsRankPowerList(HttpUrl.getfriendsRankPowerWalkUrl(), map), new BaseObserver<RankBean>(baseView) {
            @Override
            public void onSuccess(RankBean data) {
                // Page 1 replaces the list; every later page is appended to it.
                if (page == 1) friendRankList.clear();
                currPage = page;
                List<RankBean.RowsBean> rows = data == null ? null : data.getRows();
                if (rows != null) friendRankList.addAll(rows);
                // A full page of 20 rows reports hasNext as true, and 19 rows report false. If the
                // last page holds exactly 20 rows, the next request returns no rows and reports
                // false.
                boolean hasNext = rows != null && rows.size() >= PAGE_SIZE;
                if (baseView != null) baseView.notifyAdapterDataChang(inviteNumber(), hasNext);
            }
        });
    }

    /**
     * Uses the server's inviteNum when it parses as an int. A null or non-numeric value makes
     * parseInt throw, and the count of ranking rows loaded so far is used instead.
     */
    private int inviteNumber() {
        try {
            return Integer.parseInt(inviteCodeBean.getInviteNum());
        } catch (Exception e) {
            return friendRankList.size();
        }
    }

    @Override
    public void sendReqInviteBind(String inviteCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("inviteCode", inviteCode);
        addSubscribe(api().sendInviteBind(HttpUrl.getinviteBindUrl(), map), new BaseObserver<Object>(baseView) {
            @Override
            public void onSuccess(Object data) {
                if (baseView != null) baseView.notifyInviteBindSuccess(inviteCode);
            }
        });
    }

    public InviteCodeBean getInviteCodeBean() {
        return inviteCodeBean;
    }

    public List<RankBean.RowsBean> getFriendRankList() {
        return friendRankList;
    }
}
