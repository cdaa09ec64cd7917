/*
 * Routes a raw Lifecycle.Event to the matching DefaultLifecycleObserver callback, so an
 * implementer's onStateChanged can forward to dispatchLifecycleEvent instead of switching itself.
 * The six no-op methods take the same observer and owner and do nothing, giving a default body for
 * callbacks an observer has no work for.
 */
package com.galmeto.kkbasiclib;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class DefaultLifecycleObserverKt {

    /**
     * Calls at most one callback per event, e.g. ON_PAUSE calls only observer.onPause(owner); a
     * null event throws NullPointerException at the switch.
     */
    public static void dispatchLifecycleEvent(DefaultLifecycleObserver observer, LifecycleOwner owner, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                observer.onStart(owner);
                break;
            case ON_CREATE:
                observer.onCreate(owner);
                break;
            case ON_STOP:
                observer.onStop(owner);
                break;
            case ON_PAUSE:
                observer.onPause(owner);
                break;
            case ON_RESUME:
                observer.onResume(owner);
                break;
            case ON_DESTROY:
                observer.onDestroy(owner);
                break;
            // ON_ANY is the only other event value and calls nothing.
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    public static void onCreateNoop(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    @SuppressWarnings("unused")
    public static void onDestroyNoop(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    @SuppressWarnings("unused")
    public static void onStartNoop(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    @SuppressWarnings("unused")
    public static void onStopNoop(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    @SuppressWarnings("unused")
    public static void onPauseNoop(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    @SuppressWarnings("unused")
    public static void onResumeNoop(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }
}
