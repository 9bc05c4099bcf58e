/*
 * Declares the Retrofit contract through which the app reaches its backend services. Each abstract
 * method stands for one HTTP request, and Retrofit builds the implementation at runtime, turning
 * the annotations into a URL, a query string, a form body, a multipart body or a raw body. Every
 * method returns an RxJava Observable, so nothing goes out until a caller subscribes. Most
 * payloads arrive wrapped in BaseResponse with a typed data field. Relative paths resolve against
 * the base URL of the Retrofit instance that creates this interface, while @Url arguments and
 * absolute annotation URLs replace it. The interface holds no state of its own.
 */
package com.valsalio.didi.api

import com.valsalio.didi.base.BaseResponse
import com.valsalio.didi.db.AssetsDB
import com.valsalio.didi.main.accreditLogin.ClientInfoBean
import com.valsalio.didi.main.accreditLogin.OpenIdBean
import com.valsalio.didi.main.forgetPwd.bi.SignInfoBean
import com.valsalio.didi.main.forgetPwd.bi.TaskBean
import com.valsalio.didi.main.forgetPwd.miner.CurrencyIconsBean
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaBean
import com.valsalio.didi.main.game.AirdropInfoBean
import com.valsalio.didi.main.game.ContinueChallengeBean
import com.valsalio.didi.main.game.GameListBean
import com.valsalio.didi.main.game.OftenPlayBean
import com.valsalio.didi.main.game.mode.ChallengeRecordBean
import com.valsalio.didi.main.game.mode.GameDealerOrderResultBean
import com.valsalio.didi.main.game.mode.GameOrderBean
import com.valsalio.didi.main.game.mode.PaySuccessNotifyBean
import com.valsalio.didi.main.game.mode.PkListBean
import com.valsalio.didi.main.game.record.GameRecordBean
import com.valsalio.didi.main.home.BlockCurrencyUnclaimedBean
import com.valsalio.didi.main.login.LoginBean
import com.valsalio.didi.main.loginqr.ScanBean
import com.valsalio.didi.main.me.assets.AddressBookBean
import com.valsalio.didi.main.me.assets.AssetsBean
import com.valsalio.didi.main.me.assets.AssetsListBean
import com.valsalio.didi.main.me.assets.CurrencyBean
import com.valsalio.didi.main.me.assets.InAccountTypeBean
import com.valsalio.didi.main.me.assets.NewAssetsListBean
import com.valsalio.didi.main.me.assets.OutAccountTypeBean
import com.valsalio.didi.main.me.assets.PickupMoneyAddressBookBean
import com.valsalio.didi.main.me.assets.PickupMoneyDataBean
import com.valsalio.didi.main.me.assets.RechargeAddressBean
import com.valsalio.didi.main.me.assets.TransactionTypeBean
import com.valsalio.didi.main.me.safeSet.GoogleSecretBean
import com.valsalio.didi.main.me.safeSet.IdentityAuthBean
import com.valsalio.didi.main.me.safeSet.SysVersionBean
import com.valsalio.didi.main.register.LtNumberBean
import com.valsalio.didi.model.AddressTypeBean
import com.valsalio.didi.model.AppRecordDetailBean
import com.valsalio.didi.model.AreaListBean
import com.valsalio.didi.model.AssetsDetailListBean
import com.valsalio.didi.model.AssetsReceiveDetailBean
import com.valsalio.didi.model.BadgesBean
import com.valsalio.didi.model.BadgesListBean
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.BlogMessage
import com.valsalio.didi.model.BlogSearchUser
import com.valsalio.didi.model.BubbleTaskModel
import com.valsalio.didi.model.CommentList
import com.valsalio.didi.model.CurrencyAmountBean
import com.valsalio.didi.model.CurrencyForAppBean
import com.valsalio.didi.model.CurrencyListBean
import com.valsalio.didi.model.DappBean
import com.valsalio.didi.model.DealCenterCallBean
import com.valsalio.didi.model.DeepLinkBean
import com.valsalio.didi.model.DeviceItem
import com.valsalio.didi.model.DeviceListModel
import com.valsalio.didi.model.ExpandRuleBean
import com.valsalio.didi.model.FollowCount
import com.valsalio.didi.model.FreeGroupLimitBean
import com.valsalio.didi.model.FriendInfoBean
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.FriendsLsitBean_NewFriend
import com.valsalio.didi.model.GTFirstBean
import com.valsalio.didi.model.GTSecondBean
import com.valsalio.didi.model.GameCurrencyBean
import com.valsalio.didi.model.GetRewardReturnBean
import com.valsalio.didi.model.GroupByCodeBean
import com.valsalio.didi.model.GroupChatListBean
import com.valsalio.didi.model.GroupChatNewsBean
import com.valsalio.didi.model.GroupChatReportBean
import com.valsalio.didi.model.GroupCurrencyBean
import com.valsalio.didi.model.GroupDataBean
import com.valsalio.didi.model.GroupMembersBean
import com.valsalio.didi.model.HomeMiningStatusBean
import com.valsalio.didi.model.HotGroupBean
import com.valsalio.didi.model.HotTag
import com.valsalio.didi.model.InviteCodeBean
import com.valsalio.didi.model.InviteFrendsBean
import com.valsalio.didi.model.LanguageBean
import com.valsalio.didi.model.LastActivityModel
import com.valsalio.didi.model.Latest3MedalBean
import com.valsalio.didi.model.LikeList
import com.valsalio.didi.model.LimitGroupBean
import com.valsalio.didi.model.MineBean
import com.valsalio.didi.model.MoblieMatchBean
import com.valsalio.didi.model.MyWalletBean
import com.valsalio.didi.model.NewCategoryBean
import com.valsalio.didi.model.NewCenterAddGroupBean
import com.valsalio.didi.model.NewCenterAddOpenBean
import com.valsalio.didi.model.NewCenterAddUserInfoBean
import com.valsalio.didi.model.NewDevContentBean
import com.valsalio.didi.model.NewInviteEventRuleBean
import com.valsalio.didi.model.NewInviteRankBean
import com.valsalio.didi.model.NewInviteRewardBean
import com.valsalio.didi.model.OpinionMessageBean
import com.valsalio.didi.model.OrderBean
import com.valsalio.didi.model.OtcDetailBean
import com.valsalio.didi.model.OtcDetailListBean
import com.valsalio.didi.model.OtcGetAmountBean
import com.valsalio.didi.model.OtcListBean
import com.valsalio.didi.model.OtcOpenBean
import com.valsalio.didi.model.OtcServerTimeBean
import com.valsalio.didi.model.OtcTradeBean
import com.valsalio.didi.model.ParamGetBean
import com.valsalio.didi.model.PayVipBodyBean
import com.valsalio.didi.model.PraiseImgBean
import com.valsalio.didi.model.PrettyCodeParamBean
import com.valsalio.didi.model.PrivateKeyBean
import com.valsalio.didi.model.RankBean
import com.valsalio.didi.model.RateBean
import com.valsalio.didi.model.RecordPageList
import com.valsalio.didi.model.RedoubleInfoBean
import com.valsalio.didi.model.ResponseFollowFans
import com.valsalio.didi.model.RewardBean
import com.valsalio.didi.model.RsaBean
import com.valsalio.didi.model.SearOpinionInformationBean
import com.valsalio.didi.model.SearchFriendBean
import com.valsalio.didi.model.ShareList
import com.valsalio.didi.model.SingleChatSettingBean
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.model.SuccessResultBean
import com.valsalio.didi.model.TransferAccountBean
import com.valsalio.didi.model.TransferSelectCoinBean
import com.valsalio.didi.model.UpLoadImgBean
import com.valsalio.didi.model.UpgradeGroupBean
import com.valsalio.didi.model.UploadImageBean
import com.valsalio.didi.model.UploadMedia
import com.valsalio.didi.model.UsablePowerBean
import com.valsalio.didi.model.UserAccountInfo
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.model.UserImpeachInfoBean
import com.valsalio.didi.model.UserInfoBean
import com.valsalio.didi.model.UserLevelBean
import com.valsalio.didi.model.VipGoodsBean
import com.valsalio.didi.model.VipNumberBean
import com.valsalio.didi.model.event.SafeTipsStatusBean
import com.valsalio.didi.services.model.DeviceData
import com.valsalio.didi.services.model.GetKeysDevice
import com.google.gson.JsonObject

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {

    //-------------------------------极验验证-------------------------------------
    /**
     * 极验行为验证
     */
    @POST("security/register")
    fun geetestRegister(@Query("clientType") loginUserId: String = "android", @Query("userName") userName: String): Observable<BaseResponse<GTFirstBean>>

    /**
     * 极验行为二次验证
     */
    @POST("security/validate")
    fun geetestValidate(@Query("geetest_challenge") geetest_challenge: String, @Query("geetest_validate") geetest_validate: String, @Query("geetest_seccode") geetest_seccode: String, @Query("clientType") clientType: String, @Query("userName") userName: String): Observable<BaseResponse<GTSecondBean>>

    /**
     * 获取邀请码
     */
    @GET
    fun getInviteCode(@Url url: String): Observable<BaseResponse<InviteCodeBean>>

    /**
     * 获取用户等级信息
     */
    @GET
    fun getUserLevelInfo(@Url url: String): Observable<BaseResponse<UserLevelBean>>

    /**
     * 获取用户等级信息
     */
    @GET("comm/power/upinfo")
    fun getUserLevelInfo(): Observable<BaseResponse<UserLevelBean>>

    /**
     * 获取钱包资产列表
     */
    @GET
    fun getAssetsList(@Url url: String): Observable<BaseResponse<List<MyWalletBean>>>

    /**
     * 获取赚币奖励列表
     */
    @GET
    fun getPowerRewardList(@Url url: String, @QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<List<RewardBean>>>

    /**
     * 获取赚币奖励列表
     */
    @GET("comm/send/power")
    fun getPowerRewardList(@QueryMap map: Map<String, String>): Observable<BaseResponse<List<RewardBean>>>

    /**
     * 核实邀请数据
     */
    @GET
    fun getMinePeoples(@Url url: String, @QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<InviteFrendsBean>>

    /**
     * 我的等级奖励
     */
    @GET
    fun getMineList(@Url url: String, @QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<ArrayList<MineBean>>>

    /**
     * 我的邀请赚币列表
     */
    @GET
    fun getMineMoney(@Url url: String, @QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<InviteFrendsBean>>

    /**
     * 普通邀请列表
     */
    @POST
    fun getOpenMineList(@Url url: String, @QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 绑定邀请关系
     */
    @POST
    fun sendInviteBind(@Url url: String, @QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 获取可用算力
     */
    @GET
    fun getUsablePower(@Url url: String): Observable<BaseResponse<UsablePowerBean>>

    /**
     * 获取任务状态
     */
    @POST
    fun getTaskMines(@Url url: String, @Query("code") code: String): Observable<BaseResponse<Any>>

    /**
     * 现实邀请任务攻略
     */
    @POST
    fun getTaskStrategy(@Url url: String, @Query("code") code: String): Observable<BaseResponse<Any>>

    /**
     * 发送礼包接口
     */
    @GET
    fun getTaskBlockList(@Url url: String): Observable<BaseResponse<ArrayList<RewardBean>>>


    /**
     * 获取未读取消息
     */
    @GET
    fun getUnReadMsgNum(@Url url: String): Observable<BaseResponse<Any>>


    /**
     * 获取用户签到页数据
     */
    @GET
    fun getSignInfo(@Url url: String): Observable<BaseResponse<SignInfoBean>>

    /**
     * 获取用户签到
     */
    @GET
    fun getSignReward(@Url url: String): Observable<BaseResponse<Any>>

    /**
     * 推荐任务
     */
    @GET
    fun getRecommendedTaskList(@Url url: String): Observable<BaseResponse<List<TaskBean>>>

    /**
     * 日常任务
     */
    @GET
    fun getDailyTaskList(@Url url: String): Observable<BaseResponse<List<TaskBean>>>

    /**
     * 成长任务
     */
    @GET
    fun getGrowthTaskList(@Url url: String): Observable<BaseResponse<List<TaskBean>>>

    /**
     * 获取参数配置
     */
    @GET("user/param/get")
    fun getParam(@Query("code") code: String, @Query("currentVersion") currentVersion: String): Observable<MutableList<com.valsalio.didi.model.ParamBean>>

    // -------------------挖矿----------------------
    /**
     * 首页挖矿列表
     */
    @GET
    fun getHomeMiningStatus(@Url url: String): Observable<BaseResponse<ArrayList<HomeMiningStatusBean>>>

    /**
     * 挖矿账户列表
     */
    @GET("comm/getAccountCapitalList")
    fun getMiningAccountCapitalList(): Observable<BaseResponse<ArrayList<AssetsBean>>>

    /**
     * 启动挖矿
     */
    @POST
    fun getStartMine(@Url url: String, @QueryMap map: Map<String, Any>): Observable<BaseResponse<Any>>

    /**
     * Posts to whatever URL the caller passes. Retrofit resolves a relative URL against the base
     * URL and uses an absolute one unchanged. The integer argument goes into the query string
     * under the name password, and no request body is declared. The payload type is Any, so the
     * shape of the data field is not fixed here. Callers have to read it from BaseResponse
     * themselves, as with the other Any-typed endpoints in this interface.
     */
    @POST
    fun getMiningPrivateCheckId(@Url url: String, @Query("password") password: Int): Observable<BaseResponse<Any>>

    // ----------------------------------
    /**
     * 好友排行
     */
    @GET
    fun getFriendsRankPowerList(@Url url: String, @QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<RankBean>>

    /**
     * 领取代币
     */
    @POST
    fun sendReqCollectCurrency(@Url url: String, @Query("bId") bId: String): Observable<BaseResponse<GetRewardReturnBean>>

    /**
     * 偷取金币
     */
    @POST
    fun sendReqStealCurrency(@Url url: String, @QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<GetRewardReturnBean>>

    //-------------------------------发送验证码-------------------------------------

    /***
     * 上传图片
     */
    @Multipart
    @POST("base/upload/image")
    fun sendReqUploadFile(
            @Part file: MultipartBody.Part
    ): Observable<BaseResponse<UploadImageBean>>

    /***
     * 上传图片
     */
    @Multipart
    @POST("base/upload/image/head")
    fun sendReqUploadFileHead(
            @Part file: MultipartBody.Part
    ): Observable<BaseResponse<UploadImageBean>>

    /**
     * 账号密码登录
     */
    @FormUrlEncoded
    @POST("user/login/accountV1")
    fun reqLogin(@FieldMap map: HashMap<String, Any>): Observable<BaseResponse<LoginBean>>

    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("user/login/validcode")
    fun reqValidCodeLogin(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<LoginBean>>

    /**
     * 发送登陆验证
     */
    @FormUrlEncoded
    @POST("user/check/validcodeV1")
    fun sendReqCheckVerificationCode(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 发送登陆验证
     */
    @FormUrlEncoded
    @POST("user/check/userPassword")
    fun sendReqCheckVerificationPwd(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>


    /**
     * 绑定手机号，变更绑定
     */
    @FormUrlEncoded
    @POST
    fun sendReqBindOrChangeMobile(@Url url: String, @FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<LoginBean>>

    /**
     * email首次设置
     */
    @FormUrlEncoded
    @POST("user/email/bind/first")
    fun sendReqBindEmail(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<LoginBean>>

    /**
     * email验证成功,静默登陆，绑定email
     */
    @FormUrlEncoded
    @POST("user/email/rebind")
    fun sendReqChangEmail(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<LoginBean>>


    /**
     * 修改登录密码
     */
    @FormUrlEncoded
    @POST("user/pwd/updateV1")
    fun sendReqChangLoginPwd(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>


    /**
     * 找回密码，重置密码
     */
    @FormUrlEncoded
    @POST("user/pwd/resetV1")
    fun sendReqFindBackPwd(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 注册的接口
     */
    @FormUrlEncoded
    @POST
    fun sendReqRegister(@Url url: String, @FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<LoginBean>>


    /**
     * 首次设置资金密码
     */
    @FormUrlEncoded
    @POST("user/fundpwd/set/firstV1")
    fun sendReqSetFundpwdFirst(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 重置资金密码
     */
    @FormUrlEncoded
    @POST("user/fundpwd/resetV1")
    fun sendReqSetFundpwd(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>


    /**
     * 设置昵称
     */
    @POST("user/set/nickname")
    fun sendReqSetNickName(@Query("nickName") nickName: String): Observable<BaseResponse<LoginBean>>

    /**
     * 设置性别
     */
    @POST("user/set/gender")
    fun sendReqSetSex(@Query("gender") sex: String): Observable<BaseResponse<LoginBean>>

    /**
     * 设置头像
     */
    @POST("user/set/icon")
    fun sendReqSetHeadIcon(@Query("icon") headUrl: String, @Query("iconBig") iconBig: String): Observable<BaseResponse<LoginBean>>

    /**
     * 账户信息
     */
    @GET("user/home/page/info")
    fun getMyUserInfo(@Query("type") type: Int): Observable<BaseResponse<UserBean>>

    /**
     * 检测IP归属地
     */
    @GET("user/appstart/checkip")
    fun checkIPHomeLocation(): Observable<BaseResponse<Any>>

    /**
     * 身份认证第一步
     */
    @FormUrlEncoded
    @POST("user/identity/auth/step1")
    fun sendReqAuthStep1(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 身份认证第二步
     */
    @FormUrlEncoded
    @POST("user/identity/auth/step2")
    fun sendReqAuthStep2(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 账户安全提醒状态
     */
    @GET("account/accountSecurityAlert")
    fun accountSecurityAlert(): Observable<BaseResponse<SafeTipsStatusBean>>

    //----------------------------账户----------------------------------

    /**
     * 获取资金账户列表
     */
    @GET("account/getMyAssets")
    fun getAccountCapitalList(): Observable<BaseResponse<ArrayList<AssetsBean>>>

    /**
     * 获取币种icon
     */
    @GET("base/commodity/icons/currency")
    fun getCurrencyIcon(): Observable<BaseResponse<HashMap<String, String>>>

    /**
     * 获取json配置
     */
    @GET
    fun getJsonStr(@Url url: String): Observable<Any>

    /**
     * 获取币种icon
     */
    @GET
    fun getCurrenciesIcons(@Url url: String, @QueryMap map: Map<String, Any>): Observable<BaseResponse<ArrayList<CurrencyIconsBean>>>

    /**
     * 获取币种信息
     */
    @GET("account/getCurrencyInfo")
    fun getCurrencyTypeInfo(@Query("currency") currency: String): Observable<BaseResponse<ArrayList<AssetsListBean>>>

    /**
     * 获取币种信息
     */
    @GET("account/getCurrencyInfo")
    fun getCurrencyTypeInfo2(@Query("currency") currency: String): Observable<BaseResponse<ArrayList<NewAssetsListBean.AssetsListBean>>>

    /**
     * 获取坚果账户列表
     */
    @GET("account/accountTypes")
    fun getAllAccountTypes(): Observable<BaseResponse<ArrayList<OutAccountTypeBean>>>

    /**
     * 获取所有币种(根据精果账户)
     */
    @GET("account/getPlatformCurrency")
    fun getAllCurrencyList(): Observable<BaseResponse<ArrayList<AssetsListBean>>>

    /**
     * 搜索获取所有币种(根据精果账户)
     */
    @GET("account/getPlatformCurrency")
    fun getAllCurrencyList2(@Query("currency") currency: String): Observable<BaseResponse<ArrayList<AssetsListBean>>>

    /**
     * 我的资金转入至加密支持的账户
     */
    @GET("account/supportedAccountTypes")
    fun getInAccountTypes(@Query("types") types: Int, @Query("currency") currency: String): Observable<BaseResponse<ArrayList<InAccountTypeBean>>>

    /**
     * 获取资金转账的转账至账户币种
     */
    @GET("account/getTransferCurrecyList")
    fun getTransferCurrecyList(@Query("currency") currency: String, @Query("fromAccountType") fromAccountType: Int, @Query("toAccountType") toAccountType: Int): Observable<BaseResponse<ArrayList<TransferSelectCoinBean>>>

    /**
     * 获取资金流水类型
     */
    @GET("account/getTransferTypeList")
    fun getTransferTypeList(): Observable<BaseResponse<ArrayList<TransactionTypeBean>>>

    /**
     * 获取提币地址类型
     */
    @FormUrlEncoded
    @POST("account/getAddressType")
    fun getAddressType(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<AddressTypeBean>>

    /**
     * 添加提币地址接口
     */
    @FormUrlEncoded
    @POST("account/addWithdrawAddressBook")
    fun sendAddPickupMoneyAddress(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 修改提币地址
     */
    @FormUrlEncoded
    @POST("account/updateWithdrawAddressBook")
    fun updateWithdrawAddressBook(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 删除提币地址
     */
    @GET("account/deleteWithdrawAddressBook")
    fun sendDelWithdrawAddress(@Query("paymentAccountId") paymentAccountId: String): Observable<BaseResponse<Any>>

    /**
     * 转账 发送提交
     */
    @FormUrlEncoded
    @POST("account/accountTransfer/didi")
    fun sendFundTransfer(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 获取转账流水记录
     */
    @FormUrlEncoded
    @POST("account/getTransferFundRecordList")
    fun getTransferFundRecordList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<AssetsDetailListBean>>

    /**
     * 获取提币地址列表
     */
    @GET("account/getWithdrawAddressList")
    fun getPickupMoneyAddressList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<ArrayList<PickupMoneyAddressBookBean>>>

    /**
     * 获取提币数据
     */
    @GET("account/getUserCurrencyCapitalDetail")
    fun getPickupMoneyData(@Query("currency") currency: String): Observable<BaseResponse<PickupMoneyDataBean>>

    /**
     * 提币提交
     */
    @FormUrlEncoded
    @POST("account/withdrawal/didi")
    fun sendPickupMoney(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 提币提交
     */
    @FormUrlEncoded
    @POST("account/withdrawal/didi")
    fun withdrawal(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 提币新-提交
     */
    @FormUrlEncoded
    @POST("account/withdrawal/didiNew")
    fun withdrawalNew(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 获取提币地址列表
     */
    @FormUrlEncoded
    @POST("account/getWithdrawAddressBook")
    fun getPickupMoneyAddressBookList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<AddressBookBean>>

    /**
     * 删除币种(自定义资产)
     */
    @GET("account/delCurrency")
    fun delCurrency(@Query("currency") currencySearch: String, @Query("currencyType") currencyType: String): Observable<BaseResponse<Any>>

    /**
     * 添加币种(自定义资产)
     */
    @GET("account/addCurrency")
    fun addCurrency(@Query("currency") currencySearch: String, @Query("currencyType") currencyType: String): Observable<BaseResponse<Any>>

    /**
     * 我的资产列表
     */
    @GET("account/getMyAssets")
    fun getMyAssetsList(): Observable<BaseResponse<ArrayList<AssetsListBean>>>

    /**
     * 我的币币资产列表
     */
    @GET("account/getMyBalanceList")
    fun getMyBalanceCurrencyList(): Observable<BaseResponse<ArrayList<AssetsListBean>>>

    /**
     * 我的币币资产列表
     */
    @GET("account/getMyBalanceList")
    fun searchMyBalanceCurrencyList(@Query("currency") currency: String): Observable<BaseResponse<ArrayList<AssetsListBean>>>

    /**
     * 我的币币资产列表
     */
    @GET("account/getWithdralBalanceList")
    fun getWithdrawBalanceCurrencyList(): Observable<BaseResponse<ArrayList<AssetsListBean>>>

    /**
     * 获取划转币种列表
     */
    @GET("account/getTransferAccount")
    fun getTransferAccount(): Observable<BaseResponse<ArrayList<TransferAccountBean>>>

    /**
     * 我的币币资产搜索列表
     */
    @GET("account/getPlatformCurrency")
    fun searchCurrencyList(@Query("currency") currency: String): Observable<BaseResponse<ArrayList<AssetsListBean>>>

    /**
     * 我的资产列表
     */
    @GET("account/getBalanceForApp")
    fun getBalanceForApp(): Observable<BaseResponse<ArrayList<CurrencyForAppBean>>>

    /**
     * 我的资产列表
     */
    @GET("account/getBalanceForApp")
    fun getBalanceForApp(@Query("currency") currency: String): Observable<BaseResponse<ArrayList<CurrencyForAppBean>>>

    /**
     * 搜索资产列表
     */
    @GET("account/getCurrencyForApp")
    fun getCurrencyForApp(@Query("currency") currency: String): Observable<BaseResponse<ArrayList<AssetsDB>>>


    /**
     * 发送提交( 充币 )
     */
    @FormUrlEncoded
    @POST("account/getRechargeAddress/didi")
    fun getPutMoneyInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<RechargeAddressBean>>

    /**
     * 获取充币地址列表
     */
    @FormUrlEncoded
    @POST("account/getRechargeAddressList/didi")
    fun getRechargeAddressList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<ArrayList<RechargeAddressBean>>>

    /**
     * 获取币种信息
     */
    @GET("account/getCurrency/didi")
    fun getCurrencyInfo(@Query("currency") currency: String): Observable<BaseResponse<CurrencyBean>>

    /**
     * 搜索币种
     */
    @GET("account/getCurrencyList")
    fun getCurrencyList(@Query("currencySearch") currencySearch: String, @Query("currencyType") currencyType: String): Observable<BaseResponse<List<CurrencyListBean>>>

    /**
     *设备管理:获取我的设备列表
     */
    @POST("signal/api/account/deviceList")
    fun getDeviceList(): Observable<BaseResponse<DeviceListModel>>

    /**
     *设备管理:获取有效期提醒
     */
    @POST("signal/api/account/effectiveDevices")
    fun getEffectiveDevice(): Observable<BaseResponse<DeviceItem>>

    /**
     * 获取推荐币种列表
     */
    @GET("account/getRecommendList")
    fun getRecommendList(): Observable<BaseResponse<ArrayList<NewAssetsListBean.AssetsListBean>>>

    /**
     *获取活动数据
     */
    @GET("activity/invite/latestActivities/info")
    fun getDiAddMapActivity(): Observable<BaseResponse<LastActivityModel>>

    /**
     *获取活动排行榜
     */
    @GET("activity/rank/talent/list")
    fun RequestTalent(@Query("regionCode") loginUserId: String, @Query("period") userName: String): Observable<BaseResponse<Any>>

    /**
     * 游戏:游戏列表
     */
    @GET("https://game-service.example/api/game2/list")
    fun getGameList(): Observable<BaseResponse<List<GameListBean>>>

    /**
     * 游戏:推荐列表
     */
    @GET("https://game-service.example/api/game2/often")
    fun getGameOftenPlay(): Observable<BaseResponse<List<OftenPlayBean>>>

    /**
     *查询是否可以领取空投
     */
    @GET("https://game-service.example/api/game2/airdrop/check")
    fun getAirdropCheck(): Observable<BaseResponse<Any>>

    /**
     *领取空投
     */
    @POST("https://game-service.example/api/game2/airdrop/receive")
    fun getAirdropReceive(): Observable<BaseResponse<Any>>

    /**
     *查询空投信息
     */
    @GET("https://game-service.example/api/game2/airdrop/info")
    fun getAirdropInfo(): Observable<BaseResponse<AirdropInfoBean>>

    /**
     * 单挑pk:上榜记录
     */
    @POST("https://game-service.example/api/game2/top")
    fun getGameTop(@Body body: RequestBody): Observable<BaseResponse<PkListBean>>

    /**
     * 单挑pk:我的挑战
     */
    @GET("https://game-service.example/api/game2/mytop")
    fun getGameMyTop(@Query("code") gameCode: String): Observable<BaseResponse<List<ChallengeRecordBean>>>

    /**
     * 单挑pk:获取游戏记录
     */
    @POST("https://game-service.example/api/game2/record")
    fun getGameRecord(@Body body: RequestBody): Observable<BaseResponse<GameRecordBean>>

    /**
     * 单挑pk:获取单挑游戏币种列表
     */
    @GET("https://game-service.example/api/game2/config/v2")
    fun getGameCurrenyConfig(@Query("mode") mode: String, @Query("code") gameCode: String): Observable<Any>

    /**
     * 单挑pk:获取开启游戏，支持的币种列表
     */
    @GET("comm/game/currency/list")
    fun getGameCurrencyList(): Observable<BaseResponse<ArrayList<String>>>

    /**
     * 单挑pk:获取v1游戏币种介绍
     */
    @GET("comm/game/currency/amount")
    fun getGameCurrencyAmount(@Query("currency") currency: String): Observable<BaseResponse<String>>

    /**
     * 单挑pk:开启v1游戏
     */
    @POST("comm/game/order")
    fun getGameOrder(@Query("currency") currency: String, @Query("amount") amount: String, @Query("orderNo") orderNo: String): Observable<BaseResponse<Any>>

    /**
     * 单挑pk:继续挑战v1游戏
     */
    @GET("https://game-service.example/api/game2/continue")
    fun getIsContinueChallenge(): Observable<BaseResponse<ContinueChallengeBean>>

    /**
     * 单挑pk:类似于上面的接口
     */
    @GET("https://game-service.example/api/game2/challenge/limit")
    fun getHimIsChallengeing(@Query("topId") topId: String): Observable<BaseResponse<ContinueChallengeBean>>

    /**
     * 单挑pk:判断是否被挑战
     */
    @GET("https://game-service.example/api/game2/top/limit")
    fun getTopLimit(@Query("code") gameCode: String): Observable<BaseResponse<Any>>

    /**
     * 单挑pk:获取单挑游戏订单唯一Id
     */
    @GET("https://game-service.example/api/game2/uuid")
    fun getGameOrderUniqueId(): Observable<BaseResponse<Any>>

    /**
     * 单挑pk:开启v2游戏
     */
    @POST("https://game-service.example/api/game2/order")
    fun gameOrder(@Body body: RequestBody): Observable<BaseResponse<GameOrderBean>>

    /**
     * 单挑pk:支付成功通知
     */
    @POST("https://game-service.example/api/game2/pay/notify")
    fun gamePaySuccessNotify(@Body body: RequestBody): Observable<BaseResponse<PaySuccessNotifyBean>>

    /**
     * 单挑pk:v2错误，拉取record
     */
    @POST("account/getRecordStatus")
    fun getRecordStatus(@Query("waterId") waterId: String): Observable<Any>

    /**
     * 发送提交( 付款 )
     */
    @POST("account/payAccountByEncryp")
    fun gamePkOrder(@Body requestBody: RequestBody): Observable<BaseResponse<GameDealerOrderResultBean>>

    /**
     * 发送提交( 付款 )
     */
    @POST("account/payAccountByEncryp")
    fun gameDealerOrder(@Body requestBody: RequestBody): Observable<BaseResponse<GameDealerOrderResultBean>>

    /**
     * OTC法币 : 商家列表
     */
    @POST("otc/list")
    fun getOtcList(@Body requestBody: RequestBody): Observable<BaseResponse<OtcListBean>>

    /**
     * OTC法币 : 报单详情
     */
    @POST("otc/detail")
    fun getOtcDetail(@Body requestBody: RequestBody): Observable<BaseResponse<OtcDetailBean>>

    /**
     * OTC法币 : 报单
     */
    @POST("otc/open")
    fun openOtc(@Body requestBody: RequestBody): Observable<BaseResponse<OtcOpenBean>>

    /**
     * OTC法币 : 获取服务器时间
     */
    @GET("otc/now")
    fun getOtcServerTime(): Observable<BaseResponse<OtcServerTimeBean>>

    /**
     * OTC法币 : 交易
     */
    @POST("otc/trade")
    fun doOtcTrade(@Body requestBody: RequestBody): Observable<BaseResponse<OtcTradeBean>>

    /**
     * OTC法币 : 退款
     */
    @POST("otc/refund")
    fun refundOtc(@Body requestBody: RequestBody): Observable<BaseResponse<OtcOpenBean>>

    /**
     * OTC法币 : 转账详情列表
     */
    @POST("otc/record")
    fun getOtcDetailList(@Body requestBody: RequestBody): Observable<BaseResponse<OtcDetailListBean>>

    /**
     *OTC法币 : 商家每次开单时,获取customToken
     */
    @POST("account/payAccount")
    fun initOpenOtc(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    /**
     * Uses the same payAccountByEncryp path as gamePkOrder, gameDealerOrder, payToFriendsOrAddress
     * and payAccountByEncryp. They differ only in the declared payload type, which here is Any.
     * The initOpenOtc method just above posts its body to account/payAccount instead. The
     * RequestBody is sent exactly as the caller built it, and its own media type becomes the
     * Content-Type header, because this method adds no converter step of its own. Any change to
     * the body format therefore has to be made where the body is built.
     */
    @POST("account/payAccountByEncryp")
    fun initOpenOtcNew(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    /**
     * OTC法币 : 商家每次开单时,是否可以开单
     */
    @POST("otc/isCheckTrading")
    fun getIsOtcTrading(@Body requestBody: RequestBody): Observable<BaseResponse<Boolean>>

    /**
     * 向好友或地址付款
     */
    @POST("account/payAccountByEncryp")
    fun payToFriendsOrAddress(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 付款
     */
    @POST("account/payAccount")
    fun payAccount(@Body body: RequestBody): Observable<BaseResponse<DealCenterCallBean.DataBean>>

    /**
     * 加密付款
     */
    @POST("account/payAccountByEncryp")
    fun payAccountByEncryp(@Body body: RequestBody): Observable<BaseResponse<DealCenterCallBean.DataBean>>

    /**
     * VIP购买入口是否展示
     */
    @GET("user/getInsParamByCode?code=STOP_VIP_PURCHASE_ENTRANCE")
    fun getInsParamByCode(): Observable<BaseResponse<List<PrettyCodeParamBean>>>

    /**
     * OTC : 获取可买卖的数量
     */
    @POST("otc/getAmount")
    fun getOtcAmount(@Body requestBody: RequestBody): Observable<BaseResponse<OtcGetAmountBean>>

    /**
     * 是否已绑定钱包地址
     */
    @POST("account/isBindWalletAddress")
    fun isBindWalletAddress(@Query("address") address: String): Observable<BaseResponse<Any>>

    //----------------------------账户----------------------------------
    // ----------------------朋友----------------------------
    /**
     * 通过精果号搜索好友信息
     */
    @POST("contracts/api/user/queryByCode")
    fun queryByCode(@Query("code") code: String): Observable<BaseResponse<ArrayList<SearchFriendBean>>>

    /**
     * 通过关键字搜索群
     */
    @POST("contracts/api/group/queryGroupByPara")
    fun queryGroupByPara(@Query("param") param: String): Observable<BaseResponse<ArrayList<SearchFriendBean>>>

    /**
     * 检查敏感词
     */
    @POST("contracts/api/group/getSensitiveWordForText")
    fun getSensitiveWordForText(@Query("param") param: String): Observable<BaseResponse<Any>>

    /**
     * 通讯录匹配好友
     */
    @POST("contracts/api/user/queryAddressBook")
    fun queryAddressBook(@Query("userId") userId: String, @Query("mobiles") mobiles: String): Observable<BaseResponse<ArrayList<MoblieMatchBean>>>

    /**
     * 获取服务器时间
     */
    @GET("redpacket/redpacket/time")
    fun getServerTime(): Observable<BaseResponse<String>>

    /**
     * 获取好友信息
     */
    @POST("contracts/api/user/info")
    fun getFriendInfo(@Query("id") id: String?, @Query("groupId") groupId: String?): Observable<BaseResponse<FriendInfoBean>>

    /**
     * 获取好友信息
     */
    @POST("contracts/api/user/info")
    fun getFriendInfo2(@Query("id") id: String): Observable<BaseResponse<FriendInfoBean>>

    /**
     * 获取好友列表
     */
    @POST("contracts/api/friends/list")
    fun getFriendsList(@Query("userId") userId: String): Observable<BaseResponse<FriendsLsitBean>>

    /**
     * 新获取好友列表
     */
    @POST("contracts/api/friendsapply/list")
    fun getNewFriendsList(@Query("friendId") userId: String): Observable<BaseResponse<FriendsLsitBean_NewFriend>>

    /**
     * 设置朋友备注
     */
    @POST("contracts/api/friends/updateNotes")
    fun setFriendRemarkName(@Query("friendId") friendId: String, @Query("friendNotes") friendNotes: String): Observable<BaseResponse<Any>>

    /**
     * 添加朋友
     */
    @POST("contracts/api/friendsapply/add")
    fun addFriend(@Query("userId") userId: String,
                  @Query("friendId") friendId: String,
                  @Query("content") content: String,
                  @Query("applyStatus") applyStatus: Int,
                  @Query("friendNotes") friendNotes: String): Observable<BaseResponse<Any>>

    /**
     * 处理好友申请
     */
    @POST("contracts/api/friendsapply/updateSimple")
    fun applyAddFriend(@Query("id") id: String,
                       @Query("userId") userId: String,
                       @Query("friendId") friendId: String,
                       @Query("applyStatus") status: Int,
                       @Query("friendNotes") friendNotes: String): Observable<BaseResponse<Any>>

    /**
     * 查询朋友设置
     */
    @POST("contracts/api/usersession/list")
    fun singleChatSetting(@Query("userId") userId: String, @Query("friendId") friendId: String): Observable<BaseResponse<SingleChatSettingBean>>

    /**
     * 设置聊天置顶
     */
    @POST("contracts/api/usersession/update")
    fun setSingleChatSettingtopFlag(@Query("id") id: String,
                                    @Query("userId") userId: String,
                                    @Query("friendId") friendId: String,
                                    @Query("topFlag") topFlag: String): Observable<BaseResponse<Any>>

    /**
     * Targets usersession/updateUserSession, the same path used by setSingleChatSettingExpireTime
     * and setSingleChatSettingNoticeFlag. Each of the three sends a single setting beside userId
     * and friendId. Unlike setSingleChatSettingtopFlag, which posts to usersession/update and also
     * needs the session id, this call identifies the chat only by the user and friend pair. All
     * three values travel as query parameters with no body. For example, arguments "a", "b", "1"
     * produce the query userId=a&friendId=b&topFlag=1.
     */
    @POST("contracts/api/usersession/updateUserSession")
    fun setSingleChatSettingtopFlagNew(@Query("userId") userId: String,
                                       @Query("friendId") friendId: String,
                                       @Query("topFlag") topFlag: String): Observable<BaseResponse<Any>>

    /**
     * 设置消息过期时间
     */
    @POST("contracts/api/usersession/updateUserSession")
    fun setSingleChatSettingExpireTime(@Query("userId") userId: String,
                                       @Query("friendId") friendId: String,
                                       @Query("msgExpireTime") msgExpireTime: String): Observable<BaseResponse<Any>>

    /**
     * 设置朋友勿扰
     */
    @POST("contracts/api/usersession/updateUserSession")
    fun setSingleChatSettingNoticeFlag(@Query("userId") userId: String,
                                       @Query("friendId") friendId: String,
                                       @Query("noNoticeFlag") noNoticeFlag: String): Observable<BaseResponse<Any>>

    /**
     * 删除朋友
     */
    @POST("contracts/api/friends/delete")
    fun deleteFriend(@Query("friendId") friendId: String, @Query("userId") userId: String): Observable<BaseResponse<Any>>

    /**
     * 群聊:拉取名群列表
     */
    @POST("contracts/api/group/queryGroupList")
    fun getGroupList(): Observable<BaseResponse<GroupChatListBean>>


    /**
     * 群聊:获取成员详细信息
     */
    @POST("contracts/api/group/inner/queryGroupMembers")
    fun queryGroupMembers(@Query("gId") gId: String): Observable<BaseResponse<ArrayList<GroupMembersBean>>>

    /**
     * 群聊:更新个人群内昵称信息
     */
    @POST("contracts/api/group/updateGroupPersonalInfo")
    fun updateGroupPersonalNotes(@Query("userId") id: String, @Query("groupId") gId: String, @Query("memberNotes") memberNotes: String): Observable<BaseResponse<Any>>

    /**
     * 群聊:更新个人群内验证信息
     */
    @POST("contracts/api/group/updateGroupPersonalInfo")
    fun updateGroupPersonalauthStatus(@Query("userId") id: String?, @Query("groupId") gId: String?, @Query("authStatus") authStatus: String?): Observable<BaseResponse<Any>>

    /**
     * 群聊:更新个人禁言状态
     */
    @POST("contracts/api/group/updateGroupPersonalInfo")
    fun updateGroupPersonalforbidden(@Query("userId") id: String?, @Query("groupId") gId: String?, @Query("forbiddenWordsStatus") forbiddenWordsStatus: String?): Observable<BaseResponse<Any>>

    /**
     * 群聊:更新置顶状态
     */
    @POST("contracts/api/group/updateGroupPersonalInfo")
    fun updateGroupstickyStatus(@Query("userId") id: String, @Query("groupId") gId: String, @Query("stickyStatus") stickyStatus: String): Observable<BaseResponse<GroupDataBean>>

    /**
     * 群聊:更新勿扰状态
     */
    @POST("contracts/api/group/updateGroupPersonalInfo")
    fun updateGroupMuteNotifications(@Query("userId") id: String, @Query("groupId") gId: String, @Query("muteNotifications") muteNotifications: String): Observable<BaseResponse<GroupDataBean>>

    /**
     * 群聊:查询升级套餐
     */
    @POST("contracts/api/group/queryGroupPackage")
    fun queryGroupPackage(): Observable<BaseResponse<ArrayList<UpgradeGroupBean>>>

    /**
     * 删除群好友
     */
    @POST("contracts/api/group/removeGroupMember")
    fun quitPersonGroup(@Query("gId") gId: String?, @Query("beQuitUserId") beQuitUserId: String?): Observable<BaseResponse<Any>>

    /**
     * 退出群聊
     */
    @POST("contracts/api/group/quitGroup")
    fun quitGroup(@Query("gId") gId: String): Observable<BaseResponse<Any>>

    /**
     * 结束群聊
     */
    @POST("contracts/api/group/releaseGroup")
    fun releaseGroup(@Query("gId") gId: String): Observable<BaseResponse<Any>>

    /**
     * 群聊:用户升级群
     */
    @POST("contracts/api/group/upgradeGroup")
    fun upgradeGroup(@Query("groupId") groupId: String,
                     @Query("afterPackageId") afterPackageId: String,
                     @Query("accountType") accountType: String,
                     @Query("password") password: String): Observable<BaseResponse<Any>>

    /**
     * 群聊:邀请好友加群
     */
    @POST("contracts/api/group/batchInviteAddGroup")
    fun batchInviteAddGroup(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 首页获取已申请加群群成员列表
     */
    @POST("contracts/api/group/joinMemList")
    fun getJoinMemList(): Observable<BaseResponse<List<NewCenterAddGroupBean>>>

    /**
     * 受限制群聊查询
     */
    @GET("contracts/api/impeach/viewLimitGroupByUserId")
    fun viewLimitGroupByUserId(@Query("userId") userId: String): Observable<BaseResponse<LimitGroupBean>>

    /**
     * 是否可以升级新群
     */
    @GET("contracts/api/impeach/viewGroupDeal")
    fun viewGroupDeal(@Query("groupId") groupId: String): Observable<BaseResponse<JsonObject>>


    /**
     * 是否可以升级新群(APP关闭提醒)
     */
    @POST("contracts/api/groupExpand/closeUserExceedWarnNew")
    fun closeUserExceedWarn(@Body body: RequestBody): Observable<BaseResponse<JsonObject>>

    /**
     * 是否可以建新群(APP关闭提醒)
     */
    @GET("contracts/api/groupExpand/viewUserExceedWarn")
    fun viewUserExceedWarn(@Query("userId") userId: String, @Query("groupId") groupId: String): Observable<BaseResponse<JsonObject>>

    /**
     * 删除用户已退的群消息
     */
    @GET("contracts/api/impeach/viewPersonalDeal")
    fun viewPersonalDeal(@Query("userId") userId: String): Observable<BaseResponse<JsonObject>>

    /**
     * 检查是否可以升级群套餐
     */
    @GET("contracts/api/groupExpand/viewGroupInfoByOrderId")
    fun viewGroupInfoByOrderId(@Query("userId") userId: String, @Query("orderId") orderId: String): Observable<BaseResponse<SuccessResultBean>>

    /**
     * 检查当前免费群上限
     */
    @POST("contracts/api/groupExpand/checkFreeGroupLimit")
    fun checkFreeGroupLimit(@Body body: RequestBody): Observable<BaseResponse<FreeGroupLimitBean>>

    /**
     * 新增扩群订单(单个扩群、连续扩群)
     */
    @POST("contracts/api/groupExpand/{path}")
    fun addChargeGroupAndExpand(@Path(value = "path") path: String, @Body body: RequestBody): Observable<BaseResponse<OrderBean>>

    /**
     * 扩群
     */
    @POST("contracts/api/groupExpand/expandGroup")
    fun expandGroup(@Body body: RequestBody): Observable<BaseResponse<OrderBean>>

    /**
     * 创建扩群订单
     */
    @POST("contracts/api/groupExpand/createOrder")
    fun createOrder(@Body body: RequestBody): Observable<BaseResponse<PayVipBodyBean>>

    /**
     * 获取扩群价目表
     */
    @GET("contracts/api/groupExpand/listExpandRule")
    fun listExpandRule(): Observable<BaseResponse<ExpandRuleBean>>

    /**
     * 我的模块上报
     */
    @POST
    fun setBuriedPoint(@Url url: String, @Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * IM:创建群聊
     */
    @POST("contracts/api/group/createGroupAPP")
    fun createGroupChat(@Query("groupName") groupName: String,
                        @Query("groupStatus") groupStatus: Int,
                        @Query("groupOwnerUserId") groupOwnerUserId: String,
                        @Query("city") city: String,
                        @Query("country") country: String,
                        @Query("groupAvatar") groupAvatar: String,
                        @Query("groupTab") groupTab: String,
                        @Query("groupBigAvatar") groupBigAvatar: String): Observable<BaseResponse<SuccessResultBean>>

    /**
     * 我的模块:获取注册验证码
     */
    @FormUrlEncoded
    @POST("user/send/code/register")
    fun getRegisterVerCode(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 我的模块:发送获取验证码
     */
    @FormUrlEncoded
    @POST
    fun getVerCode(@Url url: String, @FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 兑换记录 检查兑换页面展示的币种
     */
    @GET("account/trade/cfd/data/cantransferin")
    fun isCanTrance(@Query("currency") currency: String): Observable<BaseResponse<Any>>

    /**
     * 兑换记录 检查兑换页面展示的币种
     */
    @GET("account/getBalance")
    fun getCanTransfer(@Query("currency") currency: String, @Query("accountType") accountType: String): Observable<BaseResponse<Any>>


    /**
     * 查看用户排名
     */
    @GET("activity/rank/invite/list")
    fun requestInviteRank(@Query("period") userName: String): Observable<BaseResponse<MutableList<NewInviteRankBean>>>

    //----------------------------用户信息----------------------------------

    /**
     * 获取邀请翻倍活动信息
     */
    @GET("activity/invite/11001/info")
    fun getNewInviteRedoubleInfo(): Observable<BaseResponse<RedoubleInfoBean>>

    /**
     * 查看邀请奖励
     */
    @GET("activity/invite/11001/reward")
    fun getNewInviteReward(): Observable<BaseResponse<NewInviteRewardBean>>

    /**
     * 获取邀请活动规则
     */
    @GET("activity/invite/11001/rule")
    fun getNewInviteEventRule(): Observable<BaseResponse<List<NewInviteEventRuleBean>>>

    /**
     * 获取邀请好友奖励
     */
    @GET("activity/invite/11001/reward")
    fun InvatationMessage(): Observable<BaseResponse<Any>>

    /**
     * 获取邀请好友的奖励列表
     */
    @GET("activity/invite/11001/reward/list")
    fun RequestInvatationList(@Query("pageNum") pageNum: String = "1", @Query("pageSize") pageSize: String = "20"): Observable<BaseResponse<Any>>

    /**
     * 获取邀请好友奖励
     */
    @GET("activity/invite/daily/reward")
    fun getInvatationMessage(): Observable<BaseResponse<Any>>

    /**
     * 获取邀请好友的奖励列表
     */
    @GET("activity/invite/daily/reward/list")
    fun getInvatationList(@Query("pageNum") pageNum: String = "1", @Query("pageSize") pageSize: String = "20"): Observable<BaseResponse<Any>>

    /**
     * 我的模块:上报登录数据
     */
    @POST("user/add/userLoginData")
    fun userLoginData(@Body body: RequestBody): Observable<BaseResponse<JsonObject>>

    /**
     * 我的模块:上报渠道名
     */
    @POST("user/add/userChannelName")
    fun userChannelName(@Body body: RequestBody): Observable<BaseResponse<JsonObject>>

    /**
     * 我的模块:谷歌帮助信息
     */
    @GET("user/google/info")
    fun getGoogleInfo(@Query("googleValidCode") googleValidCode: String): Observable<BaseResponse<GoogleSecretBean>>

    /**
     * 我的模块:刷新谷歌密钥
     */
    @GET("user/google/refresh")
    fun getGoogleSecretKey(): Observable<BaseResponse<GoogleSecretBean>>

    /**
     * 绑定谷歌验证
     */
    @FormUrlEncoded
    @POST("user/google/bind")
    fun sendReqBindGoogle(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 谷歌地图地址
     */
    @GET
    fun getGoogleMapAddress(@Url url: String): Observable<Any>

    /**
     * 我的模块:获取TlCode
     */
    @GET("user/tlCode/queryTlCode")
    fun getLtNumber(): Observable<BaseResponse<ArrayList<LtNumberBean>>>

    /**
     * 我的模块:发送邀请码或KTP
     */
    @FormUrlEncoded
    @POST("user/tlCode/setTlCode")
    fun sendTlCode(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<LoginBean>>

    /**
     * 我的模块:再续GTcode
     */
    @POST("user/tlCode/setTlCodeAndNickname")
    fun setTlCodeAndNickname(@Query("ltCode") ltCode: String, @Query("userId") userId: String, @Query("nickname") nickname: String, @Query("language") language: String): Observable<BaseResponse<LoginBean>>

    /**
     * 我的模块:上传GTicon
     */
    @POST("user/tlCode/setIconAndNickname")
    fun setIconAndNickname(@Query("icon") icon: String?, @Query("userId") userId: String?, @Query("nickname") nickname: String?, @Query("language") language: String?, @Query("iconBig") iconBig: String?): Observable<BaseResponse<LoginBean>>

    /**
     * 我的模块:选择所在地
     */
    @POST("user/set/userArea")
    fun setUserArea(@Query("areaCountryCode") areaCountryCode: String, @Query("areaCityCode") areaCityCode: String): Observable<BaseResponse<Any>>

    /**
     * 我的模块:个人签名
     */
    @POST("user/set/personal_sign")
    fun sendReqSetPersonalSign(@Query("personalSign") personalSign: String): Observable<BaseResponse<Any>>

    /**
     * 我的模块:搜索国家列表
     */
    @POST("user/mobile/countryList")
    fun searchCountryList(@Query("countryName") currentVersion: String): Observable<BaseResponse<kotlin.collections.ArrayList<PhoneNumAreaBean>>>

    /**
     * 国家区号列表
     */
    @GET("base/country/list")
    fun getPhoneNumAreaList(): Observable<BaseResponse<ArrayList<PhoneNumAreaBean>>>

    /**
     * 我的模块:rsa链接服务器
     */
    @POST("user/rsa/addPrivate")
    fun addPrivate(@Query("loginUserId") loginUserId: String, @Query("rsaPrivate") rsaPrivate: String, @Query("rsaPassword") rasPassword: String, @Query("appVersion") appVersion: String, @Query("source") source: String = "android"): Observable<BaseResponse<Any>>

    /**
     * 我的模块:校验key是否存在
     */
    @POST("user/rsa/checkRsaPrivate")
    fun checkRsaPrivate(): Observable<BaseResponse<Any>>

    /**
     * 我的模块:rsa链接服务器
     */
    @POST("user/rsa/getRsaPrivate")
    fun getRsaPrivate(@Query("loginUserId") loginUserId: String, @Query("rsaPassword") rasPassword: String, @Query("source") source: String = "android"): Observable<BaseResponse<PrivateKeyBean>>

    /**
     * 我的模块:设置好友申请方式
     */
    @POST("user/set/userFriendApplyStatus")
    fun setUserFriendApplyStatus(@Query("friendApplyStatus") type: String, @Query("userId") userId: String): Observable<BaseResponse<Any>>

    /**
     * 获取消息红点
     */
    @POST("perspective/user/findNoticeFlag")
    fun getMessageDot(): Observable<BaseResponse<BlogMessage>>

    /**
     * 群聊举报的接口
     */
    @POST("contracts/api/imimpeachtype/list")
    fun reportGroup(): Observable<BaseResponse<GroupChatReportBean>>

    /**
     * 群聊群信息举报
     */
    @POST("contracts/api/impeach/addImpeach")
    fun addReport(@Body body: RequestBody): Observable<BaseResponse<GroupChatReportBean>>

    /**
     * 查看当前用户信息举报关联信息
     */
    @GET("contracts/api/impeach/viewUserinfoById")
    fun viewUserinfoById(@Query("userId") userId: String): Observable<BaseResponse<UserInfoBean>>

    /**
     * 上传图片接口
     */
    @POST("imfile/file/uploadFileForPhote")
    fun uploadImPhoto(@Body requestBody: RequestBody): Observable<BaseResponse<List<UploadMedia>>>

    /**
     * 提交举报申诉
     */
    @POST("contracts/api/impeach/addImpeachApeal")
    fun addImpeachApeal(@Body body: RequestBody): Observable<BaseResponse<JsonObject>>

    /**
     * 根据邀请码或手机号查询用户
     */
    @GET("contracts/api/impeach/selectByInviteCodeAndMobile")
    fun selectByInviteCodeAndMobile(@Query("code") code: String): Observable<BaseResponse<UserImpeachInfoBean>>

    /**
     * 查询群信息
     */
    @POST("contracts/api/group/queryGroupByGroupId")
    fun queryGroupByGroupId(@Query("groupId") gId: String?): Observable<BaseResponse<GroupDataBean>>

    /**
     * 查询个人在群内信息
     */
    @POST("contracts/api/group/queryPersonalOfGroup")
    fun queryPersonalOfGroup(@Query("gId") gId: String): Observable<BaseResponse<GroupDataBean>>

    /**
     * 查询个人在群内信息
     */
    @POST("contracts/api/group/queryPersonalOfGroup")
    fun queryPersonalOfGroup(@Query("gId") gId: String?, @Query("queryUserId") queryUserId: String?): Observable<BaseResponse<GroupDataBean>>

    /**
     * 设置群聊头像
     */
    @POST("contracts/api/group/setGroupBase")
    fun updateGroupAvatar(@Query("id") groupId: String, @Query("groupAvatar") groupAvatar: String, @Query("groupBigAvatar") groupBigAvatar: String): Observable<BaseResponse<Any>>

    /**
     * 设置群聊名称
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupChangeNickname(@Query("id") groupId: String, @Query("groupName") nickName: String): Observable<BaseResponse<Any>>

    /**
     * 设置群聊内容
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupChangeContent(@Query("id") groupId: String, @Query("groupProfile") groupProfile: String): Observable<BaseResponse<Any>>

    /**
     * 设置群聊权限
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupPermission(@Query("id") groupId: String,
                           @Query("screenshotsReminderStatus") screenshotsReminderStatus: String,
                           @Query("forbiddenWordsStatus") forbiddenWordsStatus: String,
                           @Query("memberSingleChatStatus") memberSingleChatStatus: String,
                           @Query("sendPicturesStatus") sendPicturesStatus: String,
                           @Query("sendConnectionStatus") sendConnectionStatus: String,
                           @Query("copyMessagesStauts") copyMessagesStauts: String): Observable<BaseResponse<Any>>

    /**
     * 设置截屏提醒
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupPermissionScreenshot(@Query("id") groupId: String, @Query("screenshotsReminderStatus") screenshotsReminderStatus: String): Observable<BaseResponse<Any>>

    /**
     * 设置发红包权限
     */
    @POST("contracts/api/group/setGroupBase")
    fun setRedPacketPermission(@Query("id") groupId: String, @Query("sendRedpacketStatus") sendRedpacketStatus: String): Observable<BaseResponse<Any>>

    /**
     * 设置群聊禁言状态
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupPermissionForbiddenWords(@Query("id") groupId: String, @Query("forbiddenWordsStatus") forbiddenWordsStatus: String): Observable<BaseResponse<Any>>

    /**
     * 设置成员私聊权限
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupPermissionMemberSingleChat(@Query("id") groupId: String, @Query("memberSingleChatStatus") memberSingleChatStatus: String): Observable<BaseResponse<Any>>

    /**
     * 设置发图片权限
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupPermissionSendPictures(@Query("id") groupId: String, @Query("sendPicturesStatus") sendPicturesStatus: String): Observable<BaseResponse<Any>>

    /**
     * 设置发链接权限
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupPermissionSendConnection(@Query("id") groupId: String, @Query("sendConnectionStatus") sendConnectionStatus: String): Observable<BaseResponse<Any>>

    /**
     * 设置复制消息权限
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupPermissionCopyMessages(@Query("id") groupId: String, @Query("copyMessagesStauts") copyMessagesStauts: String): Observable<BaseResponse<Any>>

    /**
     * 设置群公开状态
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupPermissionPrivate(@Query("id") groupId: String, @Query("groupStatus") groupStatus: String): Observable<BaseResponse<Any>>

    /**
     * 设置群聊地址
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupArea(@Query("id") groupId: String, @Query("city") city: String, @Query("country") country: String): Observable<BaseResponse<Any>>

    /**
     * 设置群聊时效
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupSaveTime(@Query("id") groupId: String, @Query("saveTime") saveTime: String): Observable<BaseResponse<Any>>

    /**
     * 审核加群设置
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupaddCheck(@Query("id") groupId: String, @Query("addCheck") addCheck: String): Observable<BaseResponse<Any>>

    /**
     * 邀请设置
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupinviteAuth(@Query("id") groupId: String, @Query("inviteAuth") inviteAuth: String): Observable<BaseResponse<Any>>

    /**
     * 群等级展示
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupmemberLevelStatus(@Query("id") groupId: String, @Query("memberLevelStatus") memberLevelStatus: String): Observable<BaseResponse<Any>>

    /**
     * 群头像展示
     */
    @POST("contracts/api/group/setGroupBase")
    fun setGroupmemberGroupTab(@Query("id") groupId: String, @Query("groupTab") groupTab: String): Observable<BaseResponse<Any>>

    /**
     * 上传公告
     */
    @Multipart
    @POST("contracts/api/group/groupAnnouce")
    fun sendGroupAnnouce(
            @Query("groupId") groupId: String?,
            @Query("content") content: String?,
            @Query("nickName") nickName: String?,
            @Part file: MultipartBody.Part): Observable<BaseResponse<Any>>

    /**
     * 公告列表
     */
    @POST("contracts/api/group/queryGroupAnnouce")
    fun queryGroupAnnouce(@Query("gId") gId: String): Observable<BaseResponse<ArrayList<GroupChatNewsBean>>>

    /**
     * 通过群号查询群
     */
    @POST("contracts/api/group/queryGroupByCode")
    fun queryGroupByCode(@Query("groupCode") groupCode: String): Observable<BaseResponse<GroupByCodeBean>>

    /**
     * 扫描后加入群
     */
    @POST("contracts/api/group/addGroupByQr")
    fun addGroupByQr(@Query("groupId") groupCode: String): Observable<BaseResponse<Any>>

    /**
     * 发送申请
     */
    @POST("contracts/api/group/sendApply")
    fun sendApply(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 群主同意自由人加群操作
     */
    @POST("contracts/api/group/groupApplyMemberDeal")
    fun groupApplyMemberDeal(@Query("groupId") groupId: String, @Query("applyUserId") applyUserId: String, @Query("status") status: Int): Observable<BaseResponse<Any>>

    /**
     * 拉取群币种
     */
    @POST("contracts/api/group/queryCurrencyList")
    fun queryCurrencyList(): Observable<BaseResponse<ArrayList<GroupCurrencyBean>>>

    //-----------------------------openApi-----------------------------------

    /**
     * 获取openId
     */
    @GET
    fun getOpenId(@Url url: String, @Query("clientId") clientId: String): Observable<BaseResponse<OpenIdBean>>

    /**
     * 获取自己的clientID
     */
    @GET
    fun getClientInfo(@Url url: String, @Query("clientId") clientId: String): Observable<BaseResponse<ClientInfoBean>>

    /**
     * 扫码
     */
    @FormUrlEncoded
    @POST("user/login/scanCode")
    fun scanCode(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<ScanBean>>

    /**
     * 扫码登录
     */
    @FormUrlEncoded
    @POST("user/login/scanCodeLogin")
    fun scanCodeLogin(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<ScanBean>>

    /**
     * 扫码登录
     */
    @FormUrlEncoded
    @POST("user/login/scanCodeLoginV2")
    fun scanCodeLoginV2(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<ScanBean>>

    //------------------------------广场-------------------------------------

    /**
     * 获取消息红点
     */
    @POST("perspective/user/findNoticeFlag")
    fun getMessageDots(): Observable<BaseResponse<BlogMessage>>

    /**
     * 创建讨论组
     */
    @POST("contracts/api/group/createGroupAPP")
    fun createDiscussionGroup(@Query("groupType") groupType: Int,
                              @Query("groupOwnerUserId") groupOwnerUserId: String,
                              @Query("createUserUid") createUserUid: String,
                              @Query("groupName") groupName: String,
                              @Query("groupUserId") groupUserId: String): Observable<BaseResponse<SuccessResultBean>>

    /**
     * 创建讨论组升级
     */
    @POST("contracts/api/group/discussionUpgradeGroup")
    fun discussionUpgradeGroup(@Query("id") id: String,
                               @Query("groupName") groupName: String,
                               @Query("groupStatus") groupStatus: Int,
                               @Query("groupOwnerUserId") groupOwnerUserId: String,
                               @Query("city") city: String,
                               @Query("country") country: String,
                               @Query("groupAvatar") groupAvatar: String,
                               @Query("groupTab") groupTab: String,
                               @Query("groupBigAvatar") groupBigAvatar: String): Observable<BaseResponse<SuccessResultBean>>

    /**
     * 身份信息验证状态
     */
    @GET("user/identity/details")
    fun getIdAuthInfo(): Observable<BaseResponse<IdentityAuthBean>>

    /**
     * 获取同vip名数
     */
    @GET("user/getPrettyCodeParam")
    fun getPrettyCodeParam(): Observable<BaseResponse<List<PrettyCodeParamBean>>>

    /**
     * 通过靓号搜索
     */
    @GET("user/getPrettyCodeByCodeV2")
    fun getPrettyCodeByCode(@Query("prettyCode") prettyCode: String): Observable<BaseResponse<List<VipNumberBean>>>

    /**
     * 通过靓号排名搜索
     */
    @GET("user/getPrettyCodeByRankV2")
    fun getPrettyCodeByRank(@Query("prettyCodeRank") prettyCodeRank: String): Observable<BaseResponse<List<VipNumberBean>>>

    /**
     * 获取靓号权益列表
     */
    @GET("user/getVipGoods")
    fun getVipGoods(): Observable<BaseResponse<List<VipGoodsBean>>>

    /**
     * 购买
     */
    @GET("user/purchase")
    fun purchase(@Query("bizId") bizId: String, @Query("currency") currency: String, @Query("goodsId") goodsId: String,
                 @Query("price") price: String, @Query("purchaseType") purchaseType: String): Observable<BaseResponse<PayVipBodyBean>>

    /**
     * 设置勋章
     */
    @POST("user/userMedal/updateUserMedal")
    fun updateUserMedal(@Query("medalValue") medalValue: String, @Query("seriesType") seriesType: String, @Query("userId") userId: String): Observable<BaseResponse<Any>>

    /**
     * 用户勋章信息
     */
    @POST("user/userMedal/getUserMedalByUserId")
    fun getUserMedalByUserId(@Query("userId") userId: String): Observable<BaseResponse<BadgesBean>>


    /**
     * 用户勋章信息
     */
    @POST("user/userMedal/getUserMedalByUserId")
    fun getUserMedalByUserIdNew(@Query("userId") userId: String): Observable<BaseResponse<BadgesListBean>>

    /**
     * 最新的3个用户徽章
     */
    @POST("user/userMedal/getLatest3Medal")
    fun getLatest3Medal(@Query("userId") userId: String): Observable<BaseResponse<List<Latest3MedalBean>>>

    /**
     * 获取语言列表
     */
    @GET("base/manyLanguage/list")
    fun getLanguage(): Observable<BaseResponse<ArrayList<LanguageBean>>>

    /**
     * 获取当前版本信息
     */
    @GET("base/sys/version/get/category")
    fun getAppVersionUpdate(@Query("category") category: String, @Query("currentVersion") currentVersion: Int): Observable<BaseResponse<SysVersionBean>>

    /**
     * 谷歌三方登录
     */
    @POST("user/foreignAuthorized/goole/login")
    fun googleLogin(@Query("idToken") idToken: String?,
                    @Query("UDID") udid: String,
                    @Query("deviceId") deviceId: String,
                    @Query("deviceName") deviceName: String,
                    @Query("deviceVersion") deviceVersion: String,
                    @Query("softwareVersion") softwareVersion: String,
                    @Query("inviteCode") inviteCode: String,
                    @Query("channels") channels: String,
                    @Query("perspectiveId") perspectiveId: String,
                    @Query("activityId") activityId: String,
                    @Query("groupCode") groupCode: String,
                    @Query("platformType") platformType: String = "APP",
    ): Observable<BaseResponse<LoginBean>>

    /**
     * Facebook三方登录
     */
    @POST("user/foreignAuthorized/facebook/login")
    fun facebookLogin(@Query("facebookToken") accessToken: String,
                      @Query("UDID") udid: String,
                      @Query("deviceId") deviceId: String,
                      @Query("deviceName") deviceName: String,
                      @Query("deviceVersion") deviceVersion: String,
                      @Query("softwareVersion") softwareVersion: String,
                      @Query("inviteCode") inviteCode: String,
                      @Query("channels") channels: String,
                      @Query("perspectiveId") perspectiveId: String,
                      @Query("activityId") activityId: String,
                      @Query("groupCode") groupCode: String,
                      @Query("platformType") platformType: String = "APP",
    ): Observable<BaseResponse<LoginBean>>

    /**
     * Twitter三方登录
     */
    @POST("user/foreignAuthorized/twitter/login")
    fun twitterLogin(@Query("twitterAccessToken") twitterAccessToken: String?,
                     @Query("twitterAccessTokenSecret") twitterAccessTokenSecret: String?,
                     @Query("UDID") udid: String,
                     @Query("deviceId") deviceId: String,
                     @Query("deviceName") deviceName: String,
                     @Query("deviceVersion") deviceVersion: String,
                     @Query("softwareVersion") softwareVersion: String,
                     @Query("inviteCode") inviteCode: String,
                     @Query("channels") channels: String,
                     @Query("perspectiveId") perspectiveId: String,
                     @Query("activityId") activityId: String,
                     @Query("groupCode") groupCode: String,
                     @Query("platformType") platformType: String = "APP",
    ): Observable<BaseResponse<LoginBean>>

    /**
     * 获取币种分页列表
     */
    @GET("account/getCurrencyDiDiPageList")
    fun getCurrencyDiDiPageList(@Query("currency") currency: String, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int = 20): Observable<BaseResponse<NewAssetsListBean>>

    /**
     * 获取用户资金卡片的所有账户币种列表
     */
    @GET("account/getMyBalnceAssets")
    fun getMyBalnceAssets(@Query("currency") currency: String, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int = 10): Observable<BaseResponse<NewAssetsListBean>>

    /**
     * 获取区域列表
     */
    @GET("base/area/list")
    fun getAreaList(@Query("fatherId") fatherId: String): Observable<BaseResponse<ArrayList<AreaListBean>>>

    /**
     * 通过编码获取区域
     */
    @GET("base/area/getAreaByCode")
    fun getAreaByCode(@Query("codes") code: String): Observable<BaseResponse<Map<String, AreaListBean>>>

    /**
     * 获取轮播图信息
     */
    @GET("base/banner/list")
    fun getBanner(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<ArrayList<BannerBean>>>

    /**
     * 获取DAPP信息
     */
    @GET("base/dapp/list")
    fun getDappManagerList(@Query("category") type: String): Observable<BaseResponse<List<DappBean>>>

    /**
     * 获取DAPP信息
     */
    @GET("base/dapp/detail")
    fun getDappManagerDetail(@Query("code") type: String): Observable<BaseResponse<DappBean>>

    /**
     * 获取代币流动资产
     */
    @GET("comm/block/currency/unclaimed")
    fun getBlockCurrencyUnclaimed(): Observable<BaseResponse<List<BlockCurrencyUnclaimedBean>>>

    /**
     * 绑定设备
     */
    @POST("signal/api/keys/getKeys")
    fun getKeys(@Body requestBody: RequestBody): Observable<BaseResponse<GetKeysDevice>>

    /**
     * 通知服务器已连接
     */
    @POST("signal/api/keys/setKeys")
    fun setKeys(@Body requestBody: RequestBody): Observable<BaseResponse<DeviceData>>

    /**
     * 设置设备名称
     */
    @POST("signal/api/account/updateDeviceName")
    fun modifyDeviceName(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 获取公钥
     */
    @GET("user/rsa/get")
    fun getRsaPub(@Query("userId") userId: String): Observable<BaseResponse<RsaBean>>

    /**
     * 批量获取公钥
     */
    @GET("user/rsa/list/get")
    fun getRsaPubs(@Query("userIds") userIds: String): Observable<BaseResponse<List<RsaBean>>>

    /**
     * 上传公钥
     */
    @POST("user/rsa/set")
    fun sendRsaPub(@Query("rsaPub") rsaPub: String):
            Observable<BaseResponse<RsaBean>>

    /**
     * 生成分享短链接
     */
    @POST("https://short-link.example/api/shorturl/api/shorturl/generate")
    fun getFirebaseLink(@Body body: RequestBody): Observable<BaseResponse<DeepLinkBean>>

    //------------------------------广场-------------------------------------

    /**
     * 获取标签列表
     */
    @GET("perspective/label/allLabelInfo")
    fun getPostTags(): Observable<BaseResponse<List<HotTag>>>

    /**
     * 获取标签列表
     */
    @GET("perspective/label/allLabelInfo")
    fun getPostTag(): Observable<BaseResponse<List<HotTag>>>

    /**
     * 获取用户信息
     */
    @POST("user/searchByUserName")
    fun searchByUserName(@Query("userName") userName: String,
                         @Query("reqTime") reqTime: String,
                         @Query("sign") sign: String
    ): Observable<BaseResponse<UserAccountInfo>>

    /**
     * 获取大图
     */
    @GET("user/binary/getBigImgById")
    fun getBigImgById(@Query("id") id: String): Observable<BaseResponse<Any>>

    /**
     * 发布博客
     */
    @Multipart
    @POST("perspective/invitation/addOrUpdateInvitation")
    fun postBlog(
            @Part("content") content: RequestBody,
            @Part("origin") origin: RequestBody,
            @Part("poster") poster: RequestBody,
            @Part("limitsOfAuthority") limitsOfAuthority: RequestBody,
            @Part("invitationLabelIds") invitationLabelIds: RequestBody,
            @Part("invitationLabelNames") invitationLabelNames: RequestBody,
            @Part parts: List<MultipartBody.Part>
    ): Observable<BaseResponse<Any>>

    /**
     * 发布博客
     */
    @Multipart
    @POST("perspective/newInvitation/addInvitation")
    fun postBlogNew(
            @Part("articleId") articleId: RequestBody?,
            @Part("content") content: RequestBody,
            @Part("origin") origin: RequestBody,
            @Part("poster") poster: RequestBody,
            @Part("limitsOfAuthority") limitsOfAuthority: RequestBody,
            @Part("invitationLabelIds") invitationLabelIds: RequestBody,
            @Part("invitationLabelNames") invitationLabelNames: RequestBody,
            @Part("invitationType") invitationType: RequestBody,
            @Part("picUrls") picObjs: RequestBody,
            @Part("picShortUrls") picShortObjs: RequestBody,
            @Part("shareType") shareType: RequestBody?,
            @Part("shareId") shareId: RequestBody?,
            @Part("shareTitle") shareTitle: RequestBody?,
            @Part("shareContent") shareContent: RequestBody?,
            @Part("shareUrl") shareUrl: RequestBody?,
            @Part("shareImg") shareImg: RequestBody?
    ): Observable<BaseResponse<Any>>

    /**
     * 发布文章
     */
    @Multipart
    @POST("perspective/invitation/addOrUpdateInvitation")
    fun postArticle(
            @Part("invitationType") invitationType: RequestBody,
            @Part("title") title: RequestBody,
            @Part("invitationSource") invitationSource: RequestBody,
            @Part("articleContent") articleContent: RequestBody,
            @Part("content") content: RequestBody,
            @Part("origin") origin: RequestBody,
            @Part("poster") poster: RequestBody,
            @Part("limitsOfAuthority") limitsOfAuthority: RequestBody,
            @Part("invitationLabelIds") invitationLabelIds: RequestBody,
            @Part("invitationLabelNames") invitationLabelNames: RequestBody,
            @Part parts: List<MultipartBody.Part>
    ): Observable<BaseResponse<Any>>

    /**
     * 发布文章
     */
    @Multipart
    @POST("perspective/invitation/addInvitation")
    fun postArticleNew(
            @Part("invitationType") invitationType: RequestBody,
            @Part("title") title: RequestBody,
            @Part("invitationSource") invitationSource: RequestBody,
            @Part("articleContent") articleContent: RequestBody,
            @Part("content") content: RequestBody,
            @Part("origin") origin: RequestBody,
            @Part("poster") poster: RequestBody,
            @Part("articleImg") articleImg: RequestBody,
            @Part("limitsOfAuthority") limitsOfAuthority: RequestBody,
            @Part("invitationLabelIds") invitationLabelIds: RequestBody,
            @Part("invitationLabelNames") invitationLabelNames: RequestBody

    ): Observable<BaseResponse<Any>>

    /**
     * 上传帖子图片
     */
    @Multipart
    @POST("perspective/invitation/uploadImg")
    fun upLoadImg(@Part parts: List<MultipartBody.Part>): Observable<BaseResponse<UpLoadImgBean>>

    /**
     * 博客详情
     */
    @POST("perspective/invitation/getDetailContent")
    fun getBlogDetail(@Body body: Map<String, String>): Observable<BaseResponse<List<SquareList.RowsBean>>>

    /**
     * 社区详情详情
     */
    @GET("perspective/newInvitation/getDetailContent")
    fun getDetailContent(@Query("userId") userId: String,
                         @Query("id") id: String,
    ): Observable<BaseResponse<SquareList.RowsBean>>

    /**
     * 帖子点赞
     */
    @FormUrlEncoded
    @POST("perspective/userLiked/userLiked")
    fun putLike(@Field("invitationId") invitationId: String): Observable<BaseResponse<Any>>

    /**
     * 删除帖子
     */
    @POST("perspective/invitation/delInvitation")
    fun delInvitation(@Query("invitationId") invitationId: String): Observable<BaseResponse<Any>>

    /**
     * 帖子分享
     */
    @FormUrlEncoded
    @POST("perspective/share/shareInvitation")
    fun pushShare(@Field("invitationId") invitationId: String): Observable<BaseResponse<Any>>

    /**
     * 点赞列表
     */
    @FormUrlEncoded
    @POST("perspective/userLiked/pointMeList")
    fun getLikeMyList(@Field("pageNum") pageNumber: Int, @Field("pageSize") pageSize: Int = 10): Observable<BaseResponse<LikeList>>

    /**
     * 点赞列表
     */
    @FormUrlEncoded
    @POST("perspective/userLiked/myPointList")
    fun getMyLikeList(@Field("pageNum") pageNumber: Int, @Field("pageSize") pageSize: Int = 10): Observable<BaseResponse<SquareList>>

    /**
     * 评论列表
     */
    @FormUrlEncoded
    @POST("perspective/reply/getAllReply")
    fun getAllComment(@Field("invitationId") invitationId: String, @Field("pageNumber") pageNumber: Int, @Field("pageSize") pageSize: Int = 10): Observable<BaseResponse<CommentList>>

    /**
     * 评论列表
     */
    @FormUrlEncoded
    @POST("perspective/reply/getMyReply")
    fun getMyReply(@Field("replyType") replyType: Int, @Field("userId") userId: String, @Field("pageNumber") pageNumber: Int, @Field("pageSize") pageSize: Int = 10): Observable<BaseResponse<CommentList>>

    /**
     * 分享列表
     */
    @FormUrlEncoded
    @POST("perspective/share/queryShareList")
    fun getMyShareList(@Field("shareType") shareType: Int,@Field("userId") userId: String, @Field("pageNum") pageNumber: Int, @Field("pageSize") pageSize: Int = 10): Observable<BaseResponse<ShareList>>

    /**
     * 评论帖子
     */
    @FormUrlEncoded
    @POST("perspective/reply/comment")
    fun pushComment(
            @Field("beReplyId") id: String,
            @Field("invitationId") invitationId: String,
            @Field("replyComment") replyComment: String,
            @Field("beReplyUserId") beReplyUserId: String,
            @Field("beReplyName") beReplyName: String,
            @Field("beReplyImg") beReplyImg: String,
            @Field("beReplyContent") beReplyContent: String,
    ): Observable<BaseResponse<Any>>

    /**
     * 关注用户
     */
    @FormUrlEncoded
    @POST("perspective/user/focusUser")
    fun pushFollow(@Field("focusStatus") focusStatus: String,
                   @Field("focusUserId") focusUserId: String
    ): Observable<BaseResponse<Any>>

    /**
     * 用户帖子列表
     */
    @FormUrlEncoded
    @POST("perspective/newInvitation/pageInvitation")
    fun getUserDetail(
            @Field("userInfoId") userInfoId: String,
            @Field("pageNumber") pageNo: Int,
            @Field("pageSize") pageSize: Int = 10
    ): Observable<BaseResponse<SquareList>>

    /**
     * 广场列表
     */
    @FormUrlEncoded
    @POST("perspective/newInvitation/pageInvitation")
    fun getSquareList(
            @Field("pageNumber") pageNo: Int,
            @Field("pageSize") pageSize: Int = 10
    ): Observable<BaseResponse<SquareList>>

    /**
     * 私信消息列表
     */
    @GET("perspective/newInvitation/pageMessage")
    fun pageMessage(
            @Query("sysUserId") userId: String,
            @Query("pageNumber") pageNumber: Int,
            @Query("pageSize") pageSize: Int = 10
    ): Observable<BaseResponse<OpinionMessageBean>>

    /**
     * 关注列表
     */
    @GET("perspective/newInvitation/listFocusInvitation")
    fun getFollowList(
            @Query("userId") userId: String,
            @Query("pageNumber") pageNo: Int,
            @Query("pageSize") pageSize: Int = 10
    ): Observable<BaseResponse<SquareList>>

    /**
     * 根据关键字搜索用户
     */
    @FormUrlEncoded
    @POST("perspective/user/vagueSearch")
    fun getSearchUserList(
            @Field("nickName") keyword: String,
            @Field("pageNumber") pageNo: Int,
            @Field("pageSize") pageSize: Int = 10
    ): Observable<BaseResponse<List<BlogSearchUser>>>

    /**
     * 根据关键字搜索动态
     */
    @FormUrlEncoded
    @POST("esearch/invitation/esSearchByKeyword")
    fun getSearchSquareList(
            @Field("keyword") keyword: String,
            @Field("pageNumber") pageNo: Int,
            @Field("pageSize") pageSize: Int = 10
    ): Observable<BaseResponse<SquareList>>

    /**
     * 翻译
     */
    @FormUrlEncoded
    @POST("translation/translation/translationText")
    fun getTranslateText(@Field("text") text: String,
                         @Field("to") to: String
    ): Observable<BaseResponse<String>>

    /**
     * 获取粉丝数量
     */
    @POST("perspective/user/focusCount")
    fun getFollowCount(@Query("sysUserId") userInfoId: String): Observable<BaseResponse<FollowCount>>

    /**
     * 获取粉丝列表
     */
    @GET("perspective/user/pageBeFocus")
    fun pageBeFocus(
            @Query("sysUserId") userId: String?,
            @Query("pageNumber") pageNumber: Int,
            @Query("pageSize") pageSize: Int = 20
    ): Observable<BaseResponse<ResponseFollowFans>>

    /**
     * 获取关注列表
     */
    @GET("perspective/user/pageFocus")
    fun pageFocus(
            @Query("sysUserId") userId: String?,
            @Query("pageNumber") pageNumber: Int,
            @Query("pageSize") pageSize: Int = 20
    ): Observable<BaseResponse<ResponseFollowFans>>

    /**
     * 获取所有群聊名
     */
    @POST("contracts/api/hot/group/getGroupMessageList")
    fun getGroupMessageList(): Observable<BaseResponse<ArrayList<GroupDataBean>>>

    /**
     * 获取对应标签下的群列表
     */
    @POST("contracts/api/hot/group/getGroupByTab")
    fun getHotGroupList(): Observable<BaseResponse<List<NewCenterAddGroupBean>>>

    /**
     * 首页获取对应标签下的群
     */
    @POST("contracts/api/hot/group/getGroupHotByTab")
    fun getGroupHotByTab(): Observable<BaseResponse<HotGroupBean>>

    /**
     * 新开群获取数据
     */
    @GET("user/statistics/dynamic")
    fun getStatisticsDynamic(): Observable<BaseResponse<NewCenterAddOpenBean>>

    /**
     * 新开群获取数据
     */
    @GET("user/statistics/user/info")
    fun getNewCenterAddUserInfo(): Observable<BaseResponse<NewCenterAddUserInfoBean>>

    /**
     * 评论贴子
     */
    @FormUrlEncoded
    @POST("perspective/news/commentNews")
    fun commentNews(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>


    /**
     * 删除贴子评论
     */
    @FormUrlEncoded
    @POST("perspective/news/delNewsComment")
    fun delNewsComment(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 关注贴子
     */
    @FormUrlEncoded
    @POST("perspective/news/focusNews")
    fun focusNews(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>


    /**
     * 关注用户
     */
    @FormUrlEncoded
    @POST("perspective/user/focusUser")
    fun focusUser(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 赞贴子
     */
    @FormUrlEncoded
    @POST("perspective/news/praiseNews")
    fun praiseNews(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>


    /**
     * 分享贴子
     */
    @FormUrlEncoded
    @POST("perspective/news/shareNews")
    fun shareNews(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>


    /**
     * 赞贴子评论
     */
    @FormUrlEncoded
    @POST("perspective/news/praiseNewsComment")
    fun praiseNewsComment(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 获取贴子
     */
    @GET("perspective/news/listNews")
    fun listNews(@Query("pageNumber") pageNo: Int,
                 @Query("maxId") maxId: String?,
                 @Query("category") category: String?,
                 @Query("pageSize") pageSize: Int = 10
    ): Observable<BaseResponse<SquareList>>

    /**
     * 获取关注贴子
     */
    @GET("perspective/news/listFocusNews")
    fun listFocusNews(
            @Query("userId") userId: String,
            @Query("pageNumber") pageNo: Int,
            @Query("pageSize") pageSize: Int = 10
    ): Observable<BaseResponse<SquareList>>

    /**
     * 贴子详情
     */
    @GET("perspective/news/viewNews")
    fun viewNews(@Query("userId") userId: String, @Query("id") id: String): Observable<BaseResponse<SquareList.RowsBean>>

    /**
     * 贴子点赞头像
     */
    @GET("perspective/news/viewNewsPraiseImg")
    fun viewNewsPraiseImg(@Query("id") id: String): Observable<BaseResponse<PraiseImgBean>>

    /**
     * 搜索贴子
     */
    @GET("perspective/news/searchNews")
    fun searchNews(@Query("userId") userId: String, @Query("searchStr") searchStr: String): Observable<BaseResponse<SearOpinionInformationBean>>

    /**
     * 搜索贴子详情列表
     */
    @GET("perspective/news/searchNewsDetail")
    fun searchNewsDetail(
            @Query("userId") userId: String,
            @Query("searchStr") searchStr: String,
            @Query("pageNumber") pageNumber: Int,
            @Query("pageSize") pageSize: Int = 10
    ): Observable<BaseResponse<SquareList>>

    /**
     * 搜索动态详情列表
     */
    @GET("perspective/news/searchInvationDetail")
    fun searchInvationDetail(
            @Query("userId") userId: String,
            @Query("searchStr") searchStr: String,
            @Query("pageNumber") pageNumber: Int,
            @Query("pageSize") pageSize: Int = 10
    ): Observable<BaseResponse<SquareList>>

    /**
     * 获取动态列表
     */
    @POST
    fun getNewsDevelopmentsList(@Url url:String,@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<NewDevContentBean>>

    /**
     * 获取贴子分类
     */
    @GET("perspective/news/newsCategory")
    fun newsCategory(): Observable<BaseResponse<List<NewCategoryBean>>>

    /**
     * pc退出登录
     */
    @FormUrlEncoded
    @POST("user/logout/PC")
    fun pcLoginOut(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * app退出登录
     */
    @FormUrlEncoded
    @POST("user/logout/APP")
    fun appLoginOut(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 发送邮件
     */
    @FormUrlEncoded
    @POST
    fun sendSignData(@Url url: String, @FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * 获取币种汇率
     */
    @GET("account/getCurrencyExchangeRate")
    fun getRate(): Observable<BaseResponse<ArrayList<RateBean>>>

    /**
     * 获取转账流水号
     */
    @GET("account/accountTransferUUID")
    fun getSerialNumber(): Observable<BaseResponse<Any>>

    /**
     * 转账流水记录
     */
    @FormUrlEncoded
    @POST("account/transferRecord")
    fun transferRecord(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>

    /**
     * Sends a POST to comm/task/share with the given code as its only query parameter. No request
     * body is declared, so Retrofit sends an empty body. The payload is typed Any, which means a
     * caller that only checks whether the request succeeded needs no model class.
     */
    @POST("comm/task/share")
    fun postShareSuccess(@Query("code") code: String): Observable<BaseResponse<Any>>

    /**
     * Fetches one page of posts for the user named by userInfoId. The Kotlin parameter is called
     * userId, but the query key the server receives is userInfoId. pageSize defaults to 10. For
     * example, pageIndex("42", 3) requests
     * perspective/newInvitation/pageIndex?userInfoId=42&pageNumber=3&pageSize=10. The result is
     * parsed as SquareList, the same model that getUserDetail and getSquareList use for their
     * POSTed form requests to pageInvitation. Those two send the same page keys as form fields
     * instead of query parameters.
     */
    @GET("perspective/newInvitation/pageIndex")
    fun pageIndex(
            @Query("userInfoId") userId: String,
            @Query("pageNumber") pageNumber: Int,
            @Query("pageSize") pageSize: Int = 10
    ): Observable<BaseResponse<SquareList>>

    /**
     * 贴子评论
     */
    @GET("perspective/news/listNewsComment")
    fun listNewsComment(
            @Query("id") id: String,
            @Query("userId") userId: String,
            @Query("pageNumber") pageNumber: Int,
            @Query("pageSize") pageSize: Int = 10
    ): Observable<BaseResponse<CommentList>>

    /**
     * All five values travel in the query string even though the method is POST, so Retrofit sends
     * an empty body. The paging keys here are pageNo and pageSize, not the pageNumber used by the
     * post and comment endpoints, so the two naming schemes must not be mixed. For example,
     * ("USDT", "1", "2", 1) requests
     * currency=USDT&paymentType=1&transactionType=2&pageNo=1&pageSize=10, with pageSize taking its
     * default. The result is parsed as RecordPageList.
     */
    @POST("account/getAppRecordPageList")
    fun getAppRecordPageList(
            @Query("currency") currency: String,
            @Query("paymentType") paymentType: String,
            @Query("transactionType") transactionType: String,
            @Query("pageNo") pageNo: Int,
            @Query("pageSize") pageSize: Int = 10
    ): Observable<BaseResponse<RecordPageList>>


    /**
     * Looks up a single record by its waterId, sent as a query value on a POST with no body.
     * getRecordStatus and getAccCapitalWaterByCurDetail use the same query key. The result is
     * parsed into AppRecordDetailBean, which differs from the AssetsReceiveDetailBean that
     * getAccCapitalWaterByCurDetail returns for the same kind of key.
     */
    @POST("account/getAppRecordDetail")
    fun getAppRecordDetail(
            @Query("waterId") waterId: String
    ): Observable<BaseResponse<AppRecordDetailBean>>

    /**
     * Every map entry becomes one form field in an application/x-www-form-urlencoded body.
     * Retrofit URL-encodes both keys and values and turns each value into a string with its string
     * converter, which for plain objects is toString. For example, a map of currency to "BTC" and
     * pageNo to 1 produces the body currency=BTC&pageNo=1. A null value throws before anything is
     * sent. The result shares AssetsDetailListBean with getTransferFundRecordList and
     * getAccCapitalWaterByType, so one parsing path can serve all three list endpoints.
     */
    @FormUrlEncoded
    @POST("account/getAccCapitalWaterByCur")
    fun getAccCapitalWaterByCur(
            @FieldMap map: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<BaseResponse<AssetsDetailListBean>>

    /**
     * Returns the detail for one entry of the getAccCapitalWaterByCur list, keyed by waterId. The
     * waterId goes in the query string of a POST whose body is empty. The result is parsed as
     * AssetsReceiveDetailBean.
     */
    @POST("account/getAccCapitalWaterByCurDetail")
    fun getAccCapitalWaterByCurDetail(
            @Query("waterId") waterId: String
    ): Observable<BaseResponse<AssetsReceiveDetailBean>>

    /**
     * Has the same form-encoded shape and the same AssetsDetailListBean result as
     * getAccCapitalWaterByCur above. Only the server path differs, so the map is built the same
     * way: any filter or paging keys the server expects go in as entries, and no null values are
     * allowed. Because the two methods share a result type, a screen can switch between them
     * without changing its parsing.
     */
    @FormUrlEncoded
    @POST("account/getAccCapitalWaterByType")
    fun getAccCapitalWaterByType(
            @FieldMap map: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<BaseResponse<AssetsDetailListBean>>

    /**
     * Sends the reward id together with reqTime and sign as query parameters on a POST with an
     * empty body. The same reqTime and sign pair appears on searchByUserName. This interface only
     * forwards the two strings as the caller supplies them and builds neither one. Renaming either
     * annotation key changes what the server receives. The payload is typed Any.
     */
    @POST("mine/userTask/receiveTaskReward")
    fun receiveTaskReward(@Query("id") id: String,
                          @Query("reqTime") reqTime: String,
                          @Query("sign") sign: String):Observable<BaseResponse<Any>>

    /**
     * Takes no arguments, so Retrofit sends a POST with a zero-length body and no query string.
     * The reply is parsed as BubbleTaskModel inside BaseResponse. Any user context has to come
     * from elsewhere in the request, such as headers, because this method adds none of its own.
     */
    @POST("mine/userTask/getUnclaimedTaskList")
    fun getUnclaimedTaskList():Observable<BaseResponse<BubbleTaskModel>>
}
