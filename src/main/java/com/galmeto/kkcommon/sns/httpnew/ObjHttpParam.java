/*
 * Marker annotation for parameters and fields; it has no attributes and is kept at runtime, so
 * reflection can find it.
 */
package com.galmeto.kkcommon.sns.httpnew;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ObjHttpParam {
}
