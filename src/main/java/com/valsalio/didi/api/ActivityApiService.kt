/*
 * Declares one Retrofit GET that fetches invite-activity info as an RxJava Observable of
 * BaseResponse.
 */
package com.valsalio.didi.api

import com.valsalio.didi.base.BaseResponse
import com.valsalio.didi.model.RedoubleInfoBean

import io.reactivex.Observable

import retrofit2.http.GET

interface ActivityApiService {

    /**
     * 获取邀请活动信息
     */
    @GET("activity/invite/info")
    fun getActivityInfo(): Observable<BaseResponse<RedoubleInfoBean>>
}
