package com.valsalio.didi.base.mvp;

import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.http.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the attached view and the requests started for it; detachView drops the view and
 * cancels every pending request, so no callback reaches a closed screen.
 */
public class BasePresenter<V extends IView> implements IPresenter<V> {

    private V view;
    private final CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        disposable.clear();
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public <T> void addSubscribe(Observable<BaseResponse<T>> observable, BaseObserver<T> observer) {
        disposable.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    public <T> T create(Class<T> clazz) {
        return RetrofitClient.Companion.get().getRetrofit().create(clazz);
    }
}
