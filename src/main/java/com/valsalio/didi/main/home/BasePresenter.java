package com.valsalio.didi.main.home;

/**
 * Presenter base of the MVP screens built on main.home.BaseActivity: it holds the view handed to
 * the constructor until the activity detaches it on destroy.
 */
public class BasePresenter<V extends BaseView> {

    protected V baseView;

    public BasePresenter(V view) {
        this.baseView = view;
    }

    public V getBaseView() {
        return baseView;
    }

    public void detachView() {
        baseView = null;
    }
}
