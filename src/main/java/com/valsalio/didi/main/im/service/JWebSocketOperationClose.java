/*
 * Reacts to a WebSocket close event according to its close code. operate expects objects as code,
 * reason and remote in that order, cast to int, String and boolean. It always clears the
 * online-subscription flag. Depending on the code, it then posts an EventBus event for the UI and
 * drops the socket, closes and reconnects, or does nothing. Reconnects are skipped while an app
 * update is in progress.
 */
package com.valsalio.didi.main.im.service;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.utils.NetUtil;
import com.valsalio.didi.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

public class JWebSocketOperationClose extends JWebSocketOperationBase {

    JWebSocketOperationClose(JWebSocketManager service,JWebSocketClient client,Handler mHandler){
        super(service,client,mHandler);
    }

    @Override
    public void operate(Object... objects) {
        int code = (int)objects[0];
        String reason = (String)objects[1];
        boolean remote = (boolean)objects[2];

        JWebSocketClientService.issubscribeOnline = false;
        Log.d("JWebSocketClientService", "AAAAA消息通知新-socke onClose :" + code + "|" + reason + "|" + NetUtil.isConnected());
        Logger.d("重启Main", "AAAAA消息通知新-socke onClose :" + code + "|" + reason + "|" + NetUtil.isConnected());
        //多端登录 旧设备被强退 主动断开连接 用户信息 清空数据
        if (code == 4001) {
            // Another device has logged in: sticky EventBus event 500 is posted, which still
            // reaches subscribers that register later, and the socket is cleared.
            Log.d("JWebSocketClientService", "4001:多端登录 旧设备强退的错误");
            EventBus.getDefault().postSticky(new EventBusBean(500));
            service.clearSocket();
            //用户信息失效 需重新登录
        } else if (code == 4004) {
            // Invalid user info posts sticky event 501 but leaves the socket as it is.
            Log.d("JWebSocketClientService", "4004-用户信息失效,请重新登录 （退出登录，提示用户信息失效,请重新登录）");
            EventBus.getDefault().postSticky(new EventBusBean(501));
            //访问服务器异常 主动断开连接
        } else if (code == 4002) {
            EventBus.getDefault().postSticky(new EventBusBean(502));
            service.clearSocket();
            Log.d("JWebSocketClientService", "4002:访问服务器异常，请检查APP是否为最新版本");
            //服务启动异常

        } else if (code == 4003) {
            Log.d("JWebSocketClientService", "4003:服务启动异常");
        } else if (code == 4006) {
            //检测更新
            EventBus.getDefault().post(new EventBusBean(503, true));
            // The update check uses a non-sticky post, so only subscribers already registered
            // receive event 503.
            Log.d("JWebSocketClientService", "4006:检测更新");
        } else if (code == 4007) {
            //限制登陆
            EventBus.getDefault().post(new EventBusBean(4007));
            service.clearSocket();
            Log.d("JWebSocketClientService", "4007:限制登录");
        } else if (code == 4008) {
            //消息推送次数超限
            service.clearSocket();
            Log.d("JWebSocketClientService", "4008:消息推送次数超限,主动断开连接");
        } else if (code == -1) {
            //连接错误

        } else if (code == 4005) {
            //socket重复连接
            service.closeConnect();
            // Duplicate connection: the connection closes at once, and the reconnect runs later as
            // a task on SocketTaskExecutorHelper rather than inline.
            Log.d("JWebSocketClientService", "4005:socket重复连接");
            SocketTaskExecutorHelper.INSTANCE.startTask(() -> {
                LogMessage.log_socket("socket_onClose 4005 开始重连");
                service.reconnect();

            });
        } else if (code == 9999) {
        } else if (code == 1002 || code == 1006) {
            // Protocol error 1002 and abnormal closure 1006 close first, then reconnect when the
            // network is up and no update is running; when offline they call initSocketClient
            // instead of reconnect.
            LogMessage.log_socket("socket_onClose [code:" + code + "|reason:" + reason + "]->service.closeConnect_重连准备中...");
            service.closeConnect();
            Log.d("JWebSocketClientService", "1002-1006-服务器重连中-开始重连");
            if (NetUtil.isConnected()) {
                if (!SpUtil.isAppIsUpdate) {
                    LogMessage.log_socket("socket_onClose ->[code:" + code + "] 开始重连！");
                    Log.d("JWebSocketClientService", "onClose开始重连");
                    service.reconnect();
                } else {
                    LogMessage.log_socket("socket_onClose ->[code:" + code + "] APP更新中不重连！");
                }
            } else {
                LogMessage.log_socket("socket_onClose ->[code:" + code + "] 无网尝试连接");
                service.initSocketClient();
            }
        } else {
            // Any other code, including unknown ones, reconnects only when a user id is stored and
            // no update is running; -1 and 9999 take earlier branches that do nothing, and 4003
            // only logs.
            if (!TextUtils.isEmpty(SpUtil.getUserId())) {
                LogMessage.log_socket("socket_onClose ->[code:" + code + "] 其他异常开始重连...");
                if (!SpUtil.isAppIsUpdate) {
                    service.reconnect();
                }
            } else {
                Logger.d("JWebSocketClientService", "服务重启 用户退出");
            }
        }
    }
}
