/*
 * Receives text frames from the chat server over an RFC 6455 WebSocket and routes each one. For a
 * stored user, each message first makes sure the dependency container, incoming-message observer
 * and job loop exist. The message is then logged and offered to three online processors in turn.
 * Any message none of them accepts goes into the JWebSocketClientIncomeQueue singleton for a
 * reader blocked in readMessage. Open, close and error callbacks only log here.
 */
package com.valsalio.didi.main.im.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalio.didi.app.MainAppBase;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.services.core.IncomingMessageObserver;
import com.valsalio.didi.services.core.dependencies.ApplicationDependencies;
import com.valsalio.didi.services.core.dependencies.ApplicationDependencyProvider;
import com.valsalio.didi.services.logging.Log;
import com.valsalio.didi.services.messages.MessageProcessor4Online_29;
import com.valsalio.didi.services.messages.MessageProcessor4Online_39;
import com.valsalio.didi.services.messages.MessageProcessor4Online_51;
import com.valsalio.didi.utils.SpUtil;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

class JWebSocketClient extends WebSocketClient {

    private static final String TAG = JWebSocketClient.class.getSimpleName();

    public JWebSocketClient(URI serverUri) {
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e(TAG, "onOpen()");
    }

    @Override
    public void onMessage(String message) {
        // Dependencies are bootstrapped only for a logged-in user, and only while either
        // ApplicationDependencies field is still null, so later messages skip this block.
        if (!TextUtils.isEmpty(SpUtil.getUserId())) {
            {
                if (ApplicationDependencies.application == null || ApplicationDependencies.provider == null) {
                    ApplicationDependencies.init(MainAppBase.getInstance(), new ApplicationDependencyProvider(MainAppBase.getInstance()));
                    try {
                        new IncomingMessageObserver(MainAppBase.getInstance());
                        ApplicationDependencies.getJobManager().beginJobLoop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Logging sits in its own try block, so a message that breaks JSON parsing cannot stop
        // dispatch; that message is logged with its raw text instead.
        try {

            if (!TextUtils.isEmpty(message)) {
                // In reqId-only mode, a JSON frame with reqId abc logs just abc; a null parse
                // result or a missing reqId logs the full text with a prefix.
                if (LogMessage.isShowOnlyReq()) {
                    JSONObject jsonObject = JSON.parseObject(message);
                    if (jsonObject == null) {
                        LogMessage.log_receiveMsg("非json消息：" + message);
                    } else {
                        String reqId = jsonObject.getString("reqId");
                        if (!TextUtils.isEmpty(reqId)) {
                            LogMessage.log_receiveMsg(reqId);
                        } else {
                            LogMessage.log_receiveMsg("reqIdNull消息：" + message);
                        }
                    }
                } else {
                    LogMessage.log_receiveMsg(message);
                }
            } else {
                LogMessage.log_receiveMsg("收到了空消息");
            }
        } catch (Exception e) {
            LogMessage.log_receiveMsg("收到消息日志解析失败：" + message);
        }
        // Processors are tried in a fixed order, 29 then 51 then 39. The first one returning true
        // consumes the message, so later processors and the queue never see it.
        if (MessageProcessor4Online_29.Companion.parse(message)) {
            return;
        }
        if (MessageProcessor4Online_51.Companion.parse(message)) {
            return;
        }
        if (MessageProcessor4Online_39.Companion.parse(message)) {
            return;
        }
        //添加消息到队列
        JWebSocketClientIncomeQueue.getInstance().add(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e(TAG, "onClose() code: " + code + " reason: " + reason);
    }

    @Override
    public void onError(Exception ex) {
        Log.e(TAG, "onError()", ex);
    }

    private long elapsedTime(long time) {
        return System.currentTimeMillis() - time;
    }
}
