/*
 * Declares a callback that takes four arguments and returns nothing.
 */
package com.galmeto.kkbasiclib.callbacks;

public interface Callback4<T, K, L, O> {

    void accept(T first, K second, L third, O fourth);
}
