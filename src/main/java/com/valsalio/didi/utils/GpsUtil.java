/*
 * Reports whether the GPS location provider is enabled in system settings, using LocationManager;
 * it does not say whether a position fix exists.
 */
package com.valsalio.didi.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * GPS工具类
 */
public class GpsUtil {


    // 判断GPS是否开启
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }

}
