/*
 * Presenter for the asset screen: it fetches the base-account and mining capital lists through
 * ApiService, prices each currency from the shared Constants.currencyPriceMap, and caches both
 * lists with copies that drop zero balances. One pair of fields, myWalletCapitalList and
 * myWalletHideZeroList, points at whichever cached pair the view currently shows, chosen by the
 * type code "1001" for the account and "1002" for mining; getSearchInfoItems reads only that pair.
 * The BTC and money totals are accumulated by each network fetch and are reset only by the
 * constructor and clearData. Each fetch ends by calling notifyAccountCapitalValBtc and
 * notifyAccountCapitalData on the view, so the view can then read the totals and lists.
 */
package com.valsalio.didi.main.me.assets;

import android.text.TextUtils;
import android.util.Log;

import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.base.mvp.BasePresenter;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.model.RateBean;
import com.valsalio.didi.utils.BigDecimalUtl;
import com.valsalio.didi.utils.SortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class AssetsPresenter extends BasePresenter<AssetsContract.View>
        implements AssetsContract.Presenter {


    /**
     * Aliases accountList or miningList rather than copying them, so clearing either cached list
     * also empties this one.
     */
    private ArrayList<AssetsBean> myWalletCapitalList;
    private ArrayList<AssetsBean> myWalletHideZeroList;
    /**
     * Shared by the account and mining fetches, so after both have run it is their combined BTC
     * value; a repeated fetch adds again unless clearData ran first.
     */
    private double myWalletToBTCSum;
    private ArrayList<AssetsBean> accountList;
    private ArrayList<AssetsBean> accountHideZeroList;
    /**
     * Equals the BTC rate times the BTC value, which cancels to (balance + freeze) times the
     * currency's own rate, so it is the total priced in that rate's unit.
     */
    private double accountListSumMoney;
    private ArrayList<AssetsBean> miningList;
    private ArrayList<AssetsBean> miningHideZeroList;
    private double miningListSumMoney;
    private ArrayList<AssetsBean> bibiList;
    private double myBIBIToBTCSum;
    private double bibiListSumMoney;




    /**
     * Lists stay null until their first successful fetch; the null checks elsewhere depend on
     * that.
     */
    public AssetsPresenter() {
        myWalletToBTCSum = 0;
        accountListSumMoney = 0;
        miningListSumMoney = 0;
        myBIBIToBTCSum = 0;
        bibiListSumMoney = 0;
    }


    /**
     * Zeroes the totals and clears the cached lists in place; the hide-zero copies are separate
     * lists and keep their contents, while myWalletCapitalList empties along with the list it
     * aliases.
     */
    public void clearData(){
        myWalletToBTCSum = 0;
        accountListSumMoney = 0;
        miningListSumMoney = 0;
        if(accountList!=null){
            accountList.clear();
        }
        if(miningList!=null){
            miningList.clear();
        }
        if(bibiList!=null){
            bibiList.clear();
        }
        myBIBIToBTCSum = 0;
        bibiListSumMoney = 0;
    }


    /**
     * 获取基础账户币币的详情
     */
    @Override
    public void getAccountCapitalList(boolean b, String type) {
        // b forces a reload by emptying the cache; miningList is cleared only when accountList is
        // already non-null.
        if(b){
            if (accountList != null) {
                accountList.clear();
                if(miningList!=null){
                    miningList.clear();
                }
            }
        }
        // Cache hit: repoints the current pair and refreshes the view without a request, so the
        // totals are not recomputed. requireNonNull throws if the view has been detached.
        if (accountList != null && !accountList.isEmpty()) {
            myWalletCapitalList = accountList;
            myWalletHideZeroList = accountHideZeroList;
            //刷新列表
            Objects.requireNonNull(getView()).notifyAccountCapitalData(type);
        } else {
            addSubscribe(create(ApiService.class).getAccountCapitalList(), new BaseObserver<ArrayList<AssetsBean>>(getView()) {
                @Override
                public void onSuccess(ArrayList<AssetsBean> accountList) {

                    ArrayList<AssetsBean> flag0 = new ArrayList<>();
                    ArrayList<AssetsBean> flagOther = new ArrayList<>();

                    // Keeps the response list itself; it is later cleared and refilled in place,
                    // so the field keeps pointing at the same object.
                    AssetsPresenter.this.accountList = accountList;


                    // An empty or null response reports failure and leaves every total untouched.
                    if (accountList == null || accountList.size() == 0) {
                        if (getView() != null) {
						 getView().failure("");
					}
                        return;
                    }


                    for (int i = 0; i < accountList.size(); i++) {
                        AssetsBean currencyCapital = accountList.get(i);
                        double myWalletCurrencyToBTC = 0;
                        // Pricing needs a non-empty map, a BTC rate and a rate for this currency;
                        // if any is missing, the BTC value stays 0 and mMoney is later set to
                        // "0.00".
                        if (!Constants.currencyPriceMap.isEmpty()) {
                            if (Constants.currencyPriceMap.containsKey("BTC")) {
                                if (Constants.currencyPriceMap.containsKey(currencyCapital.getCurrency())) {
                                    RateBean rateCapitalBean = Constants.currencyPriceMap.get(currencyCapital.getCurrency());
                                    myWalletCurrencyToBTC = BigDecimalUtl.add(currencyCapital.getBalance(), currencyCapital.getFreeze()).doubleValue()
                                            * Double.parseDouble(rateCapitalBean.getRate())
                                            / Double.parseDouble(Objects.requireNonNull(Constants.currencyPriceMap.get("BTC")).getRate());

                                    accountListSumMoney += Double.parseDouble(Objects.requireNonNull(Constants.currencyPriceMap.get("BTC")).getRate()) * myWalletCurrencyToBTC;
                                    //每一个币种的 usdt 估值
                                    String usdt_amount = rateCapitalBean.getRate();
                                    // Per-row valuation is (balance + freeze) times the rate,
                                    // computed by BigDecimalUtl.mul with 2 as its last argument.
                                    currencyCapital.setMMoney(BigDecimalUtl.mul(BigDecimalUtl.add(currencyCapital.getBalance(), currencyCapital.getFreeze()).toString(), usdt_amount, 2));
                                }
                            }
                        }

                        //账户BTC估值总和数据
                        myWalletToBTCSum += myWalletCurrencyToBTC;
                        // Rows whose currencyFlag is 0 keep the server's order and go first; all
                        // other rows are sorted with SortComparator and placed after them.
                        if (currencyCapital.getCurrencyFlag() == 0) {
                            //flag为0的币种
                            //有些币种没有 usdt 计价的时候，就默认设置为0.00
                            if(TextUtils.isEmpty(currencyCapital.getMMoney())){
                                currencyCapital.setMMoney("0.00");}
                            flag0.add(currencyCapital);
                        }else{
                            if(TextUtils.isEmpty(currencyCapital.getMMoney())){
                                currencyCapital.setMMoney("0.00");}
                            flagOther.add(currencyCapital);
                        }
                    }
                    //获取所有数据后开始排序
                    Collections.sort(flagOther, new SortComparator());

                    //flag为0的币种在前，其它币种排序后显示在其下方
                    AssetsPresenter.this.accountList.clear();
                    // Safe to rebuild after clear() because flag0 and flagOther still hold every
                    // row.
                    AssetsPresenter.this.accountList.addAll(flag0);
                    AssetsPresenter.this.accountList.addAll(flagOther);

                    // Filters a copy so that accountList keeps its zero-balance rows.
                    accountHideZeroList = removeZeroBalance(new ArrayList<>(AssetsPresenter.this.accountList));
                    // Only type "1001" makes the account list current; any other type just caches
                    // it.
                    if (type.equals("1001")) {
                        myWalletCapitalList = accountList;
                        myWalletHideZeroList = accountHideZeroList;
                    }
                    if (getView() != null) {
                        // Runs before the view is notified; its body is empty, so it adds nothing
                        // to the totals.
                        getSpotCapitalDetailList();
                        getView().notifyAccountCapitalValBtc();
                        getView().notifyAccountCapitalData(type);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    super.onError(ex);
                    if (getView() != null) {
                    getView().failure("");
                }
                }
            });
        }
    }


    /**
     * 获取基础账户Mining态详情
     */
    @Override
    public void getMiningAccountCapitalList(boolean b, String type) {
        // Here b forces a reload only when miningList already exists, and it also clears
        // accountList.
        if (b && miningList != null) {
            if (accountList != null) {
                accountList.clear();
            }
            miningList.clear();
        }
        if (miningList != null && !miningList.isEmpty()) {
            myWalletCapitalList = miningList;
            myWalletHideZeroList = miningHideZeroList;
            //刷新列表
            Objects.requireNonNull(getView()).notifyAccountCapitalData(type);
        } else {
            addSubscribe(create(ApiService.class).getMiningAccountCapitalList(), new BaseObserver<ArrayList<AssetsBean>>(getView()) {
                @Override
                public void onSuccess(ArrayList<AssetsBean> miningList) {

                    // Mining rows are priced on balance alone, ignoring freeze, get no mMoney, and
                    // keep the server's order without sorting.
                    for (int i = 0; i < miningList.size(); i++) {
                        AssetsBean currencyCapital = miningList.get(i);
                        double myWalletCurrencyToBTC = 0;
                        if (!Constants.currencyPriceMap.isEmpty()) {
                            if (Constants.currencyPriceMap.containsKey("BTC")) {
                                if (Constants.currencyPriceMap.containsKey(currencyCapital.getCurrency())) {
                                    RateBean rateCapitalBean = Constants.currencyPriceMap.get(currencyCapital.getCurrency());
                                    double myWalletCurrencyToUsdt = Double.parseDouble(currencyCapital.getBalance())
                                            * Double.parseDouble(rateCapitalBean.getRate());
                                    myWalletCurrencyToBTC = Double.parseDouble(currencyCapital.getBalance())
                                            * Double.parseDouble(rateCapitalBean.getRate())
                                            / Double.parseDouble(Objects.requireNonNull(Constants.currencyPriceMap.get("BTC")).getRate());
                                    Log.d("myWalletToBTCSum", "--个数--" + myWalletCurrencyToUsdt);
                                    Log.d("myWalletToBTCSum", "--" + Objects.requireNonNull(Constants.currencyPriceMap.get("BTC")).getRate() + "--btc--" + myWalletCurrencyToBTC);
                                    // As with the account total, this cancels to balance times the
                                    // currency's rate.
                                    miningListSumMoney += Double.parseDouble(Objects.requireNonNull(Constants.currencyPriceMap.get("BTC")).getRate()) * myWalletCurrencyToBTC;
                                }
                            }
                        }


                        // Adds to the same sum as the account fetch, so the displayed BTC total
                        // covers both lists.
                        myWalletToBTCSum = myWalletToBTCSum + myWalletCurrencyToBTC;

                    }

                    AssetsPresenter.this.miningList = miningList;
                    miningHideZeroList = removeZeroBalance(new ArrayList<>(AssetsPresenter.this.miningList));
                    // Only type "1002" makes the mining list current.
                    if (type.equals("1002")) {
                        myWalletCapitalList = miningList;
                        myWalletHideZeroList = miningHideZeroList;
                    }
                    if (getView() != null) {
                        getView().notifyAccountCapitalValBtc();
                        getView().notifyAccountCapitalData(type);
                    }

                }

            });
        }
    }

    //获取币币账户币的详情
    @Override
    public void getSpotCapitalDetailList() {

    }


    /**
     * 去除为零币种
     */
    private ArrayList<AssetsBean> removeZeroBalance(ArrayList<AssetsBean> originalList) {
        // A row is dropped when its balance parses to exactly 0, for example "0" or "0.00", even
        // if its freeze is non-zero; a null or non-numeric balance makes parseDouble throw.
        Iterator<AssetsBean> iterator = originalList.iterator();
        while (iterator.hasNext()) {
            String balance = iterator.next().getBalance();
            double balanceDouble = Double.parseDouble(balance);
            if (balanceDouble == 0) {
                iterator.remove();
            }
        }
        return originalList;
    }


    /**
     * 搜索的列表
     */
    public List<AssetsBean> getSearchInfoItems(boolean hideSmallBalance, CharSequence text) {
        // Returns an empty list until both halves of the current pair have been set by a fetch.
        if (myWalletCapitalList == null || myWalletHideZeroList == null) {
            return new ArrayList<>();
        }
        List<AssetsBean> items = new ArrayList<>();
        if (TextUtils.isEmpty(text) && !hideSmallBalance) {
            //不勾选隐藏小额资产且不输入关键字时，显示所有币种
            items.addAll(myWalletCapitalList);
        } else if (TextUtils.isEmpty(text) && hideSmallBalance) {
            //勾选隐藏小额资产且不输入关键字时，显示所有非0币种
            items.addAll(myWalletHideZeroList);
        } else {
            //输入关键字时，检索币种
            for (AssetsBean capital : myWalletCapitalList) {
                // Case-insensitive substring match on the currency code, run over the full list,
                // so hideSmallBalance is ignored while a keyword is entered; for example "bt"
                // matches "BTC".
                String currencyCode = capital.getCurrency().toLowerCase();
                if (currencyCode.contains(text.toString().toLowerCase())) {
                    items.add(capital);
                }
            }
        }
        return items;
    }

    /**
     * 币币列表
     *
     */
    public List<AssetsBean> getBiBiList(boolean hideSmallBalance) {
        // Returns a fresh copy of bibiList, or an empty list while it is null.
        if (bibiList == null) {
            return new ArrayList<>();
        }
        List<AssetsBean> items = new ArrayList<>();
        if (!hideSmallBalance) {
            items.addAll(bibiList);
        } else if (hideSmallBalance) {
            items.addAll(bibiList);
        }
        return items;
    }

    /**
     * Accumulated BTC value of the fetched lists since construction or the last clearData.
     */
    public double getMyWalletToBTCSum() {
        return myWalletToBTCSum;
    }

    public double getAccountListSumMoney() {
        return accountListSumMoney;
    }

    public double getMiningListSumMoney() {
        return miningListSumMoney;
    }

    public double getMyBIBIToBTCSum() {
        return myBIBIToBTCSum;
    }

    public double getBibiListSumMoney() {
        return bibiListSumMoney;
    }
}
