package com.valsalio.didi.main.im.message.notification;

/**
 * The connection state line shown above the conversation list while the socket is not connected.
 */
public class ConnectionStatusNotification extends StatusNotification {
    private String value;

    public ConnectionStatusNotification() {
    }

    public ConnectionStatusNotification(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
