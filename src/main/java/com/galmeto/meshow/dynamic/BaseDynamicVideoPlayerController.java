/*
 * Base FrameLayout for video player controller overlays that keeps the context and the
 * DynamicVideoPlayerControl it drives, with onReset and onVideoSizeChanged as empty hooks for
 * subclasses.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseDynamicVideoPlayerController extends FrameLayout {

    protected DynamicVideoPlayerControl playerControl;
    protected Context context;

    public BaseDynamicVideoPlayerController(Context context) {
        super(context);
        this.context = context;
    }

    public void setDynamicVideoPlayer(DynamicVideoPlayerControl player) {
        playerControl = player;
    }

    public void onReset() {
    }

    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
    }
}
