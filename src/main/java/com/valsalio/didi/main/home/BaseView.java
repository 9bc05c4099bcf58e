/*
 * Screen callbacks that BaseObserver calls to toggle loading and report failed responses.
 */
package com.valsalio.didi.main.home;

import com.valsalio.didi.base.BaseResponse;

public interface BaseView extends com.valsalio.didi.base.mvp.IView {
    
    void showLoading();
    
    void showError(String msg);
    
    void onErrorCode(BaseResponse response);
    
    void hideLoading();

}
