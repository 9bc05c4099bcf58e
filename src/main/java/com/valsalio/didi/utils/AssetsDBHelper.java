/*
 * Converts stored asset rows into list beans, one bean per row in the same order, copying seven
 * fields across.
 */
package com.valsalio.didi.utils;

import com.valsalio.didi.db.AssetsDB;
import com.valsalio.didi.main.me.assets.NewAssetsListBean;

import java.util.ArrayList;
import java.util.List;

public class AssetsDBHelper {
    public static List<NewAssetsListBean.AssetsListBean> parse(List<AssetsDB> assets) {
        // A null input list returns null rather than an empty list; an empty input returns an
        // empty list.
        List<NewAssetsListBean.AssetsListBean> result = null;
        if(assets!=null){
            result = new ArrayList<>();
            for(AssetsDB assetsDB:assets){
                NewAssetsListBean.AssetsListBean assetsListBean = new NewAssetsListBean.AssetsListBean();
                assetsListBean.setCurrency(assetsDB.getCurrency());
                assetsListBean.setSymbol(assetsDB.getSymbol());
                assetsListBean.setCurrencyName(assetsDB.getCurrencyName());
                assetsListBean.setFreeze(assetsDB.getFreeze());
                assetsListBean.setBalance(assetsDB.getBalance());
                assetsListBean.setCurrencyFlag(assetsDB.getCurrencyFlag());
                assetsListBean.setScale(assetsDB.getScale());
                result.add(assetsListBean);
            }
        }
        return result;
    }
}
