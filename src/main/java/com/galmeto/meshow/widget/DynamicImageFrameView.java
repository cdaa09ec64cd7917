/*
 * Shows a news item's media as a single image, a single image with a video player stacked over it,
 * or a nine-image grid. Each part is inflated from its ViewStub on first need, and the views it
 * finds are reused on later setData calls. setData picks the layout from the list size and the
 * first image's isCover and isHidden flags, sizes the containers and routes clicks to the
 * DynamicImageListen. For cover items it can take over the TextureVideoPlayer held by the
 * DynamicVideoPlayerListener; startVideo then starts playback and hands the player back to that
 * listener. Player callbacks switch the image, video and play icon only while the players involved
 * carry this item's first-image URL.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.BaseDynamicVideoPlayerController;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.struct.DynamicImage;

import java.util.ArrayList;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

public class DynamicImageFrameView extends FrameLayout {

    private NineGridlayout nineGridLayout;
    private CustomImageView oneImageView;
    private TextureVideoPlayer videoPlayer;
    private RelativeLayout videoContainer;
    private RelativeLayout imageContainer;
    private ViewStub nineViewStub;
    private ViewStub oneViewStub;
    private ViewStub videoViewStub;
    private ImageView playIcon;
    /**
     * Set by setData; isCurrentVideo and startVideo read element 0, so they need setData to have
     * been called with a non-empty list first.
     */
    private ArrayList<DynamicImage> images;
    private DynamicImageListen imageListen;
    /**
     * Holds a player shared between frames: setData may take over its player, and startVideo
     * releases it and registers this frame's player instead.
     */
    private DynamicVideoPlayerListener videoListener;
    /**
     * Set true by startVideo and cleared by onPreparing, onPlaying and onCompletion; while it is
     * true, onReset leaves the views unchanged, so a reset that arrives before preparation does
     * not bring back the play icon.
     */
    private boolean videoPlaying = false;
    private Context context;
    private UserNews userNews;

    public DynamicImageFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public DynamicImageFrameView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Ties a player to this item by comparing the first image's description, which startVideo uses
     * as the video source, with the player's URL; a null player or an empty description gives
     * false.
     */
    private boolean isCurrentVideo(TextureVideoPlayer videoPlayer) {
        if (videoPlayer == null) {
            return false;
        }
        DynamicImage image = images.get(0);
        if (image != null && !TextUtils.isEmpty(image.getDescription())
                && image.getDescription().equals(videoPlayer.getUrl())) {
            return true;
        }

        return false;
    }

    private void initViews() {
        // In a layout editor nothing is inflated, and the stub fields stay null.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.kk_dynamic_image_frame_view, this, true);
            nineViewStub = findViewById(R.id.nine_view);
            oneViewStub = findViewById(R.id.one_view);
            videoViewStub = findViewById(R.id.video_view);
        }
    }


    /**
     * A ViewStub is detached from its parent once inflated, so a null parent means it is already
     * inflated and its setVisibility reaches only the inflated view. Before inflation the call is
     * skipped, because setting VISIBLE on an uninflated stub would inflate it; the cached inflated
     * view is updated as well.
     */
    private void setNineViewVisibility(int visibility) {
        if (nineViewStub.getParent() == null) {
            nineViewStub.setVisibility(visibility);
        }
        if (nineGridLayout != null) {
            nineGridLayout.setVisibility(visibility);
        }
    }

    /**
     * Same rule as setNineViewVisibility, applied to the single-image stub and its container.
     */
    private void setOneViewVisibility(int visibility) {
        if (oneViewStub.getParent() == null) {
            oneViewStub.setVisibility(visibility);
        }

        if (imageContainer != null) {
            imageContainer.setVisibility(visibility);
        }
    }

    private void setPlayViewVisibility(int visibility) {
        if (playIcon != null) {
            playIcon.setVisibility(visibility);
        }
    }

    /**
     * Same rule again, for the video stub and the video container.
     */
    private void setVideoViewVisibility(int visibility) {
        if (videoViewStub.getParent() == null) {
            videoViewStub.setVisibility(visibility);
        }

        if (videoContainer != null) {
            videoContainer.setVisibility(visibility);
        }
    }


    /**
     * Every state code except 0, -1 and 7 counts as playing; with no player the result is false.
     */
    public boolean isVideoPlaying() {
        if (videoPlayer == null) {
            return false;
        }

        return videoPlayer.getCurrentState() != 0
                && videoPlayer.getCurrentState() != -1
                && videoPlayer.getCurrentState() != 7;
    }

    /**
     * Sends a click to the player, which runs itemClickListener once setData has attached it to a
     * cover item.
     */
    public void clickVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.performClick();
        }
    }

    /**
     * A null or empty list returns without touching any view, so the previous content stays on
     * screen. One image takes the single-image or video path; two or more go to the nine grid.
     */
    public void setData(ArrayList<DynamicImage> images, UserNews userNews) {
        this.userNews = userNews;
        this.images = images;
        if (images != null && images.size() != 0) {
            if (this.images.size() == 1) {
                // Hides a grid that may be left from an earlier multi-image item bound to this
                // view.
                setNineViewVisibility(View.GONE);
                final DynamicImage image = this.images.get(0);
                // A null first image returns here: the grid is already hidden, but the single view
                // is not set up.
                if (image == null) {
                    return;
                }

                // Inflates only once; on later calls the stub is already detached and this step is
                // skipped.
                if (oneViewStub.getParent() != null) {
                    oneViewStub.inflate();
                }

                if (null == oneImageView) {
                    oneImageView = findViewById(R.id.one_image);
                    oneImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                if (null == imageContainer) {
                    imageContainer = findViewById(R.id.image_rl);
                }

                setOneViewVisibility(VISIBLE);

                // Plain images keep this 234dp square; cover and hidden items resize the container
                // further down.
                FrameLayout.LayoutParams oneLayoutParams =
                        (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
                oneLayoutParams.width = Util.dpToPx2(234);
                oneLayoutParams.height = Util.dpToPx2(234);
                imageContainer.setLayoutParams(oneLayoutParams);

                if (null == playIcon) {
                    playIcon = findViewById(R.id.play_view);
                }

                // Clears an icon that a reused view may still show from an earlier video item.
                setPlayViewVisibility(View.GONE);

                // Cover items get the video player stacked over the image, hidden items only get
                // the play icon, and all other items hide both.
                if (image.isCover()) {
                    setPlayViewVisibility(View.VISIBLE);
                    playIcon.setImageResource(R.drawable.kk_dynamic_play_icon);
                    if (videoViewStub.getParent() != null) {
                        videoViewStub.inflate();
                    }
                    if (videoContainer == null) {
                        videoContainer = findViewById(R.id.dynamic_video_root);
                    }
                    if (videoPlayer == null) {
                        videoPlayer = findViewById(R.id.dynamic_video);
                        videoPlayer.setVolumeOpen(false);
                        videoPlayer.setPlayerFullScreen(false);
                    }

                    setVideoViewVisibility(VISIBLE);

                    // A new controller is made on each call, but it is attached only when a player
                    // is taken over or created below.
                    BaseDynamicVideoPlayerController controller = new BaseDynamicVideoPlayerController(context);
                    videoPlayer.setVideoPlayerStatusListener(playerStatusListener);
                    if (videoListener != null) {
                        // Taking over the listener's player needs both the URL match in
                        // isCurrentVideo and a stored value equal to createTime, the same value
                        // startVideo passes to onPlayerReady.
                        long currentPosition = videoListener.getCurrentPosition();
                        TextureVideoPlayer listenerPlayer = videoListener.getVideoPlayer();
                        // Reuse the listener's player when it already holds this news' video
                        if (isCurrentVideo(listenerPlayer) && currentPosition == userNews.createTime) {
                            // Removes this frame's own player and detaches the listener's player
                            // from its old parent, because a view that has a parent cannot be
                            // added to another one.
                            videoContainer.removeView(videoPlayer);
                            if (listenerPlayer.getParent() != null) {
                                ViewGroup vg = (ViewGroup) listenerPlayer.getParent();
                                vg.removeView(listenerPlayer);
                            }
                            videoPlayer = listenerPlayer;
                            // Default component settings
                            videoPlayer.setPlayerFullScreen(false);
                            videoPlayer.setVolumeOpen(false);
                            videoPlayer.mute();

                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                            videoPlayer.setController(controller);
                            videoPlayer.setVideoPlayerStatusListener(playerStatusListener);
                            // Index 0 keeps the player below the container's other children.
                            videoContainer.addView(videoPlayer, 0, params);
                            // The adopted player's state picks the layout: 4 or 6 show the image
                            // and video and resume, 7 hides the video and shows the replay icon, 3
                            // or 5 show only the video, and other codes show only the image. Codes
                            // 0 and -1 show the image with the play icon.
                            if (listenerPlayer.getCurrentState() != 0
                                    && listenerPlayer.getCurrentState() != -1) {
                                if (listenerPlayer.getCurrentState() == 4
                                        || listenerPlayer.getCurrentState() == 6) {
                                    setOneViewVisibility(View.VISIBLE);
                                    setVideoViewVisibility(View.VISIBLE);
                                    setPlayViewVisibility(View.GONE);
                                    videoPlayer.resume();
                                } else if (listenerPlayer.getCurrentState() == 7) {
                                    setOneViewVisibility(VISIBLE);
                                    setVideoViewVisibility(View.GONE);
                                    setPlayViewVisibility(View.VISIBLE);
                                    playIcon.setImageResource(R.drawable.kk_dynamic_replay_icon);
                                } else if (listenerPlayer.getCurrentState() == 3
                                        || listenerPlayer.getCurrentState() == 5) {
                                    setOneViewVisibility(View.GONE);
                                    setVideoViewVisibility(VISIBLE);
                                } else {
                                    setOneViewVisibility(View.VISIBLE);
                                    setVideoViewVisibility(View.GONE);
                                    setPlayViewVisibility(View.GONE);
                                }
                            } else {
                                setOneViewVisibility(View.VISIBLE);
                                setVideoViewVisibility(View.GONE);
                                setPlayViewVisibility(View.VISIBLE);
                                playIcon.setImageResource(R.drawable.kk_dynamic_play_icon);
                            }
                        }
                        // The container is empty only if its player was removed somewhere else,
                        // for example by another frame detaching it at the step above. In that
                        // case the listener's player is released and a new player fills the slot.
                        if (videoContainer.getChildCount() == 0) {
                            if (listenerPlayer != null) {
                                listenerPlayer.release();
                            }
                            videoPlayer = new TextureVideoPlayer(context);
                            videoPlayer.setTag(context);
                            // Default component settings
                            videoPlayer.setVolumeOpen(false);
                            videoPlayer.mute();
                            videoPlayer.setPlayerFullScreen(false);
                            videoPlayer.setController(controller);
                            videoPlayer.setVideoPlayerStatusListener(playerStatusListener);

                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            videoContainer.addView(videoPlayer, 0, params);
                        }
                    }
                    // The tag lets itemClickListener get back the DynamicImage; it replaces the
                    // context tag set on a newly created player.
                    videoPlayer.setTag(image);
                    videoPlayer.setOnClickListener(itemClickListener);
                    int width;
                    int height;

                    FrameLayout.LayoutParams layoutParamsContainer =
                            (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
                    // Scales so that the longer side is 196dp. With imgW 1080, imgH 720 and
                    // dpToPx2(196) returning 588, height is 720/1080*588 = 392 and width is 588.
                    // If both are 0, the ratio is NaN, which casts to a height of 0.
                    int imgW = image.getPhotoId();
                    int imgH = image.getPhotoHeight();

                    if (imgW >= imgH) {
                        height = (int) ((double) imgH / (double) imgW * Util.dpToPx2(196));
                        width = Util.dpToPx2(196);
                    } else {
                        width = (int) ((double) imgW / (double) imgH * Util.dpToPx2(196));
                        height = Util.dpToPx2(196);
                    }

                    layoutParamsContainer.width = width;
                    layoutParamsContainer.height = height;
                    videoContainer.setLayoutParams(layoutParamsContainer);
                    // The image container takes the same size, so the cover image lines up under
                    // the video.
                    FrameLayout.LayoutParams layoutParamsImageContainer =
                            (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
                    layoutParamsImageContainer.width = width;
                    layoutParamsImageContainer.height = height;
                    imageContainer.setLayoutParams(layoutParamsImageContainer);
                } else if (image.isHidden()) {
                    setPlayViewVisibility(View.VISIBLE);
                    playIcon.setImageResource(R.drawable.kk_dynamic_play_icon);

                    // Hidden items resize only the image container, by the same 196dp rule; no
                    // player is set up for them.
                    FrameLayout.LayoutParams layoutParamsContainer =
                            (FrameLayout.LayoutParams) imageContainer.getLayoutParams();

                    int width;
                    int height;
                    int imgW = image.getPhotoId();
                    int imgH = image.getPhotoHeight();

                    if (imgW >= imgH) {
                        height = (int) ((double) imgH / (double) imgW * Util.dpToPx2(196));
                        width = Util.dpToPx2(196);
                    } else {
                        width = (int) ((double) imgW / (double) imgH * Util.dpToPx2(196));
                        height = Util.dpToPx2(196);
                    }

                    layoutParamsContainer.width = width;
                    layoutParamsContainer.height = height;
                    imageContainer.setLayoutParams(layoutParamsContainer);
                } else {
                    setPlayViewVisibility(View.GONE);
                    setVideoViewVisibility(View.GONE);
                }

                // An empty URL shows the default drawable directly and does not call Glide.
                if (!TextUtils.isEmpty(image.getPhotoUrl())) {
                    GlideUtil.loadImageWithConfig(oneImageView, image.getPhotoUrl(), null,
                            wrap -> wrap.setPlaceholderResId(R.drawable.kk_dynamic_img_default));
                } else {
                    oneImageView.setImageResource(R.drawable.kk_dynamic_img_default);
                }
                // Tagging the image view sends its clicks through the same itemClickListener as
                // the player.
                oneImageView.setTag(image);
                oneImageView.setOnClickListener(itemClickListener);
            } else {
                // Inflates the grid on first use, then hides the single and video views.
                if (nineViewStub.getParent() != null) {
                    nineViewStub.inflate();
                }
                setNineViewVisibility(VISIBLE);
                setOneViewVisibility(View.GONE);
                setVideoViewVisibility(View.GONE);
                // The grid gets imageListen only when it is first looked up, so
                // setDynamicImageListen must be called before the first multi-image setData.
                if (null == nineGridLayout) {
                    nineGridLayout = findViewById(R.id.nine_grid);
                    nineGridLayout.setDynamicImageListen(imageListen);
                }
                nineGridLayout.setImagesData(images);
            }
        }
    }

    public TextureVideoPlayer getDynamicVideoPlayer() {
        return videoPlayer;
    }

    public long getVideoPlayTime() {
        // Returns 0 when no player exists yet.
        return videoPlayer == null ? 0 : videoPlayer.getCurrentPosition();
    }

    public int getVideoPlayerStatus() {
        return videoPlayer == null ? 0 : videoPlayer.getCurrentState();
    }

    /**
     * A cover click reports the player position through onVideoPause, a hidden item calls
     * onVideoClick, and any other item opens index 0 of the list. A view without a tag, or a
     * missing imageListen, does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DynamicImage image = (DynamicImage) v.getTag();

            if (image == null || imageListen == null) {
                return;
            }

            if (image.isCover()) {
                imageListen.onVideoPause(videoPlayer == null ? 0 : videoPlayer.getCurrentPosition());
            } else if (image.isHidden()) {
                imageListen.onVideoClick();
            } else {
                imageListen.onImageClick(images, 0);
            }
        }
    };

    /**
     * Each callback first checks that this frame's player, and the listener's player when there is
     * one, both carry this item's URL. Events for another item's video therefore leave this frame
     * unchanged.
     */
    private TextureVideoPlayer.VideoPlayerStatusListener playerStatusListener =
            new TextureVideoPlayer.VideoPlayerStatusListener() {
                @Override
                public void onPlaying() {
                    if (!isCurrentVideo(videoPlayer)) {
                        return;
                    }
                    if (videoListener != null && videoListener.getVideoPlayer() != null) {
                        if (!isCurrentVideo(videoListener.getVideoPlayer())) {
                            return;
                        }
                    }
                    // While playing, the cover image and icon are hidden so that only the video
                    // shows.
                    setOneViewVisibility(View.GONE);
                    setPlayViewVisibility(View.GONE);
                    setVideoViewVisibility(View.VISIBLE);
                    videoPlaying = false;
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onPreparing() {
                    if (!isCurrentVideo(videoPlayer)) {
                        return;
                    }
                    if (videoListener != null && videoListener.getVideoPlayer() != null) {
                        if (!isCurrentVideo(videoListener.getVideoPlayer())) {
                            return;
                        }
                    }
                    videoPlaying = false;
                }

                @Override
                public void onCompletion(KkIMediaPlayer player) {
                    if (!isCurrentVideo(videoPlayer)) {
                        return;
                    }
                    if (videoListener != null && videoListener.getVideoPlayer() != null) {
                        if (!isCurrentVideo(videoListener.getVideoPlayer())) {
                            return;
                        }
                    }
                    // On completion the frame returns to the image and shows the replay icon.
                    setVideoViewVisibility(View.GONE);
                    setOneViewVisibility(View.VISIBLE);
                    setPlayViewVisibility(View.VISIBLE);
                    if (playIcon != null) {
                        playIcon.setImageResource(R.drawable.kk_dynamic_replay_icon);
                    }
                    videoPlaying = false;
                }

                @Override
                public void onReset() {
                    if (!isCurrentVideo(videoPlayer)) {
                        return;
                    }
                    if (videoListener != null && videoListener.getVideoPlayer() != null) {
                        if (!isCurrentVideo(videoListener.getVideoPlayer())) {
                            return;
                        }
                    }
                    // Skipped while the flag set by startVideo is still true.
                    if (!videoPlaying) {
                        videoPlaying = false;
                        setOneViewVisibility(View.VISIBLE);
                        setPlayViewVisibility(View.VISIBLE);
                        setVideoViewVisibility(View.GONE);
                        if (playIcon != null) {
                            playIcon.setImageResource(R.drawable.kk_dynamic_play_icon);
                        }
                    }
                }

                @Override
                public void onStateChanged(int state, int extra) {
                }
            };

    public void setDynamicImageListen(DynamicImageListen imageListen) {
        this.imageListen = imageListen;
    }

    /**
     * Must be set before setData so that a cover item can take over the listener's player.
     */
    public void setOnDynamicClickListener(DynamicVideoPlayerListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Needs a player created by an earlier setData on a cover item; an empty description or a
     * hidden item returns at once.
     */
    public void startVideo(long currentPlayPosition) {
        if (videoPlayer == null) {
            return;
        }

        DynamicImage image = images.get(0);
        if (image == null || TextUtils.isEmpty(image.getDescription())) {
            return;
        }

        if (image.isHidden()) {
            return;
        }

        // Returns without restarting when this frame's player already holds this URL and is not
        // idle, errored or completed. This does not apply when the listener holds a player for a
        // different URL.
        if (isCurrentVideo(videoPlayer)) {
            if (videoListener == null || videoListener.getVideoPlayer() == null
                    || isCurrentVideo(videoListener.getVideoPlayer())) {
                if (!videoPlayer.isIdle() && !videoPlayer.isError() && !videoPlayer.isCompleted()) {
                    return;
                }
            }
        }

        setVideoViewVisibility(VISIBLE);
        setPlayViewVisibility(View.GONE);
        setOneViewVisibility(View.VISIBLE);
        videoPlaying = true;

        // The first image's description is the video source, the same value isCurrentVideo
        // compares.
        videoPlayer.setSource(image.getDescription(), null);

        // Releases the listener's previous player before registering this one along with
        // createTime.
        if (videoListener != null) {
            if (videoListener.getVideoPlayer() != null) {
                videoListener.getVideoPlayer().release();
            }
            videoListener.onPlayerReady(videoPlayer, userNews.createTime);
        }

        // A positive position resumes playback from that point; 0 or less uses startIfStopped.
        if (currentPlayPosition > 0) {
            videoPlayer.playFromPosition(currentPlayPosition);
        } else {
            videoPlayer.startIfStopped();
        }

    }

    /**
     * Callbacks for clicks on the single image, the video or a hidden item's play view.
     * onImageClick receives the whole list and an index, which this class always passes as 0.
     */
    public interface DynamicImageListen {

        /**
         * 图片点击事件
         */
        void onImageClick(ArrayList<DynamicImage> images, int index);

        void onVideoClick();

        void onVideoPause(long currentPosition);
    }
}
