package com.valsalio.didi.main.home;

import com.google.gson.Gson;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.model.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the home top tabs. Each tab is stored as its Gson JSON in a HomeBannerDao table
 * of its own database.
 */
public class HomeTopTabDB {

    private final HomeBannerDao dao;
    private final Gson gson = new Gson();

    private static class Holder {
        static final HomeTopTabDB INSTANCE = new HomeTopTabDB();
    }

    public static HomeTopTabDB getInstance() {
        return Holder.INSTANCE;
    }

    private HomeTopTabDB() {
        dao = new HomeBannerDao(MainApp.getContext(), "dssj_home_top_tab_db");
    }

    /** Replaces the stored tabs with list. */
    public synchronized void putList(List<BannerBean> list) {
        dao.clear();
        if (null == list || list.isEmpty()) {
            return;
        }
        synchronized (list) {
            for (BannerBean bean : list) {
                dao.insertObject(gson.toJson(bean));
            }
        }
    }

    public List<BannerBean> getList() {
        List<BannerBean> list = new ArrayList<>();
        for (String json : dao.checkAll()) {
            BannerBean bean = gson.fromJson(json, BannerBean.class);
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }
}
