/*
 * Base for a UI action tied to a message and run against an Activity. attach posts to the main
 * looper and rechecks the activity. It then obtains its KKBaseContext through applyCallback, runs
 * execute, and registers as that context's destroy listener. The activity is checked again at each
 * hop because it can finish between posting and running.
 */
package com.galmeto.kkim.filter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmeto.kkcommon.activity.KKBaseContext;
import com.galmeto.kkim.common.Message;

public abstract class CommonUiFilter implements KKBaseContext.DestroyListener {
    /**
     * Skipped when the context is already destroyed; the destroy listener is added only after
     * execute has run.
     */
    private void bindToContext(Activity activity, KKBaseContext anchor) {
        if (anchor.isDestroyed()) {
            return;
        }
        execute(activity);
        anchor.addDestroyListener(this);
    }

    private void bindWhenReady(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        KKBaseContext.applyCallback(activity, anchor -> bindToContext(activity, anchor));
    }

    public void attach(Activity activity) {
        if (!isEnabled()) {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Posted even when already on the main thread, so execute always runs after the current
        // message finishes.
        new Handler(Looper.getMainLooper()).post(() -> bindWhenReady(activity));
    }

    protected Message message;

    /**
     * Returns this so the call can be chained with attach.
     */
    public CommonUiFilter setMessage(Message message) {
        this.message = message;
        return this;
    }

    public abstract void execute(Context context);

    /**
     * Subclasses override this to disable the filter; it is read only when attach is called.
     */
    public boolean isEnabled() {
        return true;
    }

}
