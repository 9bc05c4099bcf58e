/*
 * Sends a country-name search to the country list API and passes the returned entries to the
 * attached view, which redraws its list from them.
 */
package com.valsalio.didi.main.forgetPwd.phoneNumArea;

import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.base.mvp.BasePresenter;
import com.valsalio.didi.http.BaseObserver;

import java.util.ArrayList;

public class PhoneNumAreaPresenter extends BasePresenter<PhoneNumAreaContract.View> implements PhoneNumAreaContract.Presenter {

    /**
     * An empty name asks the server for the whole country list.
     */
    @Override
    public void searchCode(String countryName) {
        // A null name is sent as "", so it is handled the same way as an empty search.
        addSubscribe(create(ApiService.class).searchCountryList(countryName == null ? "" : countryName),
                new BaseObserver<ArrayList<PhoneNumAreaBean>>(getView()) {
                    @Override
                    public void onSuccess(ArrayList<PhoneNumAreaBean> data) {
                        // A result that arrives after the view has detached, or a null result, is
                        // dropped without redrawing.
                        if (isViewAttached() && data != null) {
                            getView().notifyAdapterDataChang(data);
                        }
                    }
                });
    }
}
