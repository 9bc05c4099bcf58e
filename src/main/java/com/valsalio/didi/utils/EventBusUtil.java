/*
 * Wraps the default EventBus. register checks isRegistered first, so a second registration does
 * not throw. unregister skips subscribers that are not registered.
 */
package com.valsalio.didi.utils;

import org.greenrobot.eventbus.EventBus;

/** The default EventBus, with repeat (un)registration made harmless. */
public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void sendEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void sendStickyEvent(Object event) {
        // The bus keeps this event as the latest of its type and delivers it to subscribers that
        // register later.
        EventBus.getDefault().postSticky(event);
    }
}
