/*
 * Keeps one WebSocket connection to the chat server and sends JSON event requests over it.
 * initSocketClient posts work to mHandler that checks the network and stored credentials,
 * refreshes the token, closes any previous client and builds a new JWebSocketClient. That client's
 * open, close and error callbacks report status through JWebSocketStatusListenerFactory and hand
 * off to the JWebSocketOperationOpen and JWebSocketOperationClose helpers created with it. Each
 * subscribe or report method builds a map, serialises it with Gson and passes it to sendMsg, which
 * records the outcome for four routes in SpUtil flags. Methods that find no stored user id or
 * access token close the connection instead of sending, and EventBus codes start or close the
 * socket from outside.
 */
package com.valsalio.didi.main.im.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.db.TotalVersionDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.HttpUrlUtil;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.log.xlog.XLogConfigs;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.services.core.IncomingMessageObserver;
import com.valsalio.didi.services.core.jobmanager.jobs.RefreshPreKeysJob;
import com.valsalio.didi.utils.AppLanguageUtils;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.NetUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.TokenUtils;
import com.valsalio.didi.utils.user.UserManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;
import org.litepal.LitePal;

/**
 * Process-wide singleton. client and both operation helpers are reassigned together in
 * initSocketClient, so the helpers wrap the client created in the same run; clearSocket later
 * nulls client but leaves the helpers in place.
 */
public class JWebSocketManager {

    private static final String TAG = "JWebSocketManager->socket";
    private static final HandlerThread thread = new HandlerThread("SocketConnectHandler");
    private static JWebSocketManager instance;
    /**
     * Handler on which initSocketClient runs its connection work and sendDBVersion schedules a
     * delayed event; set from outside through setmHandler, or defaulted to the main looper when
     * initSocketClient finds it null.
     */
    public Handler mHandler;
    /**
     * Current connection; null until the first initSocketClient run and again after clearSocket.
     */
    public JWebSocketClient client;
    /**
     * Helpers bound to the current client and mHandler; the onOpen and onClose callbacks delegate
     * to them, and reconnectWs on the open helper is what starts the connect.
     */
    public JWebSocketOperationOpen onOpenOperate;
    public JWebSocketOperationClose onCloseOperate;

    /**
     * Lazy singleton; synchronized so two first callers cannot create two managers.
     */
    public static synchronized JWebSocketManager getInstance() {
        if (instance == null) {
            instance = new JWebSocketManager();
        }
        return instance;
    }


    /**
     * 初始化JWebSocketClient
     */
    public void initSocketClient() {

        // Falling back to the main looper lets the post below go through when setmHandler was
        // never called, but then the whole body, token refresh included, runs on the UI thread.
        if (mHandler == null) {
            Logger.e(TAG, "Handler is null");
            mHandler = new Handler(Looper.getMainLooper());
        }
        LogMessage.log_service("JWebSocketManager->socket_initSocketClient()-重新初始化socket");
        // The body runs later on mHandler's looper, so the caller returns at once and repeated
        // calls queue up and run one after another.
        mHandler.post(() -> {

            //如果用户信息未空或者网络未连接则不创建连接
            if (!isReady4Connect()) {
                Logger.e(TAG, "websocket稍后连接");
                // The init flag on the service factory is set even though no client is built in
                // this branch.
                JWebSocketClientServiceFactory.getInstance().setInitClint(true);
                LogMessage.log_socket("initSocketClient()-> isReady4Connect=flase return");
                // Status 1 is reported only when a user id is stored; userNullGoOut is called
                // either way before returning.
                if (!TextUtils.isEmpty(SpUtil.getUserId())) {
                    JWebSocketStatusListenerFactory.getInstance().onSocketChange(1);
                }
                UserManager.Companion.get().userNullGoOut();
                // 如果用户已经不存在了就不需要重连了
                return;
            }

            // Skips rebuilding only when a client exists, its open helper exists and the client is
            // open; a closed or half-built client falls through and is replaced.
            if (client != null && onOpenOperate != null
                    && client.isOpen()) {
                Logger.e(TAG, "websocket已经连接了 无需链接！！！");
                // Already connected: the executor is reset, and no token refresh or new client
                // follows.
                SocketTaskExecutorHelper.INSTANCE.reset();
                LogMessage.log_socket("initSocketClient()-> websocket已经连接成功，不需要重连");
                return;
            }

            Logger.d("刷新token", "！！！initSocketClient-进入刷新操作");
            // The token refresh result decides whether to go on; false ends this run with status
            // 0, and no retry is scheduled here.
            boolean b = TokenUtils.getNewToken(TokenUtils.fromSocket);
            if (!b) {
                JWebSocketStatusListenerFactory.getInstance().onSocketChange(0);
                Logger.d("刷新token：", "token过期但接口10次失败-不进行连接");
                LogMessage.log_socket("initSocketClient()-> token过期，接口刷新10次失败-不再进行连接");
                return;
            }

            Logger.d("刷新token：", "刷新结束----开始执行下创建连接");
            Logger.d(TAG, "vscode：" + MyAppUtil.getVersionCode(MainApp.getContext()));

            // Query values are appended as they are, without encoding; URI.create below throws
            // IllegalArgumentException if any of them holds characters not allowed in a URI.
            String url = HttpUrl.WEBSOCKET_URL() + "?UDID=" + SpUtil.SpUtil4OP.getDeviceId() + "&token=" + SpUtil.SpUtil4OP.getAuthToken()
                    + "&userId=" + SpUtil.SpUtil4OP.getUserId(MainApp.getContext()) + "&platformType=APP" + "&language=" + AppLanguageUtils.getHttpHeardLanguage()
                    + "&version=" + MyAppUtil.getVersionCode(MainApp.getContext()) + "&clientType=android" + "&clientPlatform=gg";
            //日志中不输出token
            String safeUrl = url.replaceAll("token=[^&]*", "token=***");
            Logger.d(TAG, safeUrl);
            LogMessage.log_socket("JWebSocketManager->socket连接信息:" + safeUrl);
            URI uri = URI.create(url);

            // Only logs; a null client is the normal state on the first run.
            if (null == client) {
                Logger.e(TAG, "initSocketClient: is  null ");
            }
            Logger.d("刷新token", "链接SOCKET的token是：***");
            // A fresh client is made on each call, and the field is overwritten. The previous
            // client is closed here first, and its pending reconnect runnables are removed.
            closeConnect();
            // Anonymous subclass ties the callbacks to this manager; each callback reads the
            // manager's onOpenOperate and onCloseOperate fields at call time.
            client = new JWebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    super.onOpen(handshakedata);
                    JWebSocketStatusListenerFactory.getInstance().onSocketChange(2);
                    // The helper field is assigned before reconnectWs starts the connect, so it is
                    // not null when this callback fires.
                    onOpenOperate.operate();
                    /**  檢查是否有 job 需要執行*/

                    LogMessage.log_socket("socket-连接成功");

                    // SocketTaskExecutorHelper is reset on each successful open, as the
                    // already-open branch in initSocketClient also does.
                    SocketTaskExecutorHelper.INSTANCE.reset();

                    // Pre-key refresh is scheduled only when the app is not in external-share
                    // mode.
                    if (!SpUtil.isIsExternalShare()) {
                        Logger.d("外部分享测试：", "service不是外部分享！！！");
                        RefreshPreKeysJob.scheduleIfNecessary();
                    } else {
                        Logger.d("外部分享测试：", "service是外部分享 不执行job！！！");
                    }
                }


                @Override
                public void onClose(int code, String reason, boolean remote) {
                    super.onClose(code, reason, remote);

                    LogMessage.log_socket("socket_onClose [code:" + code + "|reason:" + reason + "]");
                    // The close helper runs for every close code; only the status report and
                    // executor reset below are filtered by code.
                    onCloseOperate.operate(code, reason, remote);

                    //除1006、-1、1002、4005外，通知断开状态并重置任务
                    if (CloseFrame.ABNORMAL_CLOSE != code && -1 != code && 1002 != code && 4005 != code) {
                        // Example: a normal 1000 close reports status 0 and resets the executor,
                        // while a 1006 close does neither, leaving status and pending tasks as
                        // they were.
                        JWebSocketStatusListenerFactory.getInstance().onSocketChange(0);
                        SocketTaskExecutorHelper.INSTANCE.reset();
                    }

                }

                @Override
                public void onError(Exception ex) {
                    super.onError(ex);
                    // The error text is captured once so the task below can test it for a host
                    // error after the callback has returned.
                    String toString = ex.toString();
                    Logger.d("域名切换---", "onError:链接失败" + toString);
                    LogMessage.log_socket("socket_onError:" + toString);
                    // Reconnect work is handed to SocketTaskExecutorHelper rather than run inline
                    // in the callback.
                    SocketTaskExecutorHelper.INSTANCE.startTask(() -> {
                        // A host error reconnects only if chageBaseUrl switched the base URL; when
                        // it returns false nothing is retried here. Any other error reconnects
                        // with the current URL.
                        if (HttpUrlUtil.isErrorHost(toString)) {
                            if (HttpUrlUtil.chageBaseUrl()) {
                                Logger.i("域名切换-", "切换网络成功-重新连接");
                                LogMessage.log_urlChange("域名切换至-" + SpUtil.getNDBaseUrl());
                                initSocketClient();
                            }
                        } else {
                            LogMessage.log_urlChange("出现其他错误-重连");
                            initSocketClient();
                        }
                    });
                }
            };

            // Both helpers are rebuilt for the new client and must be assigned before reconnectWs,
            // because onOpen and onClose call them without null checks.
            onOpenOperate = new JWebSocketOperationOpen(this, client, mHandler);
            onCloseOperate = new JWebSocketOperationClose(this, client, mHandler);

            //设置初始化客户端标识
            JWebSocketClientServiceFactory.getInstance().setInitClint(true);
            //开始连接
            onOpenOperate.reconnectWs();
            Logger.e(TAG, "websocket开始连接");
        });

    }

    /**
     * Affects only later initSocketClient posts; runnables already posted stay on the old handler.
     */
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * 发送消息
     *
     * @param msg
     */
    public void sendMsg(String msg, final String url) {
        // Sends only on an open client; url is a route key used for bookkeeping in
        // subscribeResult, not a network address.
        if (client != null && client.isOpen()) {
            Logger.d(TAG, "发送的消息：" + msg);
            try {
                client.send(msg);
                // A successful send also reports status 2 again and marks the route's subscription
                // flag true.
                JWebSocketStatusListenerFactory.getInstance().onSocketChange(2);
                subscribeResult(url, true);
                LogMessage.log_sendMsg(msg, url);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            if (client != null)
                Logger.e(TAG, "发送的消息失败：" + msg);
            else
                Logger.e(TAG, "发送的消息失败：" + msg);
            LogMessage.log_sendMsg(msg, XLogConfigs.sendMsgError);
            // With the socket closed or missing, the route's flag is set false; e.g. sendMsg(json,
            // "chat.client.subscribe") ends in SpUtil.setIsSubscribe(false).
            subscribeResult(url, false);
            if (!TextUtils.isEmpty(url)) {
                url.equals("c.l.s.avsend");
            }
        }
    }

    /**
     * Maps four route keys to persistent SpUtil flags; empty, "normal" and any other route, such
     * as "single.c.history" or "g.c.fds", change nothing.
     */
    private void subscribeResult(String url, boolean isSendOK) {
        if (!TextUtils.isEmpty(url) && !url.equals("normal")) {
            switch (url) {
                case "chat.client.subscribe":
                    Logger.d("订阅消息：", "在线消息订阅--" + isSendOK);
                    SpUtil.setIsSubscribe(isSendOK);
                    break;
                case "c.c.single":
                    Logger.d("订阅消息：", "个人历史订阅--" + isSendOK);
                    SpUtil.setIsSubscribeSHMessage(isSendOK);
                    break;
                case "g.c.gimsg":
                    Logger.d("订阅消息：", "群历史订阅--" + isSendOK);
                    SpUtil.setIsSubscribeGHMessage(isSendOK);
                    break;
                case "chat.query.rolltitle":
                    Logger.d("订阅消息：", "订阅消息：----" + isSendOK);
                    SpUtil.setIsSubscribeDiAddNotice(isSendOK);
                    break;
            }
        }

    }

    /**
     * 某些时刻主动去重连
     * 网络变化 或者 socket断开后
     */
    public void onConstraintMet() {
        Logger.d(TAG, "网络变化!!!!");
        LogMessage.log_nework();

        // With the helpers in place, only the connect is retried on the existing helper; without
        // them a full initSocketClient runs, which also re-checks network and token.
        if (onOpenOperate != null && onOpenOperate.client != null) {
            // The test passes for every state other than open, including connecting or closing.
            if (this.onOpenOperate.client.isClosed() || !this.onOpenOperate.client.isOpen()) {
                LogMessage.log_socket("网络变化-重新连接");
                this.onOpenOperate.reconnectWs();
            }
        } else {
            LogMessage.log_socket("网络变化-重新初始化");
            this.initSocketClient();
        }
    }

    /**
     * Tears down the connection and drops the client. onOpenOperate and onCloseOperate are kept,
     * so a later onConstraintMet takes the helper path with the helper's own client, and
     * isReadyOpenOperate turns false.
     */
    public void clearSocket() {
        try {
            closeConnect();
            client = null;
            if (mHandler != null) {
                // Removes only the callbacks and messages whose token is this manager.
                mHandler.removeCallbacksAndMessages(this);
            }
            if (thread != null) {
                thread.interrupt();
            }
        } catch (Exception e) {
            LogMessage.log_socket("clearSocket()->Exception:" + e.toString());
        }
    }

    /**
     * 断开连接
     */
    public void closeConnect() {
        Logger.e(TAG, "socket断开连接");
        LogMessage.log_socket("closeConnect()-执行");
        try {
            // The client field is not cleared here; only clearSocket nulls it.
            if (null != client) {
                client.close();
            }
            if (null != onOpenOperate) {
                // The helper's pending connect runnable is removed after closing; an exception
                // from either step is logged and swallowed.
                onOpenOperate.removeConnectRunnable();
            }
        } catch (Exception e) {
            Logger.e(TAG, "closeConnect" + e.toString());
            LogMessage.log_socket("closeConnect()->Exception:" + e.toString());

        }
    }


    /**
     * 判断是否需要重连
     */
    boolean isReady4Connect() {
        // All three must hold: network connected, an access token stored and a user id stored; an
        // empty or null value fails the check.
        Context context = MainApp.getContext();
        return NetUtil.isConnected()
                && !StringUtil.isEmptyOrNull(SpUtil.SpUtil4OP.getAccessToken(context))
                && !StringUtil.isEmptyOrNull(SpUtil.SpUtil4OP.getUserId(context));
    }

    /**
     * 强制去重连
     * 但是这种也要有某些条件下去
     */
    void reconnect() {
        // Requires initSocketClient to have built onOpenOperate first; on a fresh manager this
        // throws NullPointerException.
        this.onOpenOperate.reconnectWs();
    }

    boolean isReady() {
        // True only for an existing client that is open.
        if (client == null) {
            return false;
        }
        return client.isOpen();
    }

    public boolean isOpenOperate() {
        // True once initSocketClient has built the helpers; clearSocket does not reset it.
        if (onOpenOperate == null) {
            return false;
        }
        return true;
    }

    boolean isReadyOpenOperate() {
        // Requires both the client and the open helper, so it is false after clearSocket.
        return (client != null && onOpenOperate != null);
    }


    /**
     * 订阅这个service的广播
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void eventBusObserver(EventBusBean bean) {
        // Removing the sticky event stops it from being delivered again to subscribers that
        // register later. This runs on an EventBus background thread, and initSocketClient only
        // posts to mHandler from here.
        EventBus.getDefault().removeStickyEvent(bean);
        // Code 888 starts a connection, 108 and 4001 close it, and any other code is ignored.
        switch (bean.getCode()) {
            case 888:
                Logger.d(TAG, "登录成功后，连接socket");
                initSocketClient();
                break;
            case 108:
            case 4001:
                Logger.d(TAG, "退了登录后，关闭socket");
                closeConnect();
                break;
        }
    }

    /**
     * 在超时时间内读取一条消息
     *
     * @param timeout
     * @param unit
     * @return
     * @throws TimeoutException
     */
    public String readMessage(long timeout, TimeUnit unit, IncomingMessageObserver.MessageCallback messageCallback) throws TimeoutException, IOException {
        // Delegates to the shared incoming-message queue; the timeout, unit and callback go
        // straight to its read, and TimeoutException and IOException pass up unchanged.
        return JWebSocketClientIncomeQueue.getInstance().read(timeout, unit, messageCallback);
    }


    /**
     * 发送本地数据库版本给服务器
     */
    public void sendDBVersion() {
        Map<String, Object> map = new HashMap<>();
        String userId = SpUtil.getUserId();
        // Without a stored user id nothing is sent, and the socket is closed instead.
        if (TextUtils.isEmpty(userId)) {
            closeConnect();
        } else {

            Map<String, Object> etMap = new HashMap<>();
            TotalVersionDB totalVersionDB = null;
            try {
                // A failed query is logged and treated like a missing row.
                totalVersionDB = LitePal.where("userId=?", userId).findFirst(TotalVersionDB.class);
            } catch (Exception e) {
                Logger.e(TAG, "sendDBVersion" + e.toString());
            }
            if (totalVersionDB != null) {
                etMap.put("mdn", 0);
                etMap.put("gtmcn", totalVersionDB.getGtmcn());
            } else {
                // With no version row both counters go out as 0, and event 110 is posted 500 ms
                // later on mHandler, after this send has run.
                etMap.put("mdn", 0);
                etMap.put("gtmcn", 0);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBusBean(110));
                    }
                }, 500);
            }
            // Resulting payload, e.g.
            // {"ud":"u1","m":"APP","et":{"mdn":0,"gtmcn":5},"event":"chat.client.retrievedata"};
            // key order depends on HashMap and is not fixed.
            map.put("ud", userId);
            map.put("m", "APP");
            map.put("et", etMap);
            map.put("event", "chat.client.retrievedata");
            String json = new Gson().toJson(map);
            LogMessage.log_subscribeMsg(json);

            sendMsg(json, "chat.client.retrievedata");
        }
    }


    /**
     * 订阅在线消息
     */
    public void subscribe() {
        Map<String, Object> map = new HashMap<>();
        String userId = SpUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            closeConnect();
        } else {
            // Sent on the "chat.client.subscribe" route, so its outcome sets the online-subscribe
            // flag in subscribeResult.
            map.put("fromId", userId);
            map.put("event", "chat.client.subscribe");
            map.put("platformType", "APP");
            map.put("UDID", SpUtil.getDeviceId());
            Gson gson = new Gson();
            sendMsg(gson.toJson(map), "chat.client.subscribe");
        }
    }

    /**
     * 个人历史信息的订阅
     */
    public void subscribe1() {
        Map<String, Object> map = new HashMap<>();
        String userId = SpUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            closeConnect();
        } else {
            // The payload holds only the event name; its route has no case in subscribeResult, so
            // no flag records the outcome.
            map.put("event", "single.c.history");
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogMessage.log_subscribeMsg(json);
            sendMsg(json, "single.c.history");
        }
    }

    /**
     * 订阅群历史信息
     */
    public void subscribeGroupHistoryMessage(List<Map<String, Object>> groupUpdataList) {
        // The test flag is cleared before the user check, so it is false even when nothing is
        // sent.
        SpUtil.isSubscribeTestGHMessage = false;
        Map<String, Object> map = new HashMap<>();
        String userId = SpUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            closeConnect();
        } else {
            // The outcome lands in the group-history flag through the "g.c.gimsg" route.
            map.put("ud", userId);
            map.put("event", "g.c.gimsg");
            map.put("m", "APP");
            map.put("em", SpUtil.getDeviceId());
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogMessage.log_subscribeMsg(json);
            sendMsg(json, "g.c.gimsg");
        }
    }


    /**
     * 订阅个人历史信息
     */
    public void subscribeSingleHistoryMessage() {
        // Cleared before the check, as in the group variant; this method checks the access token
        // rather than the user id.
        SpUtil.isSubscribeTestSHMessage = false;
        Map<String, Object> map = new HashMap<>();
        String accessToken = SpUtil.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            closeConnect();
        } else {
            map.put("event", "c.c.single");
            map.put("m", "APP");
            Gson gson = new Gson();

            String json = gson.toJson(map);
            LogMessage.log_subscribeMsg(json);
            sendMsg(json, "c.c.single");
        }
    }


    /**
     * 订阅添加好友消息
     */
    public void subscribePeopleMessage(String reqId) {

        Map<String, Object> map = new HashMap<>();
        String userId = SpUtil.getUserId();
        String accessToken = SpUtil.getAccessToken();

        // Both access token and user id are required; otherwise the socket is closed and nothing
        // is sent.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(userId)) {
            TotalVersionDB totalVersionDB = null;
            try {
                totalVersionDB = LitePal.where("userId=?", userId).findFirst(TotalVersionDB.class);
            } catch (Exception e) {
                Logger.e(TAG, "subscribePeopleMessage" + e.toString());
            }
            map.put("event", "g.c.fds");
            map.put("reqId", reqId);
            map.put("userId", SpUtil.getUserId());
            map.put("batch", JWebSocketClientService.BATCH);
            map.put("totalBatch", JWebSocketClientService.TOTAL_BATCH);

            // Version choice: a JWebSocketClientService.VERSION other than "0" wins, else the
            // row's utn, else 0. Example: VERSION "0" and a row with utn 42 give v 42; VERSION
            // "17" gives v "17" whatever the row holds.
            if (!JWebSocketClientService.VERSION.equals("0")) {
                map.put("v", JWebSocketClientService.VERSION);
            } else {
                if (totalVersionDB != null) {
                    map.put("v", totalVersionDB.getUtn());
                } else {
                    map.put("v", 0);
                }
            }
            // Send time in milliseconds since the epoch.
            map.put("time", System.currentTimeMillis());
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogMessage.log_subscribeMsg(json);
            sendMsg(json, "g.c.fds");
        } else {
            closeConnect();
        }

    }

    /**
     * 订阅新的群信息
     */
    public void subscribeNewGroupMessage(String reqId) {

        Map<String, Object> map = new HashMap<>();
        String userId = SpUtil.getUserId();
        String accessToken = SpUtil.getAccessToken();

        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(userId)) {
            TotalVersionDB totalVersionDB = null;
            try {
                totalVersionDB = LitePal.where("userId=?", userId).findFirst(TotalVersionDB.class);
            } catch (Exception e) {
                Logger.e(TAG, "subscribeNewGroupMessage" + e.toString());
            }
            map.put("event", "g.c.gds");
            map.put("reqId", reqId);
            map.put("userId", SpUtil.getUserId());
            map.put("batch", JWebSocketClientService.BATCH);
            map.put("totalBatch", JWebSocketClientService.TOTAL_BATCH);

            if (!JWebSocketClientService.VERSION.equals("0")) {
                map.put("v", JWebSocketClientService.VERSION);
            } else {
                if (totalVersionDB != null) {
                    // Same selection as subscribePeopleMessage, but from the row's gtn column.
                    map.put("v", totalVersionDB.getGtn());
                } else {
                    map.put("v", 0);
                }
            }
            map.put("time", System.currentTimeMillis());
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogMessage.log_subscribeMsg(json);
            sendMsg(json, "g.c.gds");
        } else {
            closeConnect();
        }

    }


    /**
     * 订阅新的群员信息
     */
    public void subscribeNewGroupMemberMessage(String reqId) {

        Map<String, Object> map = new HashMap<>();
        String userId = SpUtil.getUserId();
        String accessToken = SpUtil.getAccessToken();

        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(userId)) {
            TotalVersionDB totalVersionDB = null;
            try {
                totalVersionDB = LitePal.where("userId=?", userId).findFirst(TotalVersionDB.class);
            } catch (Exception e) {
                Logger.e(TAG, "subscribeNewGroupMemberMessage" + e.toString());
            }
            map.put("event", "g.c.gdns");
            map.put("reqId", reqId);
            map.put("userId", SpUtil.getUserId());
            map.put("batch", JWebSocketClientService.BATCH);
            map.put("totalBatch", JWebSocketClientService.TOTAL_BATCH);

            if (!JWebSocketClientService.VERSION.equals("0")) {
                map.put("v", JWebSocketClientService.VERSION);
            } else {
                if (totalVersionDB != null) {
                    // Same selection again, using the row's gtmn column.
                    map.put("v", totalVersionDB.getGtmn());
                } else {
                    map.put("v", 0);
                }
            }
            map.put("time", System.currentTimeMillis());
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogMessage.log_subscribeMsg(json);
            sendMsg(json, "g.c.gdns");
        } else {
            closeConnect();
        }
    }

    /**
     * 订阅群员最新信息
     */
    public void subscribeNewGroupMemberMessage(String groupId, String versionId, String reqId) {

        Map<String, Object> map = new HashMap<>();
        String userId = SpUtil.getUserId();
        String accessToken = SpUtil.getAccessToken();

        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(userId)) {
            map.put("event", "g.c.ldgm");
            map.put("reqId", reqId);

            // Here v comes from the argument, or the string "0" when it is empty or null, so Gson
            // writes it as a JSON string, unlike the numeric 0 fallback of the batch methods.
            if (StringUtil.isNotEmptyOrNull(versionId)) {
                map.put("v", versionId);
            } else {
                map.put("v", "0");
            }

            map.put("userId", SpUtil.getUserId());
            map.put("groupId", groupId);
            map.put("time", System.currentTimeMillis());
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogMessage.log_subscribeMsg(json);
            sendMsg(json, "g.c.ldgm");
        } else {
            closeConnect();
        }
    }

    /**
     * Same payload as the three-argument subscribeNewGroupMemberMessage, but sent under the
     * "g.c.gdmlqs" event and route.
     */
    public void subscribeNewGroupMemberMessageQult_Conversation(String groupId, String versionId, String reqId) {

        Map<String, Object> map = new HashMap<>();
        String userId = SpUtil.getUserId();
        String accessToken = SpUtil.getAccessToken();

        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(userId)) {

            map.put("event", "g.c.gdmlqs");
            map.put("reqId", reqId);

            if (StringUtil.isNotEmptyOrNull(versionId)) {
                map.put("v", versionId);
            } else {
                map.put("v", "0");
            }
            map.put("userId", SpUtil.getUserId());
            map.put("groupId", groupId);
            map.put("time", System.currentTimeMillis());
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogMessage.log_subscribeMsg(json);
            sendMsg(json, "g.c.gdmlqs");
        } else {
            closeConnect();
        }
    }

    /**
     * Variant without batch fields; v falls back from VERSION to the row's gtsl, then to 0.
     */
    public void subscribeNewGroupMemberQultMessage(String reqId) {

        Map<String, Object> map = new HashMap<>();
        String userId = SpUtil.getUserId();
        String accessToken = SpUtil.getAccessToken();

        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(userId)) {

            TotalVersionDB totalVersionDB = null;
            try {
                totalVersionDB = LitePal.where("userId=?", userId).findFirst(TotalVersionDB.class);
            } catch (Exception e) {
                Logger.e(TAG, "sendDBVersion" + e.toString());
            }

            map.put("event", "g.c.slmsg");

            map.put("reqId", reqId);
            map.put("userId", SpUtil.getUserId());
            if (!JWebSocketClientService.VERSION.equals("0")) {
                map.put("v", JWebSocketClientService.VERSION);
            } else {
                if (totalVersionDB != null) {
                    map.put("v", totalVersionDB.getGtsl());
                } else {
                    map.put("v", 0);
                }
            }
            map.put("time", System.currentTimeMillis());
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogMessage.log_subscribeMsg(json);
            sendMsg(json, "g.c.slmsg");
        } else {
            closeConnect();
        }

    }

    /**
     * 订阅动态
     *
     * @param moId 从动态列表得到的mo id
     */
    public void subscribeDiDynamic(String moId) {
        Map<String, Object> map = new HashMap<>();
        String accessToken = SpUtil.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            closeConnect();
        } else {
            map.put("event", "dynamic.client.subscribe");
            // The moId gets a "dynamic_" prefix; unSubscribeDiDynamic builds the same prefixed id,
            // so a pair of calls with one moId targets one fromId.
            map.put("fromId", "dynamic_" + moId);
            map.put("platformType", "APP");
            Gson gson = new Gson();
            sendMsg(gson.toJson(map), "dynamic.client.subscribe");
        }
    }

    /**
     * 退订动态
     *
     * @param moId 从动态列表得到的mo id
     */
    public void unSubscribeDiDynamic(String moId) {
        Map<String, Object> map = new HashMap<>();
        String accessToken = SpUtil.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            closeConnect();
        } else {
            map.put("event", "dynamic.client.unsubscribe");
            map.put("fromId", "dynamic_" + moId);
            map.put("platformType", "APP");
            Gson gson = new Gson();
            sendMsg(gson.toJson(map), "dynamic.client.unsubscribe");
        }
    }

    /**
     * 订阅添加通知消息
     */
    public void subscribeDiAddNoticeMessage() {
        Map<String, Object> map = new HashMap<>();
        String accessToken = SpUtil.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            closeConnect();
        } else {
            // Routed as "chat.query.rolltitle", whose outcome sets the add-notice flag in
            // subscribeResult.
            map.put("event", "chat.query.rolltitle");
            map.put("m", "APP");
            Gson gson = new Gson();
            sendMsg(gson.toJson(map), "chat.query.rolltitle");
        }
    }

    /**
     * 上报推送token
     *
     * @return 是否发送了上报请求
     */
    public boolean pushFCMToken() {
        String fcmToken = ChatManager.Instance().getPushToken();
        // With no push token, zh release builds send a fixed placeholder string instead; other
        // builds return false without sending.
        if (TextUtils.isEmpty(fcmToken)) {
            if (MyAppUtil.isZhReleaseApk()) {
                fcmToken = "chat.push.addToken.normal";
            } else {
                return false;
            }
        }
        Map<String, Object> map = new HashMap<>();
        String accessToken = SpUtil.getAccessToken();
        // A missing access token closes the socket and returns false.
        if (TextUtils.isEmpty(accessToken)) {
            closeConnect();
            return false;
        } else {
            map.put("event", "chat.push.addToken");
            map.put("pushToken", fcmToken);
            Gson gson = new Gson();
            // Returns true once sendMsg is called, even if the socket was closed and the send was
            // only logged as failed.
            sendMsg(gson.toJson(map), "chat.push.addToken");
            return true;
        }
    }


}
