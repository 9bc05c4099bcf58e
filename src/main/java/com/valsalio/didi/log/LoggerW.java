/*
 * Forwards log_record unchanged to XLogManager's xlog_write with the caller's store name, message
 * and level; the d, i, w, e and v methods have empty bodies and drop their input.
 */
package com.valsalio.didi.log;

import com.valsalio.didi.log.xlog.XLogManager;

public class LoggerW {

    private static final boolean LOG_ENABLE = false;

    public static void log_record(String sotrename, String message, int level) {
        XLogManager.getInstance().xlog_write(sotrename, message, level);

    }

    public static void d(String tag, String message) {
    }

    public static void i(String tag, String message) {

    }

    public static void w(String tag, String message) {

    }

    public static void e(String tag, String message) {

    }

    public static void v(String tag, String message) {

    }

}
