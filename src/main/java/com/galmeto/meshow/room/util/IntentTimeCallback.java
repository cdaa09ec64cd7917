/*
 * Adapts a Kotlin one-argument function: invoke casts its argument to an Intent, passes it with
 * the captured long to MeshowUtil.productFriendlyInfo, and returns null.
 */
package com.galmeto.meshow.room.util;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

public final class IntentTimeCallback implements Function1 {
    public final long value;

    public IntentTimeCallback(long value) {
        this.value = value;
    }

    @Override
    public final Object invoke(Object intent) {
        MeshowUtil.productFriendlyInfo(this.value, (Intent) intent);
        return null;
    }
}
