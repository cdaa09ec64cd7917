// Stand-in for the XPopup library (com.lxj.xpopup), written from the project's calls.
// The popup is a full-screen FrameLayout shown in a borderless dialog: a dim shadow behind, the
// content (inflated from getImplLayoutId) placed by the subclass.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;

public abstract class BasePopupView extends FrameLayout {

    private PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;
    private PopupAnimator animator;
    private boolean showing;
    private boolean dismissing;

    /** The frame that holds the inflated content (popupImplView). */
    protected FrameLayout popupContentView;
    /** The view inflated from getImplLayoutId(), or null before the popup is first shown. */
    protected View popupImplView;
    /** True once the content has been created (onCreate ran). */
    protected boolean isCreated;

    public BasePopupView(Context context) {
        super(context);
    }

    public void setPopupInfo(PopupInfo info) {
        if (info != null) {
            popupInfo = info;
        }
    }

    /** Layout of the popup content; 0 or less means none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Width of the content in pixels; 0 means the subclass default. */
    protected int getPopupWidth() {
        return 0;
    }

    /** Height of the content in pixels; 0 means wrap the content. */
    protected int getPopupHeight() {
        return 0;
    }

    public int getAnimationDuration() {
        return 300;
    }

    /** Animator for the content; null gives a fade. */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    /** Default content width when getPopupWidth() is 0. */
    protected int defaultWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Gravity of the content inside the screen. */
    protected int contentGravity() {
        return Gravity.CENTER;
    }

    /** Called once the content view is inflated (initPopupContent). */
    protected void initPopupContent() {
    }

    protected void onCreate() {
    }

    /** Called after the popup has been shown. */
    protected void onShow() {
    }

    /** Called after the popup has been dismissed. */
    protected void onDismiss() {
    }

    private void createContent() {
        popupContentView = new FrameLayout(getContext());
        int layoutId = getImplLayoutId();
        if (layoutId > 0) {
            popupImplView = LayoutInflater.from(getContext()).inflate(layoutId, popupContentView, false);
            popupContentView.addView(popupImplView);
        }
        int width = getPopupWidth() > 0 ? getPopupWidth() : defaultWidth();
        int height = getPopupHeight() > 0 ? getPopupHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, contentGravity());
        addView(popupContentView, lp);
        popupContentView.setClickable(true);
        initPopupContent();
        onCreate();
        isCreated = true;
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        Context context = getContext();
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return this;
        }
        if (!isCreated) {
            createContent();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? popupInfo.shadowBgColor : Color.TRANSPARENT);
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (popupInfo.dismissOnBackPressed) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            });
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        showing = true;
        dismissing = false;
        dialog.show();
        animator = getPopupAnimator();
        if (animator != null) {
            animator.initAnimator();
            animator.animateShow();
        } else {
            popupContentView.setAlpha(0f);
            popupContentView.animate().alpha(1f).setDuration(getAnimationDuration()).start();
        }
        onShow();
        return this;
    }

    public void dismiss() {
        if (!showing || dismissing) {
            return;
        }
        dismissing = true;
        if (animator != null) {
            animator.animateDismiss();
            postDelayed(this::finishDismiss, getAnimationDuration());
        } else {
            popupContentView.animate().alpha(0f).setDuration(getAnimationDuration())
                    .withEndAction(this::finishDismiss).start();
        }
    }

    /** The library also releases the pop here; this stand-in only dismisses it. */
    public void destroy() {
        dismiss();
    }

    private void finishDismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        dismissing = false;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window was already gone with its activity
            }
        }
        onDismiss();
        if (popupInfo.callback != null) {
            popupInfo.callback.onDismiss(this);
        }
    }

    /** Whether the popup is showing. */
    public boolean isShow() {
        return showing && !dismissing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) {
            dismiss();
        }
        return true;
    }
}
