/*
 * getAllBytesWifi returns the fixed value 1 without reading any counter.
 */
package com.valsalio.didi.log;

public class FlowStatisticsUtil {
    public static long getAllBytesWifi() {
        return 1;
    }



}
