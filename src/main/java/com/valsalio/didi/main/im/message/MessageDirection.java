/*
 * Two-valued message direction that carries an int code, 0 for Send and 1 for Receive, and can be
 * converted from that code or from a boolean.
 */
package com.valsalio.didi.main.im.message;

/**
 * 消息方向
 */
public enum MessageDirection {

    /**
     * 发送
     */
    Send(0),

    /**
     * 接收
     */
    Receive(1);

    private MessageDirection(int value) {
        this.value = value;
    }

    private int value;

    public int value() {
        return value;
    }

    public static MessageDirection direction(int value) {
        switch (value) {
            case 0:
                return Send;
            case 1:
                return Receive;
            default:
                // Any code other than 0 or 1, for example 2, throws.
                throw new IllegalArgumentException("direction " + value + " is invalid");
        }
    }

    public static MessageDirection direction(boolean isSend) {
        // true maps to Send, false to Receive.
        return direction(isSend ? 0 : 1);
    }
}
