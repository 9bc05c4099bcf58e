/*
 * Connection state codes: not connected 0, connecting 1, connected 2.
 */
package com.valsalio.didi.main.im.service;

public class JWebSocketConst {

    //连接中
    public final static int CONNETING = 1;

    //未连接
    public final static int NOT_CONNETED = 0;

    //已经连接
    public final static int CONNETED = 2;


}
