package com.valsalio.didi.main.im.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A view holder method shown as an entry of the message's long-press menu. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MessageContextMenuItem {
    String tag();

    String title() default "";

    int titleResId() default 0;

    int titleImgResId() default 0;

    boolean confirm() default false;

    int confirmPromptResId() default 0;

    int priority() default 0;
}
