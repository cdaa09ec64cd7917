/*
 * Plays one video from intent extras full screen on a SurfaceView, with a poster, a loading
 * spinner, a seek bar and a remaining-time label. onCreate reads the extras, and initViews hands
 * the surface callbacks and the pending URL to a NewsVideoPlayer and registers playerListener,
 * whose onPrepared starts playback through onVideoPlayClick. While playing, progressRunnable
 * reposts itself on the shared handler every 50 ms, and BOTTOM_VIEW_HIDE messages hide the control
 * bar 3 s after the last interaction. onPause records the position and stops the player, and the
 * next onPrepared seeks back to it.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.online.AudioManagerHelper;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.meshow.R;
import com.galmeto.meshow.util.IBaseVideoPlayer;
import com.galmeto.meshow.util.NewsVideoPlayer;
import com.galmeto.meshow.util.widget.AnimLoadingBar;

import java.util.Formatter;
import java.util.Locale;

public class NewsVideoPlayerActivity extends BaseActivity {
    String mediaUrl = "";
    String imgUrl = "";
    /**
     * Overwritten in onCreate whenever an intent is present, with 0 if the "mediaDur" extra is
     * missing; initViews formats it into the time label before the player reports a duration.
     */
    int mediaDuration = 1000000;
    int mediaType;
    /**
     * Position in ms captured in onPause and applied once by the next onPrepared, then cleared; 0
     * means there is nothing to restore.
     */
    private int savedPosition = 0;
    /**
     * Set only by the close button, so error and completion callbacks that arrive after stop/reset
     * leave the views alone.
     */
    boolean closed = false;
    NewsVideoPlayer videoPlayer;

    RelativeLayout videoBase;
    SurfaceView videoArea;
    private ImageView posterView;
    ImageView smallPlayButton;
    private View bigPlayButton;
    private View refreshView;
    StringBuilder formatBuilder;
    Formatter formatter;
    private View bottomView;
    private AnimLoadingBar loadingBar;
    private SeekBar progressBar;
    private TextView timeText;
    private TextView refreshText;
    protected View.OnTouchListener rootTouchListener = new View.OnTouchListener() {

        private long lastClickTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any new touch cancels a pending auto-hide; a new hide is scheduled only when
                    // this tap shows the bar.
                    handler.removeMessages(BOTTOM_VIEW_HIDE);

                    // a second tap within 300 ms toggles playback, a single tap toggles the bottom bar
                    long time = System.currentTimeMillis();
                    if (time - lastClickTime > 300) {
                        lastClickTime = time;
                        if (bottomView.getVisibility() == View.GONE){
                            bottomView.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessageDelayed(BOTTOM_VIEW_HIDE, 3000);
                        }
                        else
                            bottomView.setVisibility(View.GONE);
                    } else {
                        // Zeroing lastClickTime makes a third quick tap count as a fresh single
                        // tap. With taps at 1000 and 1200 ms, the first toggles the bar (1000 - 0
                        // > 300) and the second, 200 ms later, toggles playback.
                        lastClickTime = 0;
                        onVideoPlayClick(null);
                    }
                    break;
            }
            return false;
        }
    };

    private IBaseVideoPlayer.IBasePlayerListener playerListener = new IBaseVideoPlayer.IBasePlayerListener() {

        @Override
        public boolean onPlayError(String info) {
            // The error wording replaces the normal replay label; onVideoPlayClick restores it
            // when playback restarts.
            if (!closed) {
                smallPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.kk_small_play_btn_selector));
                refreshText.setText(R.string.kk_video_error_replay);
                refreshView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
                loadingBar.hideLoading();
            }
            return false;
        }

        @Override
        public void onCompletion() {
            // A completion reported while the spinner is visible (from start-up until onPrepared,
            // or during buffering) is ignored, so the replay overlay is not shown then.
            if (loadingBar.getVisibility() == View.VISIBLE)
                return;
            handler.removeCallbacks(progressRunnable);
            if (!closed) {
                smallPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.kk_small_play_btn_selector));
                refreshView.setVisibility(View.VISIBLE);
                // Rewinds the bar, shows the full duration as the remaining time and seeks to 0 so
                // the next play starts over; cancelling the hide keeps the controls up.
                progressBar.setProgress(0);
                timeText.setText(formatTime(videoPlayer.getDuration()));
                videoPlayer.seekTo(0);
                handler.removeMessages(BOTTOM_VIEW_HIDE);
                bottomView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onBufferingStart() {

            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.showLoading();
            return false;
        }

        @Override
        public boolean onBufferingEnd() {
            loadingBar.setVisibility(View.INVISIBLE);
            loadingBar.hideLoading();
            return false;
        }

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight) {
            adjustVideoSize(videoWidth, videoHeight);
        }

        @Override
        public void onPrepared() {
            // Only mediaType 3 removes the poster here; for any other type it stays visible.
            if (mediaType == 3)
                posterView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.INVISIBLE);
            loadingBar.hideLoading();
            // Uses the same toggle as a double tap; it takes the play branch unless the player
            // already reports Playing.
            onVideoPlayClick(null);

            // Seeks after playback has been requested; clearing savedPosition means the restore
            // happens only once.
            if (savedPosition != 0) {
                videoPlayer.seekTo(savedPosition);
                savedPosition = 0;
            }
        }
    };

    private int progressInterval = 50;
    private static final int BOTTOM_VIEW_HIDE = 2;

    /**
     * Created with the no-argument constructor while the activity is built, so messages run on the
     * main thread; BOTTOM_VIEW_HIDE is the only message handled.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BOTTOM_VIEW_HIDE:
                    bottomView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    Runnable progressRunnable = new Runnable() {
        public void run() {
            if (videoPlayer == null)
                return;
            // The seek bar works in player milliseconds, so max is re-read on every tick. With a
            // duration of 90000 and a position of 30000, the label shows 60000 ms as "-01:00".
            progressBar.setMax(videoPlayer.getDuration());
            int curPos = videoPlayer.getCurrentPosition();
            progressBar.setProgress(curPos);
            int time = videoPlayer.getDuration() - curPos;
            timeText.setText(formatTime(time));
            // Reposts every progressInterval until onCompletion, onPause or onDestroy removes it,
            // or until videoPlayer is null.
            handler.postDelayed(this, progressInterval);
        }
    };

    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user seek; setProgress calls from progressRunnable and
            // onCompletion arrive with fromUser false, so they do not loop back into seekTo.
            if (fromUser) {
                handler.removeMessages(BOTTOM_VIEW_HIDE);

                videoPlayer.seekTo(progress);

                handler.sendEmptyMessageDelayed(BOTTOM_VIEW_HIDE, 3000);
            }
        }
    };

    /**
     * Divides both video dimensions by the larger of the two video-to-screen ratios, which fits
     * the video on screen and keeps its aspect ratio, then centers the surface. A 1280x720 video
     * on a 1080x1920 screen gives widthRate ≈1.185 and heightRate 0.375, so the size is about
     * 1080x608.
     */
    private void adjustVideoSize(int videoWidth, int videoHeight) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float widthRate = videoWidth / (float) (dm.widthPixels);
        float heightRate = videoHeight / (float) (dm.heightPixels);
        int width, height;
        if (heightRate > widthRate) {
            height = (int) Math.ceil((float) videoHeight / (float) heightRate);
            width = (int) Math.ceil((float) videoWidth / (float) heightRate);
        } else {
            height = (int) Math.ceil((float) videoHeight / (float) widthRate);
            width = (int) Math.ceil((float) videoWidth / (float) widthRate);
        }
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, height);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoArea.setLayoutParams(relativeParams);
    }

    private void initViews() {
        findViewById(R.id.root_view).setOnTouchListener(rootTouchListener);
        bottomView = findViewById(R.id.bottom_view);
        videoArea = findViewById(R.id.video_area);
        ((ImageView) findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // closed is set before stop/reset so that any listener callbacks they trigger skip
                // UI updates.
                closed = true;
                videoPlayer.stop();
                videoPlayer.reset();
                finish();
            }
        });

        smallPlayButton = findViewById(R.id.small_videoplay);
        smallPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.kk_video_stop_btn_selector));
        bigPlayButton = findViewById(R.id.big_videoplay);
        refreshView = findViewById(R.id.refresh_view);
        refreshView.setVisibility(View.GONE);
        refreshText = findViewById(R.id.refresh_text);
        progressBar = findViewById(R.id.video_progress);
        progressBar.setOnSeekBarChangeListener(seekListener);
        timeText = findViewById(R.id.video_player_time);
        // Shows the passed duration with the "-" prefix until the first progress tick replaces it.
        timeText.setText(formatTime(mediaDuration));

        videoBase = findViewById(R.id.video_base);
        videoPlayer = new NewsVideoPlayer();
        videoArea.getHolder().addCallback(videoPlayer);

        videoPlayer.setPlayerListener(playerListener);
        // Only queues the URL; nothing in initViews starts playback, which begins from onPrepared.
        videoPlayer.setPendingDataSource(mediaUrl);

        // The spinner is built in code, centered in videoBase and visible from the start;
        // onPrepared, onBufferingEnd or an error hides it.
        loadingBar = new AnimLoadingBar(this, AnimLoadingBar.defaultStyle);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingBar.setLayoutParams(param);
        loadingBar.setVisibility(View.VISIBLE);
        videoBase.addView(loadingBar);

        posterView = findViewById(R.id.poster);
        if (!TextUtils.isEmpty(imgUrl)) {
            posterView.setVisibility(View.VISIBLE);
            GlideUtil.loadImageUrl(posterView, imgUrl);
        } else {
            posterView.setVisibility(View.GONE);
        }
    }

    private String formatTime(int timeMs) {

        // Integer division drops leftover milliseconds. 3725000 ms is 3725 s, giving "-1:02:05";
        // 75000 ms gives "-01:15" because the hour field is left out when it is zero.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // formatter appends to formatBuilder, so it is cleared first to stop earlier times from
        // piling up in the returned string.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("-%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("-%02d:%02d", minutes, seconds).toString();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Missing extras give 0 and -1 for the ints and leave mediaUrl and imgUrl null.
            mediaDuration = getIntent().getIntExtra("mediaDur", 0);
            mediaUrl = getIntent().getStringExtra("mediaUrl");
            imgUrl = getIntent().getStringExtra("imgUrl");
            mediaType = getIntent().getIntExtra("mediaType", -1);
        }
        setContentView(R.layout.kk_news_video_player);
        // Must be built before initViews, which already calls formatTime for the first label.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        initViews();
        AudioManagerHelper.getInstance().onVideoLiveStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioManagerHelper.getInstance().onVideoLiveStart();
        // Only progress ticks are removed here; videoPlayer is then nulled, and progressRunnable
        // checks for that.
        if (handler != null)
            handler.removeCallbacks(progressRunnable);

        videoPlayer.release();
        videoPlayer = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read before stop/reset clear it; the surface stays hidden until
        // onResume.
        savedPosition = videoPlayer.getCurrentPosition();
        videoArea.setVisibility(View.GONE);
        videoPlayer.stop();
        videoPlayer.reset();

        if (handler != null)
            handler.removeCallbacks(progressRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoArea.setVisibility(View.VISIBLE);
        AudioManagerHelper.getInstance().requestFocus();
    }

    public void onVideoPlayClick(View v) {
        handler.removeMessages(BOTTOM_VIEW_HIDE);

        // Toggles on the player's reported state rather than on any button state; the double-tap
        // handler and onPrepared call it with a null view.
        boolean playing = (videoPlayer.getState() == IBaseVideoPlayer.State.Playing);
        if (playing) {
            smallPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.kk_small_play_btn_selector));
            videoPlayer.pause();
            bigPlayButton.setVisibility(View.VISIBLE);
            // While paused, the pending hide is cancelled and none is rescheduled, so the bar
            // stays visible.
            if (bottomView.getVisibility() == View.GONE)
                bottomView.setVisibility(View.VISIBLE);
        } else {
            smallPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.kk_video_stop_btn_selector));
            // Each play posts a progress tick, clears the replay overlay, resets its text from the
            // error wording and schedules the bar to hide after 3 s.
            videoPlayer.play(mediaUrl);
            handler.postDelayed(progressRunnable, progressInterval);
            bigPlayButton.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
            refreshText.setText(R.string.kk_video_replay);
            handler.sendEmptyMessageDelayed(BOTTOM_VIEW_HIDE, 3000);
        }
    }
}
