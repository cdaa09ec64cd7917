/*
 * Wraps a result callback and an optional completion callback in weak references, so a queued
 * download does not keep its listener reachable. The download manager calls notifyResult with the
 * file path when the file is ready, and notifyComplete when it ends without a result.
 */
package com.galmeto.downloader;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;

import java.lang.ref.WeakReference;

public final class WeakCallback {
    WeakReference<Callback1<String>> resultCallback;
    WeakReference<Callback0> completeCallback;

    public WeakCallback(Callback1<String> cb) {
        this(cb, null);
    }

    public WeakCallback(Callback1<String> resultCallback, Callback0 completeCallback) {
        // A null argument leaves its reference field null, and that field is still passed as is to
        // KKNullCheck.callIfAlive.
        if (resultCallback != null) {
            this.resultCallback = new WeakReference<>(resultCallback);
        }
        if (completeCallback != null) {
            this.completeCallback = new WeakReference<>(completeCallback);
        }
    }

    protected void notifyComplete() {
        KKNullCheck.callIfAlive(this.completeCallback, cb -> cb.invoke());
    }

    protected void notifyResult(String path) {
        KKNullCheck.callIfAlive(this.resultCallback, cb -> cb.invoke(path));
    }

}
