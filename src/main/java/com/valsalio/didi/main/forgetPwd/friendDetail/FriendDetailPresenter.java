/*
 * Loads and holds the data for the friend-detail screen and reports back to the View on the main
 * thread. The feed is paged: currPage and totalPage track progress, new rows are appended to
 * newDevBeanList, and showDatePositionMap records which positions begin a new date. Reward and
 * collect requests are single Retrofit calls run on the io scheduler, whose responses are stored
 * or forwarded. The View reads the lists through the getters after each notify callback.
 */
package com.valsalio.didi.main.forgetPwd.friendDetail;

import android.view.View;

import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.home.BasePresenter;
import com.valsalio.didi.model.GetRewardReturnBean;
import com.valsalio.didi.model.NewDevContentBean;
import com.valsalio.didi.model.RewardBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendDetailPresenter extends BasePresenter<FriendDetailContract.View> implements FriendDetailContract.Presenter {

    /**
     * Date part of the latest row that started a date group; restored to its initial value
     * whenever the feed restarts so grouping starts over.
     */
    private String currTimeTag = "00-00-00";
    /**
     * Page count from the last successful response; 1 until then, so page one is always allowed.
     */
    private int totalPage = 1;
    private int currPage = 0;
    private List<NewDevContentBean.RowsBean> newDevBeanList = new ArrayList<>();
    private List<RewardBean> powerRewardList = new ArrayList<>();
    /**
     * Maps a list position to the date of the group it begins; the adapter shows a date label only
     * at these keys.
     */
    private Map<Integer, String> showDatePositionMap = new HashMap<>();

    public FriendDetailPresenter(FriendDetailContract.View v) {
        super(v);
    }

    @Override
    public void sendReqNewDevData(final boolean isPageNext, String friendId) {
        // false starts over: counters, rows and date groups are reset, so the request below is for
        // page one.
        if (!isPageNext) {
            currPage = 0;
            totalPage = 1;
            newDevBeanList.clear();
            showDatePositionMap.clear();
            currTimeTag = "00-00-00";
        }
        // Advances to the page to request and returns with no request once it passes totalPage.
        // Example: with currPage 3 and totalPage 3, the next call moves currPage to 4 and stops.
        if (++currPage > totalPage) return;
        HashMap<String,Object> params = new HashMap<>();
        params.put("targetId",friendId);
        params.put("pageNo",currPage);
        // Remembers which page this call asked for, so a failure rolls back only its own
        // increment.
        final int reqPage = currPage;
        RetrofitClient.Companion.get().getRetrofit().create(ApiService.class).getNewsDevelopmentsList(HttpUrl.newsDevelopmentsUrl(), params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(baseView) {

                    @Override
                    public void onSuccess(Object o) {
                        // Clears again when currPage reads 1 as the response arrives, so page-one
                        // rows replace whatever the list holds.
                        if (currPage == 1) {
                            newDevBeanList.clear();
                            showDatePositionMap.clear();
                            currTimeTag = "00-00-00";
                        }
                        NewDevContentBean data = (NewDevContentBean) o;
                        totalPage = Integer.parseInt(data.getTotalPage());
                        if (data.getRows() != null) {
                            List<NewDevContentBean.RowsBean> list = data.getRows();
                            // A row whose createdOn lacks the current tag starts a date group at
                            // its final position start + i. Example: with 20 rows loaded, a second
                            // page whose first row shares the last row's date adds no key at 20,
                            // so the group runs across the page boundary.
                            int start = newDevBeanList.size();
                            for (int i = 0; i < list.size(); i++) {
                                if (!list.get(i).getCreatedOn().contains(currTimeTag)) {
                                    currTimeTag = list.get(i).getCreatedOn().split(" ")[0];
                                    showDatePositionMap.put(start + i, currTimeTag);
                                }
                            }
                            newDevBeanList.addAll(list);
                            if (baseView != null)
                                baseView.notifyNewDevAdapterDataChang(currPage >= totalPage ? false : true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls back only if no later call moved currPage, so the failed page is
                        // asked for again: page 3 fails, currPage returns to 2, and the next true
                        // call requests 3.
                        if (currPage == reqPage) currPage--;
                        if (baseView != null) {
                            baseView.showError(e.getMessage());
                        }
                    }
                });
    }



    @Override
    public void getReqRewardData(String friendId) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("targetId",friendId);

        RetrofitClient.Companion.get().getRetrofit().create(ApiService.class).getPowerRewardList(HttpUrl.powerRewardUrl(), params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(baseView) {
                    @Override
                    public void onSuccess(Object o) {

                    }
                    @Override
                    public void onNext(Object value) {
                        BaseResponse   bean=(BaseResponse)value;
                        powerRewardList = (List<RewardBean>) bean.getData();
                        baseView.notifyPowerRewardDataChang();
                    }
                    @Override
                    public void onError(Throwable e) {
                        baseView.showError(e.getMessage());
                    }

                });
    }

    @Override
    public void sendReqStealCurrency(View v, String bId, String mainId) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("bId",bId);
        params.put("sourceUserId",mainId);
        RetrofitClient.Companion.get().getRetrofit().create(ApiService.class).sendReqStealCurrency(HttpUrl.getstealCurrencyUrl(), params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(baseView) {

                    @Override
                    public void onSuccess(Object o) {
                    }

                    @Override
                    public void onNext(Object value) {
                        BaseResponse bean=(BaseResponse)value;
                        baseView.notifyCollectCurrencySuccess(v, (GetRewardReturnBean)bean.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        baseView.notifyCollectCurrencyFail(v, e.getMessage());
                    }
                });
    }


    @Override
    public int getCount() {
        return newDevBeanList.size();
    }

    @Override
    public NewDevContentBean.RowsBean getItem(int position) {
        return newDevBeanList.get(position);
    }

    public List<NewDevContentBean.RowsBean> getNewDevBeanList() {
        return newDevBeanList;
    }

    public List<RewardBean> getPowerRewardList() {
        return powerRewardList;
    }

    public Map<Integer, String> getShowDatePositionMap() {
        return showDatePositionMap == null ? new HashMap<Integer, String>() : showDatePositionMap;
    }
}
