/*
 * Recommendation poster shown as a room popup, 312 by 484 dp, placed at the middle of the screen.
 * The constructor reads the top window inset once. getPriority and getPosition turn the screen
 * size and that inset into centering offsets. getView inflates the poster once and routes the
 * close button to the caller's callback.
 */
package com.galmeto.meshow.push.poplayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;

public class PlayRecommendPop implements RoomPopable {

    private Context context;
    private View rootView;
    private Callback0 closeCallback;
    private RelativeLayout posterLayout;
    private ImageView closeButton;
    private int navigationBarHeight;

    public PlayRecommendPop(Context context, Callback0 closeCallback) {
        this.context = context;
        this.closeCallback = closeCallback;
        // The context must be an Activity. Any other Context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity)context;
        // The inset from Util is scaled by Global.density and stored for getPriority.
        navigationBarHeight = (int) (Util.getWindowTopInset(activity) * Global.density);
    }

    @Override
    public int getPriority() {
        int statusHeight = 0;
        // The inset is subtracted only on devices that Util reports as smart-bar devices.
        if (Util.isSmartBarDevice()) {
            statusHeight = navigationBarHeight;
        }

        // Half of the height left over after the popup. For example, a 2000 px screen, a 1452 px
        // popup and no inset give (2000 - 1452) / 2 = 274.
        return (Global.screenHeight - Util.dpToPx2(484.0F) - statusHeight) / 2;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(484.0F);
    }

    @Override
    public int getWidth() {
        return Util.dpToPx2(312.0F);
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.pop_play_recommend, null);
            posterLayout = rootView.findViewById(R.id.poster_layout);
            // The poster background is loaded through GlideUtil at a size of 312 by 408 dp.
            GlideUtil.setBackgroundRes(posterLayout, R.drawable.play_recommend_bg,
                    modifier -> modifier.setSize(Util.dpToPx2(312.0F), Util.dpToPx2(408.0F)));
            closeButton = rootView.findViewById(R.id.close_image);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing is left to the callback, because the popup does not dismiss itself
                    // here.
                    closeCallback.invoke();
                }
            });
        }

        return rootView;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public void release() {}

    @Override
    public boolean isOutsideTouchable2() {
        // PopUtils decides the outside-touch behavior for this instance.
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getPosition() {
        // Left offset that centers the 312 dp popup horizontally. For example, if 312 dp is 936 px
        // on a 1080 px screen, the offset is (1080 - 936) / 2 = 72.
        return (Global.screenWidth - Util.dpToPx2(312.0F)) / 2;
    }

    @Override
    public int getAnimStyle() {
        return R.style.PlayRecommendPopAnimStyle;
    }
}
