/*
 * Plays short-video items from VideoGuideManager one at a time, full screen, and loops each item
 * on completion while counting plays. Vertical swipes switch to the next or previous item. Tapping
 * the head or the live badge queries the author's live state, and so does running out of items.
 * That query enters the author's room or opens their profile, then finishes the activity. A
 * Handler-posted runnable polls the player every 50 ms to drive the seek bar. onCreate must set
 * news before initViews, because binding reads its fields at once.
 */
package com.galmeto.meshow.main;

import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.room.online.AudioManagerHelper;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.UserLiveParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserLiveStateReq;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.main.videoguide.VideoGuideManager;
import com.galmeto.meshow.room.sns.httpparser.PraiseParser;
import com.galmeto.meshow.room.sns.req.AddNewsPraiseReq;
import com.galmeto.meshow.util.widget.AnimLoadingBar;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

@Route(path = "/videoGuide",desc = "短视频引导页面")
public class VideoGuideActivity extends BaseActivity implements IHttpCallback {
    /**
     * Captured in onPause and used once in onVideoStarted, then reset to 0. The value 0 means no
     * pending seek.
     */
    private long savedPosition = 0; //视频播放的位置
    TextureVideoPlayer videoPlayer;
    UserNews news;
    ImageView guideImage;
    private AnimLoadingBar loadingBar;
    private View bigPlayView;
    RelativeLayout videoBase;
    CircleImageView headView;
    View onlineStatus;
    View onlineStatusBig;
    TextView titleText;
    TextView contentText;
    ImageView praiseIcon;
    TextView praiseNumber;
    boolean isClosed = false; // 是否关闭了短视频播放
    /**
     * Incremented only in onPlaybackCompleted. It is sent with each 701/70101 event and reset to 0
     * right after.
     */
    int playCount = 0; // 当前视频循环播放的次数
    private AnimationDrawable playingAnimation;
    /**
     * Handle returned by HttpMessageDump.addCallback in onCreate; onDestroy uses it to unregister
     * this activity.
     */
    private String dumpTag;
    private ImageView poster;

    /**
     * Ignores the click when there is no item and sends visitors to login instead. A request is
     * sent only while praised is 0, so tapping an already praised item does nothing.
     */
    private void onPraiseClick(View view) {
        if (news == null) {
            return;
        }
        if (CommonSetting.getInstance().isVisitor()) {
            UserLogin.startLogin(VideoGuideActivity.this);
            return;
        }
        if (news.praised == 0) {
            HttpTaskManager.getInstance().addTask(new AddNewsPraiseReq(this, news.newsId, p -> onPraiseResult(p)));
        }
    }

    /**
     * Removes the item currently shown from the manager's list; the parser itself is not read.
     */
    private void handleLoadError(Parser parser) {
        VideoGuideManager.removeNews(news);
    }

    /**
     * isClosed is set first so that any later completion callback returns before restarting
     * playback. The manager's items are released before finishing.
     */
    private void onCloseClick(View view) {
        isClosed = true;
        videoPlayer.pause();
        videoPlayer.release();
        VideoGuideManager.releaseNews();
        finish();
    }

    private void onGuideClick(View view) {
        guideImage.setVisibility(View.GONE);
    }

    /**
     * Listener target registered with VideoGuideManager in onCreate; it replaces the current item
     * and restarts the player on it.
     */
    private void onNewsReceived(UserNews n) {
        news = n;
        rebindNews();
    }

    private void refreshPraiseState() {
        updatePraiseView(false);

    }

    /**
     * Created lazily on the first animated praise update and reused after that.
     */
    ValueAnimator praiseAnimator;

    /**
     * Applies the same value to both axes so the icon scales uniformly. The Float cast matches the
     * animator being built with ofFloat.
     */
    private void onPraiseAnimUpdate(ValueAnimator animation) {
        praiseIcon.setScaleX((Float) animation.getAnimatedValue());
        praiseIcon.setScaleY((Float) animation.getAnimatedValue());
    }

    /**
     * A positive liveType enters the room, passing roomId as both room and user id; any other
     * value opens the user's page. Either way the activity finishes.
     */
    private void onLiveStateLoaded(long roomId, UserLiveParser parser) throws Exception {
        if (parser.liveType > 0) {
            Util.enterRoom(this, roomId, roomId, parser.roomSource, parser.screenType, Util.buildEnterFrom(VideoGuideManager.enterFrom));

        } else {
            Util.openUserPage(this, roomId, false, false, "", true);
        }
        finish();
    }

    /**
     * Reads news, so it must run after news is set. A likeCount of 0 shows a text label and any
     * other count shows the number, e.g. 12 shows "12". The animation scales 1 → 0.3 → 1.3 → 1
     * over 500 ms.
     */
    private void updatePraiseView(boolean anim) {
        praiseIcon.setImageResource(news.praised != 0 ? R.drawable.kk_video_guide_praise : R.drawable.kk_video_guide_unpraise);
        if (anim) {
            if (praiseAnimator == null) {
                praiseAnimator = ValueAnimator.ofFloat(1f, 0.3f, 1.3f, 1f);
                praiseAnimator.addUpdateListener(animation -> onPraiseAnimUpdate(animation));
                praiseAnimator.setDuration(500);
            }
            praiseAnimator.start();
        }

        praiseNumber.setText(news.likeCount == 0 ? ResourceUtil.getStringById(R.string.kk_dynamic_praise) : "" + news.likeCount);
    }

    private int progressInterval = 50; // 进度刷新间隔

    /**
     * Removing the pending callback before posting keeps a single polling loop. Without it, every
     * rebind, resume or tap-to-play would stack another 50 ms loop.
     */
    private void startProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, progressInterval);
    }
    private void onOnlineStatusClick(View view) {
        enterLiveRoom(news.userId);
    }
    /**
     * Logs the analytics event for the current item and its play count, then resets the count so
     * it is not reported twice. The outcome arrives later in onLiveStateLoaded.
     */
    private void enterLiveRoom(long roomId) {
        MeshowUtilActionEvent.postParamList("701", "70101", news.userId + "",
                news.newsId + "", playCount + "", CommonSetting.getInstance().getSourceCode() + "");
        playCount = 0;
        requestLiveState(roomId);
    }

    Handler handler = new Handler();
    /**
     * Reposts itself every progressInterval ms while a player exists, so nulling videoPlayer in
     * onDestroy also ends the loop. The max is re-read each tick so it follows the current source
     * after a rebind.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoPlayer != null) {
                progressBar.setMax((int) videoPlayer.getDuration());
                int currentPosition = (int) videoPlayer.getCurrentPosition();
                progressBar.setProgress(currentPosition);
                // 重新启动
                handler.postDelayed(this, progressInterval);
            }
        }

    };
/**
 * A pinch that shrinks below 0.7 turns full-screen mode on; any other scale, e.g. 0.9 or 1.2,
 * turns it off.
 */
private void  onScaleChanged(float pivotX, float pivotY, float scale){
    if (scale < 0.7f) {
        videoPlayer.setPlayerFullScreen(true);}
    else {

        videoPlayer.setPlayerFullScreen(false);}
}
    private void onHeadClick(View view) {
        enterLiveRoom(news.userId);
    }

    /**
     * Binds the first item and starts its playback before the loading bar is created. The bar is
     * added centred over videoBase and stays until onVideoStarted hides it.
     */
    private void initViews() {
        View rootView = findViewById(R.id.root_view);
        guideImage = findViewById(R.id.guide);
        onlineStatusBig = findViewById(R.id.online_status_big);
        onlineStatus = findViewById(R.id.online_status);
        guideImage.setOnClickListener(v -> onGuideClick(v));
        ImageView statusImageView = findViewById(R.id.playing);
        // The cast expects the layout's image to hold an AnimationDrawable; the indicator starts
        // only if one is present.
        playingAnimation = (AnimationDrawable) statusImageView.getDrawable();
        if (playingAnimation != null) {
            playingAnimation.start();
        }
        headView = findViewById(R.id.head);
        headView.setOnClickListener(v -> onHeadClick(v));
        onlineStatusBig.setOnClickListener(v -> onOnlineStatusClick(v));
        titleText = findViewById(R.id.title);
        contentText = findViewById(R.id.content);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        praiseIcon = findViewById(R.id.praise);
        praiseNumber = findViewById(R.id.praise_number);
        praiseIcon.setOnClickListener(praiseClickListener);
        // Swipes and short taps on the page go through this touch listener rather than through
        // click listeners.
        rootView.setOnTouchListener(touchListener);
        videoPlayer = findViewById(R.id.video_area);
        videoPlayer.setScaleListener((pivotX, pivotY, scale) -> onScaleChanged(pivotX, pivotY, scale));
        ((ImageView) findViewById(R.id.btn_close)).setOnClickListener(v -> onCloseClick(v));
        bigPlayView = findViewById(R.id.big_videoplay);
        progressBar = findViewById(R.id.video_progress);
        progressBar.setOnSeekBarChangeListener(seekBarListener);
        videoBase = findViewById(R.id.video_base);
        // Only preparing, playing and completion are acted on: preparing shows the loading bar,
        // playing hides it and applies any saved position, and completion loops the item.
        videoPlayer.setVideoPlayerStatusListener(new TextureVideoPlayer.VideoPlayerStatusListener() {

            @Override
            public void onReset() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPreparing() {
                showLoadingBar();

            }

            @Override
            public void onPlaying() {
                onVideoStarted();
            }

            @Override
            public void onStateChanged(int playbackState, int type) {

            }

            @Override
            public void onCompletion(KkIMediaPlayer mediaPlayer) {
                onPlaybackCompleted();
            }
        });
        videoPlayer.setVolumeOpen(true);
        videoPlayer.setPlayerFullScreen(true);
        bindNewsToViews();
        loadingBar = new AnimLoadingBar(this, AnimLoadingBar.defaultStyle);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT); // 居中显示
        loadingBar.setLayoutParams(params);
        loadingBar.setVisibility(View.VISIBLE);
        videoBase.addView(loadingBar);
        poster = findViewById(R.id.poster);
        // The poster covers the video area until playback actually starts, when onVideoStarted
        // hides it.
        if (!TextUtils.isEmpty(news.mediaSource.imageUrl)) {
            poster.setVisibility(View.VISIBLE);
            GlideUtil.loadImageUrl(poster, news.mediaSource.imageUrl);
        } else {
            poster.setVisibility(View.GONE);
        }
    }

    private SeekBar progressBar;

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The polling runnable calls setProgress, which also lands here. Seeking only on user
            // drags keeps those updates from seeking to the current position.
            if (fromUser) {
                videoPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Reached when no next item remains. With no random item at all, the activity just finishes.
     * Otherwise it queries that author's live state, whose reply finishes the activity, and
     * releases the manager's items.
     */
    private void loadDefaultNews() {
        UserNews defaultVideoGuide = VideoGuideManager.getRandomNews();
        if (defaultVideoGuide == null) {
            finish();
            return;
        }
        requestLiveState(defaultVideoGuide.userId);
        VideoGuideManager.releaseNews();
    }

    private void requestLiveState(long roomId) {
        HttpTaskManager.getInstance().addTask(
                new GetUserLiveStateReq(roomId,
                        p -> onLiveStateLoaded(roomId, p)));
    }

    /**
     * Logs the outgoing item's play count before switching and then resets it. At the end of the
     * list it falls through to loadDefaultNews rather than wrapping around.
     */
    private void showNextNews() {
        UserNews nextNews = VideoGuideManager.getNextNews();
        MeshowUtilActionEvent.postParamList("701", "70101", news.userId + "",
                news.newsId + "", playCount + "", CommonSetting.getInstance().getSourceCode() + "");
        playCount = 0;
        if (nextNews == null) {
            loadDefaultNews();
            return;
        }
        news = nextNews;
        rebindNews();
    }

    /**
     * Swiping back past the first item leaves the current one playing.
     */
    private void showPreviousNews() {
        UserNews previousNews = VideoGuideManager.getPreviousNews();
        if (previousNews == null) {
            return;
        }
        news = previousNews;
        rebindNews();
    }

    View.OnClickListener praiseClickListener = view -> onPraiseClick(view);

    /**
     * Refreshes every view from news and starts playback of its media URL. A liveState of 1 shows
     * both online badges; any other value hides them but keeps their layout space. It then hides
     * the big play icon and restarts progress polling.
     */
    private void bindNewsToViews() {
        refreshPraiseState();
        onlineStatus.setVisibility(news.liveState == 1 ? View.VISIBLE : View.INVISIBLE);
        onlineStatusBig.setVisibility(news.liveState == 1 ? View.VISIBLE : View.INVISIBLE);
        titleText.setText("@" + news.nickname);
        contentText.setText(news.content);
        int defaultHeaderId = ResourceUtil.getGenderPlaceholderRes(news.gender);
        GlideUtil.loadImageWithConfig(headView,news.avatarUrl, null,glideRequestBuilderWrap -> glideRequestBuilderWrap.setPlaceholderResId(defaultHeaderId));
        videoPlayer.setSource(news.mediaSource.mediaUrl, null);
        videoPlayer.start();
        bigPlayView.setVisibility(View.GONE);
        startProgressUpdates();

    }


    /**
     * Releases the previous source before bindNewsToViews sets and starts the new one.
     */
    private void rebindNews() {
        videoPlayer.release();
        bindNewsToViews();
    }

    /**
     * The state is updated locally with no refetch: praised becomes 1 and the count rises by one,
     * e.g. 4 to 5, then the icon animates.
     */
    private void onPraiseResult(PraiseParser p) throws Exception {
        news.praised = 1;
        news.likeCount++;
        updatePraiseView(true);
    }

    /**
     * Each completion counts a play, resets the bar to 0 and restarts the same source. It is
     * ignored while the loading bar is visible. After close, polling stops and nothing restarts.
     */
    public void onPlaybackCompleted() {
        if (loadingBar.getVisibility() == View.VISIBLE) { // Return if loading is visible
            return;
        }
        handler.removeCallbacks(progressRunnable);
        if (isClosed) {
            return;
        }
        playCount++;
        progressBar.setProgress(0);
        videoPlayer.release();
        videoPlayer.start();
        handler.postDelayed(progressRunnable, progressInterval);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_video_guide);
        // Must come before initViews, which reads news and news.mediaSource straight away.
        news = VideoGuideManager.getFirstNews();
        initViews();
        AudioManagerHelper.getInstance().requestFocus();
        // Registered here and cleared in onDestroy, so items pushed by the manager reach only a
        // live activity.
        VideoGuideManager.setListener(
                p -> onNewsReceived(p));
        dumpTag = HttpMessageDump.getInstance().addCallback(this);
        long userId = CommonSetting.getInstance().getUserId();
        // The per-user marker is written only for ids above 0.
        if (userId > 0) {
            ConfigMapDatabase.getInstance().putValue("video_guide_"+userId, "1");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpMessageDump.getInstance().removeCallback(dumpTag);
        VideoGuideManager.clearListener();
        AudioManagerHelper.getInstance().releaseFocus();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        videoPlayer.release();
        playingAnimation.stop();
        playingAnimation = null;
        videoPlayer = null;
    }
    /**
     * Runs each time the player reports playing. A position saved in onPause is seeked once and
     * reset to 0, so later loop restarts begin at the start.
     */
    public void onVideoStarted() {
        poster.setVisibility(View.GONE);
        loadingBar.setVisibility(View.INVISIBLE);
        loadingBar.hideLoading();
        if (savedPosition != 0) { //重新播放时
            videoPlayer.seekTo(savedPosition);
            savedPosition = 0;
            startProgressUpdates();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Captured before pausing so that onVideoStarted can seek back to it the next time
        // playback starts.
        savedPosition = videoPlayer.getCurrentPosition();
        videoPlayer.setVisibility(View.GONE);
        videoPlayer.pause();
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Always returns false.
     */
    public boolean showLoadingBar() {
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.showLoading();
        return false;
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so the id is already in place while the base class resumes.
        BaseActivityCallback.pageId = "701";
        super.onResume();
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.resume();
        AudioManagerHelper.getInstance().requestFocus();
    }

    /**
     * Classifies each gesture at ACTION_UP by vertical travel in raw pixels. A short press with no
     * swipe toggles play and pause. Returning true for DOWN and MOVE keeps the later events of the
     * gesture coming here.
     */
    protected View.OnTouchListener touchListener = new View.OnTouchListener() {
        private float startY;
        private float lastRawY;
        private int swipeDirection;
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    swipeDirection = 0;

                    downTime = System.currentTimeMillis();
                    startY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                    lastRawY = event.getRawY();
                    // For example, down at y=800 and up at y=500 gives dy=-300, which counts as an
                    // upward swipe and shows the next item. Down travel over 250 shows the
                    // previous item; within ±250 a press under 100 ms toggles playback.
                    int dy = (int) (lastRawY - startY);
                    if (dy > 250) {
                        swipeDirection = 1;
                    } else if (dy < -250) {
                        swipeDirection = 2;
                    }
                    if (swipeDirection > 0) {
                        if (swipeDirection == 1) {
                            showPreviousNews();
                        } else if (swipeDirection == 2) {
                            showNextNews();
                        }
                    } else {
                        long locationTime = System.currentTimeMillis() - downTime;
                        if (locationTime < 100) {
                            onVideoPlayClick(null);
                        }
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    return true;
            }
            return false;
        }
    };

    /**
     * Pausing shows the big play icon. Resuming hides it and restarts progress polling.
     */
    public void onVideoPlayClick(View view) {
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
            bigPlayView.setVisibility(View.VISIBLE);
        } else {
            videoPlayer.resume();
            startProgressUpdates();
            bigPlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Global HTTP callback registered in onCreate. Only replies of the type code passed to
     * TypeCallback.create reach handleLoadError, which drops the current item.
     */
    @Override
    public void onResult(Parser p) throws Exception {
        p.dispatch
                (Parser.TypeCallback.create(
                        mp -> handleLoadError(mp), -65501));
    }
}
