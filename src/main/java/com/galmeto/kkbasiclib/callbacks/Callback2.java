/*
 * Declares a callback that takes two arguments and returns nothing.
 */
package com.galmeto.kkbasiclib.callbacks;

public interface Callback2<T, K> {

    void accept(T first, K second);
}
