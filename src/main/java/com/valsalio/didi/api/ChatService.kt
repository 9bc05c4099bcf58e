/*
 * Declares the Retrofit endpoints for chat messaging, red packets, balances and media upload. Each
 * returns an RxJava Observable of BaseResponse that runs its call only when subscribed. Parameters
 * travel three ways: @Query puts values in the URL, @Field puts them in a form-encoded body on
 * methods marked @FormUrlEncoded, and @Body sends a caller-built RequestBody or a serialized bean.
 * Red packets have plain and encrypted variants, and the encrypted one takes a prepared
 * RequestBody. Message history paging is driven by msgOrder, the smallest order id the caller
 * already holds.
 */
package com.valsalio.didi.api

import com.valsalio.didi.base.BaseResponse
import com.valsalio.didi.model.AccountBalance
import com.valsalio.didi.model.FullSiteRedPacketBean
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.MyBalanceBean
import com.valsalio.didi.model.MyRedPacketRecord
import com.valsalio.didi.model.RedPacketRecord
import com.valsalio.didi.model.RedPacketStatus
import com.valsalio.didi.model.RedStackMinBean
import com.valsalio.didi.model.SupportCurrencyBean
import com.valsalio.didi.model.UploadMedia

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ChatService {
    /**
     * 发送群红包
     */
    @POST("redpacket/redpacket/sendRedpacket")
    @FormUrlEncoded
    fun sendRedpacket(
        @Query("accountType") accountType: String,
        @Query("amount") amount: String,
        @Query("currencyType") currencyType: String,
        @Query("exclusiveLists") exclusiveLists: String,
        @Query("greetings") greetings: String,
        @Query("groupId") groupId: String,
        @Query("maxAmount") maxAmount: String,
        @Query("minAmount") minAmount: String,
        @Field("password") password: String,
        @Query("redPacketType") redPacketType: String,
        @Query("sendCount") sendCount: Int,
        @Query("sendType") sendType: Int,
        @Query("delayTime") delayTime: Int,
        @Query("currencyName") currencyName: String,
        @Query("symbol") symbol: String,
        @Query("scale") scale: Int
    ): Observable<BaseResponse<Any>>

    /**
     * 发送红包（加密请求体）
     */
    @POST("redpacket/redpacket/sendRedpacketEncrypt")
    fun sendRedpacketEncrypt(
        @Body body: RequestBody
    ): Observable<BaseResponse<Any>>

    /**
     * 领取红包
     */
    @POST("redpacket/redpacket/receivceRedpacket")
    fun receiveRedPacket(
        @Query("redPacketId") redPacketId: String
    ): Observable<BaseResponse<RedPacketRecord>>

    /**
     * 领取红包记录
     */
    @POST("redpacket/record/receivceRecord")
    fun receiveRedPacketRecord(
        @Query("redPacketId") redPacketId: String
    ): Observable<BaseResponse<RedPacketRecord>>

    /**
     * 查询红包记录
     */
    @POST("redpacket/record/myRedPacketRecord")
    fun getMyRedPacketRecord(): Observable<BaseResponse<MyRedPacketRecord>>

    /**
     * 获取账户余额
     */
    @GET("account/getTransferAmountList/didi")
    fun getAccountBalance(
        @Query("currency") currency: String
    ): Observable<BaseResponse<List<AccountBalance>>>

    /**
     * 获取账户各个币类余额
     */
    @GET("account/getMyBalanceList")
    fun getMyBalanceList(
        @Query("currency") currency: String
    ): Observable<BaseResponse<List<MyBalanceBean>>>

    /**
     * 获取业务id
     */
    @POST("account/getBizId")
    fun getBizId(): Observable<BaseResponse<String>>

    /**
     * 验证红包状态
     */
    @POST("redpacket/redpacket/chkRedpacket")
    fun checkRedPacketStatus(
        @Query("redPacketId") redPacketId: String
    ): Observable<BaseResponse<RedPacketStatus>>

    /**
     * 获取指定消息信息
     */
    @POST("chat/chat/rest/getMsgInfo")
    @FormUrlEncoded
    fun receiverMessage(
        @Field("msgId") messageId: Long, @Field("targetType") targetType: Int
    ): Observable<BaseResponse<MessageResponse>>

    /**
     * 获取用户的最近消息
     * @param userId 用户id
     * @param lastTime 上次时间
     */
    @POST("chat/chat/rest/getLastMsgs")
    @FormUrlEncoded
    fun getLastMsg(
        @Field("userId") userId: String,
        @Field("lastTime") lastTime: Long
    ): Observable<BaseResponse<MutableList<MessageResponse>>>

    /**
     * 查看用户历史消息 ，下拉加载
     * @param fromId 发送者id
     * @param targetId 接受者id
     * @param msgOrder 最小的消息orderId
     * @param sort 排序方式
     */
    @POST("chat/chat/user/queryUserMsgs")
    @FormUrlEncoded
    fun queryUserMsg(
        @Field("fromId") fromId: Long, @Field("targetId") targetId: Long,
        @Field("msgOrder") msgOrder: Long, @Field("sort") sort: String
    ): Observable<BaseResponse<MutableList<MessageResponse>>>

    /**
     * 查看群聊历史消息 ，下拉加载
     * @param targetId 群Id
     * @param msgOrder 最小的消息orderId
     * @param sort 排序方式
     */
    @POST("chat/chat/group/queryGroupMsgs")
    @FormUrlEncoded
    fun queryGroupMsg(
        @Field("targetId") targetId: Long,
        @Field("msgOrder") msgOrder: Long, @Field("sort") sort: String
    ): Observable<BaseResponse<MutableList<MessageResponse>>>

    /**
     * All nine arguments go into a form-encoded body and none is nullable, so an empty msgHeader
     * or refMsgBody is still sent as an empty field. The reply is parsed into a single
     * MessageResponse rather than a list.
     */
    @POST("chat/chat/rest/send")
    @FormUrlEncoded
    fun sendMessage(
        @Field("reqId") reqId: String, @Field("targetType") targetType: Int,
        @Field("targetId") targetId: Long, @Field("fromType") fromType: Int,
        @Field("fromId") fromId: Long, @Field("msgType") msgType: Int,
        @Field("msgHeader") msgHeader: String, @Field("msgBody") msgBody: String,
        @Field("refMsgBody") refMsgBody: String
    ): Observable<BaseResponse<MessageResponse>>

    /**
     * 发送全站红包
     */
    @POST("redpacket/redpacket/sendFullSiteRedPacket")
    fun sendFullSiteRedPacket(@Body fullSiteRedPacketBean: FullSiteRedPacketBean): Observable<BaseResponse<Any>>

    /**
     * This is the counterpart of sendFullSiteRedPacket. It takes an already-built RequestBody
     * instead of letting the converter serialize FullSiteRedPacketBean, so the caller controls the
     * exact bytes and content type sent. Of the uploads that follow, photo and video return lists
     * while file and voice return a single UploadMedia.
     */
    @POST("redpacket/redpacket/sendFullSiteRedPacketEncryp")
    fun sendFullSiteRedPacketEncryp(
        @Body requestBody: RequestBody
    ): Observable<BaseResponse<Any>>

    // 上传本地文件文件
    @POST("imfile/file/uploadFile")
    fun uploadImFile(@Body requestBody: RequestBody?): Observable<BaseResponse<UploadMedia>>

    // 上传本地文件文件
    @POST("imfile/file/uploadFileForPhote")
    fun uploadImPhoto(@Body requestBody: RequestBody?): Observable<BaseResponse<List<UploadMedia?>>>

    // 上传本地文件文件
    @POST("imfile/file/uploadFileForVideo")
    fun uploadImVideo(
        @Body requestBody: RequestBody?
    ): Observable<BaseResponse<List<UploadMedia>>>

    // 上传本地文件文件
    @POST("imfile/file/uploadFileForVoice")
    fun uploadImVoice(@Body requestBody: RequestBody?): Observable<BaseResponse<UploadMedia>>

    /**
     * Lists the currencies available for red envelopes using a plain GET with no parameters.
     */
    @GET("comm/red/envelopes/support/currency")
    fun getSupportCurrency(): Observable<BaseResponse<List<SupportCurrencyBean>>>

    /**
     * Fetches the RedStackMinBean list with a parameterless GET; an empty list is a valid reply
     * for this result shape.
     */
    @GET("comm/red/envelopes/redStackMin")
    fun getRedStackMin(): Observable<BaseResponse<List<RedStackMinBean>>>
}
