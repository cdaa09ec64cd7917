package com.galmeto.android.debug.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * A floating debug view shown over an activity's content. The manager creates one per activity
 * and calls, in order: {@link #initView}, {@link #createView}, {@link #findViews},
 * {@link #onBindView}, {@link #initLayoutParams}, then {@link #onShow}; {@link #onDestroy} when it
 * is removed.
 */
public abstract class AbsMsKitView implements MsKitView {

    /** The container the view lives in; it drops touches when the view is not touchable. */
    private static class Container extends FrameLayout {
        boolean notTouchable;

        Container(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return !notTouchable && super.dispatchTouchEvent(ev);
        }
    }

    private final MsKitViewConfig config = new MsKitViewConfig();
    private final MsKitViewLayoutParams layoutParams = new MsKitViewLayoutParams();
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private Container layout;
    private View rootView;
    private boolean enabled = true;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragged;

    public MsKitViewConfig getConfig() {
        return config;
    }

    /** Called first, with the activity the view is created for. */
    public abstract void initView(Context context);

    /** Creates the content view; it is added to the given container. */
    public abstract View createView(Context context, FrameLayout parent);

    /** Looks up and wires the content's views. */
    public abstract void findViews(FrameLayout parent);

    /** Sets the position, size and touch flags. */
    public abstract void initLayoutParams(MsKitViewLayoutParams params);

    /** Called after findViews, when the views are bound. */
    public void onBindView(FrameLayout parent) {
    }

    /** Called when the view is shown on an activity. */
    public void onShow() {
    }

    /** Called when the view is removed. */
    public void onDestroy() {
    }

    /** Brings check boxes in line with the shared switches; called whenever the view is shown. */
    public void syncCheckBox() {
    }

    public void onHomeKeyPressed() {
    }

    public void onRecentAppKeyPressed() {
    }

    /** Whether the view takes the back key (then {@link #onBackPressed()} gets it). */
    public boolean shouldDealBackKey() {
        return false;
    }

    /** Handles the back key; returns whether it was consumed. */
    public boolean onBackPressed() {
        return false;
    }

    /** Whether dragging keeps the view inside the screen. */
    public boolean restrictBorderline() {
        return true;
    }

    /** Whether the view can be dragged (also needs {@link MsKitViewConfig#isMovable()}). */
    public boolean canDrag() {
        return true;
    }

    /** Builds the view for the activity and adds it over the activity's content. */
    final void performCreate(Activity activity) {
        activityRef = new WeakReference<>(activity);
        initView(activity);
        layout = new Container(activity);
        rootView = createView(activity, layout);
        if (rootView != null) {
            layout.addView(rootView);
        }
        findViews(layout);
        onBindView(layout);
        initLayoutParams(layoutParams);
        layout.notTouchable = layoutParams.flags == MsKitViewLayoutParams.FLAG_NOT_TOUCHABLE;
        installTouchAndKeys();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(layout, toFrameParams());
        syncCheckBox();
        onShow();
    }

    /** Takes the view off the activity and tells the subclass. */
    final void performDestroy() {
        if (layout != null && layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        onDestroy();
        layout = null;
        rootView = null;
        activityRef.clear();
    }

    private FrameLayout.LayoutParams toFrameParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height, Gravity.TOP | Gravity.START);
        lp.leftMargin = layoutParams.x;
        lp.topMargin = layoutParams.y;
        return lp;
    }

    private void installTouchAndKeys() {
        if (shouldDealBackKey()) {
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);
            layout.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP && onBackPressed());
            layout.requestFocus();
        }
        if (rootView != null && canDrag() && config.isMovable()) {
            rootView.setOnTouchListener(this::onDragTouch);
        }
    }

    private boolean onDragTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = layoutParams.x;
                downY = layoutParams.y;
                dragged = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                int x = downX + (int) (event.getRawX() - downRawX);
                int y = downY + (int) (event.getRawY() - downRawY);
                if (restrictBorderline() && layout != null && layout.getParent() instanceof View) {
                    View parent = (View) layout.getParent();
                    x = Math.max(0, Math.min(x, parent.getWidth() - layout.getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - layout.getHeight()));
                }
                layoutParams.x = x;
                layoutParams.y = y;
                if (layout != null) {
                    layout.setLayoutParams(toFrameParams());
                }
                boolean moved = Math.abs(event.getRawX() - downRawX) > 10 || Math.abs(event.getRawY() - downRawY) > 10;
                dragged |= moved;
                return moved;
            case MotionEvent.ACTION_UP:
                return dragged;
            default:
                return false;
        }
    }

    /** Lays the view out again from {@link #initLayoutParams}. */
    public void refresh() {
        if (layout == null) {
            return;
        }
        initLayoutParams(layoutParams);
        layout.notTouchable = layoutParams.flags == MsKitViewLayoutParams.FLAG_NOT_TOUCHABLE;
        layout.setLayoutParams(toFrameParams());
        syncCheckBox();
    }

    /** Removes this view (from every activity). */
    public void dismiss() {
        MsKitViewManager.getInstance().detach(getClass());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public FrameLayout getLayout() {
        return layout;
    }

    public View getRootView() {
        return rootView;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public Context getContext() {
        return layout != null ? layout.getContext() : activityRef.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return layout == null ? null : (T) layout.findViewById(id);
    }

    public boolean postDelayed(Runnable action, long delayMillis) {
        return layout != null && layout.postDelayed(action, delayMillis);
    }

    /** Makes the view and its children ignore touches, so they reach the app below. */
    public void setNotResponseTouchEvent(View view) {
        if (view == null) {
            return;
        }
        view.setClickable(false);
        view.setLongClickable(false);
        view.setFocusable(false);
        view.setOnTouchListener((v, e) -> false);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setNotResponseTouchEvent(group.getChildAt(i));
            }
        }
    }

    /** The default panel width: the screen width. */
    public int getDefaultWidth() {
        Context context = getContext();
        return context != null ? context.getResources().getDisplayMetrics().widthPixels : MsKitViewLayoutParams.MATCH_PARENT;
    }
}
