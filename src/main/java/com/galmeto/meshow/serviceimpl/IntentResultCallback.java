/*
 * Adapts a Callback1 to Kotlin's Function1: invoke casts its one argument to Intent, passes it on,
 * and returns null.
 */
package com.galmeto.meshow.serviceimpl;

import android.content.Intent;

import com.galmeto.kkbasiclib.callbacks.Callback1;

import kotlin.jvm.functions.Function1;

// Hands the received intent on to the wrapped callback.
public final class IntentResultCallback implements Function1 {
    public final Callback1 callback;

    public IntentResultCallback(Callback1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p1) {
        // A non-Intent argument makes the cast throw ClassCastException, while null passes through
        // the cast.
        this.callback.invoke((Intent) p1);
        return null;
    }
}
