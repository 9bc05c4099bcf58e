package com.valsalio.didi.base.mvp;

/**
 * The view side of an MVP pair. Requests started through BaseObserver call showLoading when they
 * start and dismissLoading when the answer arrives; views that show nothing keep the defaults.
 */
public interface IView {

    default void showLoading() {
    }

    default void dismissLoading() {
    }

    default void showError(String msg) {
    }
}
