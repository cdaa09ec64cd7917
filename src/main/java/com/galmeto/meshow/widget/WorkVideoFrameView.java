/*
 * Hosts the media area of a work item: a cover view and a video view, each behind a ViewStub, plus
 * a play icon. A status listener reacts to player events by switching between the cover with a
 * play or replay icon and the video view. It ignores events from players that show a different
 * video than the first image entry. Clicks on cover items report the current playback position to
 * a callback, and getters expose the player, its position and its state.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.struct.DynamicImage;
import com.galmeto.meshow.work.WorkVideoPlayerListener;

import java.util.ArrayList;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

public class WorkVideoFrameView extends FrameLayout {
    private ViewStub oneViewStub;
    private RelativeLayout oneViewLayout;
    private ImageView playIcon;
    private RelativeLayout videoLayout;
    private ViewStub videoViewStub;

    private TextureVideoPlayer videoPlayer;
    private ArrayList<DynamicImage> images;
    private Context context;
    private WorkVideoPlayerListener playerListener;
    /**
     * Receives the player's current position, or 0 when there is no player, when a cover item is
     * clicked.
     */
    private Callback1<Long> clickCallback;

    /**
     * Checked in onReset; each listener callback shown that uses it sets it to false.
     */
    private boolean playing = false;

    public WorkVideoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WorkVideoFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Skipping inflation in the layout editor leaves both stubs null.
        if (isInEditMode())
            return;
        LayoutInflater.from(context).inflate(R.layout.kk_dynamic_image_frame_view, this, true);
        oneViewStub = findViewById(R.id.one_view);
        videoViewStub = findViewById(R.id.video_view);
    }

    /**
     * A player counts as the same video when its URL equals the description of the first entry in
     * images. This requires images to hold at least one entry, and a null or empty description
     * never matches.
     */
    private boolean isSameVideo(TextureVideoPlayer player) {
        if (player == null) {
            return false;
        }
        DynamicImage videoItem = images.get(0);
        if (videoItem != null) {
            if (!TextUtils.isEmpty(videoItem.getDescription())) {
                if (videoItem.getDescription().equals(player.getUrl())) {
                    return true;
                }
            }
        }
        return false;
    }

    private TextureVideoPlayer.VideoPlayerStatusListener playerStatusListener = new TextureVideoPlayer.VideoPlayerStatusListener() {
        @Override
        public void onReset() {
            // Each non-empty callback applies the same two-step filter: this view's player must
            // hold this item's video, and, if the listener has its own player, that player must
            // hold it too, so events from a player showing another item leave this view alone.
            if (!isSameVideo(videoPlayer)) {
                return;
            }
            if (playerListener != null) {
                if (playerListener.getPlayer() != null) {
                    if (!isSameVideo(playerListener.getPlayer())) {
                        return;
                    }
                }
            }
            if (playing) { //如果是正在播放操作，不修改播放icon
                return;
            }
            playing = false;
            // Back to the idle look: cover and play icon shown, video hidden, and the icon reset
            // to play.
            setOneViewVisibility(VISIBLE);
            setPlayViewVisibility(VISIBLE);
            setVideoViewVisibility(GONE);
            if (playIcon != null) {
                playIcon.setImageResource(R.drawable.kk_dynamic_play_icon);
            }
        }

        @Override
        public void onPreparing() {
            if (!isSameVideo(videoPlayer)) {
                return;
            }
            if (playerListener != null) {
                if (playerListener.getPlayer() != null) {
                    if (!isSameVideo(playerListener.getPlayer())) {
                        return;
                    }
                }
            }

            playing = false;
        }

        @Override
        public void onPlaying() {
            if (!isSameVideo(videoPlayer)) {
                return;
            }
            if (playerListener != null) {
                if (playerListener.getPlayer() != null) {
                    if (!isSameVideo(playerListener.getPlayer())) {
                        return;
                    }
                }
            }

            // Once frames are playing, the cover and icon give way to the video view.
            setOneViewVisibility(GONE);
            setPlayViewVisibility(GONE);
            setVideoViewVisibility(VISIBLE);
            playing = false;
        }

        // Start and progress events need no change to the views.
        @Override
        public void onStart() {
        }

        @Override
        public void onStateChanged(int currentProgress, int duration) {
        }

        @Override
        public void onCompletion(KkIMediaPlayer mp) {
            if (!isSameVideo(videoPlayer)) {
                return;
            }
            if (playerListener != null) {
                if (playerListener.getPlayer() != null) {
                    if (!isSameVideo(playerListener.getPlayer())) {
                        return;
                    }
                }
            }


            // After playback ends, the cover returns with a replay icon instead of the play icon.
            setVideoViewVisibility(View.GONE);
            setOneViewVisibility(View.VISIBLE);
            setPlayViewVisibility(View.VISIBLE);
            if (playIcon != null) {
                playIcon.setImageResource(R.drawable.kk_dynamic_replay_icon);
            }
            playing = false;
        }
    };


    private void setOneViewVisibility(int visibility) {
        // A ViewStub removes itself from its parent when inflated, so a null parent means it has
        // been inflated and setVisibility passes through to the inflated view. An uninflated stub
        // is skipped, because making it visible would inflate it.
        if (oneViewStub.getParent() == null) {
            oneViewStub.setVisibility(visibility);
        }
        if (oneViewLayout != null) {
            oneViewLayout.setVisibility(visibility);
        }
    }

    /**
     * 设置播放View的显示
     * @param visibility
     */
    private void setPlayViewVisibility(int visibility) {
        if (playIcon != null) {
            playIcon.setVisibility(visibility);
        }
    }

    private void setVideoViewVisibility(int visibility) {
        // Same inflated-stub check as in setOneViewVisibility.
        if (videoViewStub.getParent() == null) {
            videoViewStub.setVisibility(visibility);
        }
        if (videoLayout != null) {
            videoLayout.setVisibility(visibility);
        }
    }


    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Views using this listener must carry a DynamicImage as their tag; only cover items
            // trigger the callback.
            final DynamicImage imageItem = (DynamicImage) v.getTag();
            if (imageItem != null) {
                if (clickCallback != null && imageItem.isCover()) {
                    clickCallback.invoke(videoPlayer == null ? 0L : videoPlayer.getCurrentPosition());
                }
            }
        }
    };

    public TextureVideoPlayer getDynamicVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Reports 0 when no player exists.
     */
    public long getVideoPlayTime() {
        if (videoPlayer != null)
            return (videoPlayer.getCurrentPosition());
        return 0;
    }

    /**
     * Reports 0 when no player exists.
     */
    public int getVideoPlayerStatus() {
        if (videoPlayer != null) {
            return videoPlayer.getCurrentState();
        }
        return 0;
    }

    /**
     * The listener's own player, when present, also filters status events in playerStatusListener.
     */
    public void setOnVideoClickListener(WorkVideoPlayerListener listener) {
        this.playerListener = listener;
    }
}
