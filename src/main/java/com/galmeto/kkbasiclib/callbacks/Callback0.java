package com.galmeto.kkbasiclib.callbacks;

/**
 * Callback without arguments and without result.
 */
public interface Callback0 {

    void invoke();
}
