/*
 * Two integer status codes: 1 for normal use, -1 for deleted.
 */
package com.valsalio.didi.utils;

public class AppStatus {
    //正常使用中
    public static final int STATUS_NORMAL = 1;
    //已删除
    public static final int STATUS_RECYVLE = -1;
}
