/*
 * Holds log retention spans in milliseconds and log size limits in bytes.
 */
package com.valsalio.didi.log;

/**
 * Each value is computed in int arithmetic and then widened to long. The largest, LOG_DAY_7 at
 * 604,800,000 and LOG_SIZE_200 at 209,715,200, stay below Integer.MAX_VALUE, so none overflows.
 */
public class Constants {

    //7天
    public static final long LOG_DAY_7 = 7 * 24 * 60 * 60 * 1000;

    //5天
    public static final long LOG_DAY_5 = 5 * 24 * 60 * 60 * 1000;

    //2天
    public static final long LOG_DAY_2 = 2 * 24 * 60 * 60 * 1000;

    //1天
    public static final long LOG_DAY_1 = 24 * 60 * 60 * 1000;

    //10M
    public static final long LOG_SIZE_10 = 10 * 1024 * 1024;

    //5M
    public static final long LOG_SIZE_5 = 5 * 1024 * 1024;

    //50M
    public static final long LOG_SIZE_50 = 50 * 1024 * 1024;

    //100M
    public static final long LOG_SIZE_100 = 100 * 1024 * 1024;

    //150M
    public static final long LOG_SIZE_150 = 150 * 1024 * 1024;
    //200M
    public static final long LOG_SIZE_200 = 200 * 1024 * 1024;
}
