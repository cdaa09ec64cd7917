/*
 * Static helpers that run or map callbacks depending on whether a value is present. Some checks
 * only test for null. The emptiness checks also treat a whitespace-only String and a List, Set or
 * Map of size zero as absent, through isBlankString and isEmpty. The weak-reference helpers read
 * the referent once and act only if it is still live. Condition carries a value and a matched flag
 * through chained filters and actions. Many public methods are aliases that delegate to one shared
 * implementation.
 */
package com.galmeto.basic.util;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.TCallback0;
import com.galmeto.kkbasiclib.callbacks.TCallback1;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KKNullCheck {



    public static <T, K> T mapNonEmpty(K data, TCallback1<T, K> callback) {
        return mapOrElse(data, callback, null);
    }



    /**
     * A null fallback is replaced by NullCallback, so absent data then maps to null. The mapper
     * runs only for non-null data that is neither a blank String nor an empty List, Set or Map.
     * For example, "  " or an empty list yields the fallback's result.
     */
    public static <T, K> T mapOrElse(K data, TCallback1<T, K> callback, TCallback0<T> callback0) {
        if (callback0 == null) {
            callback0 = NullCallback.INSTANCE;
        }

        if (data != null) {
            if (isBlankString(data)) {
                return callback0.invoke();
            } else if (isEmpty(data)) {
                return callback0.invoke();
            } else {
                return callback.invoke(data);
            }
        } else {
            return callback0.invoke();
        }
    }



    /**
     * Both callbacks are required; the same blank and empty rules as mapOrElse pick which one
     * runs.
     */
    public static <T> void ifNotEmptyOrElse(T data, Callback1<T> callback, Callback0 callback0) {
        if (data != null) {
            if (isBlankString(data)) {
                callback0.invoke();
            } else if (isEmpty(data)) {
                callback0.invoke();
            } else {
                callback.invoke(data);
            }
        } else {
            callback0.invoke();
        }
    }


    public static <T> void ifNotEmpty(T data, Callback1<T> callback) {
        if (data != null) {
            if (isBlankString(data)) {
                return;
            } else if (isEmpty(data)) {
                return;
            } else {
                callback.invoke(data);
            }
        }
    }

    /**
     * Non-null data goes to the consumer and is returned. For null, the fallback's result is
     * returned without being passed to the consumer.
     */
    public static <T> T consumeOrElse(T data, TCallback0<T> callback0, Callback1<T> consumer) {
        if (data != null) {
            consumer.invoke(data);
        } else {
            return callback0.invoke();
        }
        return data;
    }


    /**
     * Runs the callback for null, a blank String, or an empty List, Set or Map; it does nothing
     * otherwise.
     */
    public static <T> void runIfEmpty(T data, Callback0 callback0) {
        if (data == null) {
            callback0.invoke();
        } else if (isBlankString(data)) {
            callback0.invoke();
        } else if (isEmpty(data)) {
            callback0.invoke();
        }
    }


    /**
     * Only List, Set and Map are checked. Any other type, including arrays and other collections,
     * counts as non-empty, and so does null, so callers test for null first.
     */
    public static <T> boolean isEmpty(T data) {
        if (data instanceof List) {
            return ((List) data).size() < 1;
        } else if (data instanceof Set) {
            return ((Set) data).size() < 1;
        } else if (data instanceof Map) {
            return ((Map) data).size() < 1;
        }
        return false;
    }


    public static <T> boolean isBlankString(T data) {
        // trim strips characters up to U+0020, so " \t" is blank; null is not an instance of
        // String and so is not blank.
        return data instanceof String && "".equals(((String) data).trim());
    }


    public static <T> T getReferent(WeakReference<T> weakReference) {
        if (weakReference != null) {
            T t = weakReference.get();
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * The referent is read once into a local, which holds it strongly while the callback runs.
     */
    public static <T> void callIfAlive(WeakReference<T> weakReference, Callback1<T> callback) {
        if (weakReference != null) {
            T t = weakReference.get();
            if (t != null) {
                callback.invoke(t);
            }
        }
    }

    /**
     * Holds a value and whether it has matched so far. The action methods run their callback on a
     * match, or on a mismatch for orElse, and return the same instance for chaining.
     */
    public static class Condition<T> {

        boolean matched;
        T value;

        /**
         * The Boolean is unboxed on assignment, so a null flag throws NullPointerException.
         */
        public Condition(T value, Boolean matched) {
            this.matched = matched;
            this.value = value;
        }

        public Condition<T> filter(TCallback1<Boolean, T> predicate) {
            // A matched Condition yields a new instance carrying the predicate's result. Once
            // unmatched, later predicates are not evaluated and this instance is returned as is.
            if (matched) return new Condition<T>(value, matched && predicate.invoke(value));
            return this;
        }

        public Condition orElse(Callback1<T> callback) {
            if (!matched) callback.invoke(value);
            return this;

        }

        public Condition ifMatched(Callback1<T> callback) {
            if (matched) callback.invoke(value);
            return this;

        }

        public Condition<T> ifPresent(Callback1<T> callback) {
            if (matched) callback.invoke(value);
            return this;
        }

        public Condition<T> then(Callback1<T> callback) {
            if (matched) callback.invoke(value);
            return this;
        }

    }

    /**
     * A null value gives an unmatched Condition, so filters and match actions are skipped and only
     * orElse callbacks run, receiving null.
     */
    public static <T> Condition<T> ifNotNull(T value) {
        if (value != null) return new Condition<>(value, true);
        else return new Condition<>(value, false);
    }

    public static <T> Condition<T> of(T value) {
        return ifNotNull(value);
    }

    public static <T> void ifNotNull(T data, Callback1<T> callback) {
        if (data != null) callback.invoke(data);
    }

    public static <T> void runIfNotNull(T data, Callback1<T> callback) {
        ifNotNull(data, callback);
    }

    public static <T> void notNull(T data, Callback1<T> callback) {
        ifNotNull(data, callback);
    }

    public static <T> void runIfNull(T data, Callback0 callback0) {
        if (data == null) callback0.invoke();
    }

    /**
     * The callback's result for non-null data, otherwise null.
     */
    public static <T, K> T mapIfNotNull(K data, TCallback1<T, K> callback) {
        return data != null ? callback.invoke(data) : null;
    }

    /**
     * A newly created value is returned but not passed to the consumer; only an existing value is
     * consumed.
     */
    public static <T> T getOrCreate(T data, TCallback0<T> creator, Callback1<T> consumer) {
        return consumeOrElse(data, creator, consumer);
    }

    public static <T> void ifAlive(WeakReference<T> weakReference, Callback1<T> callback) {
        callIfAlive(weakReference, callback);
    }

    public static <T> void ifRefNotNull(WeakReference<T> weakReference, Callback1<T> callback) {
        callIfAlive(weakReference, callback);
    }

    public static <T> void ifRefPresent(WeakReference<T> weakReference, Callback1<T> callback) {
        callIfAlive(weakReference, callback);
    }

}
