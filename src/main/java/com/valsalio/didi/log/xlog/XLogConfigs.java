package com.valsalio.didi.log.xlog;

import com.valsalio.didi.app.MainApp;

public class XLogConfigs {
    // 日志配置
    public static final String filePath = MainApp.getInstance().getFilesDir().getPath() + "/didi/xlog";

    /**
     * Written in place of the log content when the caller passes null or an empty string.
     */
    public static String xlogDatanull = "xlog_data_null";
    /**
     * Returned instead of a JSON record when building the record throws.
     */
    public static String xlogDataException = "xlog_data_exception";
    /**
     * Not used by XLogManager as shown.
     */
    public static String sendMsgError = "sendMsgError";

    // 日志类型
    public static final int log_type1 = 1;

    // event - 事件类型
    public static final String event1 = "login"; // 登陆
    public static final String event2 = "register"; // 注册
    public static final String event3 = "socket"; // 长连接
    public static final String event4 = "sendMsg"; // 发送消息
    public static final String event5 = "receiveMsg"; // 接收消息
    public static final String event6 = "exceptionMsg"; // 异常消息
    public static final String event7 = "sendFileMsg"; // 发送文件消息
    public static final String event8 = "network"; // 网络
    public static final String event9 = "service"; // service服务
    public static final String event10 = "sendVoiceCall"; // 发送语音通话
    public static final String event11 = "sendRedPacket"; // 发送红包
    public static final String event12 = "subscribe"; // 订阅
    public static final String event13 = "tokenRefresh";
    public static final String event14 = "botFather_65";
    public static final String event15 = "signalMessage";
    public static final String event16 = "httpNodes";
    public static final String event17 = "msgDB";
    public static final String event18 = "OssDownLoad";
    public static final String event19 = "lastMessage";
    public static final String event20 = "unreadNum";
    public static final String event21 = "updateAtStatus";
    public static final String event22 = "signalSetKeys";
    public static final String event23 = "msgRead";

    /**
     * These level values match android.util.Log priorities, so XLogConfigs.INFO filters out
     * VERBOSE and DEBUG output.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
}
