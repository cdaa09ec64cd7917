/*
 * A dialog with a title, a message and up to three buttons, where each button is made visible only
 * when it has text. Builder collects text and listeners and copies them into the dialog in
 * create(). When the dialog is first shown, onCreate inflates the layout, finds views, binds
 * clicks and applies the stored text, so the setters must run before that for updateViews to see
 * them. The dialog registers as a destroy listener on its owner context through
 * KKBaseContext.applyCallback, clears the button listeners on destroy and unregisters on every
 * dismiss. Each button click dismisses first and then runs its listener.
 */
package com.galmeto.kkcommon.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.KKBaseContext;

public class KKThreeButtonDialog extends Dialog implements KKBaseContext.DestroyListener {
    private TextView firstButton, secondButton, thirdButton, titleView, messageView;
    private View.OnClickListener firstListener, thirdListener, secondListener;
    private CharSequence title, message;
    private String firstText, thirdText;
    private final Context ownerContext;
    private String secondText;

    public KKThreeButtonDialog(Context context) {
        super(context, R.style.KKDialogStyle);
        ownerContext = context;
        // addDestroyListener skips a context that is already destroyed, so no listener is left on
        // it.
        KKBaseContext.applyCallback(context, this::addDestroyListener);
        // Passing null still installs the dispatchDismiss wrapper, so the destroy listener is
        // removed on dismiss even if no caller listener is ever set.
        setOnDismissListener(null);
    }

    private void removeDestroyListener(KKBaseContext kkBaseContext) {
        kkBaseContext.removeDestroyListener(this);
    }

    /**
     * Dismisses before calling the listener, so the listener runs while the dialog is already
     * closing; with a null listener the click only closes the dialog.
     */
    private void onFirstClick(View v) {
        this.dismiss();
        if (this.firstListener != null) {
            this.firstListener.onClick(v);
        }

    }

    /**
     * Wrapped around every dismiss listener: it runs the caller's listener first, then unregisters
     * from the owner context so the context stops holding this dialog.
     */
    private void dispatchDismiss(DialogInterface.OnDismissListener onDismissListener, DialogInterface dialog) {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
        KKBaseContext.applyCallback(ownerContext, this::removeDestroyListener);
    }

    private void addDestroyListener(KKBaseContext context) {
        if (!context.isDestroyed()) {
            context.addDestroyListener(this);
        }
    }

    private void onSecondClick(View v) {
        this.dismiss();
        if (this.secondListener != null) {
            this.secondListener.onClick(v);
        }

    }

    /**
     * With a title, the message goes to messageView and that view is made visible; with only a
     * message, the message is shown in titleView instead. Example: title null and message "Saved"
     * leave titleView reading "Saved".
     */
    private void updateViews() {
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
            if (!TextUtils.isEmpty(this.message)) {
                this.messageView.setText(this.message);
                this.messageView.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(this.message)) {
            this.titleView.setText(this.message);
        }

        // A button with null or empty text is not touched, so its text and visibility stay as the
        // layout defines them.
        if (!TextUtils.isEmpty(this.firstText)) {
            this.firstButton.setText(this.firstText);
            this.firstButton.setVisibility(View.VISIBLE);
        }


        if (!TextUtils.isEmpty(this.thirdText)) {
            this.thirdButton.setText(this.thirdText);
            this.thirdButton.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(this.secondText)){
            this.secondButton.setText(this.secondText);
            this.secondButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        this.firstButton.setOnClickListener(this::onFirstClick);
        this.thirdButton.setOnClickListener(this::onThirdClick);
        this.secondButton.setOnClickListener(this::onSecondClick);
    }

    private void findViews() {
        this.firstButton = findViewById(R.id.first_button);
        this.secondButton = findViewById(R.id.second_button);
        this.thirdButton = findViewById(R.id.third_button);
        this.titleView = findViewById(R.id.dialog_title);
        this.messageView = findViewById(R.id.dialog_message);
    }

    private void onThirdClick(View v) {
        this.dismiss();
        if (this.thirdListener != null) {
            this.thirdListener.onClick(v);
        }

    }

    /**
     * Views must be found before listeners are bound and text is applied, or both steps would hit
     * null fields.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kk_three_button_dialog);
        this.setCanceledOnTouchOutside(false);
        this.findViews();
        this.bindClickListeners();
        this.updateViews();
    }

    /**
     * Called when the owning context is destroyed; after this the buttons still dismiss but run no
     * listener.
     */
    @Override
    public void onDestroy() {
        this.firstListener = null;
        this.thirdListener = null;
        this.secondListener = null;
    }


    /**
     * The given listener is always wrapped in dispatchDismiss, so replacing the dismiss listener
     * keeps the unregister step.
     */
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(dialog -> dispatchDismiss(listener, dialog));
    }


    /**
     * A null title keeps any earlier text, but the listener is always replaced, even by null.
     */
    public void setFirstButton(String title, View.OnClickListener listener) {
        if (title != null) {
            this.firstText = title;
        }
        this.firstListener = listener;
    }

    public void setSecondButton(String title, View.OnClickListener listener) {
        if (title != null) {
            this.secondText = title;
        }
        this.secondListener = listener;
    }


    public void setThirdButton(String title, View.OnClickListener listener) {
        if (title != null) {
            this.thirdText = title;
        }

        this.thirdListener = listener;
    }


    /**
     * Holds settings until create(); cancelable defaults to false, and canceledOnTouchOutside is
     * passed on only when it has been set.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title, message;
        private Boolean canceledOnTouchOutside;
        private String thirdText;
        private String firstText;
        private View.OnClickListener firstListener, thirdListener, secondListener;
        private boolean cancelable = false;
        private String secondText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(Boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setThirdButton(String text, View.OnClickListener clickListener) {
            this.thirdText = text;
            this.thirdListener = clickListener;
            return this;
        }

        /**
         * The resource-id overloads resolve the string through ResourceUtil when they are called
         * and then delegate to the String overload.
         */
        public Builder setSecondButton(int stringRes) {
            return this.setSecondButton(stringRes, null);
        }

        public Builder setSecondButton(int stringRes, View.OnClickListener clickListener) {
            return this.setSecondButton(ResourceUtil.getStringById(stringRes), clickListener);
        }

        /**
         * Title and message are copied straight into fields, while buttons go through the setters,
         * so a null button text leaves that button without text.
         */
        public KKThreeButtonDialog create() {
            KKThreeButtonDialog KKThreeButtonDialog = new KKThreeButtonDialog(this.context);
            KKThreeButtonDialog.title = this.title;
            KKThreeButtonDialog.message = this.message;
            KKThreeButtonDialog.setFirstButton(this.firstText, this.firstListener);
            KKThreeButtonDialog.setThirdButton(this.thirdText, this.thirdListener);
            KKThreeButtonDialog.setSecondButton(this.secondText, this.secondListener);
            KKThreeButtonDialog.setCancelable(this.cancelable);
            if (this.canceledOnTouchOutside != null) {
                KKThreeButtonDialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            }
            return KKThreeButtonDialog;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setFirstButton(int stringRes, View.OnClickListener clickListener) {
            return this.setFirstButton(ResourceUtil.getStringById(stringRes), clickListener);
        }

        public Builder setFirstButton(String text, View.OnClickListener clickListener) {
            this.firstText = text;
            this.firstListener = clickListener;
            return this;
        }

        public Builder setSecondButton(String text, View.OnClickListener clickListener) {
            this.secondText = text;
            this.secondListener = clickListener;
            return this;
        }

        public Builder setThirdButton(int stringRes, View.OnClickListener clickListener) {
            return this.setThirdButton(ResourceUtil.getStringById(stringRes), clickListener);
        }

        public Builder setThirdButton(int stringRes) {
            return this.setThirdButton(ResourceUtil.getStringById(stringRes), null);
        }
    }
}
