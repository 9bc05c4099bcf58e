/*
 * Buffers raw socket messages that no online processor consumed, passing them from
 * JWebSocketClient's callback thread to a reader. The queue is static and unbounded, so add never
 * blocks. readMessage is synchronized, so only one reader polls at a time while producers keep
 * adding without the lock.
 */
package com.valsalio.didi.main.im.service;

import com.valsalio.didi.services.core.IncomingMessageObserver;
import com.valsalio.didi.services.logging.Log;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class JWebSocketClientIncomeQueue {

    private static final String TAG = JWebSocketClientIncomeQueue.class.getSimpleName();

    private static JWebSocketClientIncomeQueue instance;
    private final static LinkedBlockingQueue<String> incomingMessage = new LinkedBlockingQueue<>();

    private JWebSocketClientIncomeQueue() {
    }

    public synchronized static JWebSocketClientIncomeQueue getInstance() {
        if (instance == null) {
            instance = new JWebSocketClientIncomeQueue();
        }
        return instance;
    }

    public String read(final long timeout, final TimeUnit unit, IncomingMessageObserver.MessageCallback callback) throws TimeoutException, IOException {
        Optional<String> result;
        do {
            // readOrEmpty ignores the callback. A poll that times out yields empty and is retried,
            // so with a 30 second timeout and a message arriving after 70 seconds, the loop polls
            // three times.
            result = readOrEmpty(timeout, unit, callback);
        } while (!result.isPresent());
        callback.onMessage(result.get());
        return result.get();
    }

    public Optional<String> readOrEmpty(final long timeout, final TimeUnit unit, IncomingMessageObserver.MessageCallback callback) throws TimeoutException, IOException {
        return Optional.ofNullable(readMessage(timeout, unit));
    }

    public synchronized String readMessage(long timeout, TimeUnit unit) throws TimeoutException, IOException {
        if (incomingMessage.size() > 1) {
            Log.d(TAG, " incomingMessage size :" + incomingMessage.size());
        }

        try {
            return incomingMessage.poll(timeout, unit);
        } catch (InterruptedException e) {
            // An interrupt while waiting surfaces as TimeoutException rather than
            // InterruptedException.
            throw new TimeoutException("Timeout exceeded");
        }
    }

    public void add(String message) {

        incomingMessage.add(message);
    }
}
