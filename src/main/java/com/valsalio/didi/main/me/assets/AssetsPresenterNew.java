/*
 * Turns two balance lists, the account list passed to getAccountCapitalList and the spot list
 * passed to getSpotCapitalDetailList, into per-row money values and running totals. Both use the
 * shared Constants.currencyPriceMap, with each row's own rate as the multiplier and the "BTC" rate
 * as the divisor. Each call keeps the whole list plus a copy without rows whose balance and freeze
 * both parse to zero. getSearchInfoItems and getBiBiList return one of these per a checkbox flag,
 * the getters expose the totals, and clearData zeroes every total and empties the two full lists.
 */
package com.valsalio.didi.main.me.assets;

import com.valsalio.didi.base.mvp.BasePresenter;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.model.CurrencyForAppBean;
import com.valsalio.didi.model.RateBean;
import com.valsalio.didi.utils.BigDecimalUtl;
import com.valsalio.didi.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 资产控制类
 */
public class AssetsPresenterNew extends BasePresenter<AssetsContractNew.View> implements AssetsContractNew.Presenter {

    //保存币种列表
    private ArrayList<CurrencyForAppBean> accountList = new ArrayList<>();
    /**
     * Rows of accountList whose balance or freeze is non-zero, rebuilt on each successful
     * getAccountCapitalList call.
     */
    private ArrayList<CurrencyForAppBean> accountHideZeroList = new ArrayList<>();
    /**
     * Sum of each account row's (balance + freeze) × rate / BTC rate, i.e. the holdings counted in
     * BTC.
     */
    private double myWalletToBTCSum = 0.00;
    /**
     * Sum of btcValue × BTC rate, which equals each row's (balance + freeze) × its own rate; e.g.
     * amount 2 at rate 10 with BTC rate 40000 gives btcValue 0.0005 and adds 20 here.
     */
    private double accountListSumMoney = 0.00;
    private double miningListSumMoney = 0.00;//矿池
    //保存币币列表
    private ArrayList<CurrencyForAppBean> bibiList = new ArrayList<>();
    private ArrayList<CurrencyForAppBean> bibiHideZeroList = new ArrayList<>();
    private double myBIBIToBTCSum = 0.00;
    private double bibiListSumMoney = 0.00;


    /**
     * Needed before getSpotCapitalDetailList is called again, since that method adds onto its
     * totals without resetting them.
     */
    public void clearData() {

        myWalletToBTCSum = 0.00;
        accountListSumMoney = 0.00;
        miningListSumMoney = 0.00;
        if (accountList != null) {
            accountList.clear();
        }
        if (bibiList != null){
            bibiList.clear();
        }
        myBIBIToBTCSum = 0.00;
        bibiListSumMoney = 0.00;
    }

    @Override
    public void getAccountCapitalList(ArrayList<CurrencyForAppBean> list) {

        Logger.d("保存币种","getAccountCapitalList-->start");

        // On null or empty input, the view gets failure("") and the stored lists and totals keep
        // their previous values.
        if (list == null || list.size() == 0) {
            //请求错误
            if (getView() != null) {
                getView().failure("");
                Logger.d("getAccountCapitalList","failure");
            }
            return;
        }
        // Reset here so that repeated calls replace the account totals rather than add onto them.
        myWalletToBTCSum = 0.00;
        accountListSumMoney = 0.00;
        for (int i = 0; i < list.size(); i++) {
            double btcValue = 0d;
            CurrencyForAppBean currencyForAppBean = list.get(i);
            // A row counts as zero and keeps its current mMoney when the map has no rate for its
            // currency or no "BTC" entry.
            if (Constants.currencyPriceMap != null && !Constants.currencyPriceMap.isEmpty() && Constants.currencyPriceMap.containsKey("BTC") && Constants.currencyPriceMap.containsKey(currencyForAppBean.getCurrency())) {
                RateBean rateBean = Constants.currencyPriceMap.get(currencyForAppBean.getCurrency());
                // The rate strings must parse as doubles; a BTC rate of "0" divides by zero and
                // yields an infinite or NaN btcValue.
                btcValue = BigDecimalUtl.add(currencyForAppBean.getBalance(), currencyForAppBean.getFreeze()).doubleValue() * Double.parseDouble(rateBean.getRate()) / Double.parseDouble(Objects.requireNonNull(Constants.currencyPriceMap.get("BTC")).getRate());
                accountListSumMoney = accountListSumMoney + btcValue * Double.parseDouble(Objects.requireNonNull(Constants.currencyPriceMap.get("BTC")).getRate());
                // mMoney is the same amount times the row's rate, computed through
                // BigDecimalUtl.mul with a scale argument of 2.
                currencyForAppBean.setmMoney(BigDecimalUtl.mul(BigDecimalUtl.add(currencyForAppBean.getBalance(), currencyForAppBean.getFreeze()).toString(), rateBean.getRate(),2));
            }
            myWalletToBTCSum = myWalletToBTCSum + btcValue;
        }
        // Keeps the caller's list itself, whose rows were just updated in place.
        accountList = list;

        accountHideZeroList = hideZeroList(list);

        Logger.d("保存币种","getAccountCapitalList-->end");

        if (getView() != null) {
            Logger.d("getAccountCapitalList", "成功");
        }

    }

    /**
     * Needs an attached view: getView() is used here without the null check the list handlers
     * make.
     */
    public void notifyAccountCapitalValBtc() {
        getView().notifyAccountCapitalValBtc();
    }


    @Override
    public void getSpotCapitalDetailList(ArrayList<CurrencyForAppBean> list) {
        if (list == null || list.size() == 0) {
            //请求错误
            if (getView() != null) {
                getView().failure("");
            }
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            double btcValue = 0d;
            CurrencyForAppBean currencyForAppBean = list.get(i);
            // Expects currencyPriceMap to be non-null here, because isEmpty() is called on it
            // directly.
            if (!Constants.currencyPriceMap.isEmpty() && Constants.currencyPriceMap.containsKey("BTC") && Constants.currencyPriceMap.containsKey(currencyForAppBean.getCurrency())) {
                RateBean rateBean = Constants.currencyPriceMap.get(currencyForAppBean.getCurrency());
                btcValue = BigDecimalUtl.add(currencyForAppBean.getBalance(), currencyForAppBean.getFreeze()).doubleValue() * Double.parseDouble(rateBean.getRate()) / Double.parseDouble(Objects.requireNonNull(Constants.currencyPriceMap.get("BTC")).getRate());
                bibiListSumMoney = bibiListSumMoney + btcValue * Double.parseDouble(Objects.requireNonNull(Constants.currencyPriceMap.get("BTC")).getRate());
                currencyForAppBean.setmMoney(BigDecimalUtl.mul(BigDecimalUtl.add(currencyForAppBean.getBalance(), currencyForAppBean.getFreeze()).toString(), rateBean.getRate(),2));
            }
            // Spot totals build on the values left by earlier calls until clearData zeroes them.
            myBIBIToBTCSum = myBIBIToBTCSum + btcValue;
        }

        bibiList = list;
        bibiHideZeroList = hideZeroList(list);
        getView();
    }




    private ArrayList<CurrencyForAppBean> removeZeroBalance(ArrayList<CurrencyForAppBean> list) {
        Iterator<CurrencyForAppBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            CurrencyForAppBean next = iterator.next();
            if (Double.parseDouble(next.getBalance()) == 0) {
                iterator.remove();
            }

        }
        return list;
    }


    /**
     * Builds a new list and leaves the input untouched; a row stays if either its balance or its
     * freeze parses to a non-zero value.
     */
    private ArrayList<CurrencyForAppBean> hideZeroList(ArrayList<CurrencyForAppBean> list) {
        Iterator<CurrencyForAppBean> iterator = list.iterator();
        ArrayList<CurrencyForAppBean> mList = new ArrayList<>();
        while (iterator.hasNext()) {
            CurrencyForAppBean next = iterator.next();
            if (StringUtil.stringToDouble(next.getBalance()) == 0 && StringUtil.stringToDouble(next.getFreeze()) == 0) {
                // 余额和冻结都为0的币种不加入
            } else {
                mList.add(next);
            }
        }
        return mList;
    }


    /**
     * 搜索条件过滤(保存过滤)
     */
    public List<CurrencyForAppBean> getSearchInfoItems(boolean isChecked) {
        // false returns every row and true only the non-zero ones, each time in a new list, so
        // callers can reorder or trim it without touching the stored lists (the rows themselves
        // are shared).
        if (accountList != null && accountHideZeroList != null) {
            List<CurrencyForAppBean> arrayList = new ArrayList<>();
            if (!isChecked) {
                arrayList.addAll(accountList);
            } else if (isChecked) {
                arrayList.addAll(accountHideZeroList);
            }

            return arrayList;
        }
        return new ArrayList<CurrencyForAppBean>();
    }

    /**
     * 搜索条件过滤(币币过滤)
     */
    public List<CurrencyForAppBean> getBiBiList(boolean isChecked) {
        // Same choice as getSearchInfoItems, applied to the spot lists.
        if (bibiList != null && bibiHideZeroList != null) {
            List<CurrencyForAppBean> arrayList = new ArrayList<>();
            if (!isChecked) {
                arrayList.addAll(bibiList);
            } else if (isChecked) {
                arrayList.addAll(bibiHideZeroList);
            }
            return arrayList;
        }
        return new ArrayList<CurrencyForAppBean>();
    }

    /**
     * Each total reflects the most recent calculation, or 0 after clearData.
     */
    public double getMyWalletToBTCSum() {
        return myWalletToBTCSum;
    }

    public double getAccountListSumMoney() {
        return accountListSumMoney;
    }

    public double getMyBIBIToBTCSum() {
        return myBIBIToBTCSum;
    }

    public double getBibiListSumMoney() {
        return bibiListSumMoney;
    }

}
