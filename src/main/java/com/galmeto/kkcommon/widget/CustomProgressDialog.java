/*
 * Progress dialog that registers itself as a destroy listener of a KKBaseContext through
 * KKBaseContext.applyCallback, so the owner's destruction dismisses it and clears its references.
 * It installs itself as its own dismiss listener and stores the caller's listener, which it
 * forwards after unregistering from the context. Showing the dialog again registers it anew in
 * onStart.
 */
package com.galmeto.kkcommon.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.KKBaseContext;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;

public class CustomProgressDialog extends ProgressDialog implements KKBaseContext.DestroyListener, DialogInterface.OnDismissListener {
    private Context context;

    public CustomProgressDialog(Context ctx) {
        super(ctx, R.style.oo0〇OO〇O8);
        init(ctx);
    }

    private void init(Context context) {
        this.context = context;
        KKBaseContext.applyCallback(context, this::attachToContext);
        // Passing null still makes this dialog the framework dismiss listener, through the
        // override below.
        setOnDismissListener(null);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom spinner drawable and the outside-touch setting are applied only on API 11 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.oO));
            setCanceledOnTouchOutside(false);
        }
    }

    OnDismissListener dismissListener;

    private void attachToContext(KKBaseContext baseContext) {
        if (!baseContext.isDestroyed()) {
            baseContext.addDestroyListener(this);
        }
    }

    private void detachFromContext(KKBaseContext baseContext) {
        baseContext.removeDestroyListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        KKBaseContext.applyCallback(context, baseContext -> {
            // Removing before adding re-registers a dialog that an earlier dismiss detached, each
            // time it is shown.
            detachFromContext(baseContext);
            attachToContext(baseContext);
        });
    }

    @Override
    public void onDestroy() {
        // onDismiss arrives later through the handler, after the fields below are cleared,
        // so the caller's listener is invoked here.
        if (isShowing()) {
            OnDismissListener listener = dismissListener;
            dismiss();
            if (listener != null) {
                listener.onDismiss(this);
            }
        }

        // Clearing dismissListener below also keeps the later handler-driven onDismiss from
        // calling the caller's listener a second time.
        context = null;
        setCancelMessage(null);
        setOnDismissListener(null);
        dismissListener = null;
        // Reflection clears ProgressDialog's mViewUpdateHandler field by name.
        FixAndroidBugUtil.setFieldValue(this, "mViewUpdateHandler", null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        KKBaseContext.applyCallback(context, this::detachFromContext);

        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        // The framework always calls this dialog's onDismiss, which detaches from the context
        // before forwarding.
        super.setOnDismissListener(this);
    }
}
