/*
 * Both overloads do nothing when the collection, array or callback is null. Otherwise they invoke
 * the callback once per element in iteration order, passing null elements through as they are.
 */
package com.galmeto.basic.util;

import com.galmeto.kkbasiclib.callbacks.Callback1;

import java.util.Collection;

/**
 * Null-safe iteration helpers: a null collection or array is treated as empty.
 */
public final class KKCollection {

    private KKCollection() {
    }

    public static <T> void forEach(Collection<T> collection, Callback1<T> callback) {
        if (collection == null || callback == null) {
            return;
        }
        for (T item : collection) {
            callback.invoke(item);
        }
    }

    public static <T> void forEach(T[] array, Callback1<T> callback) {
        if (array == null || callback == null) {
            return;
        }
        for (T item : array) {
            callback.invoke(item);
        }
    }
}
