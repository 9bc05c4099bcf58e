package com.valsalio.didi.main.home;

import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.http.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter base of the MVP screens built on main.home.BaseActivity: it holds the view handed to
 * the constructor and the requests started for it until the activity detaches it on destroy,
 * which also cancels the pending requests.
 */
public class BasePresenter<V extends BaseView> {

    protected V baseView;
    private final CompositeDisposable disposable = new CompositeDisposable();

    public BasePresenter(V view) {
        this.baseView = view;
    }

    public V getBaseView() {
        return baseView;
    }

    public void detachView() {
        disposable.clear();
        baseView = null;
    }

    /** Runs the request on the io scheduler and answers the observer on the main thread. */
    protected <T> void addSubscribe(Observable<BaseResponse<T>> observable, BaseObserver<T> observer) {
        disposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
}
