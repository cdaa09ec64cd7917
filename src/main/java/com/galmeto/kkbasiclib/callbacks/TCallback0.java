package com.galmeto.kkbasiclib.callbacks;

/**
 * Callback without arguments that returns a value of type RET.
 */
public interface TCallback0<RET> {

    RET invoke();
}
