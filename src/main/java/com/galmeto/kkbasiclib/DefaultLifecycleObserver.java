/*
 * Declares one callback per lifecycle event on top of LifecycleEventObserver; implementers still
 * receive raw events in onStateChanged, which DefaultLifecycleObserverKt.dispatchLifecycleEvent
 * can route to these callbacks.
 */
package com.galmeto.kkbasiclib;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public interface DefaultLifecycleObserver extends LifecycleEventObserver {
    void onCreate(@NonNull LifecycleOwner owner);

    void onDestroy(@NonNull LifecycleOwner owner);

    void onPause(@NonNull LifecycleOwner owner);

    void onResume(@NonNull LifecycleOwner owner);

    void onStart(@NonNull LifecycleOwner owner);

    void onStop(@NonNull LifecycleOwner owner);
}
