/*
 * Stores the app's small settings in one private SharedPreferences file named by SHARED_PATH, and
 * keeps a few other values only in static fields for the life of the process. Stored values are
 * read and written through getDefaultSharedPreferences, which creates the shared instance once,
 * from the context given to init or else from MainApp.getContext(). Many keys are built from the
 * current user id returned by getUserId, so each account on the device gets its own copy of a
 * flag. The logged-in user bean is cached in mUserBean, saved as JSON and mirrored into
 * UserDatabaseHelper. clearUserInfoBean resets that bean together with the ids and tokens at
 * logout.
 */
package com.valsalio.didi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.NotificationManagerCompat;

import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.http.HttpUrlUtil;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.model.RedoubleInfoBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.user.UserDatabaseHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 存储工具类
 */

public class SpUtil {
    /**
     * Lives only in this static field and is never written to the preferences file, so it starts
     * at 0 in every new process and is shared by all callers in that process.
     */
    private static long token_request_time = 0;
    /**
     * The subscription flags are memory-only: each setter changes the static field and writes
     * nothing to storage, so these four come back as true whenever the process restarts.
     */
    public static boolean isSubscribe = true;
    public static boolean isSubscribeGHMessage = true;
    public static boolean isSubscribeSHMessage = true;
    public static boolean isSubscribeDiAddNotice = true;

    /**
     * Same memory-only pattern as the flags above, but these two start as false.
     */
    public static boolean isSubscribeTestGHMessage = false;
    public static boolean isSubscribeTestSHMessage = false;

    public static long getTokenRequestTime() {
        return token_request_time;
    }

    public static void setTokenRequestTime(long token_request_time) {
        SpUtil.token_request_time = token_request_time;
    }

    public static boolean isIsSubscribe() {
        return isSubscribe;
    }

    public static void setIsSubscribe(boolean isSubscribe) {
        SpUtil.isSubscribe = isSubscribe;
    }

    public static boolean isIsSubscribeGHMessage() {
        return isSubscribeGHMessage;
    }

    public static void setIsSubscribeGHMessage(boolean isSubscribeGHMessage) {
        SpUtil.isSubscribeGHMessage = isSubscribeGHMessage;
    }

    public static boolean isIsSubscribeSHMessage() {
        return isSubscribeSHMessage;
    }

    public static void setIsSubscribeSHMessage(boolean isSubscribeSHMessage) {
        SpUtil.isSubscribeSHMessage = isSubscribeSHMessage;
    }

    public static boolean isIsSubscribeDiAddNotice() {
        return isSubscribeDiAddNotice;
    }

    public static void setIsSubscribeDiAddNotice(boolean isSubscribeDiAddNotice) {
        SpUtil.isSubscribeDiAddNotice = isSubscribeDiAddNotice;
    }

    /**
     * Held only in memory, so a restart resets it to false.
     */
    public static boolean isExternalShare = false;

    public static boolean isIsExternalShare() {
        return isExternalShare;
    }

    public static void setIsExternalShare(boolean isExternalShare) {
        SpUtil.isExternalShare = isExternalShare;
    }

    /**
     * A public static field with no setter in this class, and like the flags above it is not
     * persisted.
     */
    public static boolean isAppIsUpdate = false;
    /**
     * Key bases used in composite keys: UPDATE_QZ and SOCKET_QZ get "_" plus a version or level
     * appended, and UNREAD_COUNT is preceded by the user id and "_".
     */
    public static final String UNREAD_COUNT = "appunread_count";
    public static final String UPDATE_QZ = "appupdate_qz";
    public static final String UPDATE_ONRED = "appupdate_red";
    public static final String SOCKET_QZ = "appsocket_qz";
    /**
     * The shared instance is set by the Context overload of getDefaultSharedPreferences and is
     * also reassigned directly by getUserId when that method reloads the file; it stays null until
     * one of them runs.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * In-memory copy of the user id. getUserId returns it without touching storage while it is
     * non-empty, and setUserId updates it together with the stored value so the two stay in step.
     */
    private static String mCurrentId = "";
    /**
     * In-memory copy of the language. getAppLanguage fills it from storage once, and
     * setAppLanguage overwrites it.
     */
    private static String mLanguage = "";
    /**
     * A boxed Boolean so that null can mean "not loaded yet"; getTheme reads storage only while it
     * is null, and setWhiteTheme sets it directly.
     */
    private static Boolean isWhite;
    /**
     * Name of the private preferences file. getUserId opens the file by this same name, so
     * changing it would leave every value saved under the old name unread.
     */
    public static final String SHARED_PATH = "app_share";
    private static final String CURRENT_LOGIN_USERINFO = "userBean";
    private static final String REDOUBLE_INFO_BEAN = "redoubleInfoBean";
    private static final String FIRST_SHOW_TOOL = "firstshowtool";
    private static final String FIRST_TIME_LOGIN = "firstTimeLogin";
    private static final String FIRST_START = "firstStart";
    /**
     * These per-conversation key bases are joined directly to a conversation id with no separator,
     * so "last_online_time" plus "c1" gives "last_online_timec1".
     */
    private static final String KEY_LAST_ONLINE_TIME = "last_online_time";
    private static final String KEY_LAST_SEND_MESSAGE_TIME = "last_send_message_time";
    private static final String KEY_LAST_GET_SAFE_TIPS_STATUS_TIME = "last_get_safe_tips_status_time";
    private static final String KEY_LAST_GET_SAFE_TIPS_STATUS = "last_get_safe_tips_status";
    private static final String KEY_CV_LIST_INVITE = "cv_list_invite";
    private static final String KEY_NUMBER_SEND_MESSAGE_TODAY = "number_send_message_today";
    private static final String KEY_NUMBER_SEND_MESSAGE_FIRST_DAY = "number_send_message_first_day";
    private static final String KEY_CONVERSATION_MSG_TIMEOUT = "conversation_msg_timeout";
    public static final String ADVERTISEMENT = "advertisement";
    /**
     * The stored key text differs from the constant name. Changing that text would make existing
     * installs read back the default index 0.
     */
    private static final String NETWORK_DOMAIN_BASEURL_INDEX = "network_bomain_baseurl_index";
    private static final String NETWORK_DOMAIN_BASEUATURL_INDEX = "network_bomain_baseuaturl_index";
    private static final String FIRST_LANGUAGE_STR = "first_language_str";
    private static final String IS_OTHER_LANGUAGE_STR = "is_other_language_str";
    private static final String KEY_USER_BALANCE = "user_balance";
    private static final String USER_PERMISSION = "user_permission";
    /**
     * Keys for the cached HTTP node list and for the time it was saved. The setters below write
     * these two entries separately.
     */
    private static final String httpnodes_list = "httpnodes_list";
    private static final String httpnodes_lastTime = "httpnodes_lastTime";
    private static final String is_delete_didiservice = "is_delete_didiservice";//是否删除didiservice数据库目录
    private static final String is_delete_gp_db = "is_delete_gp_db";//是否删除gp数据库


    /**
     * The fast path returns the cached instance without locking. Otherwise the instance is created
     * from MainApp.getContext(), so a call made before init still works as long as that context is
     * already available.
     */
    private static SharedPreferences getDefaultSharedPreferences() {
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        return getDefaultSharedPreferences(MainApp.getContext());
    }

    /**
     * Meant to be called early with a context so that later no-argument lookups hit the cached
     * instance. Calling it again only returns the existing instance.
     */
    public static void init(Context context) {
        Logger.d("didiSharedPreferences", "init");
        getDefaultSharedPreferences(context);


    }

    /**
     * Double-checked creation: the outer test skips the lock once the field is set, and the inner
     * test under the class lock ensures only the first thread through assigns it. The context is
     * used only for that first creation and is ignored on later calls.
     */
    private static SharedPreferences getDefaultSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            synchronized (SpUtil.class) {
                if (sharedPreferences == null) {
                    sharedPreferences = context.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE);
                    Logger.d("didiSharedPreferences", "init--success");
                }
            }
        }
        return sharedPreferences;
    }

    /**
     * Each call returns a new Editor, so the put and the apply or commit must be chained on the
     * same Editor; a put on one Editor is lost if a different one is committed.
     */
    private static SharedPreferences.Editor getEditor() {
        return getDefaultSharedPreferences().edit();
    }

    /**
     * 存储用户上一次的在线时间
     *
     * @param conversationId 用户会话id
     * @param lastTime       在线时间
     */
    public static void setLastOnlineTime(String conversationId, long lastTime) {
        // apply updates memory at once and writes to disk in the background. The commit used by
        // most setters further down instead blocks the caller until the write finishes.
        getEditor().putLong(KEY_LAST_ONLINE_TIME + conversationId, lastTime).apply();
    }

    /**
     * 获取上一次的在线时间
     *
     * @param conversationId 用户会话id
     * @return 上一次的在线时间
     */
    public static long getLastOnlineTime(String conversationId) {
        // Returns 0 when no time was ever saved for this conversation.
        return getDefaultSharedPreferences().getLong(KEY_LAST_ONLINE_TIME + conversationId, 0L);
    }

    /**
     * 存储用户最后一次发消息的时间
     *
     * @param conversationId 用户会话id
     * @param lastTime       发送时间
     */
    public static void setLastSendMessageTime(String conversationId, String lastTime) {
        // The time is kept as text, so any formatting and parsing happens outside this class.
        getEditor().putString(KEY_LAST_SEND_MESSAGE_TIME + conversationId, lastTime).apply();
    }

    /**
     * 获取用户最后一次发消息的时间
     */
    public static String getLastSendMessageTime(String conversationId) {
        return getDefaultSharedPreferences().getString(KEY_LAST_SEND_MESSAGE_TIME + conversationId, "");
    }

    /**
     * 存储安全tip最后一次显示的时间
     *
     * @param conversationId 用户会话id
     * @param showTime       安全tip显示的时间
     */
    public static void setKeyLastGetSafeTipsStatusTime(String conversationId, String showTime) {
        getEditor().putString(KEY_LAST_GET_SAFE_TIPS_STATUS_TIME + conversationId, showTime).apply();
    }

    /**
     * 获取安全tip最后一次显示的时间
     */
    public static String getKeyLastGetSafeTipsStatusTime(String conversationId) {
        return getDefaultSharedPreferences().getString(KEY_LAST_GET_SAFE_TIPS_STATUS_TIME + conversationId, "");
    }

    /**
     * 存储用户余额
     *
     * @param conversationId 用户会话id
     * @param userBalance    用户余额
     */
    public static void setKeyUserBalance(String conversationId, String userBalance) {
        getEditor().putString(KEY_USER_BALANCE + conversationId, userBalance).apply();
    }

    /**
     * 获取用户余额
     */
    public static String getKeyUserBalance(String conversationId) {
        // The default "0.00" is text, so callers get a formatted zero rather than an empty string
        // when nothing is stored.
        return getDefaultSharedPreferences().getString(KEY_USER_BALANCE + conversationId, "0.00");
    }

    /**
     * 存储用户的等级
     *
     * @param conversationId 用户会话id
     * @param safeTitleStr   用户等级
     */
    public static void setKeyLastGetSafeTipsStatus(String conversationId, String safeTitleStr) {
        // getKeyLastGetSafeTipsStatus reads this same key base and conversation id back, and
        // returns an empty string if nothing was set.
        getEditor().putString(KEY_LAST_GET_SAFE_TIPS_STATUS + conversationId, safeTitleStr).apply();
    }

    /**
     * 获取用户cvlist页面是否点击了邀请码按钮
     */
    public static boolean getKeyCvListInvite(String conversationId) {
        // Returns false until setKeyCvListInvite stores true for this conversation.
        return getDefaultSharedPreferences().getBoolean(KEY_CV_LIST_INVITE + conversationId, false);
    }

    /**
     * 保存用户cvlist页面是否点击了邀请码按钮
     */
    public static void setKeyCvListInvite(String conversationId, boolean isClick) {
        getEditor().putBoolean(KEY_CV_LIST_INVITE + conversationId, isClick).apply();
    }

    /**
     * 获取获取用户等级
     */
    public static String getKeyLastGetSafeTipsStatus(String conversationId) {
        return getDefaultSharedPreferences().getString(KEY_LAST_GET_SAFE_TIPS_STATUS + conversationId, "");
    }


    /**
     * 存储用户会话是否超过一天
     *
     * @param conversationId    用户会话id
     * @param isSendMessageTime 是否超过一天发的消息
     */
    public static void setIsSendMessageFirstDay(String conversationId, boolean isSendMessageTime) {
        // The paired getter defaults to true, so a conversation with no stored flag reads as true.
        getEditor().putBoolean(KEY_NUMBER_SEND_MESSAGE_FIRST_DAY + conversationId, isSendMessageTime).apply();
    }

    /**
     * 获取用户会话是否超过一天的消息发送时间
     */
    public static boolean isSendMessageFirstDay(String conversationId) {
        return getDefaultSharedPreferences().getBoolean(KEY_NUMBER_SEND_MESSAGE_FIRST_DAY + conversationId, true);
    }

    /**
     * 保存用户会话一天内发送消息的数量
     *
     * @param conversationId          用户会话id
     * @param numberSendMessageToday 一天内发送消息的数量
     */
    public static void setSendMessageNumberToday(String conversationId, int numberSendMessageToday) {
        // Stores the count exactly as given, replacing the previous one; nothing in this class
        // increments it or resets it per day.
        getEditor().putInt(KEY_NUMBER_SEND_MESSAGE_TODAY + conversationId, numberSendMessageToday).apply();
    }

    /**
     * 获取用户会话一天内发送消息的数量
     */
    public static int getLastSendMessageNumberToday(String conversationId) {
        return getDefaultSharedPreferences().getInt(KEY_NUMBER_SEND_MESSAGE_TODAY + conversationId, 0);
    }

    /**
     * 保存单条网络消息的超时时间
     *
     * @param conversationId     用户会话id
     * @param conversationTimeout 网络消息超时时间
     */
    public static void setConversationMsgTimeout(String conversationId, long conversationTimeout) {
        // Unlike the other per-conversation keys, this one puts the current user id between the
        // key base and the conversation id, so two accounts on one device keep separate deadlines.
        getEditor().putLong(KEY_CONVERSATION_MSG_TIMEOUT + getUserId() + conversationId, conversationTimeout).apply();
    }

    /**
     * 获取网络消息的超时时间
     */
    public static long getConversationMsgTimeout(String conversationId) {
        // Reads the saved deadline in epoch milliseconds for this user and conversation.
        long timeout = getDefaultSharedPreferences().getLong(KEY_CONVERSATION_MSG_TIMEOUT + getUserId() + conversationId, 0);
        // A stored 0 means there is no deadline yet. One is created at the current time plus 168
        // hours (seven days) and saved, so the first call starts a one-week window.
        if (timeout == 0) {
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.HOUR_OF_DAY, 168);       //过一周时间
            timeout = instance.getTimeInMillis();
            setConversationMsgTimeout(conversationId, timeout);
        }
        // Returns the deadline only once it has passed, and 0 before that. Example: a first call
        // at time T stores T+604800000 and returns 0, and so does every call before that moment.
        // Any call at or after T+604800000 returns that stored value, and keeps returning it,
        // because nothing here moves the deadline forward.
        if (System.currentTimeMillis() >= timeout) {
            return timeout;
        } else {
            return 0;
        }
    }


    /**
     * 设置是否首次登陆
     */
    public static void setFirstTimeLogin(boolean isFirstTime) {
        getEditor().putBoolean(FIRST_TIME_LOGIN, isFirstTime).apply();
    }

    /**
     * 是否首次登陆
     */
    public static boolean getFirstTimeLogin() {
        // Defaults to true, so a fresh install reads as a first login until
        // setFirstTimeLogin(false) is called.
        return getDefaultSharedPreferences().getBoolean(FIRST_TIME_LOGIN, true);
    }


    /**
     * 是否首次启动
     */
    public static void setFirstStart(boolean isFirstStart) {
        getEditor().putBoolean(FIRST_START, isFirstStart).apply();
    }

    /**
     * 获取首次启动状态
     */
    public static boolean getFirstStart() {
        // Defaults to true, so it reads as a first start until setFirstStart(false) is stored.
        return getDefaultSharedPreferences().getBoolean(FIRST_START, true);
    }


    /**
     * 保存共识更新warn
     */
    public static void setAppUpdateOnRed(boolean value) {
        getEditor().putBoolean(UPDATE_ONRED, value).apply();
    }

    /**
     * 获取共识更新warn
     */
    public static boolean getAppUpdateOnRed() {
        return getDefaultSharedPreferences().getBoolean(UPDATE_ONRED, false);
    }

    /**
     * 共识更新悬浮窗是否弹出过的权限标志位
     */
    public static void setSocketUpdate(boolean popWindowQz, String userLevel) {
        // The key ends in "_" plus the level, so the flag is kept separately for each userLevel
        // string; level "3", for example, uses "appsocket_qz_3".
        getEditor().putBoolean(SOCKET_QZ + "_" + userLevel, popWindowQz).apply();
    }

    public static boolean getSocketUpdate(String userLevel) {
        return getDefaultSharedPreferences().getBoolean(SOCKET_QZ + "_" + userLevel, false);
    }

    /**
     * 是否有系统消息
     */
    public static void setUnreadCount(boolean count) {
        // The key is the user id, then "_", then UNREAD_COUNT, so each account has its own value,
        // and the value stored is a boolean rather than a number.
        getEditor().putBoolean(getUserId() + "_" + UNREAD_COUNT, count).apply();
    }

    public static boolean getUnreadCount() {
        return getDefaultSharedPreferences().getBoolean(getUserId() + "_" + UNREAD_COUNT, false);
    }


    public static void setAppUpdateWithVersion(boolean isUpdate, String version) {
        // One flag is kept for each version string appended after "_", and getAppUpdateWithVersion
        // returns false for any version never stored.
        getEditor().putBoolean(UPDATE_QZ + "_" + version, isUpdate).apply();
    }

    /**
     * 获取共识更新version
     */
    public static boolean getAppUpdateWithVersion(String version) {
        return getDefaultSharedPreferences().getBoolean(UPDATE_QZ + "_" + version, false);
    }


    /**
     * 保存token
     */
    public static void setAccessToken(String accessToken) {
        // Tokens are saved with commit, which writes synchronously, so a token is on disk before
        // this method returns. clearUserInfoBean calls these same setters with "" to log out.
        getEditor().putString("accessToken", accessToken).commit();
    }

    /**
     * 获取token
     */
    public static String getAccessToken() {
        return getDefaultSharedPreferences().getString("accessToken", "");
    }

    /**
     * 保存authToken
     */
    public static void setAuthToken(String authToken) {
        getEditor().putString("authToken", authToken).commit();
    }

    /**
     * 获取authToken
     */
    public static String getAuthToken() {
        return getDefaultSharedPreferences().getString("authToken", "");
    }

    /**
     * 保存refreshToken
     */
    public static void setRefreshToken(String refreshToken) {
        getEditor().putString("refreshToken", refreshToken).commit();
    }

    /**
     * 获取refreshToken
     */
    public static String getRefreshToken() {
        return getDefaultSharedPreferences().getString("refreshToken", "");
    }


    /**
     * 保存过期时间
     */
    public static void setExpiresAt(String expiresAt) {
        getEditor().putString("expiresAt", expiresAt).commit();
    }

    /**
     * 获取过期时间
     */
    public static String getExpiresAt() {
        // The default "10" is the same value clearUserInfoBean writes at logout, so a logged-out
        // state and a never-set state read the same.
        return getDefaultSharedPreferences().getString("expiresAt", "10");
    }


    /**
     * 保存资产24小时请求
     */
    public static void setRefreshAssets(long refresh) {
        // The key is the current user id followed by "assets_24_hours". The getter's default of
        // 10L is also the value clearUserInfoBean writes.
        getEditor().putLong(getUserId() + "assets_24_hours", refresh).commit();
    }

    /**
     * 获取時間戳
     */
    public static long getRefreshAssets() {
        return getDefaultSharedPreferences().getLong(getUserId() + "assets_24_hours", 10L);
    }


    /**
     * 標簽暫存
     */
    public static void setHeadImgSignatureTag(String headImgTag) {
        getEditor().putString("headImgSignatureTag", headImgTag).commit();
    }


    /**
     * 獲取標簽
     */
    public static String getHeadImgTag() {
        return getDefaultSharedPreferences().getString("headImgSignatureTag", "");
    }

    /**
     * 保存上次登录帐号信息
     */
    public static void setLastLoginUserAccount(String account) {
        getEditor().putString("userAccount", account).commit();
    }

    /**
     * 获取上次登录帐号信息
     */
    public static String getLastLoginUserAccount() {
        return getDefaultSharedPreferences().getString("userAccount", "");
    }

    /**
     * 保存我的页面资产隐藏/显示
     */
    public static void setAssetsHide(boolean hide) {
        // User-scoped flag: the key is the user id followed directly by the suffix, with no
        // separator, as with the other getUserId-prefixed keys below.
        getEditor().putBoolean(getUserId() + "assets_hide", hide).commit();
    }

    /**
     * 获取我的界面资产等显示隐藏
     */
    public static boolean getAssetsHide() {
        return getDefaultSharedPreferences().getBoolean(getUserId() + "assets_hide", false);
    }


    /**
     * 保存我的页面BiBi显示/隐藏
     */
    public static void setBiBiHide(boolean hide) {
        getEditor().putBoolean(getUserId() + "bibi_hide", hide).commit();
    }

    /**
     * 获取我的界面BiBi显示隐藏
     */
    public static boolean getBiBiHide() {
        return getDefaultSharedPreferences().getBoolean(getUserId() + "bibi_hide", false);
    }

    /**
     * 保存userId
     */
    public static void setUserId(String userId) {
        // The memory copy is set before storage, so getUserId sees the new id at once. Passing ""
        // clears the copy and makes the next getUserId run its full lookup again.
        mCurrentId = userId;
        getEditor().putString("userId", userId).commit();
    }

    /**
     * 獲取當前的Id
     */
    public static String getUserId() {
        // Value returned when the try block throws and no long-typed id is found.
        String userId = "";
        try {
            if (!TextUtils.isEmpty(mCurrentId)) {
                return mCurrentId;
            }
            // First storage attempt, through the shared instance.
            mCurrentId = getDefaultSharedPreferences().getString("userId", "");
            /**
             * 尝试重新加载sharedPreferences
             */
            if (TextUtils.isEmpty(mCurrentId)) {
                // If no id was found, the shared instance is replaced by a fresh lookup of the
                // same file from the application context and read again. This only happens when
                // MainApp.getContext() is not null.
                if (MainApp.getContext() != null) {
                    SpUtil.sharedPreferences = MainApp.getContext()
                            .getSharedPreferences(SpUtil.SHARED_PATH, Context.MODE_PRIVATE);
                    if (SpUtil.sharedPreferences != null) {
                        mCurrentId = SpUtil.sharedPreferences.getString("userId", "");
                    }
                }
            }
            /**
             * 尝试从数据库中获取
             */
            if (TextUtils.isEmpty(mCurrentId)) {
                // Last source: the user id held by UserDatabaseHelper, which writeUserBean keeps
                // up to date through insertOrUpdateUser.
                mCurrentId = UserDatabaseHelper.Companion.get().getUserId();
            }
            // The result can still be empty if no source has an id. An empty value does not count
            // as cached, so the next call repeats the whole lookup.
            return mCurrentId;
        } catch (Exception e) {
            // Reached when any step above throws, for example a ClassCastException from getString
            // when "userId" was saved as a long. The long is turned into its decimal text, so
            // 12345L becomes "12345", while an absent entry (-1) gives "". mCurrentId is not set
            // on this path, so every later call repeats the read.
            long longUserId = getDefaultSharedPreferences().getLong("userId", -1);
            if (longUserId != -1) {
                userId = longUserId + "";
            }
        }
        return userId;
    }

    /**
     * 保存userId,有冲突的情况使用
     */
    public static void setCurrUserId(String userId) {
        // A separate id that takes precedence: getCurrUserId returns it whenever it is non-empty.
        getEditor().putString("currUserId", userId).commit();
    }

    /**
     * 获取應該請求數據的userId
     */
    public static String getCurrUserId() {
        // Falls back to getUserId when no separate id is stored. Storing "" here, as
        // clearUserInfoBean does, makes it follow the logged-in user again.
        String id = getDefaultSharedPreferences().getString("currUserId", "");
        if (TextUtils.isEmpty(id)) {
            return getUserId();
        }
        return id;
    }

    /**
     * 保存当前货币名称
     */
    public static void setCurrCurrency(String currency) {
        getEditor().putString("currency", currency).commit();
    }

    /**
     * 获取当前币种信息
     */
    public static String getCurrCurrency() {
        // Defaults to "USD" when no currency has been saved.
        return getDefaultSharedPreferences().getString("currency", "USD");
    }

    /**
     * 保存当前汇率
     */
    public static void setCurrRmb(String currencyRmb) {
        getEditor().putString("currencyRmb", currencyRmb).commit();
    }

    /**
     * 获取当前汇率
     */
    public static String getCurrCurrencyRmb() {
        // Defaults to "$" when nothing has been saved.
        return getDefaultSharedPreferences().getString("currencyRmb", "$");
    }


    /**
     * 保存上次时间
     */
    public static void setLastTime(String lastTime) {
        getEditor().putString("lastTime", lastTime).commit();
    }

    /**
     * 获取上次时间
     */
    public static String getLastTime() {
        // Accepts both stored types. If "lastTime" holds a long, getString throws
        // ClassCastException and the long is returned as text; a stored -1 cannot be told apart
        // from an absent entry and gives "".
        try {
            return getDefaultSharedPreferences().getString("lastTime", "");
        } catch (ClassCastException e) {
            long longLastTime = getDefaultSharedPreferences().getLong("lastTime", -1);
            if (longLastTime != -1) {
                return longLastTime + "";
            }
        }
        return "";
    }

    /**
     * @desc:保存当前fds拒绝传递时间
     */
    public static void setFdsTime(String fdsTime) {
        // Per-user key: "fdsTime_" followed by the current user id.
        getEditor().putString("fdsTime_" + getUserId(), fdsTime).commit();
    }

    /**
     * @desc:获取当前fds拒绝时间
     */
    public static String getFdsTime() {
        try {
            // Uses the same string-or-long handling as getLastTime, under the per-user key.
            return getDefaultSharedPreferences().getString("fdsTime_" + getUserId(), "");
        } catch (ClassCastException e) {
            long longFdsTime = getDefaultSharedPreferences().getLong("fdsTime_" + getUserId(), -1);
            if (longFdsTime != -1) {
                return longFdsTime + "";
            }
        }
        return "";
    }

    /**
     * 保存当前设备id
     */
    public static void setDeviceId(String deciceId) {
        getEditor().putString("deviceId", deciceId).commit();
    }

    /**
     * 获取當前設備id
     */
    public static String getDeviceId() {
        return getDefaultSharedPreferences().getString("deviceId", "");
    }

    /**
     * 保存當前渠道，默認organic
     */
    public static void setChannelName(String channelName) {
        getEditor().putString("channelName", channelName).commit();
    }

    /**
     * 获取當前渠道
     */
    public static String getChannelName() {
        // Defaults to "organic" when no channel has been saved.
        return getDefaultSharedPreferences().getString("channelName", "organic");
    }

    /**
     * 保存當前用戶是否有上一個用戶
     */
    public static void setUPID(String upID) {
        getEditor().putString("upId", upID).commit();
    }

    /**
     * 获取當前用戶是否有上一個用戶
     */
    public static String getUPID() {
        return getDefaultSharedPreferences().getString("upId", "");
    }

    /**
     * 保存當前開啟方式 Url跳转/Sdk跳转
     */
    public static void setSdkType(String sdkType) {
        getEditor().putString("sdkType", sdkType).commit();
    }

    /**
     * 获取當前開啟方式 Url跳转/Sdk跳转
     */
    public static String getSdkType() {
        return getDefaultSharedPreferences().getString("sdkType", "");
    }

    /**
     * 保存Launcher圖片
     */
    public static void setLauncherImg(String imgUrl) {
        getEditor().putString("launcherImgUrl", imgUrl).commit();
    }
    /*-----------------------------------------------以上为登录前的存储，之后的存储与用户信息绑定----------------------------------------*/

    /**
     * 推送
     */
    public static void setNotification(boolean isOpen) {
        // setMainNotification also writes "isOpen", so whichever of the two setters runs last
        // decides the value.
        getEditor().putBoolean("isOpen", isOpen).commit();
    }

    /**
     * 推送
     */
    public static boolean getNotification() {
        // Defaults to true, and clearUserInfoBean writes true again at logout.
        return getDefaultSharedPreferences().getBoolean("isOpen", true);
    }


    /**
     * 底部数字资产-iccswap
     */
    public static void setICCSWAP(boolean isWapTab) {
        getEditor().putBoolean("iccswap", isWapTab).commit();
    }


    /**
     * 底部数字资产-iccswap
     */
    public static boolean getICCSWAP() {
        // Defaults to false, which is also the value clearUserInfoBean writes.
        return getDefaultSharedPreferences().getBoolean("iccswap", false);
    }


    /**
     * APP内推送
     */
    public static void setInappNotification(boolean isOpen) {
        getEditor().putBoolean("inappisOpen", isOpen).commit();
    }

    /**
     * APP内推送
     */
    public static boolean getInappNotification() {
        // Defaults to true; setMainNotification overwrites it together with "isOpen".
        return getDefaultSharedPreferences().getBoolean("inappisOpen", true);
    }


    public static void setMainNotification(boolean isOpen) {
        // Sets both "isOpen" and "inappisOpen" to the same value. Each getEditor call yields its
        // own Editor, so each put is committed separately.
        getEditor().putBoolean("isOpen", isOpen).commit();
        getEditor().putBoolean("inappisOpen", isOpen).commit();
    }

    /**
     * 通知是否打开
     */
    public static boolean isNotificationEnable() {
        // Asks the system's NotificationManagerCompat whether notifications are allowed for the
        // app. It reads no stored value, so it can disagree with getNotification.
        return NotificationManagerCompat.from(MainApp.getContext()).areNotificationsEnabled();
    }


    public static void setWhiteTheme(boolean isOpen) {
        // Updates the memory copy first, so getTheme sees the new value without reading storage.
        isWhite = isOpen;
        getEditor().putBoolean("isWhite", isOpen).commit();
    }

    /**
     * 获取UI亮暗模式
     */
    public static boolean getTheme() {
        // Loaded from storage once per process, defaulting to true; after that only setWhiteTheme
        // changes it.
        if (isWhite == null) {
            isWhite = getDefaultSharedPreferences().getBoolean("isWhite", true);
        }
        return isWhite;
    }

    /**
     * 保存DeepLink
     */
    public static void setDeepLink(String deepLink) {
        getEditor().putString("deepLink", deepLink).commit();
    }

    /**
     * 获取保存的DeepLink
     */
    public static String getDeepLink() {
        return getDefaultSharedPreferences().getString("deepLink", "");
    }


    /**
     * email認證
     */
    public static boolean isEmailPoint() {
        // The three verification flags are per user, keyed by the user id plus "email", "google"
        // or "mobile", and each defaults to false.
        return getDefaultSharedPreferences().getBoolean(getUserId() + "email", false);
    }


    /**
     * email認證
     */
    public static void setEmailPoint(boolean email) {
        getEditor().putBoolean(getUserId() + "email", email).commit();
    }

    /**
     * Google認證
     */
    public static boolean isGooglePoint() {
        return getDefaultSharedPreferences().getBoolean(getUserId() + "google", false);
    }

    /**
     * Google認證
     */
    public static void setGooglePoint(boolean google) {
        getEditor().putBoolean(getUserId() + "google", google).commit();
    }

    /**
     * 手機認證
     */
    public static boolean isMobilePoint() {
        return getDefaultSharedPreferences().getBoolean(getUserId() + "mobile", false);
    }

    /**
     * 手機認證
     */
    public static void setMobilePoint(boolean mobile) {
        getEditor().putBoolean(getUserId() + "mobile", mobile).commit();
    }


    /**
     * 跟随系统模式
     */
    public static void setWithSystem(boolean isSystem) {
        getEditor().putBoolean("isSystem", isSystem).commit();
    }

    /**
     * 跟随系统模式
     */
    public static boolean getSystemTheme() {
        // Defaults to false when nothing has been stored.
        return getDefaultSharedPreferences().getBoolean("isSystem", false);
    }

    /**
     * 獲取Launcher圖片
     */
    public static String getLauncherImg() {
        return getDefaultSharedPreferences().getString("launcherImgUrl", "");
    }


    /**
     * 會員單聊
     */
    public static void setMemberSingleChat(int num) {
        getEditor().putInt("membersingle", num).commit();
    }

    /**
     * 會員單聊
     */
    public static int getMemberSingleChat() {
        // Defaults to 1 when no value has been saved.
        return getDefaultSharedPreferences().getInt("membersingle", 1);
    }

    /**
     * 用户分享链接
     */
    public static void setUserShareUrl(String userShareUrl) {
        getEditor().putString("share_url", userShareUrl).commit();
    }

    /**
     * 用户分享链接
     */
    public static String getUserShareUrl() {
        return getDefaultSharedPreferences().getString("share_url", "");
    }

    /**
     * 群聊敏感詞
     */
    public static void setGroupForbiddenWordsStatus(int num) {
        getEditor().putInt("groupforbidden", num).commit();
    }

    /**
     * 群聊敏感詞
     */
    public static int getGroupForbiddenWordsStatus() {
        // Defaults to 1, the same as the member chat setting above.
        return getDefaultSharedPreferences().getInt("groupforbidden", 1);
    }

    /**
     * 聊天页面支付引导tab
     */
    public static int getRegisterTab() {

        // The default of -1 means never set. clearUserInfoBean writes 0, so 0 means the value was
        // reset at logout.
        return getDefaultSharedPreferences().getInt("registertab", -1);
    }

    public static void setRegisterTab(int num) {
        getEditor().putInt("registertab", num).commit();
    }

    /**
     * 存储私钥的版本号（初始值为1）
     */
    public static String getPriVersion() {
        // Stored as text; "1" is both the default and the value written at logout.
        return getDefaultSharedPreferences().getString("private_key_version", "1");
    }

    public static void setPriVersion(String version) {
        getEditor().putString("private_key_version", version).commit();
    }


    /**
     * 将登录信息存入sp
     *
     * @param object 登录信息对象
     */
    public static void writeUserBean(Object object) {
        // Calls object.toString() for the log, so object must not be null or this throws before
        // anything is saved.
        Logger.d("写入user信息", object.toString());
        // For a UserBean, the id is copied into userId before serialising, so the JSON carries
        // both fields.
        if (object instanceof UserBean) {
            UserBean userBean = (UserBean) object;
            String userId = userBean.getId();
            if (!TextUtils.isEmpty(userId)) {
                userBean.setUserId(userId);
            }
        }
        Gson gson = new Gson();
        final String userJsonString = gson.toJson(object);     //保存数据
        // Written with commit, replacing any previous user JSON.
        getEditor().putString(CURRENT_LOGIN_USERINFO, userJsonString).commit();

        // The cache is rebuilt from the JSON just written rather than by keeping the argument.
        // mUserBean is therefore a UserBean parsed from that JSON and a separate instance from the
        // caller's object.
        mUserBean = gson.fromJson(userJsonString, new TypeToken<UserBean>() {
        }.getType());

        // Repeats the id-to-userId copy on the parsed instance before it is handed to the database
        // helper.
        if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getId())) {
            mUserBean.setUserId(mUserBean.getId());
        }

        //存入SQLite
        UserDatabaseHelper.Companion.get().insertOrUpdateUser(mUserBean);
    }


    /**
     * 将用户信息清除
     */
    private static void clearUserInfo() {
        // Removes the JSON copy and asks the database helper to delete its record. mUserBean is
        // left untouched here; clearUserInfoBean clears it afterwards.
        getEditor().remove(CURRENT_LOGIN_USERINFO).commit();
        UserDatabaseHelper.Companion.get().deleteUser("");
    }

    /**
     * Cached current user, where null means not loaded or logged out. readUserBean fills it again
     * on its next call.
     */
    public static UserBean mUserBean = null;

    /**
     * 读取登录信息
     */
    public static UserBean readUserBean() {

        // Loads only when nothing is cached. Once set, changes made to the stored JSON by anything
        // other than writeUserBean are not seen.
        if (mUserBean == null) {
            Gson gson = new Gson();
            // A null default makes Gson return null, which sends control to the database fallback
            // below.
            String userJson = getDefaultSharedPreferences().getString(CURRENT_LOGIN_USERINFO, null);

            Type type = new TypeToken<UserBean>() {
            }.getType();
            try {
                mUserBean = gson.fromJson(userJson, type);
                if (mUserBean != null) {
                    // userId is overwritten with the value from getUserId, not taken from the
                    // bean's own id.
                    mUserBean.setUserId(getUserId());
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON is logged and leaves mUserBean null, so the database fallback
                // below still runs.
                e.printStackTrace();
            }
            //尝试从数据库中读取
            if (mUserBean == null) {
                // The result can still be null when the database has no user, and readUserBean
                // then returns null.
                mUserBean = UserDatabaseHelper.Companion.get().searchUser();
            }
        }
        return mUserBean;
    }


    /**
     * 将二交登录信息存入sp
     *
     * @param object 登录信息对象
     */
    public static void writeNewRedoubleInfoBean(Object object) {
        // Saved as JSON under REDOUBLE_INFO_BEAN with commit; unlike the user bean, it is not
        // cached in memory.
        Gson gson = new Gson();
        final String userJsonString = gson.toJson(object);     //保存数据
        getEditor().putString(REDOUBLE_INFO_BEAN, userJsonString).commit();
    }


    /**
     * 读取二交登录信息
     */
    public static RedoubleInfoBean readNewRedoubleInfoBean() {
        // Parsed fresh on every call, and returns null when nothing was ever written.
        Gson gson = new Gson();
        String userJson = getDefaultSharedPreferences().getString(REDOUBLE_INFO_BEAN, null);
        Type type = new TypeToken<RedoubleInfoBean>() {
        }.getType();
        return gson.fromJson(userJson, type);
    }

    private static String Object2String(Object obj) {
        String object2String = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(os);
            out.writeObject(obj);
            object2String = new String(Base64.encode(os.toByteArray(), Base64.DEFAULT));
            out.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return object2String;
    }

    private static Object String2Object(String str) {
        Object string2Object = null;
        byte[] base64 = Base64.decode(str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bis = new ByteArrayInputStream(base64);
        try {
            ObjectInputStream in = new ObjectInputStream(bis);
            string2Object = in.readObject();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string2Object;
    }

    /**
     * 设置选择的语言
     *
     * @param language 地区语言
     */
    public static void setAppLanguage(String language) {
        // Updates the memory copy and storage together, so getAppLanguage returns the new value
        // without reading storage.
        mLanguage = language;
        getEditor().putString("app_language_pref_key", language).commit();
    }


    /**
     * 读取已设置的语言
     */
    public static String getAppLanguage() {
        // A non-empty value already loaded or set in this process is returned without reading
        // storage.
        if (!TextUtils.isEmpty(mLanguage)) {
            return mLanguage;
        } else {
            // The fallback comes from the locale that AppLanguageUtils returns for the key text
            // and is used only when storage has no entry. Whatever is found is cached in
            // mLanguage.
            mLanguage = getDefaultSharedPreferences().getString("app_language_pref_key", AppLanguageUtils.getLocaleByLanguage("app_language_pref_key").getLanguage());
            return mLanguage;
        }
    }

    /**
     * 解析topic返回targetId
     */

    public static long parseTargetId(String topic) {
        // A null or empty topic gives 0.
        if (TextUtils.isEmpty(topic)) {
            return 0;
        }
        // Topics are split on "@". A group topic "GROUP@<id>" yields the part after the prefix.
        // Any other topic is treated as two ids, and the one that is not the current user is
        // returned. With current user "42": "42@77" gives 77, "77@42" gives 77, and "GROUP@9"
        // gives 9.
        String[] topicSplit = topic.split("@");
        if (topic.startsWith("GROUP@")) {
            return StringUtil.stringToLong(topicSplit[1]);
        } else if (topicSplit[0].equals(getUserId())) {
            return StringUtil.stringToLong(topicSplit[1]);
        } else {
            return StringUtil.stringToLong(topicSplit[0]);
        }
    }

    /**
     * 全网静态资产折合的BTC的总和
     */
    public static void setTotalWalletToBTCSum(String totalWalletToBTCSum) {
        // Stored as text; the getter defaults to "0.0".
        getEditor().putString("totalWalletToBTC", totalWalletToBTCSum).commit();
    }


    /**
     * 获取全网静态资产折合的BTC的总和
     */
    public static String getTotalWalletToBTCSum() {
        return getDefaultSharedPreferences().getString("totalWalletToBTC", "0.0");
    }

    /**
     * 获得个人邀请码(首码)
     */
    public static String getInviteCode() {
        // Defaults to ""; clearUserInfoBean also stores "" here at logout.
        return getDefaultSharedPreferences().getString("inviteCode", "");

    }

    /**
     * 保存个人邀请码(首码)
     */
    public static void setInviteCode(String inviteCode) {
        getEditor().putString("inviteCode", inviteCode).commit();
    }

    /**
     * 存储融云token
     *
     * @param rongCloudToken 融云token
     */
    public static void setRongCloudToken(String rongCloudToken) {
        getEditor().putString("rongCloudToken", rongCloudToken).commit();
    }


    /**
     * 存储当前用户Id对应的币钱包是否创建
     */
    public static void setCreateKey(String userId) {
        // Reads the whole map, sets one entry and writes the whole map back. The map key is the
        // current user id and the value is the argument, so each account keeps its own entry.
        HashMap<String, String> map = getCreateKeyMap();
        // Prefers the id in the user bean and falls back to getUserId. After its first load,
        // readUserBean returns the cached instance, so both calls here see the same bean.
        String mUserId = SpUtil.readUserBean() != null ? SpUtil.readUserBean().getUserId() : getUserId();
        map.put(mUserId, userId);
        setCreateKeyMap(map);
    }

    private static void setCreateKeyMap(HashMap<String, String> map) {
        // All entries go into one JSONObject wrapped in a one-element JSONArray;
        // {"u1":"a","u2":"b"} is stored as [{"u1":"a","u2":"b"}]. getCreateKeyMap reads that shape
        // back.
        JSONArray array = new JSONArray();
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        JSONObject jsonObject = new JSONObject();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {

            }
        }
        array.put(jsonObject);
        getEditor().putString("createKey", array.toString()).commit();
    }

    /**
     * @desc 获取币钱包是否创建成功
     */
    public static String getCreateKey() {
        HashMap<String, String> map = getCreateKeyMap();
        // Requires readUserBean to return a bean, because its userId is read directly to pick the
        // map entry.
        String userId = SpUtil.readUserBean().getUserId();
        if (map.containsKey(userId)) {
            return map.get(userId);
        }
        return "";
    }

    /**
     * Accepts any number of objects in the array and merges their fields, with a later object's
     * key replacing an earlier one. Gives an empty map when nothing is stored; if parsing fails
     * partway, the entries read before the error are kept.
     */
    private static HashMap<String, String> getCreateKeyMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        String hashMapString = getDefaultSharedPreferences().getString("createKey", "");
        if (!hashMapString.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(hashMapString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONArray nameArray = jsonObject.names();
                    if (nameArray != null) {
                        for (int j = 0; j < nameArray.length(); j++) {
                            String keyName = nameArray.getString(j);
                            String value = jsonObject.getString(keyName);
                            map.put(keyName, value);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Serialises the list to a JSON array with Gson and commits it under the caller's tag. A null
     * list stores nothing and leaves any earlier value in place.
     */
    public static <T> void setDataList(Context context, String tag, List<T> datalist) {
        if (datalist == null || datalist.size() < 0) {
            return;
        }
        Gson gson = new Gson();
        String strJson = gson.toJson(datalist);
        getEditor().putString(tag, strJson).commit();
    }

    /**
     * 累加指定key的计数
     */
    public static void setCommonMap(String key, int value) {
        // Adds to the stored count instead of replacing it. Example: with {"a":3} stored,
        // setCommonMap("a", 2) stores {"a":5}, and a new key "b" with 4 stores 4. The sum is plain
        // int addition.
        HashMap<String, Integer> hashMap = getCommonMap();
        if (hashMap.get(key) != null) {
            int lastValue = hashMap.get(key);
            hashMap.put(key, value + lastValue);
        } else {
            hashMap.put(key, value);
        }

        // Writes the whole updated map back.
        setCommonMap(hashMap);
    }

    private static void setCommonMap(HashMap<String, Integer> map) {
        JSONArray array = new JSONArray();
        Set<Map.Entry<String, Integer>> entrySet = map.entrySet();
        Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator();
        JSONObject jsonObject = new JSONObject();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {

            }
        }
        array.put(jsonObject);
        // The preference key is the current user id itself, so each account has its own map, and
        // getCommonMap must run under the same user id to read it back.
        getEditor().putString(getUserId(), array.toString()).commit();
    }

    public static HashMap<String, Integer> getCommonMap() {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        // Values are read with getInt. A non-numeric value throws JSONException, which stops
        // parsing and keeps the entries read so far.
        String hashMapString = getDefaultSharedPreferences().getString(getUserId(), "");
        if (!hashMapString.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(hashMapString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONArray nameArray = jsonObject.names();
                    if (nameArray != null) {
                        for (int j = 0; j < nameArray.length(); j++) {
                            String keyName = nameArray.getString(j);
                            int value = jsonObject.getInt(keyName);
                            map.put(keyName, value);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return map;
    }


    /**
     * A missing tag gives an empty list. A stored value that is not a JSON array makes
     * getAsJsonArray throw.
     */
    public static <T> List<T> getDataList(Context context, String tag, Class<T> cls) {
        List<T> datalist = new ArrayList<T>();
        String strJson = getDefaultSharedPreferences().getString(tag, null);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        // Because the type argument is erased, Gson cannot know T here, so each element is
        // parsed with cls, as in getDataList1.
        JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();
        for (final JsonElement elem : array) {
            datalist.add(gson.fromJson(elem, cls));
        }
        return datalist;
    }


    /**
     * Same steps as getDataList: an empty list for a missing tag, otherwise each array element is
     * parsed with cls.
     */
    public static <T> List<T> getDataList1(Context context, String tag, Class<T> cls) {
        List<T> datalist = new ArrayList<T>();
        String strJson = getDefaultSharedPreferences().getString(tag, null);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();
        for (final JsonElement elem : array) {
            datalist.add(gson.fromJson(elem, cls));
        }
        return datalist;
    }


    public static void setNickName(String nickName) {
        getEditor().putString("nickName_history", nickName).commit();
    }

    public static String getNickName() {
        // Defaults to "***" when no name has been saved.
        return getDefaultSharedPreferences().getString("nickName_history", "***");
    }

    public static void setCurrencyAmount(String count) {
        getEditor().putString("currencyAmount", count).commit();
    }

    public static String getCurrencyAmount() {
        // Defaults to "0.1" when no amount has been saved.
        return getDefaultSharedPreferences().getString("currencyAmount", "0.1");
    }

    public static void setCurrency(String currency) {
        getEditor().putString("currency_history", currency).commit();
    }

    public static String getCurrency() {
        // Defaults to "USDT", while getCurrCurrency uses a different key that defaults to "USD".
        return getDefaultSharedPreferences().getString("currency_history", "USDT");
    }

    /**
     * 存储用户等级
     *
     * @param userLevel 用户等级
     */
    public static void setUserLevel(String userLevel) {
        getEditor().putString("userLevel", userLevel).commit();
    }

    /**
     * 获取用户等级
     */
    public static String getUserLevel() {
        // Defaults to "1" when no level has been saved.
        return getDefaultSharedPreferences().getString("userLevel", "1");
    }

    /**
     * 存储头像url
     *
     * @param headImg 头像url
     */
    public static void setHeadImg(String headImg) {
        getEditor().putString("headImg", headImg).commit();
    }

    /**
     * 获取头像url
     */
    public static String getHeadImg() {
        return getDefaultSharedPreferences().getString("headImg", "");
    }

    /**
     * 存储用户身份
     *
     * @param userPermission 用户身份
     */
    public static void setUserPermission(boolean userPermission) {
        getEditor().putBoolean(USER_PERMISSION, userPermission).commit();
    }

    /**
     * 获取用户身份
     */
    public static boolean getUserPermission() {
        return getDefaultSharedPreferences().getBoolean(USER_PERMISSION, false);
    }

    /**
     * get userAVToken
     */

    public static String getUserAvToken() {
        return getDefaultSharedPreferences().getString("av_token", "");
    }
    /**
     * set userAVToken
     */
    public static void setUserAvToken(String avToken) {
        getEditor().putString("av_token", avToken).commit();
    }

    /**
     * get userAv
     */

    public static String getAvUser() {
        return getDefaultSharedPreferences().getString("av_user", "");
    }
    /**
     * set  user Av
     */

    public static void setAvUser(String avUser) {
        getEditor().putString("av_user", avUser).commit();
    }

    /**
     * set ShowPush Date
     */
    public static void setShowPushDate(long date) {
        getEditor().putLong("show_push", date).commit();
    }

    /**
     * get ShowPush Date
     */


    public static long getShowPushDate() {
        // Defaults to 0L when no time has been saved.
        return getDefaultSharedPreferences().getLong("show_push", 0L);
    }

    public static boolean isShowMainGuide() {
        // Returns true until setShowMainGuide stores false.
        return getDefaultSharedPreferences().getBoolean("showMainGuide", true);
    }

    public static void setShowMainGuide(boolean isClose) {
        getEditor().putBoolean("showMainGuide", isClose).commit();
    }

    public static boolean isFirstWebApp(String urlType) {
        // One flag is kept for each urlType, and each reads as true until it is set.
        return getDefaultSharedPreferences().getBoolean("isFirstWebApp_" + urlType, true);
    }

    public static void setFirstWebApp(boolean isFirst, String urlType) {
        getEditor().putBoolean("isFirstWebApp_" + urlType, isFirst).commit();
    }

    /**
     * Generic accessors for keys not covered above. They share the same file and key space as
     * every named key, so a caller's key equal to one of those overwrites it.
     */
    public static void putString(String key, String value) {
        getEditor().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return getDefaultSharedPreferences().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return getDefaultSharedPreferences().getInt(key, defValue);
    }

    public static void putUserIdAndGameCodeMap(Map<String, Boolean> map) {
        //存入数据
        Gson gson = new Gson();
        // Serialises the map to a JSON object with Gson and saves it through putString under
        // "UserIdAndGameCode".
        final String string = gson.toJson(map);
        SpUtil.putString("UserIdAndGameCode", string);
    }

    public static Map<String, Boolean> getUserIdAndGameCodeMap() {
        // A null default tells "never stored" apart from any stored text; in that case a new empty
        // HashMap is returned.
        String mapString = SpUtil.getString("UserIdAndGameCode", null);
        if (mapString == null) {
            return new HashMap<>();
        } else {
            Gson gson = new Gson();
            // The TypeToken keeps the Map<String, Boolean> type, so Gson reads the values back as
            // Boolean.
            return gson.fromJson(mapString, new TypeToken<Map<String, Boolean>>() {
            }.getType());
        }
    }

    /**
     * 用户登出，将有些特定信息进行清空
     */
    public static void clearUserInfoBean() {

        // Removes the stored bean and the database record first, then resets ids, tokens and flags
        // to the defaults their getters use.
        clearUserInfo();
        setInviteCode("");
        // Clears mCurrentId along with the stored id, so later getUserId calls run their full
        // lookup. The user-scoped setRefreshAssets below builds its key from whatever getUserId
        // returns at that point.
        setUserId("");
        setAccessToken("");
        setNotification(true);
        setICCSWAP(false);
        setAuthToken("");
        Logger.d("刷新token", "用户清除");
        setRefreshToken("");
        setExpiresAt("10");
        setRefreshAssets(10L);
        setRegisterTab(0);
        setPriVersion("1");
        setCurrUserId("");
        // Cleared last, so the next readUserBean loads again from storage or the database.
        mUserBean = null;
    }

    /**
     * 标记是否是测试用户
     */
    public static void setIsSignaInsideTest(boolean isTest) {
        // User-scoped flag under the user id plus "is_inside_test", defaulting to false.
        getEditor().putBoolean(getUserId() + "is_inside_test", isTest).commit();
    }

    /**
     * 判断是否是测试用户
     */
    public static boolean getIsSignaInsideTest() {
        return getDefaultSharedPreferences().getBoolean(getUserId() + "is_inside_test", false);
    }

    /**
     * 标记是否上传signal keys
     */
    public static void setIsUploadSignalKeys(boolean isUpload) {
        getEditor().putBoolean(getUserId() + "is_uploadSignal_keys", isUpload).commit();
    }

    /**
     * 判断是否显示设置url
     */
    public static boolean getIsShowSetUrlTest() {
        // User-scoped flag under the user id plus "is_show_set_url", defaulting to false.
        return getDefaultSharedPreferences().getBoolean(getUserId() + "is_show_set_url", false);
    }

    /**
     * 标记是否显示设置url
     */
    public static void setIsShowSetUrlTest(boolean isUpload) {
        getEditor().putBoolean(getUserId() + "is_show_set_url", isUpload).commit();
    }


    /**
     * 判断是否上传给服务器数据
     */
    public static boolean getIsUploadSignalKeys() {
        // Defaults to true, unlike the other user-scoped flags near it.
        return getDefaultSharedPreferences().getBoolean(getUserId() + "is_uploadSignal_keys", true);
    }


    /**
     * VerifyActivity 邀请码
     */
    public static void setDeepLinkInviteCode(String deepLink) {
        // Each deep-link code has its own fixed key, not scoped to a user, and reads as "" until
        // it is set.
        getEditor().putString("deepLink_inviteCode", deepLink).commit();
    }

    public static String getDeepLinkInviteCode() {
        return getDefaultSharedPreferences().getString("deepLink_inviteCode", "");
    }

    /**
     * VerifyActivity 渠道编码
     */
    public static void setDeepLinkChannelCode(String deepLink) {
        getEditor().putString("deepLink_channelCode", deepLink).commit();
    }

    public static String getDeepLinkChannelCode() {
        return getDefaultSharedPreferences().getString("deepLink_channelCode", "");
    }

    /**
     * VerifyActivity 活动编码
     */
    public static void setDeepLinkActivityCode(String deepLink) {
        getEditor().putString("deepLink_activityCode", deepLink).commit();
    }

    public static String getDeepLinkActivityCode() {
        return getDefaultSharedPreferences().getString("deepLink_activityCode", "");
    }



    /**
     * VerifyActivity 意见反馈活动编码
     */
    public static void setDeepLinkOpinionCode(String deepLink) {
        getEditor().putString("deepLink_opinionCode", deepLink).commit();
    }

    public static String getDeepLinkOpinionCode() {
        return getDefaultSharedPreferences().getString("deepLink_opinionCode", "");
    }


    /**
     * VerifyActivity 群编号code
     */
    public static void setDeepLinkGroupCode(String deepLink) {
        getEditor().putString("deepLink_groupCode", deepLink).commit();
    }

    public static String getDeepLinkGroupCode() {
        return getDefaultSharedPreferences().getString("deepLink_groupCode", "");
    }


    /**
     * 保存用户资产
     */
    public static void setAssetsNumber(String assetsNumber) {
        // The asset value is stored under the user id of the cached bean plus "assets_number", apart
        // from the counters that setCommonMap keeps under the bare user id. Nothing is saved while no
        // bean with a user id can be loaded.
        if (SpUtil.readUserBean() != null && !TextUtils.isEmpty(SpUtil.readUserBean().getUserId())) {
            getEditor().putString(SpUtil.readUserBean().getUserId() + "assets_number", assetsNumber).commit();
        }
    }

    public static String getAssetsNumber() {
        // Uses the same key as setAssetsNumber, and returns "" when there is no bean or the bean
        // has no user id.
        if (SpUtil.readUserBean() != null && !TextUtils.isEmpty(SpUtil.readUserBean().getUserId())) {
            return getDefaultSharedPreferences().getString(SpUtil.readUserBean().getUserId() + "assets_number", "");
        } else {
            return "";
        }
    }


    /**
     * 保存用户打点
     */
    public static void setSignNumberMap(Map<String, List<Integer>> buried) {
        // Stores the whole map as one string through GsonUtils, so each call replaces the earlier
        // map.
        String s = GsonUtils.objString(buried);
        getEditor().putString(SIGN_Buried_point, s).commit();
    }

    /**
     * Key for the map above. As a static final String constant, it can be used by setSignNumberMap
     * even though it is declared after it.
     */
    public static final String SIGN_Buried_point = "SIGN_BURIED_POINT";

    public static Map<String, List<Integer>> getSignNumberMap() {
        String string = getDefaultSharedPreferences().getString(SIGN_Buried_point, "");
        // Returns null, not an empty map, when nothing is stored; putSignMap accepts that null.
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        Logger.d("SignNumberMap", "SignNumberMap==>" + string);
        return GsonUtils.objKeyMaps(string);
    }

    /**
     * Replaces the list for key without merging lists and writes the whole map back. Passing the
     * map from getSignNumberMap keeps the other keys; passing null starts a new map holding only
     * this key.
     */
    public static void putSignMap(String key, List<Integer> valueList, Map<String, List<Integer>> buried) {
        if (buried == null) {
            buried = new HashMap<>();
        }
        buried.put(key, valueList);
        setSignNumberMap(buried);
    }


    /**
     * A memory-only public field, separate from the per-user value stored by setMineOpenPosition.
     */
    public static String mineOpenPosition = "";


    /**
     * 我的界面打点
     */
    public static void setMineOpenPosition(String position) {
        // The key is the user id followed by "mine_open_position", so each account keeps its own
        // value.
        getEditor().putString(getUserId() + "mine_open_position", position).commit();
    }

    public static String getMineOpenPosition() {
        return getDefaultSharedPreferences().getString(getUserId() + "mine_open_position", "");
    }

    /**
     * 保存域名基础域名映射的标识
     */
    public static void setBaseUrlIndex(int index) {
        getEditor().putInt(NETWORK_DOMAIN_BASEURL_INDEX, index).commit();
    }

    public static int getBaseUrlIndex() {
        // Defaults to index 0 when none has been saved.
        return getDefaultSharedPreferences().getInt(NETWORK_DOMAIN_BASEURL_INDEX, 0);
    }

    /**
     * 保存域名基础域名映射的标识 uat
     */
    public static void setBaseUatUrlIndex(int index) {
        getEditor().putInt(NETWORK_DOMAIN_BASEUATURL_INDEX, index).commit();
    }

    public static int getBaseUatUrlIndex() {
        // Defaults to index 0, kept separate from the non-uat index.
        return getDefaultSharedPreferences().getInt(NETWORK_DOMAIN_BASEUATURL_INDEX, 0);
    }

    /**
     * The base URL is held only in memory and never saved to the preferences file, so every new
     * process starts again from HttpUrlUtil.getBaseUrl().
     */
    private static String nd_baseurl = "";

    public static String getNDBaseUrl() {
        // Filled on first use, and the current value is logged on every call.
        if (TextUtils.isEmpty(nd_baseurl)) {
            nd_baseurl = HttpUrlUtil.getBaseUrl();
        }
        Logger.i("域名切换-", "当前域名:" + nd_baseurl);
        return nd_baseurl;
    }

    private static String nd_uatwebbaseurl = "";

    public static void setNDBaseUrl(String nd_baseurl) {
        // A null or empty argument resets the value to HttpUrlUtil.getBaseUrl().
        if (!TextUtils.isEmpty(nd_baseurl)) {
            SpUtil.nd_baseurl = nd_baseurl;
        } else {
            SpUtil.nd_baseurl = HttpUrlUtil.getBaseUrl();
        }
    }


    /**
     * 首次语言
     */
    public static String getFirstLanguageStr() {
        return getDefaultSharedPreferences().getString(FIRST_LANGUAGE_STR, "");
    }

    public static void setFirstLanguageStr(String firstLanguageStr) {
        getEditor().putString(FIRST_LANGUAGE_STR, firstLanguageStr).commit();
    }

    /**
     * 判断是否是其他语言
     */
    public static void setIsOtherLanguage(boolean hide) {
        // Written with apply rather than commit, so the disk write happens in the background.
        getEditor().putBoolean(IS_OTHER_LANGUAGE_STR, hide).apply();
    }

    public static boolean getIsOtherLanguage() {
        return getDefaultSharedPreferences().getBoolean(IS_OTHER_LANGUAGE_STR, false);
    }


    public static String getTextJson() {
        // Read-only here: nothing in this class writes "test_json", so it returns "" unless
        // something else has stored it.
        return SpUtil.getDefaultSharedPreferences().getString("test_json", "");
    }


    public static void setHttpnodesList(String nodesList) {
        // The list and its timestamp are separate entries, so each needs its own setter call.
        getEditor().putString(httpnodes_list, nodesList).commit();
    }

    public static String getHttpnodesList() {
        return getDefaultSharedPreferences().getString(httpnodes_list, "");
    }


    public static void setHttpnodesLastTime(long lastTime) {
        getEditor().putLong(httpnodes_lastTime, lastTime).commit();
    }

    public static long getHttpnodesLastTime() {
        // Defaults to 0L when no time has been saved.
        return getDefaultSharedPreferences().getLong(httpnodes_lastTime, 0L);
    }


    /**
     * get last domain
     */
    public static String getLastDomain() {
        return getDefaultSharedPreferences().getString("domain_host", "");
    }

    /**
     * set last domain
     */
    public static void setLastDomain(String domain_host) {
        getEditor().putString("domain_host", domain_host).commit();
    }


    /**
     * 判断是否需要删除 didiservice数据库
     */
    @SuppressLint("ApplySharedPref")
    public static void setIsDeleteDiDiService(boolean isDelete) {
        // The key is the user id followed directly by the constant; the gp variant below puts "_"
        // in between. Both are written with apply.
        getEditor().putBoolean(getUserId() + is_delete_didiservice, isDelete).apply();
    }


    public static boolean getIsDeleteDiDiService() {
        return getDefaultSharedPreferences().getBoolean(getUserId() + is_delete_didiservice, false);
    }


    /**
     * 判断是否需要删除 gp数据库
     */
    @SuppressLint("ApplySharedPref")
    public static void setIsDeleteGpDb(boolean isDelete) {
        getEditor().putBoolean(getUserId() + "_" + is_delete_gp_db, isDelete).apply();
    }


    public static boolean getIsDeleteGpDb() {
        return getDefaultSharedPreferences().getBoolean(getUserId() + "_" + is_delete_gp_db, false);
    }

    /**
     * Always returns true and reads no stored value.
     */
    public static boolean isSqliteWalEnable() {
        return true;
    }


    /**
     * Nested subclass with Context-taking variants. Its own sharedPreferences field is separate
     * from SpUtil's, and the methods below use SpUtil's instance.
     */
    public static class SpUtil4OP extends SpUtil {
        private static SharedPreferences sharedPreferences;

        /**
         * 当前进程未初始化sharedPreference时，根据实际业务来确定返回值，如多进程情况下的mainProcess
         */
        public static String getAccessToken(Context context) {
            // Uses the given context to create the shared instance if it was not yet created in
            // this process, such as a process where init was not called. After that it behaves
            // like SpUtil.getAccessToken.
            SharedPreferences sharedPreferences = SpUtil.getDefaultSharedPreferences(context);
            return sharedPreferences.getString("accessToken", "");
        }

        /**
         * 当前进程未初始化sharedPreference时，根据实际业务来确定返回值，如多进程情况下的mainProcess
         */
        public static String getUserId(Context context) {
            // The context is not used, and the lookup is the same as getUserId(). If a
            // ClassCastException reaches here, "userId" is read as a long and returned as text, or
            // "" when it is absent.
            try {
                return getUserId();
            } catch (ClassCastException e) {
                long userId = SpUtil.getDefaultSharedPreferences().getLong("userId", -1);
                if (userId != -1) {
                    return userId + "";
                }
            }
            return "";
        }

    }


}
