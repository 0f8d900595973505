// Stand-in for LitePal's org.litepal.annotation.Column (org.litepal.guolindev:core): column options
// read when the table of a model class is created.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /** A unique column refuses a second row with the same non-null value (save() then returns false). */
    boolean unique() default false;
}
