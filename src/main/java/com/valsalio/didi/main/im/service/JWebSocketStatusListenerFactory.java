/*
 * Distributes WebSocket status codes to registered listeners from one shared instance. Listeners
 * register and unregister here, and onSocketChange hands each code to an executor that calls every
 * listener in turn, so the caller does not wait on them.
 */
package com.valsalio.didi.main.im.service;

import com.valsalio.didi.services.core.concurrent.SignalExecutors;
import com.valsalio.didi.services.logging.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JWebSocketStatusListenerFactory {

    private final static String TAG = JWebSocketStatusListenerFactory.class.getSimpleName();
    public static JWebSocketStatusListenerFactory factory;

    /**
     * Created on the first call and reused after that.
     */
    public static JWebSocketStatusListenerFactory getInstance() {
        if (factory == null) {
            factory = new JWebSocketStatusListenerFactory();
        }
        return factory;
    }

    private final List<JWebSocketStatusListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(final JWebSocketStatusListener listener) {
        // The lock makes the contains check and the add one step, so concurrent calls with equal
        // listeners add it only once.
        synchronized (this) {
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
    }

    public void removeListener(final JWebSocketStatusListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    List<JWebSocketStatusListener> getListener() {
        return listeners;
    }

    public void onSocketChange(int type) {
        // The loop walks a snapshot of the copy-on-write list, so listeners added or removed
        // during dispatch do not affect this round. An exception from one listener is logged, and
        // the rest still run.
        SignalExecutors.SERIAL.submit(() -> {
            getListener()
                    .forEach(
                            jwebSocketStatusListener -> {
                                Log.d(TAG, "onSocketChange:" + type);
                                try {
                                    jwebSocketStatusListener.onChange(type);
                                } catch (Exception e) {
                                    Log.e(TAG, "onSocketChange", e);
                                }
                            });
        });

    }

}
