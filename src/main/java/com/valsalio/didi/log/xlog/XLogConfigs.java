/*
 * Constants for the XLog setup: the log directory, marker strings written when a record is empty
 * or cannot be built, event names used as the event field, and numeric priority levels passed to
 * the XLog configuration.
 */
package com.valsalio.didi.log.xlog;

import com.valsalio.didi.app.MainApp;

public class XLogConfigs {
    // 日志配置
    public static final String filePath = MainApp.getInstance().getFilesDir().getPath() + "/didi/xlog";

    public static String xlogDatanull = "xlog_data_null";
    public static String xlogDataException = "xlog_data_exception";
    public static String sendMsgError = "sendMsgError";

    // 日志类型
    public static final int log_type1 = 1;

    // event - 事件类型
    public static final String eventLogin = "login"; // 登陆
    public static final String eventRegister = "register"; // 注册
    public static final String eventSocket = "socket"; // 长连接
    public static final String eventSendMsg = "sendMsg"; // 发送消息
    public static final String eventReceiveMsg = "receiveMsg"; // 接收消息
    public static final String eventExceptionMsg = "exceptionMsg"; // 异常消息
    public static final String eventSendFileMsg = "sendFileMsg"; // 发送文件消息
    public static final String eventNetwork = "network"; // 网络
    public static final String eventService = "service"; // service服务
    public static final String eventSendVoiceCall = "sendVoiceCall"; // 发送语音通话
    public static final String eventSendRedPacket = "sendRedPacket"; // 发送红包
    public static final String eventSubscribe = "subscribe"; // 订阅
    public static final String eventTokenRefresh = "tokenRefresh";
    public static final String eventBotFather65 = "botFather_65";
    public static final String eventSignalMessage = "signalMessage";
    public static final String eventHttpNodes = "httpNodes";
    public static final String eventMsgDB = "msgDB";
    public static final String eventOssDownLoad = "OssDownLoad";
    public static final String eventLastMessage = "lastMessage";
    public static final String eventUnreadNum = "unreadNum";
    public static final String eventUpdateAtStatus = "updateAtStatus";
    public static final String eventSignalSetKeys = "signalSetKeys";
    public static final String eventMsgRead = "msgRead";

    /**
     * These values equal the priority constants in android.util.Log, VERBOSE 2 through ERROR 6;
     * with the minimum level set to INFO (4), info, warn and error records are kept and verbose
     * and debug records are dropped.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
}
