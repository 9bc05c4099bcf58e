/*
 * Runtime annotation naming a holder's content layout for both sides; the message adapter uses it
 * when no side-specific layout applies.
 */
package com.valsalio.didi.main.im.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The layout a view holder inflates. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutRes {
    int resId() default 0;
}
