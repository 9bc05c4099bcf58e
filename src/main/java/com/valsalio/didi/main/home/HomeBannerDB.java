/*
 * Lazily created singleton around a HomeBannerDao on its own database file. The Holder class is
 * initialized on the first getInstance call. putList replaces all stored banner strings and
 * getList reads them back.
 */
package com.valsalio.didi.main.home;

import com.valsalio.didi.app.MainApp;

import java.util.List;

/**
 * 首页 - 轮播图数据
 */
public class HomeBannerDB {

    private HomeBannerDao dao;

    private static class Holder {
        static final HomeBannerDB INSTANCE = new HomeBannerDB();
    }

    public static HomeBannerDB getInstance() {
        return Holder.INSTANCE;
    }

    private HomeBannerDB (){
        // MainApp.getContext() must already return a context when getInstance is first called.
        dao = new HomeBannerDao(MainApp.getContext(), "dssj_home_banner_db");
    }

    //插入数据 - 清除再插入
    public synchronized void putList(List<String> list) {
        // Clearing comes first even for null or empty input, so passing an empty list wipes the
        // stored banners.
        dao.clear();
        if (null == list || list.isEmpty()) {
            return;
        }
        // Holding the list's monitor blocks other code that synchronizes on the same list while
        // rows are written. Each insert opens and closes the database.
        synchronized (list) {
            for (int i = 0 ; i < list.size() ; i++){
                dao.insertObject(list.get(i));
            }
        }
    }

    //得到全部
    public List<String> getList(){
        return dao.checkAll();
    }

}
