/*
 * Callback contract taking untyped varargs that each implementation casts itself.
 */
package com.valsalio.didi.main.im.service;

public interface JWebSocketOperation {
    void operate(Object... objects);
}
