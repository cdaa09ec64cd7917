/*
 * Previews a room background under a room mask and lets the user apply it or go back to the
 * default. The BackgroundInfo and the current selection flag come from the launching intent. The
 * preview shows the default drawable for id -1, an image loaded at 230x409 dp for pictures, or a
 * muted looping VideoView for videos. Selecting or cancelling submits an HTTP request. The
 * responses reach onResult through the activity's HttpMessageDump registration, which lasts from
 * onCreate to onDestroy. Responses are routed by request path and then update isSelected and the
 * button label. onPause and onResume save and restore the video position.
 */
package com.galmeto.meshow.payee.iamactor;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.RoomBackgroundSelector;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CancelBackgroundReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SelectBackgroundReq;
import com.galmeto.kkcommon.struct.BackgroundInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

public class RoomBackGroundPreviewActivity extends BaseActivity implements IHttpCallback<Parser> {

    private VideoView videoView;
    private ImageView backgroundImageView;
    private ImageView roomImageView;
    private TextView useButton;
    private BackgroundInfo backgroundInfo;
    private int defaultBackgroundRes;
    /**
     * Whether the previewed background is the one currently in use. It is set from the intent and
     * changed only by successful select or cancel responses.
     */
    private boolean isSelected = false;
    private Handler handler;
    /**
     * Registration key from HttpMessageDump, needed in onDestroy to unregister this activity as a
     * response listener.
     */
    private String dumpId;
    private int videoPosition;
    private boolean wasPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_back_ground_preview_layout);
        handler = new Handler();
        // Registers only when no key is held yet, so the activity has one registration at most.
        if (dumpId == null) {
            dumpId = HttpMessageDump.getInstance().addCallback(this);
        }

        Intent intent = getIntent();
        if (null != intent) {
            backgroundInfo = (BackgroundInfo) intent.getSerializableExtra("select_bachground_info");
            isSelected = intent.getBooleanExtra("is_select", false);
        }
        // Uses room source 1 when there is no user profile, so the default drawable can always be
        // resolved.
        defaultBackgroundRes = RoomBackgroundSelector.getBackgroundResId(CommonSetting.getInstance().getUserProfile() == null ? 1 : CommonSetting.getInstance().getUserProfile().getRoomSource());
        initViews();
        refreshPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops select and cancel responses from reaching this activity once it is
        // destroyed.
        if (dumpId != null) {
            HttpMessageDump.getInstance().unregister(dumpId);
        }
        if (handler != null) {
            // Removes any pending adjustVideoLayout post. Otherwise it could run after videoView
            // is set to null below.
            handler.removeCallbacksAndMessages(null);
        }
        if (videoView != null) {
            videoView.suspend();
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnErrorListener(null);
            videoView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && backgroundInfo != null && backgroundInfo.isVideo()) {
            // Keeps the playback position so onResume can seek back to it. wasPaused stops
            // onResume from seeking at the first start.
            videoPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        wasPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && wasPaused && backgroundInfo != null && backgroundInfo.isVideo()) {
            videoView.seekTo(videoPosition);
            videoView.start();
        }
        wasPaused = false;
    }

    private void initViews() {
        findViewById(R.id.left_bt).setOnClickListener(this::onBackClick);
        backgroundImageView = findViewById(R.id.preview_background_iv);
        roomImageView = findViewById(R.id.preview_room_iv);
        videoView = findViewById(R.id.preview_room_video);
        setupVideoView();
        useButton = findViewById(R.id.do_tv);
        useButton.setOnClickListener(this::onUseButtonClick);
    }

    private void setupVideoView() {
        // On Android O and later, AUDIOFOCUS_NONE keeps the muted preview from taking audio focus
        // away from other playback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setOnPreparedListener(this::prepareVideo);
        // Restarting on completion loops the preview video.
        videoView.setOnCompletionListener(MediaPlayer::start);
        // Returning true marks the error as handled, so VideoView shows no error dialog. The
        // preview stays blank instead.
        videoView.setOnErrorListener((mp, what, extra) -> true);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void refreshPreview() {
        if (backgroundInfo == null) {
            return;
        }
        // Room source 29 gets its own mask drawable; every other source uses the default mask.
        if (backgroundInfo.roomSource == 29) {
            roomImageView.setImageResource(R.drawable.kk_background_data_song_preview_mask);
        } else {
            roomImageView.setImageResource(R.drawable.kk_background_meshow_preview_mask);
        }

        // An id of -1 means the built-in default background, shown from the profile-based drawable
        // rather than a URL. The checks are ordered so that id wins over the picture or video
        // type.
        if (backgroundInfo.id == -1) {
            backgroundImageView.setImageResource(defaultBackgroundRes);
            backgroundImageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        } else if (backgroundInfo.isPic()) {
            videoView.setVisibility(View.GONE);
            backgroundImageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(backgroundInfo.pictureUrl)) {
                GlideUtil.loadImage(backgroundImageView, backgroundInfo.pictureUrl, layoutParams -> layoutParams.setSize(Util.dpToPx2(230f), Util.dpToPx2(409f)));
            }
        } else if (backgroundInfo.isVideo()) {
            backgroundImageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(backgroundInfo.videoUrl)) {
                videoView.setVideoURI(Uri.parse(backgroundInfo.videoUrl));
            }
        }
        // The label is set after the views so it matches the isSelected value read from the
        // intent.
        updateUseButtonText();
    }

    private void prepareVideo(MediaPlayer mediaPlayer) {
        // The preview is always silent. start() is called here, so playback begins once the URI
        // set in refreshPreview has been prepared.
        mediaPlayer.setVolume(0f, 0f);
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) ->
                onVideoSizeChanged(mp, width, height));
        mediaPlayer.start();
    }

    private void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // The ratio comes from the player's reported size rather than the callback arguments. The
        // layout change is posted to the handler so it runs on the main thread.
        float videoRatio = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
        handler.post(() -> adjustVideoLayout(videoRatio));
    }

    // Scales the video to cover the 230x409 dp preview area, centring the overflow with negative margins.
    private void adjustVideoLayout(float videoRatio) {
        int previewHeight = Util.dpToPx2(409f);
        float viewRatio = Util.dpToPx2(230f) * 1.0f / previewHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // A wider preview than video (for example 230x409 against a 1:2 video, 0.562 > 0.5) fits
        // the width and makes the view 460 high, which gives margins of -(460-409)/2 = -25 at top
        // and bottom.
        if (viewRatio > videoRatio) {
            int finalWidth = Util.dpToPx2(230f);
            int finalHeight = (int) (Util.dpToPx2(230f) / videoRatio);
            int offset = -(finalHeight - previewHeight) / 2;
            layoutParams.width = finalWidth;
            layoutParams.height = finalHeight;
            layoutParams.topMargin = offset;
            layoutParams.bottomMargin = offset;
            videoView.setLayoutParams(layoutParams);
        } else {
            int finalWidth = (int) (previewHeight * videoRatio);
            int offset = -(finalWidth - Util.dpToPx2(230f)) / 2;
            layoutParams.width = finalWidth;
            layoutParams.height = previewHeight;
            layoutParams.leftMargin = offset;
            layoutParams.rightMargin = offset;
            videoView.setLayoutParams(layoutParams);
        }
    }

    private void updateUseButtonText() {
        // There are three labels: "in use" for the selected default, "restore default" for any
        // other selected background, and "use" for anything not selected.
        if (isSelected) {
            if (backgroundInfo != null && backgroundInfo.id == -1) {
                useButton.setText(R.string.kk_props_item_useing_car);
            } else {
                useButton.setText(R.string.kk_restore_default);
            }
        } else {
            useButton.setText(R.string.kk_use_background);
        }
    }

    private void onUseButtonClick(View v) {
        // The actions follow the labels. A selected default only shows a toast. A selected custom
        // background, or an unselected default, both cancel (restore the default). Only an
        // unselected custom background is sent as a selection.
        if (isSelected) {
            if (backgroundInfo != null && backgroundInfo.id == -1) {
                Util.showToastById(R.string.kk_curr_use_default_background);
            } else {
                cancelBackground();
            }
        } else {
            if (backgroundInfo != null && backgroundInfo.id == -1) {
                cancelBackground();
            } else {
                selectBackground();
            }
        }
    }

    private void selectBackground() {
        if (backgroundInfo == null) {
            return;
        }
        // Sends both the background id and its room source. The activity is passed in, and the
        // reply is routed back through onResult by path.
        HttpTaskManager.getInstance().submit(new SelectBackgroundReq(this, backgroundInfo.id, backgroundInfo.roomSource));
    }

    private void cancelBackground() {
        if (backgroundInfo == null) {
            return;
        }
        HttpTaskManager.getInstance().submit(new CancelBackgroundReq(this));
    }

    @Override
    public void onResult(final Parser parser) throws Exception {
        // A single callback serves both requests. whenMatch runs only the handler whose request
        // path matches the response, so a select reply never reaches onCancelResult.
        parser.whenMatch("/setting/user/selectBackground", result -> onSelectResult(parser, result))
                .whenMatch("/setting/user/cancelBackground", result -> onCancelResult(parser, result));
    }

    private void onSelectResult(Parser parser, Parser result) {
        // A failed response leaves isSelected and the label unchanged and shows nothing.
        if (!parser.isSuccess()) {
            return;
        }

        isSelected = true;
        updateUseButtonText();
        Util.showToastById(R.string.kk_use_success);
    }

    private void onCancelResult(Parser parser, Parser result) {
        if (!parser.isSuccess()) {
            return;
        }
        // After a successful cancel the default background is active. If the default was being
        // previewed it now counts as selected; any other previewed background no longer does.
        if (backgroundInfo != null && backgroundInfo.id == -1) {
            isSelected = true;
        } else {
            isSelected = false;
        }
        updateUseButtonText();
        Util.showToastById(R.string.kk_has_restored_default_background);
    }
}
