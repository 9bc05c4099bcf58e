package com.valsalio.didi.main.im.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a message content class with its wire type, its sender type and how it is stored. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentTag {
    int type() default 0;

    /** 999 is the fromType of an ordinary chat message (0 is a filtered type that is never sent). */
    int fromType() default 999;

    PersistFlag flag() default PersistFlag.No_Persist;
}
