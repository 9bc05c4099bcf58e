package com.valsalio.didi.log;

public class FlowStatisticsUtil {
    public static long getAllBytesWifi() {
        long b = 1;
        return b;
    }



}
