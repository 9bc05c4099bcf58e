package com.valsalio.didi.utils;

/** The kind of connection reported to NetStateChangeObserver. */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_ETHERNET,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
