/*
 * Base for socket operations. It holds the manager, client and handler given at construction, so
 * subclasses such as the close handler can act on them.
 */
package com.valsalio.didi.main.im.service;

import android.os.Handler;

public abstract class JWebSocketOperationBase implements  JWebSocketOperation {

    JWebSocketManager service;
    JWebSocketClient client;
    Handler mHandler;

    JWebSocketOperationBase(JWebSocketManager service,JWebSocketClient client,Handler mHandler) {
        this.service = service;
        this.client = client;
        this.mHandler = mHandler;
    }

    @Override
    public abstract void operate(Object... objects);
}
