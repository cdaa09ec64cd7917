/*
 * Declares a callback that takes three arguments and returns nothing.
 */
package com.galmeto.kkbasiclib.callbacks;

public interface Callback3<T, K, L> {

    void accept(T first, K second, L third);
}
