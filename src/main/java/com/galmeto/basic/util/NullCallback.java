/*
 * Raw TCallback0 singleton whose invoke always returns null; KKNullCheck uses it as its default
 * fallback.
 */
package com.galmeto.basic.util;

import com.galmeto.kkbasiclib.callbacks.TCallback0;

public final class NullCallback implements TCallback0 {
    public final static NullCallback INSTANCE = new NullCallback();

    private NullCallback() {

    }

    @Override
    public final Object invoke() {
        return null;
    }
}
