package com.valsalio.didi.main.im.service;

/**
 * Callback for socket state changes. Types are plain ints, and the open class passes 1 while it
 * reconnects.
 */
public interface JWebSocketStatusListener {
    /*** 所有相关的websocket的状态都收敛这里再分发
     * @param type 状态类型
     */
    void onChange(int type);
}
