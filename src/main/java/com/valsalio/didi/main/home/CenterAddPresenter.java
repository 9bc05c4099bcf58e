/*
 * Presenter for the home screen: it fetches exchange rates, wallet assets, mining profit, banners,
 * tabs and rewards through ApiService observers and passes each result to the view through its
 * notify methods. Rates are kept in the shared Constants.currencyPriceMap, and both totals depend
 * on it. When getReqMiningStatus finds the map empty it starts reqGetCurrencyPrice instead, and
 * that callback re-runs the mining and wallet totals that are still zero. The top tab layout is
 * saved to a local database on a worker thread. A database read reports back through the handler.
 * Most account requests run only when a user id is stored and isShowTopView is true.
 */
package com.valsalio.didi.main.home;

import android.os.Handler;
import android.view.View;

import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.base.mvp.BasePresenter;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.model.BannerBean;
import com.valsalio.didi.model.GetRewardReturnBean;
import com.valsalio.didi.model.HomeMiningStatusBean;
import com.valsalio.didi.model.InviteCodeBean;
import com.valsalio.didi.model.MyWalletBean;
import com.valsalio.didi.model.RateBean;
import com.valsalio.didi.model.RewardBean;
import com.valsalio.didi.model.UserLevelBean;
import com.valsalio.didi.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public class CenterAddPresenter extends BasePresenter<CenterAddContract.View> implements CenterAddContract.Presenter {
    /**
     * Message code that the database read posts when the tab list has been reloaded.
     */
    private final int homeTopTabWhat = 2;
    private List<BannerBean> bannerBeanList = new ArrayList<>();  // 首页轮播图
    private List<String> bannerUrlList = new ArrayList<>();  // 首页轮播图 Url
    private List<BannerBean> homeTopTabBeanList = new ArrayList<>(); // 首页tab栏
    private List<BannerBean> activityBeanList = new ArrayList<>(); // 活动图片列表
    /**
     * Stays 0.0 until a mining total is computed; reqGetCurrencyPrice uses zero to decide whether
     * to recompute it.
     */
    private double usdtSum = 0.0;
    /**
     * Stays 0.0 until a wallet total is computed; reqGetCurrencyPrice uses zero to decide whether
     * to recompute it.
     */
    private double myWalletToBTCSum = 0.0;

    private UserLevelBean userLevelBean;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the presenter; the
     * worker thread in geHomeTopTabFromDb posts here, so the view is never called from that
     * worker.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == homeTopTabWhat) {
            if (getView() != null) getView().notifyTopBottomTab();
        }
        return false;
    });

    //TODO 特殊业务逻辑，保存首页轮播图到本地
    private void saveToHomeBannerDb(List<String> list) {
        // A new thread keeps the database clear-and-insert off the caller's thread.
        new Thread(() -> HomeBannerDB.getInstance().putList(list)).start();
    }

    //TODO 特殊业务逻辑，保存首页Tab页到本地
    private void saveToHomeTopTabDb(List<BannerBean> list) {
        new Thread(() -> HomeTopTabDB.getInstance().putList(list)).start();
    }

    //TODO 从数据库读取首页Tab页布局
    public void geHomeTopTabFromDb() {
        // The read runs on its own thread and swaps in the list the database returns. The view
        // learns of it only through the message that follows.
        new Thread(() -> {
            if (homeTopTabBeanList == null) homeTopTabBeanList = new ArrayList<>();
            homeTopTabBeanList.clear();
            homeTopTabBeanList = HomeTopTabDB.getInstance().getList();
            handler.sendEmptyMessage(homeTopTabWhat);
        }).start();
    }

    //TODO 获取币种对应的usdt汇率
    public void reqGetCurrencyPrice() {
        // A request is made only while the shared rate map is empty. Once it holds any entry, this
        // call does nothing.
        if (Constants.currencyPriceMap.isEmpty()){
            addSubscribe(create(ApiService.class).getRate(), new BaseObserver<ArrayList<RateBean>>(getView()) {
                @Override
                public void onSuccess(ArrayList<RateBean> data) {
                    if (data == null || data.isEmpty()) return; // 出错了，不更新
                    for (int i = 0; i < data.size(); i++) {
                        RateBean rateBean = data.get(i);
                        // Entries are keyed by getTo(); the totals below look them up by asset
                        // currency and by "BTC" and "USDT".
                        Constants.currencyPriceMap.put(rateBean.getTo(), rateBean);
                    }
                    // Finishes totals that were asked for before any rates existed. For example,
                    // getReqMiningStatus returned early after starting this request, so usdtSum is
                    // still zero here.
                    if (usdtSum == 0d) getReqMiningStatus();
                    if (myWalletToBTCSum == 0d) getReqTotalBtcNum();
                }
            });

        }
    }

    @Override
    public void getReqUserLevelInfo() {
        //获取用户等级信息 - 分享返点
        addSubscribe(create(ApiService.class).getUserLevelInfo(HttpUrl.getUserLevelInfoUrl()), new BaseObserver<UserLevelBean>(getView()) {
            @Override
            public void onSuccess(UserLevelBean bean) {
                userLevelBean = bean;
                if (getView() != null) getView().notifyUserLevelInfo();
            }
        });
        //获取用户邀请码
        getInviteCode();
    }

    //获取邀请码
    private void getInviteCode() {
        // The invite code is fetched only when none is stored yet; the success path saves it for
        // later calls.
        if (SpUtil.getInviteCode().isEmpty()) {
            addSubscribe(create(ApiService.class).getInviteCode(HttpUrl.inviteCodeUrl()), new BaseObserver<InviteCodeBean>(getView()) {
                @Override
                public void onSuccess(InviteCodeBean bean) {
                    SpUtil.setInviteCode(bean.getInviteCode());
                }
            });
        }
    }

    /**
     * 计算 我的钱包 总资产
     */
    @Override
    public void getReqTotalBtcNum() {
        // Needs a stored user id and the show flag; otherwise the stored total and the view are
        // left unchanged.
        if(!SpUtil.getUserId().isEmpty()){
            if(!isShowTopView()) return;
            addSubscribe(create(ApiService.class).getAssetsList(HttpUrl.assetsListUrl()), new BaseObserver<List<MyWalletBean>>(getView()) {
                @Override
                public void onSuccess(List<MyWalletBean> list) {
                    if(list == null) {
                        return;
                    }
                    // Reset before summing so a second response does not add onto the first.
                    myWalletToBTCSum = 0.0;
                    for (int i = 0 ; i < list.size() ; i ++){
                        MyWalletBean assetsBean = list.get(i);
                        double toBTCSum = 0d;
                        // Value in BTC = amount × currency rate ÷ BTC rate. For example, amount 2
                        // at rate 3 with a BTC rate of 60000 gives 2×3÷60000 = 0.0001. An asset
                        // adds 0 when the map is empty, lacks "BTC" or lacks its currency.
                        if (Constants.currencyPriceMap.isEmpty()) {toBTCSum = 0d;}
                        else if (Constants.currencyPriceMap.containsKey("BTC")) {
                            if (Constants.currencyPriceMap.containsKey(assetsBean.getCurrency())){
                                RateBean btcRate = Constants.currencyPriceMap.get("BTC");
                                RateBean toRate = Constants.currencyPriceMap.get(assetsBean.getCurrency());
                                toBTCSum = (Double.parseDouble(assetsBean.getAmount())*Double.parseDouble(toRate.getRate()))/Double.parseDouble(Objects.requireNonNull(btcRate).getRate());
                            }
                        }
                        myWalletToBTCSum = myWalletToBTCSum + toBTCSum;
                    }
                    // Locale.ENGLISH keeps a dot as the decimal mark on any device, and eight
                    // places are kept: 0.0001 becomes "0.00010000".
                    String myWalletToBTCSumStr = String.format(Locale.ENGLISH, "%.8f", myWalletToBTCSum);
                    SpUtil.setTotalWalletToBTCSum(myWalletToBTCSumStr);
                    // The total is already saved above; if the view is gone, requireNonNull throws
                    // and the exception is swallowed, so only the notify step is lost.
                    try {
                        Objects.requireNonNull(getView()).notifyTotalBtc(myWalletToBTCSumStr);
                    }catch (Exception e){
                    }
                }
            });
        }
    };

    //获取 "算力合约" Usdt总数
    @Override
    public void getReqMiningStatus() {
        // Rates must exist before profits can be converted, so this starts the rate request and
        // returns. The rate callback calls back in while usdtSum is still 0.
        if (Constants.currencyPriceMap.isEmpty()) {
            reqGetCurrencyPrice();
            return;
        }
        if(!SpUtil.getUserId().isEmpty()){
            if(!isShowTopView()) return;
            addSubscribe(create(ApiService.class).getHomeMiningStatus(HttpUrl.miningStatusUrl()), new BaseObserver<ArrayList<HomeMiningStatusBean>>(getView()) {
                @Override
                public void onSuccess(ArrayList<HomeMiningStatusBean> data) {
                    if (data != null && !data.isEmpty()) {
                        // Reset only when data arrived; a null or empty response reports the
                        // previous usdtSum again.
                        usdtSum = 0.0;
                        for (int i = 0; i < data.size(); i++) {
                            HomeMiningStatusBean mineContactBean = data.get(i);
                            RateBean rateBean = null;
                            if (Constants.currencyPriceMap.isEmpty()) usdtSum = 0d;
                            else if (Constants.currencyPriceMap.containsKey(mineContactBean.getCurrency()))
                                rateBean = Constants.currencyPriceMap.get(mineContactBean.getCurrency());
                            if (rateBean != null) {
                                // Value in USDT = profit × currency rate ÷ USDT rate. For example,
                                // profit 0.5 at rate 40 with a USDT rate of 1 adds 20. Currencies
                                // missing from the map add nothing, and requireNonNull throws if
                                // "USDT" is absent.
                                usdtSum = usdtSum + (Double.parseDouble(mineContactBean.getProfit()) * Double.parseDouble(rateBean.getRate()) / Double.parseDouble(Objects.requireNonNull(Constants.currencyPriceMap.get("USDT")).getRate()));
                            }
                        }
                    }
                    // A zero total is sent as an empty string; any other total uses Double's
                    // default text, so 20 is sent as "20.0".
                    if (getView()!= null)
                        getView().notifyMiningBtc(usdtSum != 0.0? usdtSum+"" : "");
                }
            });
        }
    }

    //获取活动列表
    @Override
    public void getReqActivityData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 3); // 活动图片
        addSubscribe(create(ApiService.class).getBanner(params), new BaseObserver<ArrayList<BannerBean>>(getView()) {
            @Override
            public void onSuccess(ArrayList<BannerBean> data) {
                // With a null or empty response the previous activity list is kept, but the view
                // is still notified.
                if (data == null || data.isEmpty()) ;
                else {
                    activityBeanList.clear();
                    activityBeanList = data;
                }
                if (getView() != null) getView().notifyActivity();
            }
        });
    };

    //TODO 获取首页tab布局
    @Override
    public void getReqHomeTopTabData() {
        // A non-empty cached list, for example one loaded from the database, is shown at once
        // without a request. The network is used only when that list is empty.
        if(!isShowTopView()) return;
        if (homeTopTabBeanList == null) homeTopTabBeanList = new ArrayList<>();
        if (!homeTopTabBeanList.isEmpty()) {
            Objects.requireNonNull(getView()).notifyTopBottomTab();
            return;
        }
        // 网络请求首页
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", 4);
        param.put("location", 3);
        addSubscribe(create(ApiService.class).getBanner(param), new BaseObserver<ArrayList<BannerBean>>(getView()) {
            @Override
            public void onSuccess(ArrayList<BannerBean> data) {
                // Empty responses and a detached view leave both the list and the saved copy
                // untouched.
                if (data == null || data.isEmpty()) return; // 没有数据返回，不更新
                if (getView() == null) return;
                homeTopTabBeanList.clear();
                homeTopTabBeanList = data;
                // Saves the new list so geHomeTopTabFromDb can restore it later.
                saveToHomeTopTabDb(homeTopTabBeanList); // 保存tab布局
                Objects.requireNonNull(getView()).notifyTopBottomTab();
            }
        });
    };

    /**
     * 区块链奖励
     */
    private void getBlockCurrencyUnclaimed() {
        // Whatever the server returns, including an empty or null list, is passed to the view
        // unchanged.
        addSubscribe(create(ApiService.class).getBlockCurrencyUnclaimed(), new BaseObserver<List<BlockCurrencyUnclaimedBean>>(getView()) {
            @Override
            public void onSuccess(List<BlockCurrencyUnclaimedBean> rewardBeans) {
                if (getView() != null) {
                    getView().notifyBlockCurrencyUnclaimedChange(rewardBeans);
                }
            }
        });
    }

    //TODO 获取算力领取的数据列表 这里只有5个，如果更多就需要从新更改
    @Override
    public void getReqRewardData() {
        // Unclaimed block rewards are requested whether or not a user is logged in.
        getBlockCurrencyUnclaimed();
        //判断用户是否登录
        if (SpUtil.getUserId().isEmpty()){
            //没登录请求假数据
            List<RewardBean> data = new ArrayList<>();
            // Without a login, five placeholder rewards are shown. nextInt(4000) gives 0..3999, so
            // the amount is 1001..5000 divided by 1E08. Concatenating that double prints it in
            // exponent form, for example "1.001E-5".
            for (int i = 0; i < 5; i++) {
                RewardBean rewardBean = new RewardBean("1", "" + (1000+1+ new Random().nextInt(4000)) / 1E08);
                data.add(rewardBean);
            }
            Objects.requireNonNull(getView()).notifyPowerRewardDataChang(data);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        addSubscribe(create(ApiService.class).getPowerRewardList(HttpUrl.powerRewardUrl(), params), new BaseObserver<List<RewardBean>>(getView()) {
            @Override
            public void onSuccess(List<RewardBean> data) {
                if (data != null) {
                    // The list is padded to five entries with "0" entries, so 3 results become 3
                    // real entries plus 2 zero entries. Longer lists pass through unchanged.
                    if (data.size() < 5) {
                        int dataSize = data.size();
                        for (int i = dataSize; i < 5; i++) {
                            RewardBean rewardBean = new RewardBean("0", "0.00000");
                            data.add(rewardBean);
                        }
                    }
                    if (getView() != null)
                        getView().notifyPowerRewardDataChang(data);
                }
            }
        });
    }

    //TODO 领取区块链币或者算力奖励
    @Override
    public void sendReqCollectCurrency(View itemView,String blockCurrencyId) {
        addSubscribe(create(ApiService.class).sendReqCollectCurrency(HttpUrl.collectCurrencyUrl(), blockCurrencyId), new BaseObserver<GetRewardReturnBean>(getView()) {
            @Override
            public void onSuccess(GetRewardReturnBean bean) {
                // After a claim, the wallet total and the unclaimed list are refreshed; the total
                // refresh is still subject to its login and show checks.
                getReqTotalBtcNum();
                getBlockCurrencyUnclaimed();
                Objects.requireNonNull(getView()).notifyCollectCurrencySuccess(itemView,bean);
            }
        });
    }

    @Override
    public void getTaskStrategy() {
        // The response body is not used by this callback.
        addSubscribe(create(ApiService.class).getTaskStrategy(HttpUrl.taskStrategyUrl(), "1012"), new BaseObserver<Object>(getView()) {
            @Override
            public void onSuccess(Object data) {
            }
        });
    }

    /**
     * True only when paramGetBean is loaded and SHOW_MINE is exactly the string "true", with case
     * counted.
     */
    private boolean isShowTopView(){
        return (Constants.paramGetBean!=null) && (Constants.paramGetBean.getSHOW_MINE().equals("true")) ;
    }


    public List<BannerBean> getHomeTopTabBeanList() {
        // A null field yields a fresh empty list; otherwise the presenter's own list is returned,
        // so a caller's edits change presenter state.
        return homeTopTabBeanList == null ? new ArrayList<>() : homeTopTabBeanList;
    }

    public List<String> getBannerUrlList() {
        return bannerUrlList == null ? new ArrayList<>() : bannerUrlList;
    }

    public List<BannerBean> getActivityBeanList(){
        return activityBeanList == null ? new ArrayList<>() : activityBeanList;
    }

    public UserLevelBean getUserLevelBean() {
        // Null until the user level request has succeeded.
        return userLevelBean;
    }
}
