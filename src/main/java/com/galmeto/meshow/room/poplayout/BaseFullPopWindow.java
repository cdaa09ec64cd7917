/*
 * Full-screen PopupWindow base that reports show and dismiss events for subclasses with an action
 * tag. Both constructors install a wrapping dismiss listener, so every dismissal goes through
 * handleDismiss before any caller-supplied listener runs. dismissByUser posts the user-dismiss
 * event and sets a flag that stops handleDismiss from also posting the plain dismiss event for the
 * same dismissal.
 */
package com.galmeto.meshow.room.poplayout;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;

public abstract class BaseFullPopWindow extends PopupWindow {

    private boolean dismissReported;

    public BaseFullPopWindow(View contentView) {
        this(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A null from getPaddingTop picks the default, which is the status bar height on KitKat
        // and lower and 0 on newer releases; any other value is used as the top padding.
        getContentView().setPadding(0, getPaddingTop() == null ?
                (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? Global.statusBarHeight : 0) :
                getPaddingTop(), 0, 0);
        setOnDismissListener(null);
    }

    private void handleDismiss(OnDismissListener downstream) {
        // Example: dismissByUser posts "98" and sets the flag, so this skips "97"; a plain
        // dismiss() posts "97". Resetting the flag keeps the next dismissal counted.
        if (!dismissReported) sendDismissEvent(false);
        dismissReported = false;
        if (downstream != null) downstream.onDismiss();
    }

    /**
     * Nothing is posted and the flag stays unset when getActionTag is empty or null.
     */
    private void sendDismissEvent(boolean byUser) {
        if (!TextUtils.isEmpty(getActionTag())) {
            if (byUser) dismissReported = true;
            MeshowUtilActionEvent.postSimple(getActionTag(), byUser ? "98" : "97");
        }
    }

    private void sendShowEvent() {
        if (!TextUtils.isEmpty(getActionTag())) {
            MeshowUtilActionEvent.postSimple(getActionTag(), "99");
        }
    }

    public BaseFullPopWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(null);
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        // Passing null still installs the wrapper, so the dismiss event is reported even with no
        // downstream listener.
        super.setOnDismissListener(() -> handleDismiss(onDismissListener));
    }

    public void dismissByUser() {
        sendDismissEvent(true);
        dismiss();
    }

    public void showPopAt(View parent) {
        sendShowEvent();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * @return 顶部padding，null表示使用默认值
     */
    public Integer getPaddingTop() {
        return null;
    }

    public void onPrepare() {

    }

    /**
     * Subclasses return a non-empty tag to enable the show and dismiss events.
     */
    public String getActionTag() {
        return null;
    }
}
