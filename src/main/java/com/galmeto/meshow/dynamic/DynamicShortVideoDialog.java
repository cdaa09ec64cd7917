/*
 * Shows a full-screen dialog that plays a list of short videos one at a time and switches between
 * them on vertical swipes, with overlays for praise, follow, comments, share, report, delete and a
 * linked product. showNewsList must run first: it copies the list, creates the Handler, the dialog
 * and a freshly inflated view tree. show or showForNews then displays the dialog and registers
 * onResult with HttpMessageDump, and dismissing it reports watch statistics and clears all state.
 * The current item lives in currentNews and currentIndex; showNews binds it to the player, which
 * can adopt the list page's own player for the same clip, and to the overlay views. Server replies
 * arrive both through per-request lambdas and through the shared onResult dispatch, which edits
 * fields of currentNews and refreshes the views. A 50 ms Timer drives the progress bar through
 * uiHandler, and taps on the video are split into a delayed play/pause toggle or a double-tap
 * praise.
 */
package com.galmeto.meshow.dynamic;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.dialog.BaseDialog;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.room.ExclusiveBenefitsManager;
import com.galmeto.kkcommon.room.online.AudioManagerHelper;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.KKParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.http.parser.UserNewParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKLottieView;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.kkcommon.widget.SwipeBackLayout;
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;
import com.galmeto.meshow.room.sns.httpparser.HotNewsListParser;
import com.galmeto.meshow.room.sns.req.AddNewsPraiseReq;
import com.galmeto.meshow.room.sns.req.CancelNewsPraiseReq;
import com.galmeto.meshow.room.sns.req.DeleteNewsReq;
import com.galmeto.meshow.room.sns.req.GetHotNewsReq;
import com.galmeto.meshow.room.sns.req.GetNewsInfoByNewsIdReq;
import com.galmeto.meshow.room.sns.req.GetProductInfoReq;
import com.galmeto.meshow.room.sns.req.GetReportInfo;
import com.galmeto.meshow.room.sns.req.UserReportReq;
import com.galmeto.meshow.room.struct.ReportInfoBean;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.room.widget.ReportRuleDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

public class DynamicShortVideoDialog implements IHttpCallback, BaseActivity.KeyboardListener {

    public static final String TAG = "DynamicShortVideoDialog";
    /**
     * Set by pausePlayback and cleared by resumePlayback; while it is true, both keyboard
     * callbacks return at once, so the comment input and swipe lock are left as they are.
     */
    private boolean paused;

    /**
     * Resumes the player whatever kind of item is current, unlike pausePlayback, which has an
     * exception.
     */
    public void resumePlayback() {
        paused = false;
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    /**
     * The pause flag is always set, but the player keeps running when Util.hasNews(currentNews) is
     * true.
     */
    public void pausePlayback() {
        paused = true;
        if (videoPlayer != null && !Util.hasNews(currentNews)) {
            videoPlayer.pause();
        }
    }

    /**
     * Recomputed in bindNewsView as width > height of the media source and passed to every player
     * that gets bound; an item without a media source keeps the previous item's value.
     */
    private boolean isFullScreen = true;
    /**
     * Position of currentNews inside newsList; stays -1 until showNewsList sets it through
     * indexOfNews and is reset to 0 by releaseResources.
     */
    private int currentIndex = -1;
    /**
     * Status taken from the latest report-info reply; onReportInfo reads it right after storing it
     * to choose which prompt to show.
     */
    private int reportStatus = 0;
    /**
     * Created by showNewsList on the calling thread and set to null by releaseResources, so every
     * post made after dismissal is skipped by the null checks around it.
     */
    private Handler uiHandler;
    private DismissListener dismissListener;
    /**
     * Incremented each time the player reports state 7, then reported in the watch-time statistic
     * and reset to 0 when the user swipes away or the dialog closes.
     */
    private int replayCount;
    private ExclusiveBenefitsManager benefitsManager;

    public interface DismissListener {
        void onDismiss();
    }

    private List<UserNews> newsList;
    private UserNews currentNews;

    /**
     * True from keyboard shown to keyboard hidden, which makes lockAndShowCommentInput and
     * unlockPullBack run only once per keyboard cycle even when callbacks repeat.
     */
    private boolean pullBackLocked = false;

    public boolean isDialogShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    private void showPosterStateUpdate() {
    }

    /**
     * Offset handed to startPlaybackAt when a new player source is bound; set from the position
     * given to showNewsList and zeroed on every swipe and when the list is cleared.
     */
    private long startPosition;

    public UserNews getCurrentNews() {
        return currentNews;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private Context context;

    private BaseDialog dialog;
    private TextureVideoPlayer videoPlayer;
    private RelativeLayout videoBaseLayout;

    private RelativeLayout avatarRootLayout;

    private RelativeLayout videoRootLayout;
    private ImageView posterImage;
    private ImageView bigPlayButton;

    private TextView nameText;
    private TextView onlineStatusText;
    private ImageView avatarHeadImage;

    private KKLottieView followAnimView;
    private ImageView exitButton;
    private ImageView reportButton;

    private TextView contentText;
    private TextView shareText;
    private TextView commentCountText;

    private SeekBar progressBar;
    /**
     * The timer and its task are always created together in startProgressTimer and cancelled
     * together in cancelProgressTimer.
     */
    private TimerTask progressTimerTask;
    private Timer progressTimer;

    private ImageView waveImage;
    private RoomPoper roomPoper;

    private CircleImageView avatarView;
    private KKLottieView praiseIconView;
    private TextView praiseCountText;

    private DynamicVideoPlayerListener playerListener;

    //商品
    private RelativeLayout productLayout;
    private RoundedImageView productImage;
    private TextView productNameText;
    private TextView productPriceText;
    private TextView productOldPriceText;
    private TextView goSeeText;

    /**
     * Start offset for the next hot-news page; showAt seeds it from fromType and onHotNewsLoaded
     * advances it by the number of news and topics received.
     */
    private int loadedCount;

    /**
     * Keeps onSwipeToNews from sending a second page request while one is in flight; cleared when
     * a page reply arrives and on release.
     */
    private boolean loadingHotNews;

    /**
     * Handle returned by HttpMessageDump.addCallback; a non-empty value means onResult is
     * registered, and onDialogDismissed unregisters it and sets it back to null.
     */
    private String httpTag;

    public DynamicShortVideoDialog(Context context, DynamicVideoPlayerListener playerListener) {
        this.context = context;
        this.playerListener = playerListener;
    }

    /**
     * Time of a first tap that still waits for a possible second one; 0 means no tap is pending,
     * and togglePlayTask resets it when the wait ends.
     */
    private long lastTapTime = 0L;
    /**
     * Written only inside the double-tap test of handleVideoTap, when a tap follows a pending one;
     * the next single tap measures its distance from this time.
     */
    private long previousTapTime = 0L;

    /**
     * Set when a second tap turned into a praise, so a togglePlayTask that was already posted does
     * nothing.
     */
    private boolean doubleTapHandled;

    /**
     * Posted with a one-second delay when a clip is bound or starts preparing, and cancelled when
     * the player reports state 3, so the poster only comes back if playback has not started within
     * that second.
     */
    Runnable showPosterTask = () -> showPoster();

    /**
     * Runs when the keyboard opens: pull-to-back is turned off so typing cannot swipe to another
     * video, and the comment pop moves its input above the keyboard height it is given.
     */
    private void lockAndShowCommentInput(int keyboardHeight) {
        if (pullBackLocked) return;
        pullBackLocked = true;
        if (swipeLayout != null) {
            swipeLayout.setEnablePullToBack(false);
        }
        if (isCommentPopShowing()) {
            commentPop.showCommentInput(keyboardHeight);
        }
    }

    /**
     * Turns pull-to-back back on only when there is a list to swipe through, then lets the comment
     * pop hide its input.
     */
    private void unlockPullBack() {
        if (!pullBackLocked) return;
        pullBackLocked = false;
        if (swipeLayout != null && newsList != null && newsList.size() > 0) {
            swipeLayout.setEnablePullToBack(true);
        }
        if (isCommentPopShowing()) {
            commentPop.hideCommentInput();
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        if (paused) {
            return;
        }
        // The lock is posted rather than run inline, so it always happens on uiHandler's thread.
        uiHandler.post(() -> lockAndShowCommentInput(height));
    }

    @Override
    public void onKeyboardHidden() {
        if (paused)
            return;
        // Skipped entirely once releaseResources has set uiHandler to null.
        KKNullCheck.ifNotEmpty(uiHandler, this::postUnlockPullBack);
    }

    private void postUnlockPullBack(Handler handler) {
        handler.post(this::unlockPullBack);
    }

    /**
     * Expects showNewsList to have built the dialog and views, because the fetched news is bound
     * through showNews, which touches those views.
     */
    public void showForNews(long newsId) {
        // The dialog is only shown when it exists, is hidden and is not destroyed, so the
        // analytics event is sent once per opening.
        if (dialog != null && !dialog.isShowing() && !dialog.destroyed) {
            dialog.show();
            MeshowUtilActionEvent.postSimple("197", "99");
        }

        // Registers onResult only once; repeated calls keep the first tag until dismissal
        // unregisters it.
        if (TextUtils.isEmpty(httpTag)) {
            httpTag = HttpMessageDump.getInstance().addCallback(this);
        }

        loadNewsById(newsId);
        // Paired with AudioManagerHelper.onVideoLiveStart, which onDialogDismissed calls on every
        // branch except the minimize one.
        AudioManagerHelper.getInstance().onVideoLiveStop();

        HttpMessageDump.getInstance().sendAsync("BackPlayingMgr", -65463);
    }

    public void show() {
        // Returns before showing anything when there is no current item, as happens before
        // showNewsList or after a dismissal cleared it.
        if (currentNews == null) {
            return;
        }
        if (dialog != null && !dialog.isShowing() && !dialog.destroyed) {
            dialog.show();
            MeshowUtilActionEvent.postSimple("197", "99");
        }

        if (TextUtils.isEmpty(httpTag)) {
            httpTag = HttpMessageDump.getInstance().addCallback(this);
        }

        showNews(currentNews);
        if (benefitsManager != null) {
            benefitsManager.requestFansTeamQrCode(currentNews == null ? 0L : currentNews.newsId, true);
        }
        // The item is shown right away from the given data, then fetched again so that fields
        // filled by the server, and the product, arrive.
        loadNewsInfo();
        AudioManagerHelper.getInstance().onVideoLiveStop();

        HttpMessageDump.getInstance().sendAsync("BackPlayingMgr", -65463);
    }

    public DynamicShortVideoDialog showAt(ArrayList<UserNews> newsList, UserNews news, int fromType) {
        // Stores fromType as the offset that the first hot-news page request will start from.
        this.loadedCount = fromType;
        return showNewsList(newsList, news, 0L);
    }

    /**
     * Fetches one item by the given id and, on result code 0, binds it; its startTime is then used
     * as a product id.
     */
    private void loadNewsById(long newsId) {
        HttpTaskManager.getInstance().submit(new GetNewsInfoByNewsIdReq(context, newsId, new IHttpCallback<UserNewParser>() {
            @Override
            public void onResult(UserNewParser p) {
                if (p.getResultCode() == 0L) {
                    UserNews news = p.parsedNews;
                    showNews(news);
                    // loadProduct ignores a startTime of 0 or less, so items without a product
                    // keep the product panel hidden.
                    if (news != null) loadProduct(news.startTime);
                }
            }
        }));
    }

    private DynamicCommentPop commentPop;

    private boolean isCommentPopShowing() {
        // roomPoper also hosts the share pop, so the pop must be attached as a DynamicCommentPop
        // and showing before comment updates are pushed to it.
        return commentPop != null && roomPoper != null && roomPoper.getPopable() instanceof DynamicCommentPop && roomPoper.isShowing();
    }

    public void showNews(UserNews item) {
        if (null == item)
            return;

        // The product panel is hidden for every new item and only comes back when a product reply
        // for it arrives.
        productLayout.setVisibility(View.GONE);

        // A new item cancels any keyboard lock; pull-to-back is first turned on when the list has
        // entries and then at once off again below.
        pullBackLocked = false;
        if (swipeLayout != null && newsList != null && newsList.size() > 0) {
            swipeLayout.setEnablePullToBack(true);
        }
        // 切换后短暂禁止滑动
        if (uiHandler != null) {
            if (swipeLayout != null) {
                swipeLayout.setEnablePullToBack(false);
            }
            // Removing the pending task first means fast swipes restart the 500 ms quiet period
            // instead of stacking several enables; for example a second swipe 300 ms after the
            // first keeps swiping off until 800 ms after the first.
            uiHandler.removeCallbacks(enablePullBackTask);
            uiHandler.postDelayed(enablePullBackTask, 500L);
        }

        // bindPlayer and bindNewsView both read currentNews, so it has to be assigned before they
        // run.
        currentNews = item;
        bindPlayer();
        bindNewsView();
        if (commentPop != null) {
            commentPop.setUserNews(currentNews);
        }

        // An item whose newsId is 0 or less is fetched again from the server; loadNewsInfo then
        // binds the reply through this same method.
        if (currentNews.newsId <= 0) {
            loadNewsInfo();
        }
        Log.debug(TAG, "item = " + item);
    }

    /**
     * Restores swiping once the 500 ms after an item switch have passed; it does nothing after
     * releaseResources has cleared swipeLayout.
     */
    private Runnable enablePullBackTask = new Runnable() {
        @Override
        public void run() {
            if (swipeLayout != null) {
                swipeLayout.setEnablePullToBack(true);
            }
        }
    };

    /**
     * Binds the current clip to a player, reusing the list page's player when both show the same
     * clip and otherwise loading the URL held in mediaSource.mimeType into this dialog's own
     * player. Returns early when there is no player or the item has no media source.
     */
    private void bindPlayer() {
        if (videoPlayer == null) {
            return;
        }
        if (currentNews.mediaSource == null) {
            return;
        }
        videoPlayer.setUserNews(currentNews);
        if (isFullScreen) {
            videoPlayer.setPlayerFullScreen(true);
        } else {
            videoPlayer.setPlayerFullScreen(false);
        }
        // A player still holding another clip's URL is released before the new clip is bound.
        if (videoPlayer.getUrl() != null && !videoPlayer.getUrl().equals(currentNews.mediaSource.mimeType)) {
            videoPlayer.release();
        }

        // playerListener supplies the list page's player and the key of the item it is playing;
        // without a listener no reuse is attempted.
        long currentAlbumId = 0L;
        TextureVideoPlayer lastPlayer;
        if (playerListener != null) {
            lastPlayer = playerListener.getVideoPlayer();
            currentAlbumId = playerListener.getCurrentPosition();
        } else {
            lastPlayer = null;
        }
        // 与列表页正在播放的是同一视频时复用其播放器
        if (currentAlbumId == currentNews.createTime
                && lastPlayer != null && lastPlayer.getUrl() != null
                && lastPlayer.getUrl().equals(currentNews.mediaSource.mimeType)) {
            // The list's player is detached from its old parent first, because a View can only
            // have one parent and addView on an attached view throws.
            videoRootLayout.removeView(videoPlayer);
            if (lastPlayer.getParent() != null) {
                ((ViewGroup) lastPlayer.getParent()).removeView(lastPlayer);
            }
            videoPlayer = lastPlayer;
            lastPlayer.setOnClickListener(this::onReportClickInternal);
            videoPlayer.setPlayerFullScreen(isFullScreen);
            videoPlayer.setVolumeOpen(true);
            videoPlayer.syncVolume();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);

            // The adopted player gets this dialog's status listener and progress timer so the
            // overlays follow it as they would follow a new player.
            videoPlayer.setVideoPlayerStatusListener(playerListenerImpl);
            startProgressTimer();
            videoRootLayout.addView(videoPlayer, 0, params);

            // A reused player that reports state 7, 0 or -1 is released and started again from the
            // clip's URL; in every other state it keeps playing where the list left it.
            if (videoPlayer.getCurrentState() == 7
                    || videoPlayer.getCurrentState() == 0
                    || videoPlayer.getCurrentState() == -1) {
                videoPlayer.release();
                videoPlayer.setSource(currentNews.mediaSource.mimeType, null);
                videoPlayer.start();
            }
        } else {
            // A new player is created only when the root holds no child; otherwise the existing
            // videoPlayer is reused and only gets a new offset and source.
            if (videoRootLayout.getChildCount() == 0) {
                videoPlayer = new TextureVideoPlayer(context);
                videoPlayer.setOnClickListener(this::onPlayerClick);
                videoPlayer.setPlayerFullScreen(isFullScreen);
                videoPlayer.setVolumeOpen(true);
                videoPlayer.syncVolume();
                videoPlayer.setVideoPlayerStatusListener(playerListenerImpl);
                startProgressTimer();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                videoRootLayout.addView(videoPlayer, 0, params);
            }
            // startPosition is non-zero only for the first clip, when showNewsList was given a
            // position; later swipes set it to 0.
            videoPlayer.startPlaybackAt(startPosition);
            videoPlayer.setSource(currentNews.mediaSource.mimeType, null);
        }
    }

    /**
     * Looks up and configures every overlay view of a freshly inflated root; showNewsList calls it
     * once per call, before the dialog content is set.
     */
    private void initViews(View root) {
        if (root == null) return;

        RelativeLayout benefitsRL = root.findViewById(R.id.benefits_rl);
        ImageView benefitsIV = root.findViewById(R.id.benefits_iv);
        benefitsRL.setVisibility(View.INVISIBLE);
        // The benefits panel starts invisible and is driven by the manager, which
        // requestFansTeamQrCode and dismissAll use later.
        benefitsManager = new ExclusiveBenefitsManager(context, benefitsRL, false);
        benefitsIV.setOnClickListener(this::onBenefitsClick);

        videoBaseLayout = root.findViewById(R.id.video_base);

        videoRootLayout = root.findViewById(R.id.dynamic_video_root);
        videoPlayer = root.findViewById(R.id.dynamic_video);
        videoPlayer.setController(new BaseDynamicVideoPlayerController(context));
        videoPlayer.setVideoPlayerStatusListener(playerListenerImpl);
        videoPlayer.setVolumeOpen(true);
        // Taps on the surface go through handleVideoTap, which tells single and double taps apart.
        videoPlayer.setOnClickListener(this::onVideoSurfaceClick);

        posterImage = root.findViewById(R.id.poster);

        bigPlayButton = root.findViewById(R.id.big_videoplay);
        bigPlayButton.setVisibility(View.GONE);

        nameText = root.findViewById(R.id.name_tv);

        avatarView = root.findViewById(R.id.avatar);
        avatarView.setDrawBackground(false);
        avatarView.setOnClickListener(this::onAvatarClick);

        onlineStatusText = root.findViewById(R.id.online_status);
        onlineStatusText.setVisibility(View.GONE);

        avatarHeadImage = root.findViewById(R.id.online_head_iv);
        avatarHeadImage.setVisibility(View.VISIBLE);
        avatarHeadImage.setBackgroundResource(R.drawable.kk_circle_stroke_1_5_ffffff);

        avatarRootLayout = root.findViewById(R.id.avatar_rl);

        waveImage = root.findViewById(R.id.online_head_wave_iv);
        waveImage.setVisibility(View.GONE);

        praiseIconView = root.findViewById(R.id.praise_iv);
        praiseIconView.setAnimation("kktv/anim/kk_short_video_zan_anim.json");
        praiseIconView.setOnClickListener(this::onPraiseClick);
        // After each praise animation the view is rewound to frame 0; when the item is praised, a
        // static praised icon replaces the animation.
        praiseIconView.addAnimatorListener(new AniEndListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                praiseIconView.cancelAnimation();
                praiseIconView.setProgress(0f);
                KKNullCheck.ifNotNull(currentNews).filter(news -> news.read)
                        .ifPresent(news -> applyPraiseIcon(news));
            }

            private void applyPraiseIcon(UserNews news) {
                praiseIconView.setImageResource(R.drawable.kk_short_video_praise_icon);
            }

        });

        praiseCountText = root.findViewById(R.id.praise_number);
        praiseCountText.setText(context.getString(R.string.zan));

        followAnimView = root.findViewById(R.id.follow);
        followAnimView.setAnimation("kktv/anim/kk_short_video_attention_anim.json");
        followAnimView.setOnClickListener(this::onFollowClick);
        followAnimView.addAnimatorListener(new AniEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Rewinds the follow animation; if the user now follows the author (replyCount is
                // 1) or the author is the user, the button is removed with GONE.
                followAnimView.cancelAnimation();
                followAnimView.setProgress(0f);
                if (currentNews == null) {
                    followAnimView.setVisibility(View.INVISIBLE);
                } else {
                    // 已关注或自己就不在显示关注按钮
                    followAnimView.setVisibility(
                            currentNews.replyCount == 1 || currentNews.newsId == CommonSetting.getInstance().getUserId()
                                    ? View.GONE : View.VISIBLE);
                }
            }
        });

        exitButton = root.findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this::onExitClick);

        reportButton = root.findViewById(R.id.btn_report);
        reportButton.setOnClickListener(this::onReportClick);

        contentText = root.findViewById(R.id.content_tv);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // While a finger is down or moving on the text, the parent is told not to intercept, so
        // scrolling long text is not taken over by the swipe layout; lifting the finger hands
        // touches back to it.
        contentText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Disallow the touch request for parent scroll on touch of
                // child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if ((event.getAction() == MotionEvent.ACTION_MOVE)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves the event to the TextView, so the scrolling movement method
            // still handles it.
            return false;
        });
        contentText.setText("");

        // One RoomPoper hosts both the comment pop and the share pop; its dismiss listener
        // restores full window opacity after the dimming done for sharing.
        roomPoper = new RoomPoper(root);
        roomPoper.setOnDismissListener(this::onPopClosed);

        shareText = root.findViewById(R.id.share_tv);

        // The share entry is hidden when the application reports isReportEnabled as false.
        if (!KKCommonApplication.getInstance().isReportEnabled()) {
            shareText.setVisibility(View.GONE);
        }
        shareText.setOnClickListener(this::onShareClick);

        commentCountText = root.findViewById(R.id.comment_tv);
        commentCountText.setText(context.getText(R.string.kk_dynamic_comment));
        commentCountText.setOnClickListener(this::onCommentClick);

        progressBar = root.findViewById(R.id.video_progress);
        progressBar.setProgress(0);
        // The listener seeks the player only while userSeeking is true, so the timer's own
        // setProgress calls do not cause seeks.
        progressBar.setOnSeekBarChangeListener(progressListener);

        //商品
        productLayout = (RelativeLayout) root.findViewById(R.id.product_rl);
        productImage = root.findViewById(R.id.product_iv);
        productNameText = root.findViewById(R.id.product_content_tv);
        productPriceText = root.findViewById(R.id.product_price_tv);
        productOldPriceText = root.findViewById(R.id.product_old_price_tv);
        // setFlags replaces all paint flags, so anti-aliasing is set again next to the
        // strike-through used for the original price.
        productOldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        goSeeText = root.findViewById(R.id.go_see_tv);

        productLayout.setVisibility(View.GONE);
    }

    private void onBenefitsClick(View v) {
        if (benefitsManager != null) {
            benefitsManager.showQrCodeIfAvailable();
        }
    }

    private void onPopClosed() {
        Util.setWindowAlpha(context, 1.0f);
    }

    private void onShareClick(View v) {
        showShareDialog();
    }

    private void onVideoSurfaceClick(View v) {
        handleVideoTap();
    }

    private void restoreWindowAlpha() {
        Util.setWindowAlpha(context, 1f);
    }

    private void showShareDialog() {
        // Does nothing when the share pop is already attached and showing, so repeated taps do not
        // reopen it.
        if (roomPoper != null && roomPoper.isShowing() && roomPoper.getPopable() instanceof ShareTypePop) {
            return;
        }

        if (currentNews == null)
            return;

        // Replaces the dismiss listener set in initViews; both restore opacity to 1.
        roomPoper.setOnDismissListener(this::restoreWindowAlpha);
        Util.showSharePop(context, roomPoper, currentNews, 11);

        // The window is dimmed to half opacity while the share pop is up and restored by the
        // dismiss listener.
        Util.setWindowAlpha(context, 0.5f);
    }

    private void onCommentClick(View v) {
        if (commentPop == null) {
            // The comment pop is created on the first tap and then reused, with setUserNews
            // pointing it at whichever item is current.
            commentPop = new DynamicCommentPop(context, new DynamicCommentPop.IDynamicCommentPopListener() {
                @Override
                public boolean interceptBack() {
                    // For a visitor this starts login and returns true, which the pop takes as the
                    // back press being handled.
                    return ensureLoggedIn();
                }

                @Override
                public void dismiss() {
                    if (roomPoper != null) {
                        roomPoper.dismissWindow();
                    }
                }
            });
        }
        if (roomPoper != null) {
            commentPop.setUserNews(currentNews);
            roomPoper.attach(commentPop);
            roomPoper.setInputMethodMode(1);
            // Adjust-resize lets the window shrink for the keyboard so the comment input stays in
            // view.
            roomPoper.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            roomPoper.show();
        }
    }

    /**
     * Returns true and starts login when the user is a visitor, false otherwise; callers stop
     * their action on true.
     */
    private boolean ensureLoggedIn() {
        if (MeshowSetting.getInstance().isVisitor()) {
            UserLogin.startLogin(context);
            return true;
        }
        return false;
    }

    private void showItemMenu() {
        if (context == null) {
            return;
        }
        // The item's newsId is compared with the signed-in user id; a match offers only delete,
        // and any other item gets report plus, for items where Util.hasNews is true, minimize.
        boolean isOwner = currentNews.newsId == MeshowSetting.getInstance().getUserId();
        ReportContextMenu menu = new ReportContextMenu(context);
        if (isOwner) {
            menu.addItem(R.string.kk_delete, R.color.kk_ffb300, v -> onDeleteItemClick(menu, v),
                    R.id.dynamic_list_item_delete);
        } else {
            if (Util.hasNews(currentNews)) {
                menu.addItem(R.string.kk_room_menutitle_min, R.color.kk_333333, v -> onMinimizeClick(menu, v),
                        R.id.dynamic_list_item_min);
            }
            menu.addItem(R.string.kk_user_report_title, R.color.kk_333333, v -> onReportItemClick(menu, v),
                    R.id.dynamic_list_item_report);
        }
        menu.show();
    }

    private void onDeleteItemClick(ReportContextMenu menu, View v) {
        showDeleteDialog();
        menu.dismiss();
    }

    private void onReportItemClick(ReportContextMenu menu, View v) {
        // A visitor never reaches the reason menu; the room is opened instead and the item menu is
        // closed.
        if (CommonSetting.getInstance().isVisitor()) {
            Util.openRoomDefault(context);
            menu.dismiss();
            return;
        }
        showReportMenu();
        menu.dismiss();
    }

    /**
     * Offers four reasons, which map to reason codes 1 to 4 in submitReport; each one first checks
     * report info on the server.
     */
    private void showReportMenu() {
        ReportContextMenu reportContextMenu = new ReportContextMenu(context);
        reportContextMenu.addItem(R.string.kk_user_report_red, v -> onRedReportClick(reportContextMenu, v));
        reportContextMenu.addItem(R.string.kk_user_report_yellow, v -> onYellowReportClick(reportContextMenu, v));
        reportContextMenu.addItem(R.string.kk_user_report_green, v -> onGreenReportClick(reportContextMenu, v));
        reportContextMenu.addItem(R.string.kk_user_report_other, v -> onOtherReportClick(reportContextMenu, v));
        reportContextMenu.showUserReportEntry();
        reportContextMenu.show();
        reportContextMenu.setOnActionClick(1);
    }

    private void onRedReportClick(ReportContextMenu reportContextMenu, View v) {
        checkReportInfo(() -> reportRed(reportContextMenu));
    }

    private void reportRed(ReportContextMenu reportContextMenu) {
        submitReport(1);
        reportContextMenu.dismiss();
    }

    private void onYellowReportClick(ReportContextMenu reportContextMenu, View v) {
        checkReportInfo(() -> reportYellow(reportContextMenu));
    }

    private void onGreenReportClick(ReportContextMenu reportContextMenu, View v) {
        checkReportInfo(() -> reportGreen(reportContextMenu));
    }

    private void onOtherReportClick(ReportContextMenu reportContextMenu, View v) {
        checkReportInfo(() -> reportOther(reportContextMenu));
    }

    private void checkReportInfo(Callback0 invoke) {
        // The report action is handed over as a callback and only runs if onReportInfo allows it.
        HttpTaskManager.getInstance().submit(new GetReportInfo(context, p -> onReportInfo(invoke, p)));
    }

    /**
     * Picks one outcome from the report-info reply. The one-time rule dialog wins over everything;
     * otherwise status 2 shows a fixed toast, -1 shows the server text, 0 asks for confirmation
     * first, and any other status reports at once unless invalidReportInMonth is above 1.
     */
    private void onReportInfo(Callback0 invoke, KKParser p) throws Exception {
        reportStatus = ((ReportInfoBean) p.getData()).reportStatus;
        if (MeshowSetting.getInstance().isShowReportRule()) {
            showReportRule();
        } else if (reportStatus == 2) {
            Util.showToastById(R.string.kk_report_tip);
        } else if (reportStatus == -1) {
            Util.showToastOnUiThread(((ReportInfoBean) p.getData()).content);
        } else if (reportStatus == 0) {
            new KKDialog.Builder(context)
                    .setTitle(((ReportInfoBean) p.getData()).content)
                    .setPositiveButton(R.string.kk_ok, dialog -> invoke.invoke())
                    .setNeutralButton(R.string.kk_cancel)
                    .create2().show();
        } else {
            // For example, status 1 with invalidReportInMonth 2 only shows the server text and
            // sends nothing, while invalidReportInMonth 1 submits the report.
            if (((ReportInfoBean) p.getData()).invalidReportInMonth > 1) {
                Util.showToastOnUiThread(((ReportInfoBean) p.getData()).content);
            } else {
                invoke.invoke();
            }
        }
    }

    /**
     * The rule dialog is shown once; clearing the setting makes later attempts go through the
     * status checks.
     */
    private void showReportRule() {
        new ReportRuleDialog(context).show();
        MeshowSetting.getInstance().setShowReportRule(false);
    }

    private void reportGreen(ReportContextMenu reportContextMenu) {
        submitReport(3);
        reportContextMenu.dismiss();
    }

    private void reportOther(ReportContextMenu reportContextMenu) {
        submitReport(4);
        reportContextMenu.dismiss();
    }

    private void reportYellow(ReportContextMenu reportContextMenu) {
        submitReport(2);
        reportContextMenu.dismiss();
    }

    /**
     * Builds a type-3 report keyed by currentNews.createTime; liveId is set only for a positive
     * newsId and the description only when thumbnail is non-empty.
     */
    private void submitReport(int reasonCode) {
        CommitReportV2 report = new CommitReportV2();
        report.setReportType(3);
        if (currentNews.newsId > 0) {
            report.setLiveId(currentNews.newsId);
        }
        if (!TextUtils.isEmpty(currentNews.thumbnail)) {
            report.setDescription(currentNews.thumbnail);
        }
        report.setReportId(currentNews.createTime);
        report.setReasonCode(reasonCode);

        HttpTaskManager.getInstance().submit(new UserReportReq(context, report, p -> onReportResponse(report, p)));
    }

    /**
     * Only success gives feedback: the reason code is logged and a toast shown; a failed reply is
     * silent.
     */
    private void onReportResponse(CommitReportV2 report, RcParser p) throws Exception {
        if (p.isSuccess()) {
            Util.logActionEvent(context, report.getReasonCode());
            Util.showToastById(R.string.kk_user_report_success);
        }
    }

    /**
     * Turns player callbacks into overlay changes: progress timer, poster visibility, the big play
     * button and the replay count.
     */
    private TextureVideoPlayer.VideoPlayerStatusListener playerListenerImpl = new TextureVideoPlayer.VideoPlayerStatusListener() {

        private void schedulePosterOnPreparing(Handler handler) {
            Log.verbose("lzy", "STATE_PREPARING---postDelayed(visiblePoster");
            uiHandler.removeCallbacks(showPosterTask);
            uiHandler.postDelayed(showPosterTask, 1000L);
        }

        private void cancelPosterOnPlaying(Handler handler) {
            handler.removeCallbacks(showPosterTask);
        }

        // When a clip ends, items for which Util.hasNews is true close background play; other
        // items restart the player, but only when it has a URL and the device is on Wi-Fi.
        @Override
        public void onCompletion(KkIMediaPlayer mp) {
            if (Util.hasNews(currentNews)) {
                AudioBackPlayControl.checkAndCloseBackPlay();
            } else if (videoPlayer != null && !TextUtils.isEmpty(videoPlayer.getUrl()) && Util.isWifiConnected()) {
                videoPlayer.release();
                videoPlayer.start();
            }
        }

        @Override
        public void onStateChanged(int videoWidth, int videoHeight) {
            // The switch reads the second argument as the player state.
            switch (videoHeight) {
                // State 7 adds one to replayCount and falls through into the -1 case, so the
                // progress timer is cancelled too.
                case 7:
                    replayCount++;
                case -1:
                    cancelProgressTimer();
                    break;
                // For states 0 and 1 the poster comes back: after a one-second delay for ordinary
                // items, or at once when Util.hasNews is true.
                case 0:
                case 1:
                    if (!Util.hasNews(currentNews)) {
                        KKNullCheck.ifNotEmpty(uiHandler, handler -> schedulePosterOnPreparing(handler));
                    } else {
                        posterImage.setVisibility(View.VISIBLE);
                    }
                    resetProgressBar();
                    break;
                // State 2 zeroes the bar and starts a fresh progress timer.
                case 2:
                    resetProgressBar();
                    startProgressTimer();
                    break;
                // State 3 cancels the pending poster; ordinary items also hide the poster, while
                // items where Util.hasNews is true keep it over the video.
                case 3:
                    Log.verbose("lzy", "STATE_PLAYING---removeCallbacks(visiblePoster)");
                    KKNullCheck.ifNotEmpty(uiHandler, handler -> cancelPosterOnPlaying(handler));
                    if (!Util.hasNews(currentNews)) {
                        posterImage.setVisibility(View.GONE);
                    }
                    bigPlayButton.setVisibility(View.GONE);
                    break;
                // States 4 and 6 show the big play button and state 5 hides it; any other state
                // changes nothing.
                case 4:
                case 6:
                    bigPlayButton.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    bigPlayButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStart() {
            startProgressTimer();
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onPreparing() {
        }

        @Override
        public void onPlaying() {
        }
    };

    /**
     * Restarts the one-second poster delay, so only the latest call decides when the poster shows.
     */
    private void postDelayedShowPoster(Handler handler) {
        Log.verbose("lzy", "refreshHead---postDelayed(visiblePoster");
        handler.removeCallbacks(showPosterTask);
        handler.postDelayed(showPosterTask, 1000L);
    }

    private void showPoster() {
        posterImage.setVisibility(View.VISIBLE);
    }

    /**
     * Both objects are set to null because a cancelled Timer or TimerTask cannot be scheduled
     * again, which forces startProgressTimer to build new ones.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
    }

    /**
     * Always cancels the previous timer first, so repeated calls from bindPlayer and the status
     * listener leave only one timer running.
     */
    public void startProgressTimer() {
        cancelProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTimerTask == null) {
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer thread never touches views; it posts updateProgress to uiHandler
                    // and does nothing once uiHandler is null.
                    KKNullCheck.ifNotEmpty(uiHandler, this::postUpdateProgress);
                }

                private void postUpdateProgress(Handler handler) {
                    handler.post(DynamicShortVideoDialog.this::updateProgress);
                }
            };
        }
        // A period of 50 ms gives about 20 progress updates per second, starting at once.
        progressTimer.schedule(progressTimerTask, 0L, 50L);
        // 30 秒以内的视频不允许拖动进度
        progressBar.setOnTouchListener((v, event) -> videoPlayer.getDuration() < 30 * 1000);
    }

    public void resetProgressBar() {
        if (progressBar == null) return;

        progressBar.setProgress(0);
    }

    /**
     * Progress is a percentage of the duration; for example 4500 ms into a 15000 ms clip gives
     * 4500 * 100 / 15000 = 30. Updates stop while the user drags the bar.
     */
    private void updateProgress() {
        if (videoPlayer != null && progressBar != null && !userSeeking) {
            int progress = (int) (videoPlayer.getCurrentPosition() * 100f / videoPlayer.getDuration());
            progressBar.setProgress(progress);
        }
    }

    /**
     * True between the start and the end of a drag on the progress bar.
     */
    boolean userSeeking = false;
    SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.debug("hsw", "short video progress +" + progress);
            if (userSeeking)
                videoPlayer.seekTo(progress * videoPlayer.getDuration() / 100L);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userSeeking = false;
        }
    };

    /**
     * Fills the overlays from currentNews: poster size, author name and avatar, live styling,
     * follow button, praise and comment counts, and text.
     */
    private void bindNewsView() {
        NewsMediaSource mediaSource = currentNews.mediaSource;
        if (mediaSource != null) {
            // Wider-than-tall media counts as full screen; the value is also used by bindPlayer
            // for the next item.
            isFullScreen = mediaSource.width > mediaSource.height;
        }

        if (mediaSource != null && !TextUtils.isEmpty(mediaSource.cover)) {
            GlideUtil.loadImageUrl(posterImage, mediaSource.cover);
            RelativeLayout.LayoutParams posterParams = (RelativeLayout.LayoutParams) posterImage.getLayoutParams();
            posterParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            if (isFullScreen) {
                posterParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                posterParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                // A portrait poster is sized from the screen width and the media's aspect ratio;
                // for 720x1280 media on a 1080-pixel-wide screen it becomes 1080 by (1280 / 720) *
                // 1080 = 1920.
                float hwRatio = 1f * mediaSource.height / mediaSource.width;
                int width = Global.screenWidth;
                int height = (int) (hwRatio * width);
                posterParams.width = width;
                posterParams.height = height;
            }
            posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            posterImage.setLayoutParams(posterParams);

            // When nothing is playing, the poster shows after the usual one-second delay, or at
            // once for items where Util.hasNews is true.
            if (videoPlayer != null && !videoPlayer.isPlaying()) {
                if (!Util.hasNews(currentNews)) {
                    KKNullCheck.ifNotEmpty(uiHandler, this::postDelayedShowPoster);
                } else {
                    posterImage.setVisibility(View.VISIBLE);
                }
            }
        }

        // The author text is cut to 8 characters with an ellipsis by Util.truncateWithEllipsis,
        // and an empty string is used when thumbnail is null.
        nameText.setText(context.getString(R.string.kk_name_creat
                , currentNews.thumbnail == null ? "" : Util.truncateWithEllipsis(currentNews.thumbnail, 8)));
        //头像
        GlideUtil.loadImageSized(context, currentNews.mediaType, Util.dpToPx2(32f), currentNews.videoUrl, avatarView);

        // categoryId 1 turns on the live look: status label, pink ring, wave and the pulsing
        // avatar animation.
        if (currentNews.categoryId == 1) {
            onlineStatusText.setVisibility(View.VISIBLE);

            avatarHeadImage.setBackgroundResource(R.drawable.kk_circle_stroke_1_5_ff267f);
            waveImage.setVisibility(View.VISIBLE);
            startPraiseAnimation();
        } else {
            // Other items reset the avatar scale, since cancelling the animation can leave it at
            // any scale between 0.88 and 1.02.
            avatarRootLayout.setScaleX(1.0f);
            avatarRootLayout.setScaleY(1.0f);
            onlineStatusText.setVisibility(View.GONE);

            avatarHeadImage.setBackgroundResource(R.drawable.kk_circle_stroke_1_5_ffffff);
            waveImage.setVisibility(View.GONE);
            cancelPraiseAnimation();
        }

        //是否关注了
        currentNews.replyCount = CommonSetting.getInstance().hasInFollows(currentNews.newsId) ? 1 : 0;
        // The follow button is hidden when the user already follows the author or is the author,
        // using the replyCount just derived from the local follow list.
        followAnimView.setVisibility(currentNews.replyCount == 1 || currentNews.newsId == CommonSetting.getInstance().getUserId() ? View.INVISIBLE : View.VISIBLE);

        //作品是否被点赞了
        if (currentNews.read) {
            praiseIconView.setImageResource(R.drawable.kk_short_video_praise_icon);
        } else {
            // For an item not yet praised the static image is cleared and the animation asset
            // loaded again, so the first frame of the animation is what shows.
            praiseIconView.setImageResource(0);
            praiseIconView.setAnimation("kktv/anim/kk_short_video_zan_anim.json");
        }
        // A positive sortOrder is shown as a compact count; zero or less shows the plain praise
        // label.
        if (currentNews.sortOrder > 0) {
            praiseCountText.setText(Util.formatCountCompact(currentNews.sortOrder));
        } else {
            praiseCountText.setText(context.getString(R.string.zan));
        }

        // The text view is scrolled back to the top so a new item does not start where the
        // previous item's long text was left.
        contentText.scrollTo(0, 0);
        contentText.setText(currentNews.getContent());
        // A positive priority is shown as the comment count, otherwise the plain comment label.
        if (currentNews.priority > 0) {
            commentCountText.setText(String.valueOf(currentNews.priority));
        } else {
            commentCountText.setText(context.getString(R.string.comment));
        }
    }

    /**
     * The animator is built once and reused while it exists; it counts from 0 to 76 over 760 ms,
     * one unit per 10 ms, and restarts forever until cancelPraiseAnimation.
     */
    private void startPraiseAnimation() {
        if (praiseAnimator == null) {
            praiseAnimator = ValueAnimator.ofInt(0, 76);
            praiseAnimator.setDuration(760);
            praiseAnimator.setInterpolator(new LinearInterpolator());
            praiseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            praiseAnimator.setRepeatMode(ValueAnimator.RESTART);
            praiseAnimator.addUpdateListener(this::onPraiseAnimationUpdate);
        }

        if (!praiseAnimator.isRunning()) {
            praiseAnimator.start();
        }
    }

    /**
     * The avatar holds 1.02 for units 0 to 11, shrinks to 0.88 by unit 40, holds 0.88 until 52,
     * then grows back to 1.0; for example unit 26 gives 1.02 - (14 / 28) * 0.14 = 0.95 and unit 64
     * gives 0.88 + (12 / 24) * 0.12 = 0.94.
     */
    private void onPraiseAnimationUpdate(ValueAnimator animation) {
        int delta = (int) animation.getAnimatedValue();
        if (delta < 12) {
            avatarRootLayout.setScaleX(1.02f);
            avatarRootLayout.setScaleY(1.02f);
        } else if (delta < 40) {
            float scaleValue = 1.02f - ((delta - 12) / 28f) * 0.14f;
            avatarRootLayout.setScaleX(scaleValue);
            avatarRootLayout.setScaleY(scaleValue);
        } else if (delta < 52) {
            avatarRootLayout.setScaleX(0.88f);
            avatarRootLayout.setScaleY(0.88f);
        } else if (delta < 76) {
            float scaleValue = 0.88f + ((delta - 52) / 24f) * 0.12f;
            avatarRootLayout.setScaleX(scaleValue);
            avatarRootLayout.setScaleY(scaleValue);
        } else if (delta == 76) {
            avatarRootLayout.setScaleX(1.0f);
            avatarRootLayout.setScaleY(1.0f);
        }

        // From unit 32 the wave grows from 1.0 to 1.2 and fades out; unit 54 gives scale 1.0 + (22
        // / 44) * 0.2 = 1.1 and alpha 0.5.
        if (delta < 32) {
            waveImage.setScaleX(1.0f);
            waveImage.setScaleY(1.0f);
            waveImage.setAlpha(1);
        } else if (delta <= 76) {
            float scaleValue = 1.0f + ((delta - 32) / 44f) * 0.2f;
            waveImage.setScaleX(scaleValue);
            waveImage.setScaleY(scaleValue);
            waveImage.setAlpha(1 - ((delta - 32) / 44f) * 1);
        }
    }

    private ValueAnimator praiseAnimator;

    /**
     * The animator is set to null after cancelling, so the next startPraiseAnimation builds a new
     * one.
     */
    private void cancelPraiseAnimation() {
        if (praiseAnimator != null) {
            praiseAnimator.cancel();
            praiseAnimator = null;
        }
    }

    private void loadProduct(long productId) {
        // Ids of 0 or less send no request, which leaves the product panel hidden.
        if (productId > 0) {
            HttpTaskManager.getInstance().submit(new GetProductInfoReq(context, productId, p -> onProductInfoResponse(p)));
        }
    }

    private void onProductInfoResponse(ObjectValueParser p) throws Exception {
        Log.info(TAG, "getProductInfo onResponse p.isSuccess() = " + p.isSuccess());
        if (p.isSuccess()) {
            bindProduct((ProductInfo) p.getData());
        }
    }

    /**
     * Shows the product panel for a non-null product and hides it otherwise; the reply is bound to
     * whichever item is current when it arrives.
     */
    private void bindProduct(ProductInfo productData) {
        if (productData == null) {
            productLayout.setVisibility(View.GONE);
            return;
        }
        productLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(productData.productUrl)) {
            Glide.with(context).asBitmap().load(productData.productUrl).placeholder(R.drawable.kk_product_default).into(productImage);
        } else {
            productImage.setBackgroundResource(R.drawable.kk_product_default);
        }
        if (!TextUtils.isEmpty(productData.productName)) {
            productNameText.setText(productData.productName);
        } else {
            productNameText.setText("");
        }
        // Prices are stored in hundredths and printed with two decimals in US format, so 1999
        // shows as 19.99. A discountPrice of -1 or less means no discount: only the normal price
        // shows and the struck-through old price is blank.
        if (productData.discountPrice > -1) {
            productPriceText.setText(String.format(Locale.US, "%.2f", ((double) productData.discountPrice / 100)));
            productOldPriceText.setText(String.format(Locale.US, "%.2f", ((double) productData.productPrice / 100)));
        } else {
            productPriceText.setText(String.format(Locale.US, "%.2f", ((double) productData.productPrice / 100)));
            productOldPriceText.setText("");
        }
        // The listener captures this product, so a tap opens the product that was bound last.
        productLayout.setOnClickListener(v -> onProductClick(productData, v));
    }

    private void onProductClick(ProductInfo productData, View v) {
        MeshowUtil.openProductDetail(context, productData.productId, CommonSetting.getInstance().getUserId(), false, 0, false, 0);
    }

    private SwipeBackLayout swipeLayout;

    /**
     * Visitors are sent to login and no request is sent. The requests are keyed by
     * currentNews.createTime, and the item's praised flag and count change only when onResult sees
     * the outcome.
     */
    private void setPraised(boolean check) {
        Log.debug(TAG, "zan boolean = " + check);
        if (ensureLoggedIn()) return;

        if (check) {
            HttpTaskManager.getInstance().submit(new AddNewsPraiseReq(context, currentNews.createTime));
            MeshowUtilActionEvent.postSimple("197", "19702");//动态详情点赞
        } else {
            HttpTaskManager.getInstance().submit(new CancelNewsPraiseReq(context, currentNews.createTime));
            MeshowUtilActionEvent.postSimple("197", "19708");//动态详情去除赞
        }
    }

    private void onAvatarClick(View v) {
        // A non-zero categoryId opens the author's room and records the room entry source;
        // otherwise the author's profile opens.
        if (currentNews != null && currentNews.categoryId != 0) {
            Global.roomEnterFrom = 9;
            Util.openRoom(context, currentNews.newsId, currentNews.newsId, currentNews.picCount, currentNews.repostCount, EnterFromManager.FromItem.Dynamic_Video_Spec.buildName());
            MeshowUtilActionEvent.postParamList("703", "70302", String.valueOf(currentNews.newsId));
        } else {
            Util.openUserProfile(context, currentNews.newsId, false, false, currentNews.videoUrl, currentNews.isPraised());
            MeshowUtilActionEvent.postSimple("703", "70302");
        }
    }

    private void onFollowClick(View v) {
        followUser(currentNews.newsId);
        MeshowUtilActionEvent.postSimple("197", "19701");
    }

    /**
     * A request is sent only for a non-visitor with a token, and the id is passed as both
     * arguments; in any other case login starts. The button changes only when onResult sees the
     * reply.
     */
    private void followUser(Long followId) {
        if (!MeshowSetting.getInstance().isVisitor() && MeshowSetting.getInstance().getToken() != null) {
            HttpTaskManager.getInstance().submit(new FollowReq(context, followId.longValue(), followId.longValue()));
            return;
        }
        UserLogin.startLogin(context);
    }

    private void onExitClick(View v) {
        dismissDialog();
    }

    /**
     * Dismissing runs the dialog's dismiss listener, so onDialogDismissed performs the teardown.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onPraiseClick(View v) {
        // The read flag decides the direction, so one tap praises an item that is not praised and
        // the next tap withdraws it.
        setPraised(!currentNews.read);
    }

    /**
     * 滑动页面切换视频
     */
    private void onSwipeToNews(SwipeBackLayout.DragEdge edge) {
        // With an empty list a swipe only shows the no-more toast.
        if (newsList == null || newsList.size() == 0) {
            Util.showToastOnUiThread(context.getString(R.string.kk_no_more));
            return;
        }
        // The next page is requested when the index comes within 5 of the end, but only if the
        // list page reports itself paused and no page is loading; with 10 items, indexes 5 and up
        // trigger it.
        if (currentIndex >= newsList.size() - 5) {
            if (playerListener != null && playerListener.isPaused() && !loadingHotNews) {
                loadingHotNews = true;
                loadHotNews(loadedCount, 20);
            }
        }
        if (edge == SwipeBackLayout.DragEdge.BOTTOM) {
            currentIndex++;
        } else if (edge == SwipeBackLayout.DragEdge.TOP) {
            currentIndex--;
        }

        // Going out of range keeps currentIndex at the nearest end.
        if (currentIndex >= newsList.size() || currentIndex < 0) {
            // For example, with 10 items a downward swipe at index 9 moves to 10, which is clamped
            // back to 9 and only shows the toast.
            currentIndex = Math.max(0, Math.min(currentIndex, newsList.size() - 1));
            Util.showToastOnUiThread(context.getString(R.string.kk_no_more));
            return;
        }
        // Every item reached by swiping starts from the beginning.
        startPosition = 0;

        // Reports the item being left, with its play count and seconds watched; 2 replays of a
        // 15000 ms clip stopped at 4000 ms give (2 * 15000 + 4000) / 1000 = 34.0.
        if (currentNews != null && currentNews.mediaSource != null && videoPlayer != null) {
            MeshowUtilActionEvent.postParamList("701", "70101",
                    "" + currentNews.newsId,
                    "" + currentNews.createTime,
                    "" + replayCount,//播放次数
                    "" + (replayCount * videoPlayer.getDuration() + videoPlayer.getCurrentPosition()) / 1000f);
        }
        replayCount = 0;

        // The new item is bound from list data first and then fetched again for fresh server
        // fields.
        showNews(newsList.get(currentIndex));
        loadNewsInfo();
        if (benefitsManager != null)
            benefitsManager.requestFansTeamQrCode(newsList.get(currentIndex) != null ? newsList.get(currentIndex).newsId : 0L, true);

        if (edge == SwipeBackLayout.DragEdge.BOTTOM) {
            MeshowUtilActionEvent.postSimple("197", "19713");//滑动下一条视频
        } else if (edge == SwipeBackLayout.DragEdge.TOP) {
            MeshowUtilActionEvent.postSimple("197", "19714");//滑动上一条视频
        }
    }

    /**
     * Fetches currentNews again by its createTime and binds the reply through showNews, then loads
     * its product.
     */
    private void loadNewsInfo() {
        HttpTaskManager.getInstance().submit(new GetNewsInfoByNewsIdReq(context, currentNews.createTime, new IHttpCallback<UserNewParser>() {
            @Override
            public void onResult(UserNewParser p) {
                // currentNews is checked because the dialog may have been dismissed, and the item
                // cleared, while the request was pending.
                if (p.getResultCode() == 0L && currentNews != null) {
                    UserNews news = p.parsedNews;
                    showNews(news);
                    // After showNews, currentNews is the fetched item, so the QR code request uses
                    // the new data.
                    if (currentNews.newsId <= 0) {
                        if (benefitsManager != null)
                            benefitsManager.requestFansTeamQrCode(currentNews != null ? currentNews.newsId : 0L, true);
                    }
                    if (news != null) loadProduct(news.startTime);
                }
            }
        }));
    }

    /**
     * Returns the dialog object to its unshown state: audio focus given up, list and views
     * dropped, timer and animation stopped and every pending Handler task removed. dialog becomes
     * null, so the next showNewsList builds a new one.
     */
    private void releaseResources() {
        AudioManagerHelper.getInstance().abandonAudioFocus();
        if (newsList != null) {
            newsList.clear();
            newsList = null;
        }
        if (benefitsManager != null)
            benefitsManager.dismissAll();
        currentIndex = 0;
        currentNews = null;
        dialog = null;
        swipeLayout = null;
        startPosition = 0;
        nameText = null;
        avatarView = null;
        followAnimView = null;
        exitButton = null;
        roomPoper = null;
        minimizedPendingPlay = false;
        loadingHotNews = false;
        cancelProgressTimer();
        cancelPraiseAnimation();
        if (uiHandler != null) {
            // Passing null removes every pending runnable and message, including the poster,
            // pull-back and tap tasks.
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
    }

    private void deleteNews(KKDialog dialog) {
        // The delete outcome arrives through onResult, which closes the dialog on success.
        HttpTaskManager.getInstance().submit(new DeleteNewsReq(context, currentNews.createTime));
    }

    private void showDeleteDialog() {
        new KKDialog.Builder(context)
                .setTitle(currentNews.maxPicCount == 3 ? context.getString(R.string.kk_dynamic_video_dialog_delete) : context.getString(R.string.kk_dynamic_news_dialog_delete))
                .setPositiveButton(R.string.kk_delete, (dialog) -> deleteNews(dialog))
                .setNeutralButton(R.string.kk_cancel)
                .create2().show();
    }

    @Override
    public void onResult(Parser p) throws Exception {
        long resultCode;
        if (p.getMode() == 20006003) {
            if (p.getResultCode() == 0L) {
                // On a successful delete the deleted id is checked against DynamicPublishManager,
                // then a toast shows and the dialog closes.
                long createTime = (Long) p.getExtra("newsId");
                DynamicPublishManager.getInstance().isSaved(createTime);
                Util.showToastById(R.string.kk_news_delete_success);
                dismissDialog();
                MeshowUtilActionEvent.insertNormalPage(context, "84", "9102");
            } else {
                Util.showToastById(R.string.kk_news_deltet_fail);
            }
        } else if (p.getMode() == -65519) {
            // A posted comment is added to the open comment pop and its input cleared; the
            // keyboard is hidden whenever the pop exists.
            if (p instanceof AppMsgParser) {
                if (isCommentPopShowing()) {
                    commentPop.upsertComment(((UserNewsComment) ((AppMsgParser) p).getData()).comment);
                    commentPop.clearInput();
                }
                if (commentPop != null) {
                    Util.hideKeyboard(context, commentPop.getEditText());
                }
                // The label is rebuilt from currentNews.priority, which this branch does not
                // change.
                if (currentNews.priority > 0) {
                    commentCountText.setText(String.valueOf(currentNews.priority));
                } else {
                    commentCountText.setText(context.getString(R.string.comment));
                }

                MeshowUtilActionEvent.postSimple("197", "19709");//发表评论
            }
        } else if (p.getMode() == 20006006) {
            if (p.getResultCode() == 0L) {
                // A deleted comment is removed from the pop only when the pop is open, and the
                // count label is rebuilt the same way.
                NewsComment newsComment = (NewsComment) p.getExtra("NewsComment");
                if (isCommentPopShowing()) {
                    commentPop.removeComment(newsComment);
                }

                if (currentNews.priority > 0) {
                    commentCountText.setText(String.valueOf(currentNews.priority));
                } else {
                    commentCountText.setText(context.getString(R.string.comment));
                }
            }
        } else if (p.getMode() != 20006005) {
            // Every mode handled below sits inside the branch that excludes 20006005, so results
            // with that mode are dropped.
            if (p.getMode() == 20006026) {
                if (p.isSuccess()) {
                    Log.debug(TAG, "zan on res true");
                    // A confirmed praise sets the flag and raises the count by one before
                    // refreshPraiseState plays the animation and broadcasts the change.
                    currentNews.read = true;
                    currentNews.sortOrder++;
                    showPosterStateUpdate();
                    refreshPraiseState();
                } else {
                    Util.showToastOnUiThread(context.getString(R.string.zan_failed));
                }
            } else if (p.getMode() == 20006027) {
                if (p.isSuccess()) {
                    Log.debug(TAG, "zan on res false");
                    // A confirmed withdrawal lowers the count by one and reloads the animation.
                    currentNews.read = false;
                    currentNews.sortOrder--;
                    refreshPraiseState();
                } else {
                    Util.showToastOnUiThread(context.getString(R.string.unzan_failed));
                }
            } else if (p.getMode() == 20006028) {
                // Result 0 and 6190002 are both accepted; the code works on the clone of the
                // parser's comment, sets likeCount and adjusts commentCount before giving it to
                // the open pop.
                if (p.getResultCode() == 0L || p.getResultCode() == 6190002L) {
                    NewsComment newsComment = (NewsComment) ((AddPraiseParser) p).comment.clone();
                    newsComment.likeCount = 0;
                    newsComment.commentCount--;
                    if (isCommentPopShowing()) {
                        commentPop.addComment(newsComment);
                    }
                }
            } else if (p.getMode() == 20006019) {
                resultCode = p.getResultCode();
                if (resultCode == 0L || resultCode == 6190002L) {
                    NewsComment newsComment = (NewsComment) ((AddPraiseParser) p).comment.clone();
                    newsComment.likeCount = 1;
                    newsComment.commentCount++;
                    if (isCommentPopShowing()) {
                        commentPop.addComment(newsComment);
                        commentPop.clearInput();
                    }
                    if (commentPop != null) {
                        Util.hideKeyboard(context, commentPop.getEditText());
                    }

                    // The page event differs by result code, 8009 for 6190002 and 8008 otherwise.
                    MeshowUtilActionEvent.insertNormalPage(context, "84", resultCode == 6190002L ? "8009" : "8008");
                }
            } else if (p.getMode() == 10003001) {
                if (p.isSuccess() && p instanceof FollowParser) {
                    Util.showToastById(R.string.kk_follow_success);
                    // Only a follow of the current author changes the view: replyCount becomes 1
                    // and the animation plays, and its end listener then removes the button.
                    if (currentNews.newsId == ((FollowParser) p).getFollowId()) {
                        currentNews.replyCount = 1;
                        if (followAnimView != null) {
                            if (followAnimView.isAnimating()) {
                                followAnimView.cancelAnimation();
                                followAnimView.setProgress(0f);
                            }
                            followAnimView.playAnimation();
                        }
                    }
                }
            } else if (p.getMode() == 10003002) {
                if (p.isSuccess() && p instanceof CancelFollowParser
                        && currentNews.newsId == ((CancelFollowParser) p).getActorId()) {
                    // After unfollowing the current author the button shows again, unless the
                    // author is the user.
                    currentNews.replyCount = 0;
                    if (followAnimView != null) {
                        followAnimView.setVisibility(currentNews.newsId == CommonSetting.getInstance().getUserId() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            } else if (p.getMode() == -65501) {
                // Reloads the current item and requests its QR code again.
                loadNewsInfo();
                if (benefitsManager != null)
                    benefitsManager.requestFansTeamQrCode(currentNews != null ? currentNews.newsId : 0L, true);
            } else if (p.getMode() == -65516) {
                if (benefitsManager != null)
                    benefitsManager.hideBenefitsView();
            } else if (p instanceof AppMsgParser) {
                // Broadcasts from AppMsgParser can pause the player; resuming only happens for
                // items where Util.hasNews is true.
                if (p.getMode() == -65511) {
                    if (videoPlayer != null) {
                        videoPlayer.pause();
                    }
                } else if (p.getMode() == -65416 && videoPlayer != null && Util.hasNews(currentNews)) {
                    videoPlayer.resume();
                }
            }
        }
    }

    /**
     * Makes the praise views match currentNews after a confirmed change, then broadcasts the
     * item's createTime and liked flag as a request of type -65481.
     */
    private void refreshPraiseState() {
        if (currentNews == null) {
            return;
        }
        // 作品是否被点赞了
        if (currentNews.read) {
            // A running animation is rewound first so a new praise always plays from the first
            // frame.
            if (praiseIconView.isAnimating()) {
                praiseIconView.cancelAnimation();
                praiseIconView.setProgress(0f);
            }
            praiseIconView.playAnimation();
        } else {
            if (praiseIconView.isAnimating()) {
                praiseIconView.cancelAnimation();
                praiseIconView.setProgress(0f);
            }
            praiseIconView.setAnimation("kktv/anim/kk_short_video_zan_anim.json");
        }
        if (currentNews.sortOrder > 0) {
            praiseCountText.setText(Util.formatCountCompact(currentNews.sortOrder));
        } else {
            praiseCountText.setText(context.getString(R.string.zan));
        }
        UserNewsComment userNewsComment = new UserNewsComment();
        if (currentNews != null) {
            userNewsComment.commentId = currentNews.createTime;
            userNewsComment.liked = currentNews.read;
        }
        AppMsgReq appMsgReq = new AppMsgReq() {
            @Override
            public AppMsgParser createParser() {
                AppMsgParser parser = new AppMsgParser();
                parser.setData(userNewsComment);
                return parser;
            }

            @Override
            public int getRequestType() {
                return -65481;
            }
        };
        HttpMessageDump.getInstance().sendRequest(appMsgReq);
    }

    /**
     * Requests one page of the primary hot list starting at start; the reply goes to
     * onHotNewsLoaded.
     */
    public void loadHotNews(int start, int pageSize) {
        HttpTaskManager.getInstance().submit(GetHotNewsReq.ofPrimaryType(context, start, pageSize, p -> onHotNewsLoaded(p)));
    }

    private void onHotNewsLoaded(HotNewsListParser p) throws Exception {
        // The loading flag is cleared for every reply, failed ones included, so a later swipe can
        // try again.
        loadingHotNews = false;
        if (p.getResultCode() == 0L) {
            List news = p.getNews();
            List topics = p.getTopics();
            if (news != null && newsList != null) {
                newsList.addAll(news);
                // The offset moves past both news and topics; for example 20 news and 3 topics
                // after offset 40 make the next offset 63.
                loadedCount += news.size();
                // A page that arrives after an empty list turns swiping back on.
                if (newsList.size() > 0 && swipeLayout != null) {
                    swipeLayout.setEnablePullToBack(true);
                }
            }
            if (topics != null) {
                loadedCount += topics.size();
            }
        }
    }

    /**
     * Prepares the dialog for a list and its starting item, reusing the Handler and the dialog
     * when they exist; it must run before show or showForNews. The context has to be an Activity,
     * because it is cast to one to own the dialog.
     */
    public DynamicShortVideoDialog showNewsList(ArrayList<UserNews> newsList, UserNews initialNews, long position) {
        if (uiHandler == null) {
            uiHandler = new Handler();
        }

        if (this.newsList == null) {
            this.newsList = new ArrayList<UserNews>();
        }

        this.newsList.clear();
        if (newsList != null && newsList.size() > 0) {
            // Collections.copy needs the target to be at least as long as the source, so the list
            // is first filled with as many nulls as the source has entries.
            Collections.addAll(this.newsList, new UserNews[newsList.size()]);
            Collections.copy(this.newsList, newsList);
        }
        try {
            // currentNews becomes a clone of the starting item; if cloning fails the exception is
            // ignored and the previous currentNews stays.
            currentNews = (UserNews) initialNews.clone();
        } catch (CloneNotSupportedException e) {

        }
        // The index is found by createTime in the copied list, defaulting to 0.
        currentIndex = indexOfNews(initialNews);

        if (dialog == null)
            dialog = new BaseDialog(context, R.style.Theme_VideoDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity((Activity) context);

        // The lambda reads the currentNews field when the dialog is dismissed, so the statistic
        // covers the item on screen at that time.
        dialog.setOnDismissListener(v -> onDialogDismissed(currentNews, v));

        // A new layout is inflated on every call and replaces the dialog's content, so every view
        // field is looked up again by initViews.
        View root = LayoutInflater.from(context).inflate(R.layout.kk_short_video_activity, null);
        root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        swipeLayout = root.findViewById(R.id.swipe_layout);

        // An empty list turns swiping off; onHotNewsLoaded turns it on when items arrive.
        if (this.newsList.size() == 0) {
            swipeLayout.setEnablePullToBack(false);
        }
        swipeLayout.setDragDirectMode(SwipeBackLayout.DragDirectMode.VERTICAL);
        swipeLayout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
            private void swipeToNews(SwipeBackLayout.DragEdge edge) {
                onSwipeToNews(edge);
            }

            private void postSwipeToNews(SwipeBackLayout.DragEdge edge, Handler handler) {
                handler.post(() -> swipeToNews(edge));
            }

            @Override
            public void onSwipeProgress(float fractionAnchor, float fractionScreen,
                                        SwipeBackLayout.DragEdge dragEdge) {
                // Touch is turned on for every move and turned off again when dragging past an
                // end: down from index 0 or up from the last index.
                swipeLayout.setTouchEnabled(true);
                if (DynamicShortVideoDialog.this.newsList != null && DynamicShortVideoDialog.this.newsList.size() != 0) {
                    // 到达列表首尾时禁止继续滑动
                    if (currentIndex <= 0 && dragEdge == SwipeBackLayout.DragEdge.TOP) {
                        swipeLayout.setTouchEnabled(false);
                    }

                    if (currentIndex >= DynamicShortVideoDialog.this.newsList.size() - 1
                            && dragEdge == SwipeBackLayout.DragEdge.BOTTOM) {
                        swipeLayout.setTouchEnabled(false);
                    }
                }
            }

            @Override
            public void onSwipeReleased(SwipeBackLayout.DragEdge edge) {
                // The switch is posted to uiHandler rather than run inside the release callback,
                // and is skipped after release.
                KKNullCheck.ifNotEmpty(uiHandler, handler -> postSwipeToNews(edge, handler));
            }
        });

        initViews(root);

        dialog.setContentView(root);
        dialog.addKeyboardListener(root, this);

        // The position only takes effect when show binds the first clip, since startPosition feeds
        // bindPlayer.
        this.startPosition = position;
        return this;
    }

    /**
     * Tears the dialog down in a fixed order: statistics, unregistering onResult, player and audio
     * handling, emptying the list, removing the keyboard listener while dialog is still set,
     * clearing all state, and finally notifying the dismiss listener.
     */
    private void onDialogDismissed(UserNews news, DialogInterface v) {
        if (news != null && news.mediaSource != null && videoPlayer != null) {
            MeshowUtilActionEvent.postParamList("701", "70101",
                    "" + news.newsId,
                    "" + news.createTime,
                    "" + replayCount,//播放次数
                    "" + (replayCount * videoPlayer.getDuration() + videoPlayer.getCurrentPosition()) / 1000f);
        }
        replayCount = 0;
        FixAndroidBugUtil.clearTextLineCache();
        if (httpTag != null) {
            HttpMessageDump.getInstance().unregister(httpTag);
            httpTag = null;
        }

        // For items where Util.hasNews is true, a dismissal started by minimize only stops
        // background play and keeps live audio off; any other dismissal restores live audio and
        // releases the player.
        if (Util.hasNews(currentNews)) {
            if (minimizedPendingPlay) {
                if (videoPlayer != null) {
                    videoPlayer.stopBackgroundPlay();
                }
                minimizedPendingPlay = false;
            } else {
                AudioManagerHelper.getInstance().onVideoLiveStart();
                if (videoPlayer != null) {
                    videoPlayer.release();
                }
            }
        } else {
            // For ordinary items this dialog's player is released only when the list page has no
            // player; otherwise it is left as it is, since bindPlayer may have adopted the list's
            // player.
            if (playerListener != null && playerListener.getVideoPlayer() == null) {
                if (!Util.hasNews(currentNews)) {
                    AudioManagerHelper.getInstance().onVideoLiveStart();
                    if (videoPlayer != null) {
                        videoPlayer.release();
                    }
                }
            } else {
                AudioManagerHelper.getInstance().onVideoLiveStart();
            }
        }
        // The list is emptied and swiping turned off before releaseResources drops the list.
        clearNewsList();
        if (dialog != null) {
            dialog.removeKeyboardListener(this);
        }

        releaseResources();

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void clearNewsList() {
        startPosition = 0;
        if (newsList != null) {
            newsList.clear();
            if (swipeLayout != null) {
                swipeLayout.setEnablePullToBack(false);
            }
        }
    }

    /**
     * Returns the first entry whose createTime matches, or 0 when the item is null or absent; with
     * keys [5, 8, 9], an item with key 8 gives 1 and one with key 7 gives 0.
     */
    private int indexOfNews(UserNews news) {
        if (news != null) {
            UserNews p;
            for (int i = 0; i < newsList.size(); i++) {
                p = newsList.get(i);
                if (news.createTime == p.createTime) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Set when minimize closes the dialog, so onDialogDismissed takes the background-play branch;
     * cleared there and in releaseResources.
     */
    private boolean minimizedPendingPlay;

    private void onMinimizeClick(ReportContextMenu menu, View v) {
        // Minimizing is refused with a warning toast when the player is in state 4 or 7; in any
        // other state the dialog closes with the flag set.
        if (videoPlayer.getCurrentState() != 4 && videoPlayer.getCurrentState() != 7) {
            minimizedPendingPlay = true;
            menu.dismiss();
            dialog.dismiss();
            return;
        }
        menu.dismiss();
        Util.showToastOnUiThread(context.getString(R.string.kk_audio_backplay_warning));
    }

    // 400ms 内第二次点击视为双击点赞，否则延迟切换播放状态
    private void handleVideoTap() {
        // A tap within 400 ms of a pending first tap is a double tap: it praises and cancels the
        // pending toggle. For example taps at 1000 and 1250 ms give 250 < 400, so the item is
        // praised and nothing toggles.
        if (lastTapTime > 0 && (previousTapTime = System.currentTimeMillis()) - lastTapTime < 400) {
            praiseIfNotLiked();

            lastTapTime = 0;
            doubleTapHandled = true;
            if (uiHandler != null) {
                uiHandler.removeCallbacks(togglePlayTask);
            }
        } else {
            lastTapTime = System.currentTimeMillis();
            doubleTapHandled = false;

            if (uiHandler != null) {
                // A first tap schedules a toggle only when it comes at least 400 ms after the last
                // double tap; in the example above, a third tap at 1400 ms gives 150 and neither
                // toggles nor praises, though it can still start a new double tap.
                long timeDelta = lastTapTime - previousTapTime;
                if (timeDelta >= 400) {
                    uiHandler.postDelayed(togglePlayTask, 400);
                }
            }
        }
    }

    private void praiseIfNotLiked() {
        // A double tap only ever adds a praise; it never withdraws one.
        if (currentNews != null && !currentNews.read) {
            setPraised(true);
        }
    }

    private Runnable togglePlayTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Clearing lastTapTime ends the wait, so the next tap counts as a first tap again.
                lastTapTime = 0;
                if (!doubleTapHandled) {
                    togglePlayback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void onPlayerClick(View v) {
        handleVideoTap();
    }

    private void onReportClick(View v) {
        showItemMenu();
    }

    private void onReportClickInternal(View v) {
        handleVideoTap();
    }

    private void togglePlayback() {
        // Pauses when the player is playing or preparing; otherwise it resumes only from a paused
        // or buffering-paused state and leaves any other state alone.
        if (!videoPlayer.isPlaying() && !videoPlayer.isPreparing()) {
            if (videoPlayer.isPaused() || videoPlayer.isBufferingPaused()) {
                videoPlayer.resume();
            }
        } else {
            videoPlayer.pause();
        }
    }
}
