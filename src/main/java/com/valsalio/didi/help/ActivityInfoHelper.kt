/*
 * Fetches the doubled-coin link info from the server through a Retrofit service on an IO thread.
 * It hands the result to an optional callback on the main thread and then stores it through
 * SpUtil.
 */
package com.valsalio.didi.help

import com.valsalio.didi.api.ActivityApiService
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.interface_.ActivityInfoCallBack
import com.valsalio.didi.model.RedoubleInfoBean
import com.valsalio.didi.utils.SpUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 翻倍金币链接信息
 */
class ActivityInfoHelper {

    companion object {
        //获取翻倍金币链接信息
        fun getActivityInfo(callBack: ActivityInfoCallBack?) {
            val apiService = RetrofitClient.get().retrofit.create(ActivityApiService::class.java)

            apiService.getActivityInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<RedoubleInfoBean>() {
                        override fun onSuccess(data: RedoubleInfoBean?) {
                            // A null body is dropped: neither the callback nor SpUtil sees it.
                            // Only onSuccess is overridden here, so failures get whatever
                            // BaseObserver does. The callback runs before the data is written.
                            if (data != null) {
                                callBack?.onSuccess(data)
                                SpUtil.writeNewRedoubleInfoBean(data)
                            }
                        }
                    })
        }
    }
}
