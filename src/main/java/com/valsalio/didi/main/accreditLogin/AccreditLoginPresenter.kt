/*
 * Fetches a client's info by clientId through ApiService and passes the result to the attached
 * view's success(). The subscription is registered with the base presenter through addSubscribe.
 */
package com.valsalio.didi.main.accreditLogin

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.ApiPathHelper
import com.valsalio.didi.http.BaseObserver
import java.util.Objects

class AccreditLoginPresenter : BasePresenter<AccreditLoginContract.View>(), AccreditLoginContract.Presenter {
    override fun clientName(clientId: String) {

        val apiService: ApiService = create(ApiService::class.java)
        addSubscribe(apiService.getClientInfo(ApiPathHelper.getClientInfo(), clientId),
            object : BaseObserver<ClientInfoBean>(view) {
                override fun onSuccess(data: ClientInfoBean?) {
                    // requireNonNull throws a NullPointerException if the view is null when the
                    // response arrives.
                    Objects.requireNonNull(view)!!.success(data)
                }

            })

    }

}
