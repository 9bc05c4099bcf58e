/*
 * Routes app log messages to named stores. Each method picks a store name and, when logSwitch is
 * on, writes through XLogManager at level 4; otherwise it prints with the app's logging Log.d.
 * log_sendMsg and logLastMsg also consult isShowOnlyReq, which trims or redirects output in
 * production release builds for users outside LogConfigs' special list. Several methods write to
 * XLog unconditionally.
 */
package com.valsalio.didi.log;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.xlog.XLogManager;
import com.valsalio.didi.services.logging.Log;
import com.valsalio.didi.utils.MyAppUtil;

/**
 * 外部使用说明：
 * 如果需要开启详细日志，需要将userId加到 LogConfigs.isSpecialUser() 中
 */
public class LogMessage {

    /**
     * Captured once from LogConfigs.logSwitch at class initialization; with its true value, every
     * switched method below takes the XLog branch.
     */
    private static boolean logSwitch = LogConfigs.logSwitch;
    /**
     * Appended to the caller's message by log_ExceptionMsg when the exception carries no message
     * text.
     */
    private static String customExceptionMessage = "No exception information is obtained！";

    /**
     * 只有在Release正式包之下，并且不是特殊用户存在的时候，才不显示详细信息
     */
    public static boolean isShowOnlyReq() {

        // True only for a production release build whose stored user id is not special. For
        // example, a release build used by a non-special user makes log_sendMsg record just the
        // reqId.
        return MyAppUtil.isPrdReleaseApk() && !LogConfigs.isSpecialUser();
    }

    /**
     * log_service 日志信息
     */
    public static void log_service(String message) {
        if (logSwitch) {
            // log_socket and log_messageAck use the same socket store, so their lines interleave
            // with these.
            XLogManager.getInstance().xlog_write("socket", message, 4);
        } else {
            Log.d("socket", message);
        }

    }

    /**
     * log_url
     */
    public static void log_urlChange(String message) {
        if (logSwitch) {
            // URL change lines go to the httpNodes store.
            XLogManager.getInstance().xlog_write("httpNodes", message, 4);
        } else {
            Log.d("httpNodes", message);
        }
    }


    /**
     * log_log_nework 网路切换
     */
    public static void log_nework() {
        if (logSwitch) {
            XLogManager.getInstance().xlog_write("network", "network_change", 4);
        } else {
            Log.d("network", "network_change");
        }
    }


    public static void log_tokenRefresh(String message) {
        if (logSwitch) {
            XLogManager.getInstance().xlog_write("tokenRefresh", message, 4);
        } else {
            Log.d("tokenRefresh", message);
        }
    }

    /**
     * log_socket 连接socket
     */
    public static void log_socket(String message) {
        if (logSwitch) {
            XLogManager.getInstance().xlog_write("socket", message, 4);
        } else {
            Log.d("socket", message);
        }
    }

    /**
     * log_sendMsg 发送消息
     */
    public static void log_sendMsg(String message, String event) {

        if (logSwitch) {
            // event must be non-null because equals is called on it; only c.c.send messages are
            // reduced, and other events are written in full.
            if (event.equals("c.c.send")) {

                if (isShowOnlyReq()) {
                    try {
                        // In reduced mode the JSON is parsed only to pull out reqId.
                        // {"reqId":"r1"} becomes "r1 | event:c.c.send". A blank reqId or a null
                        // parse result records the whole message, and a parse exception records a
                        // failure line with the message.
                        JSONObject jsonObject = JSON.parseObject(message);
                        if (jsonObject != null) {
                            String reqId = jsonObject.getString("reqId");
                            if (!TextUtils.isEmpty(reqId)) {
                                XLogManager.getInstance().xlog_write("sendMsg", reqId + " | " + "event:" + event, 4);
                            } else {
                                XLogManager.getInstance().xlog_write("sendMsg", "event:" + event + " | reqId空的消息：" + message, 4);
                            }
                        } else {
                            XLogManager.getInstance().xlog_write("sendMsg", "event:" + event + " | 非json消息：" + message, 4);
                        }
                    } catch (Exception e) {
                        XLogManager.getInstance().xlog_write("sendMsg", "reqId解析失败：" + message, 4);

                    }

                } else {
                    XLogManager.getInstance().xlog_write("sendMsg", message, 4);
                }

            } else if (event.equals("XLogConfigs.sendMsgError")) {
                XLogManager.getInstance().xlog_write("sendMsg", event + "|" + message, 4);

            } else {
                XLogManager.getInstance().xlog_write("sendMsg", message, 4);
            }

        } else {
            // Only the message reaches Log.d when the switch is off; the event name is dropped.
            Log.d("sendMsg", message);
        }

    }

    /**
     * 接收消息
     */
    public static void log_receiveMsg(String message) {

        if (logSwitch) {
            XLogManager.getInstance().xlog_write("receiveMsg", message, 4);
        } else {
            Log.d("receiveMsg", message);
        }

    }

    /**
     * log_messageAck 发送消息ack 日志
     */
    public static void log_messageAck(String message) {
        if (logSwitch) {
            XLogManager.getInstance().xlog_write("socket", message, 4);
        } else {
            Log.d("socket", message);
        }
    }

    /**
     * log_410 消息已读
     */
    public static void log_410(String message) {
        // Written to the msgRead store regardless of logSwitch.
        XLogManager.getInstance().xlog_write("msgRead", message, 4);
    }

    /**
     * log_subscribeMsg 接收订阅消息
     */
    public static void log_subscribeMsg(String message) {
        if (logSwitch) {
            XLogManager.getInstance().xlog_write("subscribe", message, 4);
        } else {
            Log.d("subscribe", message);
        }
    }

    /**
     * log_65机器人订阅业务
     */
    public static void log_65(String message) {
        if (logSwitch) {
            XLogManager.getInstance().xlog_write("botFather_65", message, 4);
        } else {
            Log.d("botFather_65", message);
        }
    }

    /**
     * log_signalMessage
     */
    public static void log_signalMessage(String message) {
        if (logSwitch) {
            XLogManager.getInstance().xlog_write("signalMessage", message, 4);
        } else {
            Log.d("signalMessage", message);
        }
    }

    /**
     * log_MsgDb
     */
    public static void log_MsgDb(String message) {
        if (logSwitch) {
            XLogManager.getInstance().xlog_write("msgDB", message, 4);
        } else {
            Log.d("msgDB", message);
        }
    }


    public static void log_UploadFileMsg(String message) {
        if (logSwitch) {
            XLogManager.getInstance().xlog_write("sendFileMsg", message, 4);
        } else {
            Log.d("sendFileMsg", message);
        }

    }

    /**
     * 注册上传头像信息
     */
    public static void log_registerUploadHeadImg(String message) {
        if (logSwitch) {
            XLogManager.getInstance().xlog_write("register", message, 4);
        } else {
            Log.d("register", message);
        }
    }

    /**
     * 发送红包信息
     */
    public static void log_sendRedPacket(String message) {

        if (logSwitch) {
            XLogManager.getInstance().xlog_write("sendRedPacket", message, 4);
        } else {
            Log.d("sendRedPacket", message);
        }
    }

    /**
     * 语音通话逻辑处理过程日志
     */
    public static void log_voiceCall(String message) {
        if (logSwitch) {
            XLogManager.getInstance().xlog_write("sendVoiceCall", message, 4);
        } else {
            Log.d("sendVoiceCall", message);
        }
    }

    /**
     * OssdownLoadImage
     */
    public static void log_ossDownLoad(String message) {
        if (logSwitch) {
            XLogManager.getInstance().xlog_write("OssDownLoad", message, 4);
        } else {
            Log.d("OssDownLoad", message);
        }
    }

    /**
     * logExceptionMsg 异常的日志信息
     */
    public static void log_ExceptionMsg(Exception e, String message) {

        if (logSwitch) {
            // e must be non-null. With the switch on, a message "upload" and exception text
            // "timeout" give "upload：timeout"; an empty exception text appends
            // customExceptionMessage instead.
            if (TextUtils.isEmpty(e.getMessage())) {
                XLogManager.getInstance().xlog_write("exceptionMsg", message + customExceptionMessage, 4);
            } else {
                XLogManager.getInstance().xlog_write("exceptionMsg", message + "：" + e.getMessage(), 4);
            }
        } else {
            // With the switch off only the exception text is printed, and nothing at all when it
            // is empty.
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.d("exceptionMsg", e.getMessage());
            }
        }

    }


    public static void logLastMsg(String message) {
        // With the switch on and outside reduced mode, this goes to the lastMessage store.
        // Otherwise it goes to the push Logger, whose d body is empty, so the line is not
        // recorded.
        if (logSwitch && !isShowOnlyReq()) {
            XLogManager.getInstance().xlog_write("lastMessage", message, 4);
        } else {
            Logger.d("lastMessage", message);
        }
    }

    public static void log_LoginAndRegister(String message) {
        // This and the three methods below write to XLog without checking logSwitch.
        XLogManager.getInstance().xlog_write("login", message, 4);
    }

    public static void log_SignalSetKeys(String message) {
        XLogManager.getInstance().xlog_write("signalSetKeys", message, 4);
    }

    public static void log_unreadNum(String message) {
        XLogManager.getInstance().xlog_write("unreadNum", message, 4);
    }

    public static void log_updateAtStatus(String message) {
        XLogManager.getInstance().xlog_write("updateAtStatus", message, 4);
    }


}
