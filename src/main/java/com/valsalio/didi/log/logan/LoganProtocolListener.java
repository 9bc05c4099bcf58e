/*
 * Logan protocol status callback that only logs each command name and status code to Logcat at
 * debug level, under LoganManager's tag.
 */
package com.valsalio.didi.log.logan;

import android.util.Log;

import com.dianping.logan.OnLoganProtocolStatus;

/**
 * 描述 : Logan日志初始化监听
 */
class LoganProtocolListener implements OnLoganProtocolStatus {

    final LoganManager manager;

    LoganProtocolListener(LoganManager manager) {
        this.manager = manager;
    }

    @Override
    public void loganProtocolStatus(String cmd, int code) {
        Log.d(LoganManager.TAG, "初始化Logan cmd : " + cmd + " | code : " + code);
    }

}
