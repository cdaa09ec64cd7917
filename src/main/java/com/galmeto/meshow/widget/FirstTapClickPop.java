/*
 * Supplies a full-screen guide popup to a RoomPopable host. getView inflates the guide layout and
 * wires its button to the OnTapClickListener. The other overrides return a semi-transparent
 * background, match-parent size, an animation style and fixed defaults such as priority 0 and no
 * tag. getView and getBackground both need the context passed to the two-argument constructor.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.homeFrag.FirstTapToTopGuideVeiwManager;

public class FirstTapClickPop implements RoomPopable {
    private Context context;
    private View guideView;
    private FirstTapToTopGuideVeiwManager.OnTapClickListener tapClickListener;

    public FirstTapClickPop() {
    }

    public FirstTapClickPop(Context context, FirstTapToTopGuideVeiwManager.OnTapClickListener tapClickListener) {
        this.context = context;
        this.tapClickListener = tapClickListener;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // The answer comes from PopUtils.isAllowed for this instance rather than from a fixed
        // value.
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.kk_transparent_70);
    }

    @Override
    public View getView() {
        // A new view is inflated on every call and kept in guideView. The button handler here only
        // calls the listener.
        guideView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_home_first_tap_guide_pop, null);
        ImageView btn = guideView.findViewById(R.id.i_know_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapClickListener.onTapClick();
            }
        });
        return guideView;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void release() {

    }

    @Override
    public int getAnimStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public int getPosition() {
        return 0;
    }
}
