package com.galmeto.kkcommon.sns.httpnew;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of an HttpTaskV2 as a request parameter; HttpTaskV2 reads it by reflection.
 * key replaces the field name when not empty, must fails the request when the value is null,
 * type 2 sends the value as a JSON object and type 3 as a JSON array.
 * Only FIELD is a target, so Kotlin constructor properties carry it on their backing field.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpParam {
    String key() default "";

    boolean must() default false;

    int type() default 0;
}
