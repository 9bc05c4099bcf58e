package com.valsalio.didi.main.im.message.notification;

/**
 * A status line shown above the conversation list (for example the connection state).
 */
public abstract class StatusNotification {
}
