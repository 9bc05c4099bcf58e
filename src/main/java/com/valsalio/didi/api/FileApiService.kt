/*
 * Declares one multipart Retrofit upload that sends a single prepared file part and returns an
 * untyped BaseResponse.
 */
package com.valsalio.didi.api

import com.valsalio.didi.base.BaseResponse

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FileApiService {
    @Multipart
    @POST("robot/uploadFile")
    fun uploadFile(
        @Part file: MultipartBody.Part
    ): Observable<BaseResponse<Any>>
}
