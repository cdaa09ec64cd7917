package com.galmeto.kkannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that the router fills from the launching intent's extras. The generated
 * "&lt;Activity&gt;$$Router$$Autowired" class does the injection.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface Autowired {

    /**
     * Extra key; empty means the field name.
     */
    String name() default "";
}
