/*
 * Sizes the video cover view and its shadow view inside a RelativeLayout parent, makes the cover
 * visible and reports the applied layout params to a listener. The constructor finds both views
 * and applies a first layout. updateCoverLayout can be called again later. Once destroy has
 * dropped the listener, later calls report to no one.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;

public class VideoCoverLayerManager extends BaseMeshowVertManager {
    /** 封面布局 */
    public View coverView;
    public View coverShadowView;
    public VideoCoverChangeListener changeListener;

    public VideoCoverLayerManager(View parentView, int index, VideoCoverChangeListener changeListener) {
        this.changeListener = changeListener;
        coverView = parentView.findViewById(R.id.cover_view);
		coverShadowView = parentView.findViewById(R.id.cover_shadow_view);
		// The initial height is three quarters of the screen width; for example, a 1080-pixel-wide
		// screen gives 810.
		updateCoverLayout(0, (int) (Global.screenWidth * 3f / 4), Global.videoTopMargin);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    public void updateCoverLayout(int duration, int height, int topMargin) {
        // A zero top margin makes the call do nothing: no resize, no visibility change and no
        // listener call.
        if (topMargin == 0) {
            return;
        }
        if (coverView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            layoutParams.height = height;
            layoutParams.topMargin = topMargin;
            coverView.setLayoutParams(layoutParams);
            if (coverShadowView != null) {
                // The shadow receives the same LayoutParams object as the cover, so both views
                // share one instance and one size.
                coverShadowView.setLayoutParams(layoutParams);
            }
            coverView.setVisibility(View.VISIBLE);

            if (changeListener != null) {
                changeListener.onLayoutChanged(layoutParams);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        changeListener = null;
    }

    public interface VideoCoverChangeListener {
        void onLayoutChanged(RelativeLayout.LayoutParams layoutParams);
    }
}
