/*
 * Small fixed-size panel of three buttons that lead into sticker and beauty settings. One button
 * hands off to the bottom-line listener and clears a badge. The other two open a shared
 * RoomBeautyPop on the pop stack, with either the beauty tab or the filter tab preselected. The
 * pop's size and placement are worked out in pixels from dp values and the global screen metrics.
 * showBeautyPop does nothing unless popStack, context and the listener are all non-null.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class RoomBeautyPasterPop implements RoomPopable, View.OnClickListener {
    private Context context;
    private View rootView;
    private View removeButton;
    private View openButton;
    private View closeButton;
    private TextView badgeText;
    /**
     * Read when the view is inflated and cleared by the remove-button click, so a later getView
     * keeps the badge hidden.
     */
    private boolean badgeVisible;
    private RoomListener.OnPushBottomLineClickListener bottomLineListener;
    private RoomBeautyPop beautyPop;
    private RoomPopStack popStack;

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.〇8〇0);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(143.0F);
    }

    @Override
    public View getView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.O8, null);
        removeButton = rootView.findViewById(R.id.O8〇0oO〇oo);
        removeButton.setOnClickListener(this);
        openButton = rootView.findViewById(R.id.〇8o);
        openButton.setOnClickListener(this);
        closeButton = rootView.findViewById(R.id.oO0o);
        closeButton.setOnClickListener(this);
        badgeText = rootView.findViewById(R.id.o〇〇0〇〇o8〇);
        badgeText.setVisibility(badgeVisible ? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public int getWidth() {
        return Util.dpToPx2(129.0F);
    }

    @Override
    public int getPriority() {
        // Returned as the vertical offset: screen height minus panel height, a 42dp margin and the
        // status bar. For example, 2000 − 429 − 126 − 60 = 1385 if dpToPx2 gives 429 and 126 and
        // the status bar is 60.
        return Global.screenHeight - getHeight() - Util.dpToPx2(42.0F) - Global.statusBarHeight;
    }

    @Override
    public int getPosition() {
        // Horizontal offset that leaves a 30dp gap between the panel's right edge and the screen
        // edge.
        return Global.screenWidth - getWidth() - Util.dpToPx2(30.0F);
    }

    @Override
    public int getAnimStyle() {
        return R.style.〇Ooo;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public void release() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.O8〇0oO〇oo) {
            // Without a listener the click does nothing at all, so the badge also stays visible
            // and no event is posted.
            if (bottomLineListener != null) {
                bottomLineListener.onPasterClick();
                badgeVisible = false;
                badgeText.setVisibility(View.GONE);
                MeshowUtilActionEvent.postSimple("401", "40503");
            }
        } else if (id == R.id.oO0o) {
            showBeautyPop(false);
        } else if (id == R.id.〇8o) {
            showBeautyPop(true);
        }
    }

    public void showBeautyPop(boolean isBeauty) {
        if (popStack != null && context != null && bottomLineListener != null) {
            // The current pop is dismissed first so the beauty pop takes its place instead of
            // appearing over it.
            if (popStack.isCurrentShowing()) {
                popStack.dismissCurrent();
            }
            // A single beautyPop is reused. On reuse only its tab flag changes, which
            // RoomBeautyPop applies the next time its view is inflated.
            if (beautyPop == null) {
                beautyPop = new RoomBeautyPop(context, bottomLineListener, isBeauty);
            } else {
                beautyPop.setBeautyTabSelected(isBeauty);
            }
            popStack.pushPopable(beautyPop);
            popStack.showAtGravityOnly(Gravity.BOTTOM);
            MeshowUtilActionEvent.postSimple("401", "40002");
        }
    }
}
