/*
 * A process-wide singleton that maps a status notification's class to the holder class that shows
 * it. Registration reads the notification class from the holder's StatusNotificationType
 * annotation, and the constructor registers the connection holder. Lookup uses the exact runtime
 * class, so a subclass of a registered notification class finds nothing.
 */
package com.valsalio.didi.main.im.viewholder;

import com.valsalio.didi.main.im.annotation.StatusNotificationType;
import com.valsalio.didi.main.im.message.notification.StatusNotification;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each status notification class to the holder that shows it, read from the holders'
 * StatusNotificationType annotation.
 */
public class StatusNotificationManager {
    private static final StatusNotificationManager instance = new StatusNotificationManager();
    private final Map<Class<? extends StatusNotification>, Class<? extends StatusNotificationViewHolder>> holders = new HashMap<>();

    private StatusNotificationManager() {
        registerNotificationViewHolder(ConnectionNotificationViewHolder.class);
    }

    public static StatusNotificationManager getInstance() {
        return instance;
    }

    public void registerNotificationViewHolder(Class<? extends StatusNotificationViewHolder> holderClass) {
        StatusNotificationType type = holderClass.getAnnotation(StatusNotificationType.class);
        if (type == null) {
            // A holder class without the annotation is rejected at registration.
            throw new IllegalArgumentException("the status notification viewHolder must be annotated with StatusNotificationType");
        }
        // Registering a second holder for the same notification class replaces the first one.
        holders.put(type.value(), holderClass);
    }

    public Class<? extends StatusNotificationViewHolder> getNotificationViewHolder(StatusNotification notification) {
        // Returns null when no holder is registered for this exact class.
        return holders.get(notification.getClass());
    }
}
