// Stand-in for ARouter's com.alibaba.android.arouter.facade.annotation.Autowired (arouter-annotation).
// Kept at run time: ARouter.inject fills the marked fields from the intent extras by reflection.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Autowired {

    /** The extra's key; empty means the field's own name. */
    String name() default "";
}
