package com.galmeto.kkannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity as a target of the component router. The path is registered under the host of
 * the module's generated UI router (for example "/profile" under KKComp://app).
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Route {

    /**
     * Route path, starting with "/".
     */
    String path();

    /**
     * Human readable description of the page.
     */
    String desc() default "";
}
