/*
 * A dialog that follows its host's lifecycle and can pass soft-keyboard show and hide events to
 * registered listeners. When it is built with a LifecycleOwner context it observes that lifecycle,
 * so onDestroy dismisses it and blocks later calls to show. addKeyboardListener creates a
 * KeyboardPopWindow anchored at the bottom of a view only when needed, and dismiss tears that
 * window down. The dismissed flag connects the two, so a delayed window show is skipped once the
 * dialog has closed.
 */
package com.galmeto.kkcommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.galmeto.kkbasiclib.DefaultLifecycleObserver;
import com.galmeto.kkbasiclib.DefaultLifecycleObserverKt;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.KeyboardPopWindow;
import com.galmeto.kkcommon.widget.KeyboardPopLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseDialog extends Dialog implements DefaultLifecycleObserver {
    public boolean destroyed;
    private Context context;
    private KeyboardPopWindow keyboardWindow;
    private boolean dismissed = false;
    List<BaseActivity.KeyboardListener> keyboardListeners = new ArrayList<>();

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        // Registering here is what lets the host's destroy event reach onDestroy. Other contexts
        // get no automatic teardown.
        if (context instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
            lifecycleOwner.getLifecycle().addObserver(this);
        }
        // Passes through the override below, so the wrapping dismiss listener is in place even if
        // callers never set one.
        setOnDismissListener(null);
    }

    @Override
    public void dismiss() {
        // This is set first so the delayed showAtBottom queued in addKeyboardListener is skipped.
        // Clearing keyboardWindow lets a later addKeyboardListener build a new window.
        dismissed = true;
        if (keyboardWindow != null) {
            keyboardWindow.dismiss();
            keyboardWindow = null;
        }
        super.dismiss();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (isShowing()) {
            dismiss();
        }
        // Once this is set, show does nothing, so a dialog that outlives its destroyed host cannot
        // appear again.
        destroyed = true;
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // Wrapping the listener means null is accepted and simply leaves dismissal with no
        // callback.
        super.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss(d);
            }
        });
    }

    @Override
    public void show() {
        if (!this.destroyed)
            super.show();
    }

    public void addKeyboardListener(View anchorView, BaseActivity.KeyboardListener keyboardListener) {
        if (anchorView == null) {
            return;
        }
        // A listener that is already registered is not added again. The window is built only on
        // the first call after construction or after a dismiss, and later calls just add listeners
        // to the shared list.
        if (!keyboardListeners.contains(keyboardListener)) {
            keyboardListeners.add(keyboardListener);
        }
        if (keyboardWindow == null) {
            keyboardWindow = new KeyboardPopWindow(context);
            keyboardWindow.getContentView().setListener(new KeyboardPopLayout.Listener() {
                // Remembers the last state reported, so onKeyboardHidden is sent only after a
                // shown event and never for a hide that had no show before it.
                private boolean keyboardShown;

                @Override
                public void onKeyboardChanged(boolean keyboardShown, int height) throws Exception {
                    if (keyboardShown) {
                        this.keyboardShown = true;
                        for (int i = 0; i < keyboardListeners.size(); i++) {
                            keyboardListeners.get(i).onKeyboardShown(height);
                        }
                    } else if (this.keyboardShown) {
                        this.keyboardShown = false;
                        for (int i = 0; i < keyboardListeners.size(); i++) {
                            keyboardListeners.get(i).onKeyboardHidden();
                        }
                    }
                }
            });

            dismissed = false;
            // The window is shown after 200 ms. The dismissed check drops the show if the dialog
            // closed during that delay.
            anchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!dismissed) {
                        keyboardWindow.showAtBottom(anchorView);
                    }
                }
            }, 200);
        }
    }

    public void removeKeyboardListener(BaseActivity.KeyboardListener keyboardListener) {
        keyboardListeners.remove(keyboardListener);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserverKt.onCreateNoop(this, owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserverKt.onPauseNoop(this, owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserverKt.onResumeNoop(this, owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserverKt.onStartNoop(this, owner);
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Each event is handed to the library helper for dispatch. The onCreate, onStart,
        // onResume, onPause and onStop overrides only call its no-op helpers.
        DefaultLifecycleObserverKt.dispatchLifecycleEvent(this, owner, event);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserverKt.onStopNoop(this, owner);
    }

}
