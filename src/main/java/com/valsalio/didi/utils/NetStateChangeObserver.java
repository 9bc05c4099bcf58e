/*
 * Callback contract for being told when the network connects, along with its type, or disconnects.
 */
package com.valsalio.didi.utils;

/**
 * Description: 网络变化观察者
 */
public interface NetStateChangeObserver {
    /**
     * 网络连接或断开
     */
    void onNetConnected(NetworkType networkType);

    void onNetDisconnected();
}
