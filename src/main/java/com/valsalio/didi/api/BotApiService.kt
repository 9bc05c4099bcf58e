/*
 * Declares Retrofit endpoints for listing, searching and grouping bots, each returning an RxJava
 * Observable of BaseResponse. Every method except batchAddMoreGroup yields an ArrayList of
 * SearchBotInfoModel. Five methods share the path user/getUserRobtList and differ only in which
 * query parameters they attach.
 */
package com.valsalio.didi.api

import com.valsalio.didi.base.BaseResponse
import com.valsalio.didi.model.bot.SearchBotInfoModel

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface BotApiService {

    /**
     * 获取所有机器人
     */
    @POST("user/getAllRebotInfoList")
    fun getAllRobotInfoList() : Observable<BaseResponse<ArrayList<SearchBotInfoModel>>>

    /**
     * This version takes no parameters and sends the request with no query string. The overloads
     * below share its name, and Kotlin picks one by argument count.
     */
    @POST("user/getUserRobtList")
    fun queryBotByCode() : Observable<BaseResponse<ArrayList<SearchBotInfoModel>>>


    /**
     * Uses the same path as above but adds only robotUserId to the URL query; the POST carries no
     * body.
     */
    @POST("user/getUserRobtList")
    fun queryBotById(@Query("robotUserId") robotUserId: String) : Observable<BaseResponse<ArrayList<SearchBotInfoModel>>>

    @POST("user/getUserRobtList")
    fun queryBotByCode(@Query("nickName") nickName: String) : Observable<BaseResponse<ArrayList<SearchBotInfoModel>>>

    @POST("user/getUserRobtList")
    fun queryBotByCode(@Query("nickName") nickName: String,
                       @Query("robotUserId") robotUserId : String) : Observable<BaseResponse<ArrayList<SearchBotInfoModel>>>

    /**
     * 按机器人id查询机器人
     */
    @POST("user/getUserRobtList")
    fun queryBotByRobotUserId(@Query("robotUserId") robotUserId: String,
                              @Query("latestVersion")  latestVersion : Long) : Observable<BaseResponse<ArrayList<SearchBotInfoModel>>>

    /**
     * 查询群组的机器人
     */
    @POST("user/getGroupRebotInfoList")
    fun getGroupRobotInfoList(@Query("groupId") robotUserId: String,
                              @Query("latestVersion")  latestVersion : Long) : Observable<BaseResponse<ArrayList<SearchBotInfoModel>>>



    /**
     * 上传机器人id到群组
     */
    @POST("contracts/api/group/batchAddMoreGroup")
    fun batchAddMoreGroup(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

}
