package com.galmeto.kkbasiclib.callbacks;

/**
 * One-argument callback with no result.
 */
public interface Callback1<T> {

    void invoke(T param);

    /**
     * Same as invoke, for callers written against the accept form of the other callbacks.
     */
    default void accept(T param) {
        invoke(param);
    }
}
