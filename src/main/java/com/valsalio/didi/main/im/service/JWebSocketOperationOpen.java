/*
 * Keeps the chat WebSocket connected and its subscriptions current by posting runnables to a
 * shared Handler. When the socket opens, operate records the connect time, subscribes to contact
 * and feed messages and starts a heartbeat that repeats every 40 seconds. Each heartbeat refreshes
 * the token, sends a heartbeat event and re-subscribes any channel whose stored flag is false. If
 * the client is closed, the heartbeat instead schedules connectRunnable through reconnectWs.
 * connectRunnable and connect both hold connectingObjLock, so only one connection attempt runs at
 * a time.
 */
package com.valsalio.didi.main.im.service;

import android.os.Handler;
import android.text.TextUtils;

import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.services.logging.Log;
import com.valsalio.didi.utils.AppLanguageUtils;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.TokenUtils;
import com.google.gson.Gson;
import com.nanchen.compresshelper.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.java_websocket.enums.ReadyState;

/**
 * websocket连接打开
 */
public class JWebSocketOperationOpen extends JWebSocketOperationBase {
    private static final String TAG = JWebSocketOperationOpen.class.getSimpleName();

    //定时器时间
    private static final long HEART_BEAT_RATE = 40 * 1000;
    private static final String heartBeatTag = "heartBeat：";


    /**
     * Shared by connect and connectRunnable; Java monitors are reentrant, so connectRunnable can
     * call connect while already holding it on the same thread.
     */
    private final static Object connectingObjLock = new Object();

    public static Boolean isStartHeart = false;
    /**
     * Becomes true once subscribeFCMToken reports success, after which heartbeats stop retrying
     * that subscription.
     */
    public static boolean isFCMToken = false;

    JWebSocketOperationOpen(JWebSocketManager service, JWebSocketClient client, Handler mHandler) {
        super(service, client, mHandler);
        Logger.d("JWebSocketOperationOpen", "初始化");
    }

    /**
     * A delay of zero seconds, so connectRunnable runs on the handler's next turn.
     */
    synchronized void reconnectWs() {
        reconnectWs(0L);
    }



    /**
     * On the reconnect branch it returns without reposting, and reconnectWs has already cleared
     * the handler queue, so the loop resumes only when operate runs on the next open. While the
     * access token is empty nothing is checked or sent, but polling continues.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            TokenUtils.getNewToken("heartBeatRunnable");
            if (!isFCMToken){
                isFCMToken = ChatManager.Instance().subscribeFCMToken();
            }
            Log.i(TAG, "心跳包检测websocket连接状态");
            isStartHeart = true;
            if (!StringUtil.isEmpty(SpUtil.getAccessToken())) {
                if (client != null) {
                    if (client.isClosed()||!client.isOpen()) {
                        LogMessage.log_socket(heartBeatTag + "client.isClosed -> reconnectWs() ");
                        reconnectWs();
                        return;
                    } else {
                        sendHeart();
                        subscribeCheck();
                    }
                } else {
                    LogMessage.log_socket(heartBeatTag + "client is null -> initSocketClient()");
                    service.initSocketClient();
                    Log.d(TAG, "消息连接中.....");
                }
            } else {
                LogMessage.log_socket(heartBeatTag + "accessToken is null");
            }
            // Removing before posting keeps at most one heartbeat queued, even when operate posts
            // it again after a reopen.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    /**
     * Wipes every pending callback and message on mHandler, including a queued heartbeat or
     * restScreenRunnable, then schedules a single attempt; a delay of 10 becomes 10000 ms.
     */
    synchronized void reconnectWs(Long delay) {
        mHandler.removeCallbacks(connectRunnable);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(connectRunnable, TimeUnit.SECONDS.toMillis(delay));
    }

    /**
     * With an empty stored user id the client is closed instead of sent to, and a later heartbeat,
     * if the access token is still set, sees it closed and reconnects. Any exception while
     * building or sending schedules an immediate reconnect.
     */
    void sendHeart() {
        try {
            Map<String, Object> map = new HashMap<>();

            String userId = SpUtil.getUserId();
            if (TextUtils.isEmpty(userId)) {
                client.close();
            } else {
                map.put("fromId", userId);
                // Gson writes a plain Object as {}, so the payload carries an empty data object
                // beside fromId and event.
                map.put("data", new Object());
                map.put("event", "chat.client.heartbeat");
                String json = new Gson().toJson(map);
                service.sendMsg(json, "chat.client.heartbeat");
            }
        } catch (Exception e) {
            reconnectWs();
        }

    }

    public static boolean isSubscribe = false;

    /**
     * 订阅验证  一旦重连就会重新订阅
     */
    void subscribeCheck() {
        //校验订阅情况，如果不通过就会重新订阅
        if (!SpUtil.isIsSubscribe()) {
            // The four checks are independent; channels whose stored flag is already true are left
            // alone on every heartbeat.
            ChatManager.Instance().subscribe();
            Log.d("订阅消息：", "在线消息订阅心跳重发");
        }
        //群聊订阅
        if (!SpUtil.isIsSubscribeGHMessage()) {
            ChatManager.Instance().subscribeGroupHistoryMessage();
            Log.d("订阅消息：", "群里历史订阅心跳重发");
        }
        //个人历史消息订阅
        if (!SpUtil.isIsSubscribeSHMessage()) {
            ChatManager.Instance().subscribeSingleHistoryMessage();
            Log.d("订阅消息：", "个人历史消息订阅心跳重发");
        }

        //广告公告等
        if (!SpUtil.isIsSubscribeDiAddNotice()) {
            ChatManager.Instance().subscribeDiAddNoticeMessage();
            Log.d("订阅消息：", "公告、福利消息订阅心跳重发");
        }
    }

    /**
     * With no client it builds one, and an open client is kept. Otherwise listeners get status 1,
     * and the client is rebuilt if the token needs refreshing, connected in place if it has never
     * connected, or rebuilt in any other ready state. Exceptions outside the blocking connect
     * retry after 10 seconds.
     */
    public void connect() {
        try {
            synchronized (connectingObjLock) {
                LogMessage.log_socket("connect()->执行");
                if (client == null) {
                    LogMessage.log_socket("connect()->client is null-->initSocketClient");
                    SocketTaskExecutorHelper.INSTANCE.reset();
                    service.initSocketClient();
                } else if (client.isOpen()) {
                    LogMessage.log_socket("connect()->socket已经连接成功，不需要重连");
                    SocketTaskExecutorHelper.INSTANCE.reset();
                } else {
                    JWebSocketStatusListenerFactory.getInstance().onSocketChange(1);
                    if (TokenUtils.isRefreshToken(TokenUtils.fromSocket_c)) {
                        service.closeConnect();
                        service.initSocketClient();
                    } else {
                        LogMessage.log_socket("getReadyState:" + client.getReadyState().toString());
                        if (client.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
                            try {
                                // Blocks the calling thread, which is the handler thread when
                                // reached from connectRunnable, until the handshake ends; a
                                // failure is only logged and no retry is scheduled here.
                                client.connectBlocking();
                            } catch (Exception e) {
                                LogMessage.log_socket("connect()->connectBlocking()-Error：" + e.toString());
                            }
                        } else {
                            // A client in the CLOSING or CLOSED state is not connected again; it
                            // is closed and replaced by a fresh one.
                            SocketTaskExecutorHelper.INSTANCE.reset();
                            service.closeConnect();
                            service.initSocketClient();
                        }
                    }


                }
            }
        } catch (Exception e) {
            LogMessage.log_socket("connect()->Error：" + e.toString());
            reconnectWs(10L);
        }
    }

    /**
     * A one-shot form of the heartbeat's connection check: it reconnects or re-subscribes, but
     * sends no heartbeat and does not repost itself.
     */
    private Runnable restScreenRunnable = () -> {
        if (!StringUtil.isEmpty(SpUtil.getAccessToken())) {
            if (client != null) {
                if (client.isClosed()||!client.isOpen()) {
                    LogMessage.log_socket("页面切换->socket重连");
                    reconnectWs();
                } else {
                    subscribeCheck();
                }
            } else {
                service.initSocketClient();
                Log.d(TAG, "消息连接中.....");
            }
        }
    };

    private Runnable connectRunnable = () -> {
        synchronized (connectingObjLock) {
            try {
                // When the manager is not ready the attempt is dropped, and nothing is rescheduled
                // until another caller posts one.
                if (!this.service.isReady4Connect()) {
                    LogMessage.log_socket("没有注册消息处理Receiver或者网络已断开！，还不能连接socket,稍后连接");
                } else {
                    // Clears any other queued attempt or heartbeat so this connect is the only
                    // pending work; catching Throwable keeps a failure from escaping the handler
                    // thread.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.removeCallbacks(this.connectRunnable);
                    connect();
                }
            } catch (Throwable e) {
                Log.e(TAG, "", e);
            }

        }
    };


    /**
     * Runs when the socket opens. Contact messages are subscribed when a user id exists and the
     * stored fds time is either empty or parses as yyyy-MM-dd HH:mm:ss; a time that fails to parse
     * skips that subscription.
     */
    @Override
    public void operate(Object... params) {
        //连接成功 就修改最后时间
        editLastTime();
        Logger.e(TAG, "websocket连接成功");
        Logger.d("订阅", "开始判断订阅联系人信息");
        if (StringUtil.isEmpty(SpUtil.getFdsTime())) {
            Log.d("订阅", "为空");
            //如果用户的id不空
            if (!StringUtil.isEmpty(SpUtil.getUserId())) {
                Log.d("订阅", "开始订阅");
                isSubscribe = false;
                ChatManager.Instance().subscribePeopleMessage();
            }
        } else {
            String time = SpUtil.getFdsTime();
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date parse = simpleDateFormat.parse(time);
                if (!StringUtil.isEmpty(SpUtil.getUserId())) {
                    isSubscribe = false;
                    ChatManager.Instance().subscribePeopleMessage();

                }
            } catch (Exception e) {
                android.util.Log.v("time", "错误");
                e.printStackTrace();
            }
        }
        //种草订阅
        if (AppLanguageUtils.getHttpHeardLanguage().equals("zh-cn")) {
            // Any language header other than zh-cn falls back to the en-us feed.
            ChatManager.Instance().subscribeDiDynamic("zh-cn");
        } else {
            ChatManager.Instance().subscribeDiDynamic("en-us");
        }

        // Starts the repeating 40-second heartbeat right after the open.
        mHandler.post(heartBeatRunnable);
        Log.d("消息通知新-", "消息连接成功,开启心跳检测");

    }


    public void startHeartBeat() {
        //启动handler 检查连接并校验订阅
        if (mHandler != null && restScreenRunnable != null) {
            // Removing a pending check first leaves at most one queued after rapid calls; this
            // does not start the repeating heartbeat.
            mHandler.removeCallbacks(restScreenRunnable);
            mHandler.post(restScreenRunnable);
        } else {
            LogMessage.log_socket("startHeartBeat()->mHandler or restScreenRunnable is null");
        }

    }

    public void removeHeartBeat() {
        if (mHandler != null && heartBeatRunnable != null) {
            // Stops only the repeating heartbeat; a queued connectRunnable is cancelled separately
            // by removeConnectRunnable.
            mHandler.removeCallbacks(heartBeatRunnable);
        }
    }

    private void editLastTime() {
        if (!StringUtil.isEmpty(SpUtil.getUserId())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String format = simpleDateFormat.format(date);
            // The stored value is the user id, an ampersand and the current local time, so user 42
            // gives 42& followed by the time in yyyy/MM/dd HH:mm:ss form.
            String id = SpUtil.getUserId() + "&" + format;
            SpUtil.setLastTime(id);
        }
    }

    public void removeConnectRunnable() {
        if (mHandler != null && connectRunnable != null) {
            mHandler.removeCallbacks(connectRunnable);
        }
    }


}
