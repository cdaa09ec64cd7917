/*
 * Shows a room popup whose only control is a close button that runs the callback given to the
 * constructor. The view is inflated on the first getView call and cached after that. Its height
 * fills the screen space left above a 403dp area, but is never less than 163dp.
 */
package com.galmeto.meshow.room.UI.vert.mgr.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class PasswordGiftPop implements RoomPopable {
    private Context context;
    private Callback0 callback;
    private View rootView;

    private ImageView closeButton;

    private int screenHeight;

    public PasswordGiftPop(Context context, Callback0 callback) {
        this.context = context;
        this.callback = callback;
        // Holds the window's top inset scaled by Global.density; it is used only as the smart-bar
        // deduction in getHeight, and the cast requires an Activity context.
        screenHeight = (int) (Util.getWindowTopInset((Activity) context) * Global.density);
    }

    @Override
    public int getPriority() {
        return Util.dpToPx2(403) - Util.dpToPx2(24);
    }

    @Override
    public Drawable getBackground() {
        return ResourceUtil.getDrawableById(R.drawable.password_gift_pop_bg);
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getHeight() {
        // If 403dp converts to 1209px and 163dp to 489px, a 2000px screen with no deduction gives
        // 791px; when the result falls below 489px, 489px is returned.
        int smartBarHeight = Util.isSmartBarDevice() ? screenHeight : 0;
        int topHeight = Global.screenHeight - Util.dpToPx2(403) - smartBarHeight;
        if (topHeight > Util.dpToPx2(163)) return topHeight;
        return Util.dpToPx2(163);
    }

    @Override
    public int getWidth() {
        return -1;
    }

    @Override
    public View getView() {
        // Later calls return the same cached view, so the close listener is attached only once.
        if (rootView != null) return rootView;

        rootView = LayoutInflater.from(context).inflate(R.layout.pop_password_gift, null);
        closeButton = rootView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(view -> {
            onCloseClick(view);
        });
        return rootView;
    }

    private void onCloseClick(View view) {
        callback.invoke();
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_anim;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether outside touches count is left to PopUtils.isAllowed for this popup.
        return PopUtils.isAllowed(this);
    }

    @Override
    public void release() {

    }

}
