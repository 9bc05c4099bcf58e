/*
 * Runtime annotation tying a view holder class to one StatusNotification subclass; the bound on
 * value rejects any other class at compile time.
 */
package com.valsalio.didi.main.im.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.valsalio.didi.main.im.message.notification.StatusNotification;

/** The status notification class a view holder shows. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StatusNotificationType {
    Class<? extends StatusNotification> value();
}
