/*
 * Builds and shows a configurable alert dialog with a title, message, sub-message, up to three
 * text buttons and an optional checkable title bar. A static helper also shows a blocking layout
 * dialog and closes it after a delay. The Builder collects settings, and create() copies them into
 * a KKDialog's fields; no views are touched until onCreate. onCreate inflates the layout, then
 * bindViews finds views and applies layout options, bindListeners wires clicks, and applyTexts
 * fills in text. Because of that order, the plain setters work only if called before the dialog is
 * first shown, and the update-style setters work only after.
 */
package com.galmeto.kkcommon.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.DefaultLifecycleObserver;
import com.galmeto.kkbasiclib.DefaultLifecycleObserverKt;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.KKBaseContext;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;

import java.lang.ref.WeakReference;

/**
 * Also acts as a lifecycle observer, so destroying an owning activity dismisses the dialog and
 * drops its listeners. Each button click runs the primary listener first and then the alternate
 * one.
 */
public class KKDialog extends Dialog implements DefaultLifecycleObserver {

    /**
     * Receives the dialog itself, so a handler can read isChecked() or dismiss it.
     */
    public interface OnClickListener {
        void onClick(KKDialog dialog);
    }

    /**
     * Used only by showDialog and dismissActive. It holds at most one dialog, and each showDialog
     * call replaces it. The reference is weak, so the static field does not keep a closed dialog
     * reachable.
     */
    private static WeakReference<AlertDialog> activeDialogRef;
    private final Context context;
    Callback1<Dialog> onCreatedCallback;
    private TextView negativeButton;
    private KKDialog.OnClickListener negativeListener;
    private KKDialog.OnClickListener negativeAltListener;
    private int layoutResId = R.layout.〇8〇0;
    /**
     * Boxed Boolean. create() stores a non-null value from Boolean.TRUE.equals, and toggleChecked
     * flips it on each title bar tap.
     */
    Boolean checked = false;
    private ImageView iconView;
    private CharSequence titleText;
    private CharSequence messageText;
    private CharSequence subMessageText;
    private int iconResId;
    private TextView messageView;
    private TextView titleView;
    /**
     * Starts false here, but Builder.create() overwrites it with the Builder's value, which
     * defaults to true.
     */
    private boolean dismissOnClick;
    private boolean linkEnabled = false;
    private boolean messageLeftAligned = false;
    private boolean subMessageLeftAligned = false;
    private ScrollView messageScrollView;
    private ScrollView subMessageScrollView;
    /**
     * Matters only when titleText is empty. It decides whether messageText goes into the message
     * view with the title hidden, or into the title view.
     */
    private boolean messageOnlyMode = false;
    private int messageMargin = 0;
    /**
     * A pixel height applied to both scroll views; zero or less makes them wrap their content.
     */
    private int scrollHeight = 0;
    private int titleMargin = 0;
    private TextView neutralButton;
    private String neutralText;
    private KKDialog.OnClickListener neutralListener;
    private KKDialog.OnClickListener neutralAltListener;
    private TextView positiveButton;
    private String positiveText;
    private KKDialog.OnClickListener positiveListener;
    private KKDialog.OnClickListener positiveAltListener;
    private String titleBarText;
    private TextView subMessageView;
    private boolean hideNeutralButton;
    private boolean hidePositiveButton;
    private View titleBar;
    private ImageView titleCheckIcon;
    private String negativeText;
    Callback0 onDismissCallback;

    /**
     * Registering with the owner's lifecycle makes onDestroy run when that owner is destroyed; a
     * plain Context gives no such hook. Calling setOnDismissListener(null) installs the wrapper
     * from the override below, so onDismissCallback fires on dismiss even if no listener is ever
     * set.
     */
    public KKDialog(Context context, int resId) {
        super(context, R.style.〇O);
        this.context = context;
        layoutResId = resId;
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        setOnDismissListener(null);
    }

    /**
     * Runs the caller's dismiss listener first, then onDismissCallback; either one may be null.
     */
    private void notifyDismiss(OnDismissListener onDismissListener, DialogInterface dialog) {
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
        if (onDismissCallback != null) onDismissCallback.invoke();
    }

    /**
     * Shows the blocking dialog for 5000 ms, unless something dismisses it earlier.
     */
    public static void showDefault(Context context) {
        showDialog(context, 5000);
    }

    /**
     * When dismissOnClick is set, the dialog is dismissed before the listeners run, so they see a
     * dialog that is already closing. When it is unset, the dialog stays open and a listener must
     * dismiss it.
     */
    private void onPositiveClick(View view) {
        if (dismissOnClick) {
            dismiss();
        }
        if (positiveListener != null) positiveListener.onClick(this);
        if (positiveAltListener != null) positiveAltListener.onClick(this);
    }

    /**
     * Same order as the positive click: optional dismiss, then the neutral listener, then its
     * alternate.
     */
    private void onNeutralClick(View view) {
        if (dismissOnClick) {
            dismiss();
        }
        if (neutralListener != null) neutralListener.onClick(this);
        if (neutralAltListener != null) neutralAltListener.onClick(this);
    }

    /**
     * Any exception thrown while looking up or dismissing the dialog is swallowed. The reference
     * is cleared only if the dialog was still showing. A dialog that already closed keeps its
     * stale reference until the next showDialog replaces it.
     */
    public static void dismissActive() {
        try {
            KKNullCheck.callIfAlive(activeDialogRef, dialog -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    activeDialogRef.clear();
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Chooses the image from the current checked value. bindListeners calls this once, so the
     * starting state from the Builder appears before any tap.
     */
    private void updateCheckIcon() {
        titleCheckIcon.setImageResource(checked ? R.drawable.〇o〇 : R.color.o〇〇〇8O0〇8);
    }

    private void toggleChecked(View view) {
        checked = !checked;
        updateCheckIcon();
    }


    /**
     * Runs once, from onCreate, after bindViews. A non-empty title wins: the title goes in the
     * title view and the message in the message view. With no title, messageOnlyMode picks the
     * target. Example: title empty, message "Saved", messageOnlyMode false puts "Saved" into the
     * title view, and the message view keeps its layout visibility. Each button and the
     * sub-message are made visible only when their text is non-empty.
     */
    private void applyTexts() {
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            if (!TextUtils.isEmpty(messageText)) {
                messageView.setText(messageText);
                messageView.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(messageText)) {
            if (messageOnlyMode) {
                messageView.setText(messageText);
                messageView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(messageText);
                titleView.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(subMessageText)) {
            subMessageView.setText(subMessageText);
            subMessageScrollView.setVisibility(View.VISIBLE);
            subMessageView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(neutralText)) {
            neutralButton.setText(neutralText);
            neutralButton.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
        }

        // iconView is null when a custom layout lacks that id. A zero or negative resource id
        // means no icon.
        if (iconView != null && iconResId > 0) {
            iconView.setImageResource(iconResId);
        }
    }

    /**
     * Needs bindViews to have run first. The buttons must exist in the layout, and titleCheckIcon
     * is set only when the title bar has text.
     */
    private void bindListeners() {
        positiveButton.setOnClickListener(v -> onPositiveClick(v));
        neutralButton.setOnClickListener(v -> onNeutralClick(v));
        negativeButton.setOnClickListener(v -> onNegativeClick(v));

        if (titleCheckIcon != null) {
            updateCheckIcon();
            // The whole title bar is the tap target, not just the icon.
            titleBar.setOnClickListener(v -> toggleChecked(v));
        }
    }

    /**
     * The dialog is built inside a callback handed to Util.runByThread rather than directly by the
     * caller. Each run first dismisses the dialog tracked so far, so only one such dialog is
     * tracked at a time.
     */
    public static void showDialog(Context context, int delayMillis) {
        Callback0 showDialog = () -> {
            dismissActive();
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            activeDialogRef = new WeakReference<>(dialog);
            // A ColorDrawable created with no color is transparent, so only the inflated layout is
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.setCancelable(false);
            // Returning true for the back and search keys consumes them. Together with
            // setCancelable(false), this means those keys cannot close the dialog.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK);
            dialog.show();
            // Set after show() because AlertDialog installs its own content when it is first
            // created, which would replace a layout set earlier.
            dialog.setContentView(R.layout.OO0O);
            dialog.setCanceledOnTouchOutside(false);
            // Through KKBaseContext.applyCallback, the context's destroy listeners also get
            // dismissActive, so destroying the screen closes the tracked dialog.
            KKBaseContext.applyCallback(context, c -> {
                c.addDestroyListener(KKDialog::dismissActive);
            });
            // The delayed call reads the static reference when it fires, so it closes whichever
            // dialog is tracked at that moment. For example, delayMillis 5000 closes it about five
            // seconds after this callback runs.
            HttpMessageDump.getInstance().postDelayed(KKDialog::dismissActive, delayMillis);
        };
        Util.runByThread(showDialog::invoke, null);
    }

    private void onNegativeClick(View view) {
        if (dismissOnClick) {
            dismiss();
        }
        if (negativeListener != null) negativeListener.onClick(this);
        if (negativeAltListener != null) negativeAltListener.onClick(this);
    }

    /**
     * Applies every layout option copied from the Builder, before applyTexts fills in text. Most
     * of these views are used without a null check, so the layout must contain these ids.
     */
    private void bindViews() {
        positiveButton = findViewById(R.id.oOO8o);
        neutralButton = findViewById(R.id.〇8〇〇00);
        negativeButton = findViewById(R.id.oOO800o0);
        titleView = findViewById(R.id.Oo08o8〇〇);
        messageView = findViewById(R.id.Oo808O8);
        messageScrollView = findViewById(R.id.o〇O〇〇);
        subMessageScrollView = findViewById(R.id.O〇o8ooOo〇);
        subMessageView = findViewById(R.id.o0o8〇);
        iconView = findViewById(R.id.ooO0oOoO〇);
        // With links enabled, taps on link spans in the message and sub-message are handled, and
        // the pressed-link highlight color is replaced.
        if (linkEnabled) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setHighlightColor(ContextCompat.getColor(context, R.color.o〇〇〇8O0〇8));
            subMessageView.setMovementMethod(LinkMovementMethod.getInstance());
            subMessageView.setHighlightColor(ContextCompat.getColor(context, R.color.o〇〇〇8O0〇8));
        }
        if (messageLeftAligned) {
            messageView.setGravity(Gravity.LEFT);
        }
        if (subMessageLeftAligned) {
            subMessageView.setGravity(Gravity.LEFT);
        }
        // The FrameLayout.LayoutParams cast assumes both text views sit directly in a FrameLayout.
        // The same margin is applied to the left and right of each; for example, messageMargin 40
        // gives 40 px per side.
        if (messageMargin > 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
            lp.leftMargin = lp.rightMargin =messageMargin;
            messageView.setLayoutParams(lp);
            lp = (FrameLayout.LayoutParams) subMessageView.getLayoutParams();
            lp.leftMargin = lp.rightMargin =messageMargin;
            subMessageView.setLayoutParams(lp);
        }
        // The params object is edited in place without setLayoutParams, and the new height is read
        // when the views are next measured.
        LinearLayout.LayoutParams lp  = (LinearLayout.LayoutParams) messageScrollView.getLayoutParams();
        if(scrollHeight>0) {
            lp.height = scrollHeight;
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        lp = (LinearLayout.LayoutParams) subMessageScrollView.getLayoutParams();
        if(scrollHeight>0) {
            lp.height = scrollHeight;
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (hideNeutralButton) {
            neutralButton.setVisibility(View.GONE);
        }
        if (hidePositiveButton) {
            positiveButton.setVisibility(View.GONE);
        }
        // The title bar shows only when titleBarText is non-empty. Otherwise titleCheckIcon stays
        // null, and bindListeners checks that before wiring the toggle.
        titleBar = findViewById(R.id.Oo〇);
        if (TextUtils.isEmpty(titleBarText)) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            TextView titleText = titleBar.findViewById(R.id.〇0oo0〇o);
            titleText.setText(titleBarText);
            titleCheckIcon = titleBar.findViewById(R.id.〇OO〇〇〇0);
        }

        // Uses the general MarginLayoutParams cast, so this works whatever kind of ViewGroup holds
        // the title view.
        if (titleMargin > 0) {
            ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            lp1.leftMargin = lp1.rightMargin =titleMargin;
            titleView.setLayoutParams(lp1);
        }
    }

    /**
     * A null text keeps the earlier text, but the listener is always replaced, even with null. The
     * text matters only before onCreate, since applyTexts reads positiveText once.
     */
    public void setPositiveButton(String text, KKDialog.OnClickListener listener) {
        if (text != null) this.positiveText = text;
        this.positiveListener = listener;
    }

    public void setNegativeAltListener(KKDialog.OnClickListener listener) {
        this.negativeAltListener = listener;
    }

    public void setPositiveListener(OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    /**
     * Only stores the text. After creation, use setMessageText, because applyTexts will not run
     * again.
     */
    public void setMessage(String message) {
        this.messageText = message;
    }

    /**
     * Does nothing before onCreate, while the button is not yet bound, or for empty text. In those
     * cases positiveText is not updated either.
     */
    public void updatePositiveText(String text) {
        if (positiveButton != null && !TextUtils.isEmpty(text)) {
            this.positiveText = text;
            positiveButton.setText(text);
        }
    }

    /**
     * Runs after any dismiss listener on each dismiss, and also from onDestroy.
     */
    public void setOnDismissCallback(Callback0 onDismissCallback) {
        this.onDismissCallback = onDismissCallback;
    }

    /**
     * Works only once the views are bound, after onCreate; earlier calls are dropped.
     */
    public void setMessageLineSpacing(float lineSpacing, float lineSpacingMultiplier) {
        if(messageView!=null) {
            messageView.setLineSpacing(lineSpacing,lineSpacingMultiplier);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The content view must be set before bindViews can find views, and text is filled in after
     * the views are configured. onCreatedCallback runs last, so Builder options such as
     * setCanceledOnTouchOutside override the false set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        setCanceledOnTouchOutside(false);
        bindViews();
        bindListeners();
        applyTexts();
        if (onCreatedCallback != null) onCreatedCallback.invoke(this);
    }

    /**
     * Dismissing goes through the wrapped dismiss listener. Clearing every click listener drops
     * this dialog's references to caller code. onDismissCallback is run here directly and then set
     * to null, so a later dismiss notification does not run it again.
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        Log.logHttpReturn("hsw","dialog destroy by LifecycleOwner");
        if (isShowing()) {
            dismiss();
        }
        positiveListener = null;
        neutralListener = null;
        negativeListener = null;
        positiveAltListener = null;
        negativeAltListener = null;
        neutralAltListener = null;
        if (onDismissCallback != null) {
            onDismissCallback.invoke();
            onDismissCallback = null;
        }
    }

    /**
     * Same rule as setPositiveButton: a null text keeps the old text, and the listener is always
     * replaced.
     */
    public void setNegativeButton(String text, KKDialog.OnClickListener listener) {
        if (text != null) this.negativeText = text;
        this.negativeListener = listener;
    }

    public void setNeutralButton(String text, KKDialog.OnClickListener listener) {
        if (text != null) this.neutralText = text;
        this.neutralListener = listener;
    }

    /**
     * Wraps the listener instead of replacing it, so onDismissCallback keeps firing whatever
     * listener is passed; null is allowed.
     */
    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(dialog -> notifyDismiss(listener, dialog));
    }

    public void setNeutralAltListener(KKDialog.OnClickListener listener) {
        this.neutralAltListener = listener;
    }

    /**
     * Invoked with this dialog at the end of onCreate. Builder.create uses it to apply cancel
     * options, so a later call here replaces those options.
     */
    public void setOnCreatedCallback(Callback1<Dialog> callback) {
        this.onCreatedCallback = callback;
    }

    /**
     * Unlike setMessage, this updates the visible view, but only once the views are bound and only
     * for non-empty text. Otherwise neither the field nor the view changes.
     */
    public void setMessageText(CharSequence messageText) {
        if (messageView != null && !TextUtils.isEmpty(messageText)) {
            this.messageText = messageText;
            messageView.setText(messageText);
        }
    }

    /**
     * TextView.setTextSize with a single number treats it as scaled pixels (sp).
     */
    public void setMessageTextSize(int textSize) {
        if (messageView != null) {
            messageView.setTextSize(textSize);
        }
    }

    /**
     * Does nothing until onCreate has bound the button.
     */
    public void setPositiveEnabled(boolean enabled) {
        if (positiveButton != null) {
            positiveButton.setEnabled(enabled);
        }
    }

    public void setPositiveAltListener(KKDialog.OnClickListener listener) {
        this.positiveAltListener = listener;
    }

    /**
     * Lifecycle callbacks other than onDestroy delegate to no-op helpers. onStateChanged forwards
     * each event through dispatchLifecycleEvent.
     */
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
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        DefaultLifecycleObserverKt.dispatchLifecycleEvent(this, source, event);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserverKt.onStopNoop(this, owner);
    }

    /**
     * Each setter only stores a value and returns this; nothing is checked until create(). One
     * Builder can create several dialogs, and each gets the same stored values.
     */
    public static class Builder {
        private final Context context;
        private CharSequence titleText;
        private CharSequence messageText;
        private CharSequence subMessageText;
        private KKDialog.OnClickListener neutralListener;
        private KKDialog.OnClickListener positiveListener;
        private KKDialog.OnClickListener negativeListener;

        /**
         * By default the dialog is not cancelable. canceledOnTouchOutside stays null, which keeps
         * the false set in KKDialog.onCreate unless a value is given.
         */
        private boolean cancelable = false;
        private Boolean canceledOnTouchOutside;
        private int layoutResId = R.layout.〇8〇0;
        private String titleBarText;
        private Boolean checkedDefault;
        private int iconResId;
        private boolean hideNeutralButton = false;
        private boolean hidePositiveButton = false;
        /**
         * Defaults to true, so dialogs made by the Builder close on any button click unless
         * disableDismissOnClick is called.
         */
        private boolean dismissOnClick = true;
        private String neutralText;
        private String positiveText;
        private DialogInterface.OnDismissListener dismissListener;
        private String negativeText;
        private KKDialog.OnClickListener positiveAltListener;
        private KKDialog.OnClickListener neutralAltListener;
        private KKDialog.OnClickListener negativeAltListener;
        private boolean linkEnabled = false;
        private boolean messageLeftAligned = false;
        private boolean subMessageLeftAligned = false;
        private boolean messageOnlyMode = false;
        private int messageMargin = 0;
        private int scrollHeight = 0;
        private int titleMargin = 0;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Runs from onCreatedCallback at the end of KKDialog.onCreate, after the dialog's own
         * setCanceledOnTouchOutside(false). Example: setCancelable(true) with no touch-outside
         * value lets the back key cancel the dialog, but outside taps still do nothing.
         */
        private void applyOptions(Dialog dialog) {
            dialog.setCancelable(cancelable);
            if (canceledOnTouchOutside != null) dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }

        /**
         * The string is resolved now through ResourceUtil, so the text is fixed at this call
         * rather than at create().
         */
        public KKDialog.Builder setTitle(@StringRes int titleStringId) {
            this.titleText = ResourceUtil.getStringById(titleStringId);
            return this;
        }

        public KKDialog.Builder setSubMessage(CharSequence subMessage) {
            this.subMessageText = subMessage;
            return this;
        }

        public KKDialog.Builder setMessage(@StringRes int messageStringId) {
            this.messageText = ResourceUtil.getStringById(messageStringId);
            return this;
        }

        public KKDialog.Builder disableDismissOnClick() {
            this.dismissOnClick = false;
            return this;
        }

        public KKDialog.Builder setNeutralButton(@StringRes int neutralStringId, KKDialog.OnClickListener listener) {
            return setNeutralButton(ResourceUtil.getStringById(neutralStringId), listener);
        }

        public KKDialog.Builder setPositiveButton(@StringRes int positiveStringId, KKDialog.OnClickListener listener) {
            return setPositiveButton(ResourceUtil.getStringById(positiveStringId), listener);
        }

        public KKDialog.Builder setNegativeButton(String negativeText, KKDialog.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public KKDialog.Builder setMessageOnly() {
            this.messageOnlyMode = true;
            return this;
        }

        /**
         * Labels the button with a default string resource and attaches the given listener.
         */
        public KKDialog.Builder setPositiveButton(KKDialog.OnClickListener listener) {
            return setPositiveButton(R.string.ooO0oOoO〇, listener);
        }

        /**
         * Texts and listeners go through the dialog's own setters. A null Builder text leaves the
         * dialog's text unset, which applyTexts treats as no button.
         */
        public KKDialog create() {
            KKDialog dialog = new KKDialog(context, layoutResId);
            dialog.titleText = this.titleText;
            dialog.messageText = this.messageText;
            dialog.subMessageText = this.subMessageText;
            dialog.titleBarText = this.titleBarText;
            // A null checkedDefault becomes false.
            dialog.checked = Boolean.TRUE.equals(checkedDefault);
            dialog.iconResId = iconResId;
            dialog.setPositiveButton(this.positiveText, this.positiveListener);
            dialog.setNeutralButton(this.neutralText, this.neutralListener);
            dialog.setNegativeButton(this.negativeText, this.negativeListener);
            dialog.setPositiveAltListener(this.positiveAltListener);
            dialog.setNeutralAltListener(this.neutralAltListener);
            dialog.setNegativeAltListener(this.negativeAltListener);
            dialog.hideNeutralButton = this.hideNeutralButton;
            dialog.hidePositiveButton = this.hidePositiveButton;
            dialog.linkEnabled = this.linkEnabled;
            dialog.messageLeftAligned = this.messageLeftAligned;
            dialog.subMessageLeftAligned = this.subMessageLeftAligned;
            dialog.messageOnlyMode = this.messageOnlyMode;
            dialog.messageMargin = this.messageMargin;
            dialog.scrollHeight = this.scrollHeight;
            dialog.dismissOnClick = this.dismissOnClick;
            // Cancel options are not applied here but deferred to onCreate through this callback.
            dialog.setOnCreatedCallback(this::applyOptions);
            dialog.setOnDismissListener(this.dismissListener);
            dialog.titleMargin = this.titleMargin;
            return dialog;
        }

        /** Same as create(); the name most callers use. */
        public KKDialog create2() {
            return create();
        }

        public KKDialog.Builder setPositiveButton(String positiveText) {
            return setPositiveButton(positiveText, null);
        }

        public KKDialog.Builder setIconResId(int iconId) {
            this.iconResId = iconId;
            return this;
        }

        public KKDialog.Builder setLayout(int layoutId) {
            this.layoutResId = layoutId;
            return this;
        }

        public KKDialog.Builder setPositiveAltListener(KKDialog.OnClickListener listener) {
            this.positiveAltListener = listener;
            return this;
        }

        public KKDialog.Builder setMessage(CharSequence message) {
            this.messageText = message;
            return this;
        }

        public KKDialog.Builder setPositiveButton(@StringRes int positiveStringId) {
            return setPositiveButton(ResourceUtil.getStringById(positiveStringId), null);
        }

        /**
         * checked may be null, which means unchecked. The bar itself appears only when
         * titleBarText is non-empty.
         */
        public KKDialog.Builder setTitleBar(String titleBarText, Boolean checked) {
            this.titleBarText = titleBarText;
            this.checkedDefault = checked;
            return this;
        }

        public KKDialog.Builder setNegativeButton(@StringRes int negativeButtonStringId, KKDialog.OnClickListener listener) {
            return setNegativeButton(ResourceUtil.getStringById(negativeButtonStringId), listener);
        }

        public KKDialog.Builder setNegativeButton(@StringRes int negativeButtonStringId) {
            return setNegativeButton(negativeButtonStringId, null);
        }

        public KKDialog.Builder setMessageMargin(int messageMargin) {
            this.messageMargin = messageMargin;
            return this;
        }

        public KKDialog.Builder setMessageLeftAligned(boolean left) {
            this.messageLeftAligned = left;
            return this;
        }

        public KKDialog.Builder setTitle(CharSequence title) {
            this.titleText = title;
            return this;
        }

        /**
         * Labels the neutral button with a default string resource.
         */
        public KKDialog.Builder setNeutralButton(KKDialog.OnClickListener listener) {
            return setNeutralButton(R.string.o〇〇800, listener);
        }

        public KKDialog.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public KKDialog.Builder setLinkMovement(boolean enable) {
            this.linkEnabled = enable;
            return this;
        }

        public KKDialog.Builder setCanceledOnTouchOutside(Boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public KKDialog.Builder setSubMessageLeftAligned(boolean left) {
            this.subMessageLeftAligned = left;
            return this;
        }

        public KKDialog.Builder setPositiveButton(String positiveText, KKDialog.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public KKDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public KKDialog.Builder setNeutralAltListener(KKDialog.OnClickListener listener) {
            this.neutralAltListener = listener;
            return this;
        }

        /**
         * Applied in pixels to both scroll views; 0 keeps them wrapping their content.
         */
        public KKDialog.Builder setScrollHeight(int scrollHeight) {
            this.scrollHeight = scrollHeight;
            return this;
        }

        public KKDialog.Builder setNeutralButton(@StringRes int neutralStringId) {
            return setNeutralButton(ResourceUtil.getStringById(neutralStringId), null);
        }

        public KKDialog.Builder setHideNeutralButton() {
            this.hideNeutralButton = true;
            return this;
        }

        public KKDialog.Builder setNeutralButton(String neutralText) {
            return setNeutralButton(neutralText, null);
        }

        public KKDialog.Builder setNeutralButton(String neutralText, KKDialog.OnClickListener listener) {
            this.neutralText = neutralText;
            this.neutralListener = listener;
            return this;
        }
    }
}
