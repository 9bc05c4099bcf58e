// Stand-in for LitePal 3 annotation.Column (not served here): per-field column options read by the stand-in's
// table mapping (ignored fields get no column; defaultValue becomes the column's DEFAULT).
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String defaultValue() default "";

    boolean ignore() default false;
}
