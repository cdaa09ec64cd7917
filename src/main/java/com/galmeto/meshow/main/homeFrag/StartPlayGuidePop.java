/*
 * Full-screen, transparent guide pop that inflates the start-play guide layout and closes through
 * the given CloseListener when the user taps anywhere on it. It reports itself as not showing,
 * with no tag and with priority and position zero, and leaves the outside-touch decision to
 * PopUtils.
 */
package com.galmeto.meshow.main.homeFrag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.meshow.R;

/**
 * 主播开播引导
 */

public class StartPlayGuidePop implements RoomPopable {

    private View contentView;
    private Context context;
    private final StartPlayGuideViewManager.CloseListener closeListener;

    public StartPlayGuidePop(Context context, StartPlayGuideViewManager.CloseListener closeListener) {

        this.context = context;
        this.closeListener = closeListener;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isShowing2() {
        // Always reports not showing, whatever the pop's real state.
        return false;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View getView() {
        // A new view is inflated on each call and replaces contentView; the whole view is the
        // click target, so any tap calls onClose.
        contentView = LayoutInflater.from(context).inflate(R.layout.kk_home_startplay_guide, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeListener.onClose();
            }
        });

        return contentView;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return R.style.KKTopGuideAnimation;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.transparent);
    }
}
