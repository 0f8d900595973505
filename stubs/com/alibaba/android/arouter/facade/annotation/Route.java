// Stand-in for ARouter's com.alibaba.android.arouter.facade.annotation.Route (arouter-annotation).
// Kept at run time: the stand-in ARouter reads it from the manifest's activity classes.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {

    /** The path a screen is opened by, e.g. "/web/act". */
    String path();
}
