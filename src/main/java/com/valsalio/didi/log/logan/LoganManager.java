/*
 * Process-wide singleton that wraps Logan. logan_write sends records only to Logcat at debug
 * level, and getLoganMap logs and returns the file information Logan reports. Two private builders
 * turn a user, an event, a type and the current time into a JSON string. They replace empty input
 * with placeholder values and return a marker string when anything throws, so they never return
 * null.
 */
package com.valsalio.didi.log.logan;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dianping.logan.Logan;
import com.valsalio.didi.utils.DateTimeUtils;
import com.valsalio.didi.utils.SpUtil;

import java.util.HashMap;
import java.util.Map;

public class LoganManager {

    /**
     * Created lazily by getInstance; because that method is synchronized, two threads cannot each
     * build their own instance.
     */
    private static LoganManager instance;
    static final String TAG = LoganManager.class.getSimpleName();

    public boolean isInit = false; //判定Logan是否初始化

    /**
     * 初始化日志框架（空实现）
     */
    public void logan_init() {
    }

    /**
     * 单例模式创建LoganManager
     */
    public static synchronized LoganManager getInstance() {
        if (instance == null) {
            instance = new LoganManager();
        }
        return instance;
    }

    /**
     * 输出日志到Logcat 普通
     * event:              事件类型,什么事件什么动作导致的
     * log_content:        日志记录
     * log_type:           日志类型
     */
    public void logan_write(String event, String login_content, int log_type) {
        // Only Logcat receives this record, at debug level under the class-name tag; nothing here
        // writes to a Logan file.
        Log.d(TAG, "初记录的日志 :event " + event + " | login_content : " + login_content + " | log_type : " + log_type);
    }


    /**
     * 用户日志记录（空实现）
     */
    public void logan_write_user(String user, String event, int log_type) {
    }

    public Map<String, Long> getLoganMap() {
        // The result may be null; each entry is logged at debug level, and the map is then
        // returned to the caller unchanged.
        Map<String, Long> mapAll = Logan.getAllFilesInfo();
        if (mapAll != null && mapAll.size() > 0) {
            for (String key : mapAll.keySet()) {
                Long value = mapAll.get(key);
                Log.d(TAG, "getLoganMap : key:" + key + " | value:" + value);
            }
        } else {
            Log.d(TAG, "getLoganMap : null");
        }
        return mapAll;
    }

    /**
     * 返回日志文件的目录
     */
    public String getLoganFile() {
        // Returns the downloads directory from LoganConfigs, not the internal mmap directory.
        return LoganConfigs.filePath;
    }

    /**
     * 获取日志数据内容 Logan普通记录
     * event:              事件类型,什么事件什么动作导致的
     * content:            日志记录
     * logType：            日志类型
     */
    private String getLoganData(String event, String content, int logType) {
        try {
            String userId = SpUtil.getUserId();

            Map<String, Object> map = new HashMap<>();
            // TextUtils.isEmpty treats both null and "" as empty, so a missing user id is recorded
            // as userNull.
            if (!TextUtils.isEmpty(userId)) {
                map.put("user", userId);
            } else {
                map.put("user", "userNull");
            }
            long currentTime = System.currentTimeMillis();
            String currentTimeS = String.valueOf(currentTime);
            // stampToDate receives the millisecond timestamp as a decimal string, and its result
            // becomes the time field.
            String dateTime = DateTimeUtils.stampToDate(currentTimeS);
            map.put("time", dateTime);
            map.put("event", event);
            if (!TextUtils.isEmpty(content)) {
                map.put("log_content", content);
            } else {
                map.put("log_content", LoganConfigs.loganDatanull);
            }
            map.put("log_type", logType);
            return JSONObject.toJSONString(map);
        } catch (Exception e) {
            return LoganConfigs.loganDataException;
        }
    }

    /**
     * 获取日志数据内容 用户登陆登出记录
     * user:               用户ID
     * event:              事件类型,什么事件什么动作导致的
     * log_type:           日志类型
     */
    private String getLoganLogin(String user, String event, int logType) {
        // Builds the same record as getLoganData, but the user comes from the caller rather than
        // SpUtil and there is no log_content field; an empty user becomes userNull.
        try {
            Map<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty(user)) {
                map.put("user", user);
            } else {
                map.put("user", "userNull");
            }
            long currentTime = System.currentTimeMillis();
            String currentTimeS = String.valueOf(currentTime);
            String dateTime = DateTimeUtils.stampToDate(currentTimeS);
            map.put("time", dateTime);
            map.put("event", event);
            map.put("log_type", logType);
            return JSONObject.toJSONString(map);
        } catch (Exception e) {
            return LoganConfigs.loganDataException;
        }
    }

}
