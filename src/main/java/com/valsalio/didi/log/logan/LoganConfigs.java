/*
 * Shared constants for the Logan log setup: a 16-byte encryption key and IV, an internal-files
 * directory and the downloads directory, marker strings for empty or failed records, log type
 * numbers, and event names that callers pass as the event field.
 */
package com.valsalio.didi.log.logan;

import com.valsalio.didi.app.MainAppBase;
import com.valsalio.didi.utils.FileUtils;

public class LoganConfigs {

    // 日志配置
    public static final byte[] mEncryptKey16 = "0123456789012345".getBytes();
    public static final byte[] mEncryptIv16 = "0123456789012345".getBytes();
    /**
     * Both paths are resolved once, when the class is first initialized, so
     * MainAppBase.getContext() must already return a context by then; compile-time constants such
     * as the event names are inlined and do not trigger that initialization.
     */
    public static final String mmapPath = MainAppBase.getContext().getFilesDir().getAbsolutePath();
    public static final String filePath = FileUtils.getDownloadsDir().getAbsolutePath();

    public static String loganDatanull = "logan_data_null";
    public static String loganDataException = "logan_data_exception";

    // 日志类型
    public static final int log_type1 = 1;
    public static final int loganType = 2;

    // event - 事件类型
    public static final String eventLogin = "login"; //登陆
    public static final String eventRegister = "register"; //注册
    public static final String eventSocket = "socket"; //长连接
    public static final String eventSendMsg = "sendMsg"; //发送消息
    public static final String eventReceiveMsg = "receiveMsg"; //接收消息

    public static long log_send_id = 1073836004451368960L;
}
