/*
 * Process-wide singleton around the XLog library. xlog_init configures XLog once to print to
 * Logcat and to date-named files, and the write methods build a JSON record and print it at info
 * level. Every write method first checks LogConfigs.logSwitch and then isInit. As a result,
 * nothing is logged until xlog_init has run with the switch on, and turning the switch off later
 * silences writes again.
 */
package com.valsalio.didi.log.xlog;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valsalio.didi.log.LogConfigs;
import com.valsalio.didi.utils.SpUtil;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import java.util.HashMap;
import java.util.Map;

public class XLogManager {
    private static XLogManager instance;

    /**
     * Set to true only at the end of xlog_init, after XLog.init returns; every write method
     * returns early while it is false.
     */
    public boolean isInit = false; //判定XLog是否初始化

    /**
     * 单例模式创建XLogManager
     */
    public static synchronized XLogManager getInstance() {
        if (instance == null) {
            instance = new XLogManager();
        }
        return instance;
    }

    /**
     * 初始化日志框架
     */
    public void xlog_init() {
        // With the switch off, XLog is never initialized and isInit stays false, so later writes
        // are dropped even if the switch is turned on afterwards.
        if (!LogConfigs.logSwitch) {
            return;
        }
        // The INFO level filters out verbose and debug records before they reach either printer,
        // and the tag becomes the default tag for calls that give none.
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(XLogConfigs.INFO)
                .tag("com.didi.message")
                .build();

        // 日志文件保留5天，单个文件上限200MB
        Printer flPrinter = new FilePrinter.Builder(XLogConfigs.filePath)
                .fileNameGenerator(new DateFileNameGenerator())
                .cleanStrategy(new FileLastModifiedCleanStrategy(5 * 24 * 60 * 60 * 1000L))
                .backupStrategy(new FileSizeBackupStrategy(200 * 1024 * 1024L))
                .flattener(new ClassicFlattener())
                .build();

        // XLog.init gets the config and both printers, so each record at INFO or above goes to
        // Logcat through AndroidPrinter and to the files. The file printer cleans files not
        // modified for 432,000,000 ms (5×24×60×60×1000) and backs up a file once it passes
        // 209,715,200 bytes (200×1024×1024).
        XLog.init(config, new AndroidPrinter(), flPrinter);
        isInit = true;
    }

    /**
     * key is passed on, but xlog_print prints the string as is at info level with the default tag.
     */
    public void xlog_usual(String logger, int key) {
        if (!LogConfigs.logSwitch) {
            return;
        }
        if (!isInit) {
            return;
        }
        xlog_print(logger, key);
    }

    /**
     * XLog
     */
    public void xlog_i(String tag, String logger) {
        if (!LogConfigs.logSwitch) {
            return;
        }
        if (!isInit) {
            return;
        }
        XLog.i(tag, logger);
        XLog.i(tag, logger);
    }

    /**
     * XLog记录的日志 普通
     * event:              事件类型,什么事件什么动作导致的
     * xlog_content:        日志记录
     * log_type:           日志类型
     */
    public void xlog_write(String event, String xlog_content, int log_type) {
        if (!LogConfigs.logSwitch) {
            return;
        }
        if (!isInit) {
            return;
        }
        // Builds the JSON record with the current user id from SpUtil, then prints it; log_type
        // appears in the JSON but does not choose the XLog level.
        String xlogdata = getLoganData(event, xlog_content, log_type);
        xlog_print(xlogdata, log_type);
    }


    /**
     * XLog记录的日志 主要记录用户登陆、登出
     * user:               用户
     * event:              事件类型,什么事件什么动作导致的
     * log_type:           日志类型
     */
    public void xlog_user(String user, String event, int log_type) {
        if (!LogConfigs.logSwitch) {
            return;
        }
        if (!isInit) {
            return;
        }
        // Unlike xlog_write, the user comes from the caller and the record has no content field.
        String xlogData = getXLogLogin(user, event, log_type);

        // This record goes through XLog to both Logcat and the XLog file.
        xlog_print(xlogData, log_type);
    }

    /**
     * Every record is printed with XLog.i under the default tag from xlog_init, whatever the type
     * argument is.
     */
    private void xlog_print(String contentS, int type) {
        XLog.i(contentS);
    }

    /**
     * 获取日志数据内容 普通记录
     * event:              事件类型,什么事件什么动作导致的
     * content:            日志记录
     * logType：            日志类型
     */
    private String getLoganData(String event, String content, int logType) {
        try {
            String userId = SpUtil.getUserId();
            Map<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty(userId)) {
                map.put("user", userId);
            } else {
                map.put("user", "userNull");
            }

            // Unlike LoganManager's builder, an empty event becomes default and no time field is
            // added. For example, user id "42", event "" and content null give user 42, event
            // default and log_content xlog_data_null.
            if (!TextUtils.isEmpty(event)) {
                map.put("event", event);
            } else {
                map.put("event", "default");
            }

            if (!TextUtils.isEmpty(content)) {
                map.put("log_content", content);
            } else {
                map.put("log_content", XLogConfigs.xlogDatanull);
            }
            map.put("log_type", logType);
            return JSONObject.toJSONString(map);
        } catch (Exception e) {
            return XLogConfigs.xlogDataException;
        }
    }

    /**
     * 获取日志数据内容 用户登陆登出记录
     * user:               用户ID
     * event:              事件类型,什么事件什么动作导致的
     * log_type:           日志类型
     */
    private String getXLogLogin(String user, String event, int logType) {
        try {
            Map<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty(user)) {
                map.put("user", user);
            } else {
                map.put("user", "userNull");
            }
            // event is stored without an empty check, unlike in getLoganData.
            map.put("event", event);
            map.put("log_type", logType);
            return JSONObject.toJSONString(map);
        } catch (Exception e) {
            return XLogConfigs.xlogDataException;
        }
    }

}
