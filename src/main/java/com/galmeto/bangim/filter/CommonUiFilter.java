/*
 * Base for pop-ups driven by a message. show posts to the main looper, waits for the activity's
 * KKBaseContext through applyCallback, and only if that context is not yet destroyed calls the
 * subclass's display and registers itself as a destroy listener. setMessage stores the message for
 * display and returns this, so it can be chained before show.
 */
package com.galmeto.bangim.filter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.kkcommon.activity.KKBaseContext;

public abstract class CommonUiFilter implements KKBaseContext.DestroyListener{

    protected CustomMessage message;

    public void show(final Activity activity){
        //切到主线程执行
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onActivityReady(activity);
            }
        });
    }

    public CommonUiFilter setMessage(CustomMessage message) {
        this.message = message;
        return this;
    }

    private void onActivityReady(final Activity activity) {
        KKBaseContext.applyCallback(activity, kkBaseContext -> handleContext(activity, kkBaseContext));
    }

    private void handleContext(Activity activity, KKBaseContext kkBaseContext) {
        // A context that is already destroyed gets neither the display nor a listener, so nothing
        // is shown on a finishing screen.
        if(!kkBaseContext.isDestroyed()){
            display(activity);
            kkBaseContext.addDestroyListener(this);
        }
    }

    public abstract void display(Context activity);
}
