/*
 * Shows a full-screen popup that plays an alpha video once, in a 251dp-square player inside the
 * video container, and dismisses its window when playback completes. setVideoPath must be called
 * before getView, because each getView call attaches the player and starts playback of the stored
 * path. The player is created lazily and kept between getView calls. release destroys it, removes
 * it from the container and clears the field, so the next getView builds a new one.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkalphavideo.texture.AlphaVideoPlayer;
import com.galmeto.kkalphavideo.texture.VideoTextureSurfaceRenderer;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class FullMaskAlphaVideoPop extends RoomPopableWithWindow {
    private Context context;

    private String videoPath;

    private View rootView;
    private RelativeLayout containerLayout;
    private AlphaVideoPlayer videoPlayer;

    public FullMaskAlphaVideoPop(Context context) {
        this.context = context;
    }

    private void dismissPop() {
        // getPopWindow may return null when the popup has no window; the completion callback then
        // leaves nothing to dismiss.
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    private void releasePlayer(AlphaVideoPlayer player) {
        // The player is destroyed, then detached, then the field is cleared so getView will not
        // reuse a destroyed player.
        player.destroy();
        containerLayout.removeView(player);
        videoPlayer = null;
    }

    @Override
    public int getHeight() {
        return Global.screenHeight;
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.full_mask_alpha_video_pop, null);

            containerLayout = rootView.findViewById(R.id.video_container);
        }

        // Created only when there is no player yet; an existing player keeps its size, fit type,
        // looping and callback settings.
        if (videoPlayer == null) {
            videoPlayer = new AlphaVideoPlayer(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dpToPx2(251.0f), Util.dpToPx2(251.0f));
            videoPlayer.setLayoutParams(params);
            videoPlayer.setFitType(VideoTextureSurfaceRenderer.FitType.FIT_IN);
            // Without looping, playback reaches completion, and the callback closes the popup.
            videoPlayer.setLooping(false);
            videoPlayer.setCompletionCallback(() -> dismissPop());
        }

        // addView throws IllegalStateException for a child that already has a parent, so the
        // player is first removed from wherever it was attached.
        if (videoPlayer.getParent() != null) {
            ((ViewGroup)videoPlayer.getParent()).removeView(videoPlayer);
        }
        containerLayout.addView(videoPlayer);

        // Starts playback on every getView call, using whatever path is stored at that moment.
        videoPlayer.play(videoPath);

        return rootView;
    }

    @Override
    public void release() {
        super.release();

        // release alpha video player
        KKNullCheck.ifNotEmpty(videoPlayer, player -> releasePlayer(player));
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.pop_background);
    }

    @Override
    public int getAnimStyle() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
