/*
 * Shows a full-screen dialog that plays one author's short video works one at a time, with
 * vertical swipes moving between them. setData must run before show: it copies the list, inflates
 * and binds the views, and wires the swipe layout. show then displays the dialog, registers for
 * app-wide messages and calls showWork, which binds the player and refreshes the overlay. Swiping
 * near the end of the list requests the next page, which is appended to workList. A Timer posts
 * progress updates to uiHandler every 50 ms. On dismiss the dialog releases its player, handler,
 * timers and view references.
 */
package com.galmeto.meshow.work;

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
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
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
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.NameCardInfo;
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
import com.galmeto.meshow.dynamic.BaseDynamicVideoPlayerController;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.http.DeleteUserWorkReq;
import com.galmeto.meshow.http.GetUserWorkReq;
import com.galmeto.meshow.room.sns.req.GetReportInfo;
import com.galmeto.meshow.room.sns.req.UserReportReq;
import com.galmeto.meshow.room.struct.ReportInfoBean;
import com.galmeto.meshow.room.widget.ReportRuleDialog;
import com.galmeto.meshow.struct.UserWorkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

/**
 * Implements IHttpCallback so that, once show has registered it with HttpMessageDump, app-wide
 * messages such as follow results and pause requests reach onResult.
 */
public class WorkShortVideoDialog implements IHttpCallback {
    public static final String TAG = "WorkShortVideoDialog";
    private Context context;
    private BaseDialog dialog;
    private SwipeBackLayout swipeLayout;
    private List<UserWorkInfo> workList;
    private UserWorkInfo currentWork;
    private NameCardInfo cardInfo;
    /**
     * Position of currentWork in workList. It stays at -1 until setData finds the work, and it is
     * set back to -1 when a swipe runs past either end of the list.
     */
    private int currentIndex = -1;
    /**
     * Number of works held so far, counting the list passed to setData plus every appended page.
     * loadWorks uses it as the offset for the next page.
     */
    private int loadedCount;
    private RelativeLayout videoBaseLayout;
    private RelativeLayout dynamicVideoRoot;
    private TextureVideoPlayer videoPlayer;
    private ImageView posterImage;
    private ImageView bigPlayButton;
    /**
     * Counts state-7 events for the current work. It is cleared on each switch and on dismiss.
     */
    private int completionCount;
    private TextView nameText;
    private CircleImageView avatarImage;
    private TextView onlineStatusText;
    private ImageView onlineHeadView;
    private RelativeLayout avatarLayout;
    private ImageView waveImage;
    private boolean followed;
    private KKLottieView followButton;
    private ValueAnimator followAnimator;
    private ImageView exitButton;
    private ImageView reportButton;
    private TextView contentText;
    private RoomPoper roomPoper;
    private TextView shareText;
    private SeekBar progressBar;
    private RelativeLayout productLayout;
    private RoundedImageView productImage;
    private TextView productContentText;
    private TextView productPriceText;
    private TextView oldPriceText;
    private TextView goSeeText;
    /**
     * Start position handed to startPlaybackAt when a fresh source is bound. It is zeroed on every
     * switch, so a new work starts from the beginning.
     */
    private long resumePosition;
    private boolean fullScreen = false;
    private int reportStatus = 0;
    private WorkVideoPlayerListener playerListener;
    private boolean doubleTapped;
    private Handler uiHandler;
    /**
     * Time of the first tap of a possible double tap. Zero means no tap is pending;
     * singleTapRunnable and a detected double tap both clear it.
     */
    private long lastTapTime = 0;
    /**
     * Time of the second tap of the last double tap. handleTap uses it to ignore a tap that comes
     * within 400 ms of a double tap.
     */
    private long previousTapTime = 0;
    private Timer progressTimer;
    private TimerTask progressTask;
    private ExclusiveBenefitsManager benefitsManager;
    private boolean flagCleared;
    private DismissListener dismissListener;
    /**
     * Key returned by HttpMessageDump.addCallback. It is non-null only while this dialog is
     * registered, and onDialogDismiss uses it to unregister.
     */
    private String dumpKey;

    /**
     * Maps the 0–100 bar onto the video duration, but only while the user is dragging. For
     * example, progress 25 on a 20000 ms video seeks to 5000 ms. Programmatic setProgress calls
     * from refreshProgress do not seek, because isSeeking is false then.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.debug("hsw", "short video progress +" + progress);
            if (isSeeking) {
                videoPlayer.seekTo((progress * videoPlayer.getDuration()) / 100);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeeking = false;
        }
    };

    /**
     * True while the user's finger is on the bar. refreshProgress checks it so the timer does not
     * pull the thumb back during a drag.
     */
    boolean isSeeking = false;

    /**
     * Runs 400 ms after a first tap. It clears the pending tap and toggles playback only if no
     * second tap arrived, since a second tap sets doubleTapped and removes this runnable.
     */
    private Runnable singleTapRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                lastTapTime = 0;
                if (!doubleTapped) {
                    togglePlayPause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Translates player state codes into overlay changes: the poster, the big play button, the
     * progress bar and the progress timer.
     */
    private TextureVideoPlayer.VideoPlayerStatusListener playerStatusListener = new TextureVideoPlayer.VideoPlayerStatusListener() {
        @Override
        public void onPreparing() {

        }

        @Override
        public void onPlaying() {

        }

        @Override
        public void onStateChanged(int oldState, int newState) {
            switch (newState) {
                case -1:
                    // States -1 and 7 stop the progress timer, so it does not keep posting after
                    // playback has ended.
                    stopTimers();
                    break;
                case 1:
                case 0:
                    // States 0 and 1 queue posterHideRunnable one second out and zero the bar. If
                    // state 3 arrives within that second, the queued runnable is cancelled.
                    KKNullCheck.ifNotEmpty(uiHandler, handler -> {
                        postPosterOnPreparing(handler);
                    });
                    resetProgress();
                    break;
                case 2:
                    // State 2 restarts the progress timer from a zeroed bar.
                    resetProgress();
                    startProgressTimer();
                    break;
                case 3:
                    // when the video is playing, hide the cover
                    Log.verbose("lzy", "STATE_PLAYING---removeCallbacks(visiblePoster)");
                    // Cancels the queued poster runnable before hiding the poster, so the poster
                    // cannot reappear over a playing video.
                    KKNullCheck.ifNotEmpty(uiHandler, handler -> {
                        handler.removeCallbacks(posterHideRunnable);
                    });
                    posterImage.setVisibility(View.GONE);
                    bigPlayButton.setVisibility(View.GONE);
                    break;
                case 4:
                case 6:
                    // States 4 and 6 show the big play button and state 5 hides it. Other codes
                    // change nothing here.
                    bigPlayButton.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    bigPlayButton.setVisibility(View.GONE);
                    break;
                case 7:
                    // Counts this completion before stopping the timer. switchByEdge and
                    // onDialogDismiss reset the count.
                    completionCount++;
                    stopTimers();
                    break;
            }
        }

        @Override
        public void onCompletion(KkIMediaPlayer mp) {
            // Loops the video only when a URL is set and Wi-Fi is connected, by releasing the
            // player and starting it again. Otherwise playback stays finished.
            if (videoPlayer != null && !TextUtils.isEmpty(videoPlayer.getUrl()) && Util.isWifiConnected()) {
                videoPlayer.release();
                videoPlayer.start();
            }
        }

        @Override
        public void onStart() {
            startProgressTimer();
        }

        // Removes any queued copy before posting, so at most one posterHideRunnable is pending. It
        // uses the uiHandler field rather than the handler argument.
        private void postPosterOnPreparing(Handler handler) {
            Log.verbose("lzy", "STATE_PREPARING---postDelayed(visiblePoster");
            uiHandler.removeCallbacks(posterHideRunnable);
            uiHandler.postDelayed(posterHideRunnable, 1000);
        }

        @Override
        public void onReset() {

        }
    };

    /**
     * Re-enables swiping. showWork posts it 500 ms after a switch, so one swipe cannot immediately
     * trigger another.
     */
    private Runnable enablePullBackRunnable = new Runnable() {
        @Override
        public void run() {
            if (swipeLayout != null) {
                swipeLayout.setEnablePullToBack(true);
            }
        }
    };

    /**
     * Only stores the collaborators. The dialog, handler and views are created later, in setData.
     */
    public WorkShortVideoDialog(Context context, WorkVideoPlayerListener playerListener) {
        this.context = context;
        this.playerListener = playerListener;
    }

    /**
     * Delayed action that makes the poster visible through hidePoster. State 3 cancels it.
     */
    Runnable posterHideRunnable = () -> hidePoster();

    /**
     * Converts position to a 0–100 percentage. For example, 3000 ms of 12000 ms gives 25. The
     * float division means a zero duration does not throw an exception.
     */
    private void refreshProgress() {
        if (videoPlayer != null && progressBar != null && !isSeeking) {
            int progress = (int) (videoPlayer.getCurrentPosition() * 100F / videoPlayer.getDuration());
            progressBar.setProgress(progress);
        }
    }

    /**
     * Tap on the layout's player. All player taps go through handleTap's single/double tap
     * detection.
     */
    private void onVideoClick(View v) {
        handleTap();
    }

    /**
     * Reason code 2. Reached only after fetchReportInfo allowed the report.
     */
    private void reportYellow(ReportContextMenu menu) {
        submitReport(2);
        menu.dismiss();
    }

    /**
     * Checks eligibility through fetchReportInfo first. reportRed runs only if handleReportInfo
     * invokes the callback.
     */
    private void onRedReportClick(ReportContextMenu menu, View it) {
        fetchReportInfo(() -> reportRed(menu));
    }

    /**
     * On success, logs an action event with the reason code and shows a toast. A failed report
     * shows nothing.
     */
    private void onReportResult(CommitReportV2 report, RcParser rcParser) throws Exception {
        if (rcParser.isSuccess()) {
            Util.logActionEvent(context, report.getReasonCode());
            Util.showToastById(R.string.kk_user_report_success);
        }
    }

    private void onShareClick(View v) {
        showShare();
    }

    /**
     * Refreshes the overlay for currentWork and cardInfo; it dereferences cardInfo and the bound
     * views without null checks. If the player is not playing, it queues the poster runnable one
     * second out. Names are cut to 8 characters with an ellipsis.
     */
    private void refreshContent() {
        if (currentWork != null && !TextUtils.isEmpty(currentWork.videoImgUrl)) {
            GlideUtil.loadImageUrl(posterImage, currentWork.videoImgUrl);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) posterImage.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);//把组件设置到中心点
            if (fullScreen) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            posterImage.setLayoutParams(layoutParams);
            if (videoPlayer != null && !videoPlayer.isPlaying()) {
                KKNullCheck.ifNotEmpty(uiHandler, handler -> {
                    postPosterHide(handler);
                });
            }
        }
        nameText.setText(context.getString(R.string.kk_name_creat, cardInfo.getNickName() == null ? "" : Util.truncateWithEllipsis(cardInfo.getNickName(), 8)));
        GlideUtil.loadImageSized(context, cardInfo.getSex(), Util.dpToPx2(32), cardInfo.getPortraitUrl(), avatarImage);
        // A positive play state shows the live badge, the pink ring, the wave and the pulse
        // animation. Otherwise the avatar scale is reset to 1, because a cancelled pulse can leave
        // it shrunk.
        if (cardInfo.getPlayState() > 0) {
            onlineStatusText.setVisibility(View.VISIBLE);
            onlineHeadView.setBackgroundResource(R.drawable.kk_circle_stroke_1_5_ff267f);
            waveImage.setVisibility(View.VISIBLE);
            startFollowAnimation();
        } else {
            avatarLayout.setScaleX(1);
            avatarLayout.setScaleY(1);
            onlineStatusText.setVisibility(View.GONE);
            onlineHeadView.setBackgroundResource(R.drawable.kk_circle_stroke_1_5_ffffff);
            waveImage.setVisibility(View.GONE);
            cancelFollowAnimation();
        }
        // Hides the follow button when the author is already followed or is the signed-in user.
        followed = CommonSetting.getInstance().hasInFollows(cardInfo.getUserId());
        followButton.setVisibility(followed || cardInfo.getUserId() == CommonSetting.getInstance().getUserId() ? View.INVISIBLE : View.VISIBLE);
        //再设置一下简介文字回到顶部
        contentText.scrollTo(0, 0);
    }

    /**
     * Posts the action event first, then asks for confirmation. Deletion happens only from the
     * confirm dialog.
     */
    private void onDeleteClick(ReportContextMenu menu, View it) {
        MeshowUtilActionEvent.postParamList("730", "73003", currentWork.song);
        showDeleteConfirm();

        menu.dismiss();
    }

    /**
     * Decides whether a report may go ahead. The checks run in order: a first-time rule dialog
     * takes priority and does not proceed; status 2 shows a tip; status -1 shows the server text;
     * status 0 proceeds only after OK is pressed; more than one invalid report this month blocks.
     * Anything else proceeds at once. For example, status 1 with invalidReportInMonth 2 shows a
     * toast and sends nothing.
     */
    private void handleReportInfo(Callback0 onReportInfoSuccess, KKParser parser) throws Exception {
        reportStatus = ((ReportInfoBean) parser.getData()).reportStatus;
        if (MeshowSetting.getInstance().isShowReportRule()) {
            showReportRule();
        } else if (reportStatus == 2) {
            Util.showToastById(R.string.kk_report_tip);
        } else if (reportStatus == -1) {
            Util.showToast(((ReportInfoBean) parser.getData()).content);
        } else if (reportStatus == 0) {
            new KKDialog.Builder(context)
                    .setMessage(((ReportInfoBean) parser.getData()).content)
                    .setPositiveButton(R.string.kk_ok, (dialog) -> {
                        onReportInfoSuccess.invoke();
                    })
                    .create2().show();
        } else if (((ReportInfoBean) parser.getData()).invalidReportInMonth > 1) {
            Util.showToast(((ReportInfoBean) parser.getData()).content);
        } else {
            onReportInfoSuccess.invoke();
        }
    }

    /**
     * Offers four reasons, mapped to report codes 1 to 4. Each one runs the fetchReportInfo check
     * before submitting.
     */
    private void showReportMenu() {
        ReportContextMenu menu = new ReportContextMenu(context);
        menu.addItem(R.string.kk_user_report_red, it -> onRedReportClick(menu, it));
        menu.addItem(R.string.kk_user_report_yellow, it -> onYellowReportClick(menu, it));
        menu.addItem(R.string.kk_user_report_green, it -> onGreenReportClick(menu, it));
        menu.addItem(R.string.kk_user_report_other, it -> onOtherReportClick(menu, it));
        menu.showUserReportEntry();
        menu.show();
        menu.setOnActionClick(1);
    }

    /**
     * Visitors, or users without a token, are sent to login. Otherwise a FollowReq is submitted,
     * and onResult handles a FollowParser with mode 10003001 whose follow id matches this author.
     */
    private void followUser(Long userId) {
        if (MeshowSetting.getInstance().isVisitor() || MeshowSetting.getInstance().getToken() == null) {
            UserLogin.startLogin(context);
        } else {
            HttpTaskManager.getInstance().submit(new FollowReq(context, userId, userId));
        }
    }

    private void reportGreen(ReportContextMenu menu) {
        submitReport(3);
        menu.dismiss();
    }

    private void reportOther(ReportContextMenu menu) {
        submitReport(4);
        menu.dismiss();
    }

    /**
     * Empties the list in place and disables swiping. Run before release, which then drops the
     * list.
     */
    private void resetState() {
        resumePosition = 0;
        if (workList != null) {
            workList.clear();
            if (swipeLayout != null) {
                swipeLayout.setEnablePullToBack(false);
            }
        }
    }

    /**
     * Moves to the next work on a bottom-edge swipe and to the previous one on a top-edge swipe.
     * When the index is within 5 of the end, the next page is requested first. For example, with
     * 10 works at index 5, loadWorks(10, 10) asks for page 2.
     */
    private void switchByEdge(SwipeBackLayout.DragEdge edge) {
        if (workList == null || workList.size() == 0) {
            Util.showToast(context.getString(R.string.kk_no_more));
            return;
        }
        //逐步预加载后续数据
        if (currentIndex >= workList.size() - 5 && playerListener != null) {
            loadWorks(loadedCount, 10);
        }
        if (edge == SwipeBackLayout.DragEdge.BOTTOM) {//向上滑动一个
            currentIndex++;
        } else if (edge == SwipeBackLayout.DragEdge.TOP) {//向下滑动一个
            currentIndex--;
        }
        // Past either end, the index becomes -1 and nothing is shown. A later bottom swipe from -1
        // therefore lands on index 0.
        if (currentIndex >= workList.size() || currentIndex < 0) {
            currentIndex = -1;
            Util.showToast(context.getString(R.string.kk_no_more));
            return;
        }
        resumePosition = 0;
        completionCount = 0;
        showWork(workList.get(currentIndex));

        // Refreshes the fan-team QR code for the author after each switch.
        if (benefitsManager != null) {
            benefitsManager.requestFansTeamQrCode(cardInfo.getUserId(), true);
        }
    }

    /**
     * Same one-pending, one-second debounce as postPosterOnPreparing, used from refreshContent.
     */
    private void postPosterHide(Handler handler) {
        Log.verbose("lzy", "refreshHead---postDelayed(visiblePoster");
        handler.removeCallbacks(posterHideRunnable);
        handler.postDelayed(posterHideRunnable, 1000);
    }

    /**
     * A play state of exactly 0 opens the profile. Any other value opens the author's room with
     * entry type 9.
     */
    private void onAvatarClick(View v) {
        if (currentWork == null || cardInfo == null) {
            return;
        }
        if (cardInfo.getPlayState() == 0) {
            Util.openUserProfile(context, cardInfo.getUserId(), false, false, cardInfo.getPortraitUrl(), cardInfo.isActor());
        } else {
            Global.roomEntryType = 9;
            Util.openRoom(context, cardInfo.getUserId(), cardInfo.getUserId(), cardInfo.getRoomSource(), cardInfo.getStreamType(), EnterFromManager.FromItem.Dynamic_Video_Spec.buildName());
        }
    }

    private void onYellowReportClick(ReportContextMenu menu, View it) {
        fetchReportInfo(() -> reportYellow(menu));
    }

    /**
     * Clears the setting after showing, so the rule dialog appears only once.
     */
    private void showReportRule() {
        new ReportRuleDialog(context).show();
        MeshowSetting.getInstance().setShowReportRule(false);
    }

    /**
     * Visitors are sent to openRoomDefault instead of the reasons menu. Both paths close this
     * menu.
     */
    private void onReportMenuClick(ReportContextMenu menu, View it) {
        if (CommonSetting.getInstance().isVisitor()) {
            Util.openRoomDefault(context);
            menu.dismiss();
        } else {
            showReportMenu();
            menu.dismiss();
        }
    }

    /**
     * Puts currentWork's video into the player; it expects currentWork to be non-null. When the
     * listener's player already holds this work id and URL, that player is moved into this root so
     * playback continues without restarting. Otherwise a source is set on this dialog's player.
     */
    private void bindVideo() {
        if (videoPlayer == null) {
            return;
        }
        if (currentWork.performVideoUrl == null) {
            return;
        }
        videoPlayer.setUserNews(currentWork.convert2News(cardInfo));
        if (fullScreen) {
            videoPlayer.setPlayerFullScreen(true);
        } else {
            videoPlayer.setPlayerFullScreen(false);
        }

        //如果已经有player，并且播放url和当前url不一致
        if (videoPlayer.getUrl() != null && !videoPlayer.getUrl().equals(currentWork.performVideoUrl)) {
            videoPlayer.release();
        }
        // 外部传入的播放器及其作品id
        TextureVideoPlayer oldPlayer = null;
        long workId = 0;
        if (playerListener != null) {
            oldPlayer = playerListener.getPlayer();
            workId = playerListener.getWorkId();
        }
        if (workId == currentWork.id && oldPlayer != null && oldPlayer.getUrl() != null && oldPlayer.getUrl().equals(currentWork.performVideoUrl)) {
            //添加已有player
            dynamicVideoRoot.removeView(videoPlayer);
            if (oldPlayer.getParent() != null) {
                ((ViewGroup) oldPlayer.getParent()).removeView(oldPlayer);
            }
            videoPlayer = oldPlayer;
            videoPlayer.setOnClickListener(this::onPlayerClick);
            videoPlayer.setPlayerFullScreen(fullScreen);
            videoPlayer.setVolumeOpen(true);
            videoPlayer.syncVolume();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoPlayer.setVideoPlayerStatusListener(playerStatusListener);
            startProgressTimer();
            dynamicVideoRoot.addView(videoPlayer, 0, params);
            // A shared player in state 7, 0 or -1 is restarted from this work's URL. Any other
            // state is left running.
            if (videoPlayer.getCurrentState() == 7
                    || videoPlayer.getCurrentState() == 0
                    || videoPlayer.getCurrentState() == -1) {
                videoPlayer.release();
                videoPlayer.setSource(currentWork.performVideoUrl, null);
                videoPlayer.start();
            }
        } else {
            // A new player is created only when the root has no children.
            if (dynamicVideoRoot.getChildCount() == 0) {
                videoPlayer = new TextureVideoPlayer(context);
                videoPlayer.setOnClickListener(this::onPosterVideoClick);
                videoPlayer.setPlayerFullScreen(fullScreen);
                videoPlayer.setVolumeOpen(true);
                videoPlayer.syncVolume();
                videoPlayer.setVideoPlayerStatusListener(playerStatusListener);
                startProgressTimer();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dynamicVideoRoot.addView(videoPlayer, 0, params);
            }
            // The start position is set before the source, so playback begins at resumePosition.
            videoPlayer.startPlaybackAt(resumePosition);
            videoPlayer.setSource(currentWork.performVideoUrl, null);
        }
    }

    private void onExitClick(View v) {
        dismissDialog();
    }

    /**
     * Deletion runs only when the positive button is pressed; closing the dialog any other way
     * does nothing.
     */
    private void showDeleteConfirm() {
        new KKDialog.Builder(context)
                .setMessage(R.string.kk_work_delete_tip)
                .setPositiveButton(R.string.kk_sure_delete, (dialog) -> {
                    deleteWork(dialog);
                })
                .create2().show();
    }

    /**
     * One cycle spans values 0 to 76 over 760 ms, so one unit equals 10 ms, and the cycle repeats
     * until cancelled. The animator is built once and reused; cancelFollowAnimation nulls it so
     * the next call rebuilds it.
     */
    private void startFollowAnimation() {
        if (followAnimator == null) {
            followAnimator = ValueAnimator.ofInt(0, 76);
            followAnimator.setDuration(760);
            followAnimator.setInterpolator(new LinearInterpolator());
            followAnimator.setRepeatCount(ValueAnimator.INFINITE);
            followAnimator.setRepeatMode(ValueAnimator.RESTART);

            followAnimator.addUpdateListener(animator -> onFollowAnimUpdate(animator));
        }

        if (!followAnimator.isRunning()) {
            followAnimator.start();
        }
    }

    /**
     * The time is stored only when a tap is pending. Example: a tap at 0 ms posts the single tap.
     * A tap at 300 ms is within 400 ms, so it cancels the single tap and records 300. A tap at 500
     * ms finds no pending tap, but it is only 200 ms after 300, so nothing is posted.
     */
    private void handleTap() {
        if (lastTapTime > 0 && (previousTapTime = System.currentTimeMillis()) - lastTapTime < 400) {
            //双击事件
            lastTapTime = 0;
            doubleTapped = true;
            if (uiHandler != null) {
                uiHandler.removeCallbacks(singleTapRunnable);
            }
        } else {
            //延迟触发单击事件
            lastTapTime = System.currentTimeMillis();
            doubleTapped = false;
            if (uiHandler != null && lastTapTime - previousTapTime >= 400) {
                uiHandler.postDelayed(singleTapRunnable, 400);
            }
        }
    }

    /**
     * Returns early while a share popup is already showing. It replaces the dismiss listener set
     * in bindViews, and both listeners restore full window alpha. The window is dimmed to 0.5
     * while the popup is up.
     */
    private void showShare() {
        if (roomPoper != null && roomPoper.isShowing() && roomPoper.getPopable() instanceof ShareTypePop) {
            return;
        }
        if (currentWork == null) {
            return;
        }

        roomPoper.setOnDismissListener(() -> onShareDismissed());
        Util.showSharePop(context, roomPoper, currentWork.convert2News(cardInfo), 11);
        Util.setWindowAlpha(context, 0.5f);
    }

    /**
     * Matches by id and returns 0 when the work is null or absent, so the first work becomes
     * current. It expects workList to be non-null, which setData ensures.
     */
    private int indexOfWork(UserWorkInfo info) {
        if (info != null) {
            for (int i = 0; i < workList.size(); i++) {
                UserWorkInfo other = workList.get(i);
                if (info.id == other.id) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void onGreenReportClick(ReportContextMenu menu, View it) {
        fetchReportInfo(() -> reportGreen(menu));
    }

    /**
     * Drops view and list references and stops the timer and animation. It clears every pending
     * handler callback, then nulls uiHandler so no queued runnable touches released views. A later
     * setData creates a new handler.
     */
    private void release() {
        AudioManagerHelper.getInstance().abandonAudioFocus();
        if (workList != null) {
            workList.clear();
            workList = null;
        }
        if (benefitsManager != null) {
            benefitsManager.dismissAll();
        }
        currentIndex = 0;
        currentWork = null;
        dialog = null;
        swipeLayout = null;
        resumePosition = 0;
        nameText = null;
        avatarImage = null;
        followButton = null;
        exitButton = null;
        roomPoper = null;
        flagCleared = false;
        stopTimers();
        cancelFollowAnimation();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
    }

    /**
     * Builds a report of type 3 for currentWork.id. The live id is added only when the author id
     * is positive, and the nickname only when it is non-empty.
     */
    private void submitReport(int reasonCode) {
        final CommitReportV2 report = new CommitReportV2();
        report.setReportType(3);
        if (cardInfo.getUserId() > 0) {
            report.setLiveId(cardInfo.getUserId());
        }
        if (!TextUtils.isEmpty(cardInfo.getNickName())) {
            report.setDescription(cardInfo.getNickName());
        }
        report.setReportId(currentWork.id);
        report.setReasonCode(reasonCode);
        HttpTaskManager.getInstance().submit(new UserReportReq(context, report, (rc) -> onReportResult(report, rc)));
    }

    /**
     * Pulses the avatar over one 76-unit cycle. It holds 1.02 until 12, shrinks to 0.88 by 40,
     * holds until 52, then grows back to 1. For example, 26 gives 1.02 - 14/28*0.14 = 0.95, and 64
     * gives 0.94.
     */
    private void onFollowAnimUpdate(ValueAnimator animator) {
        int progress = (int) animator.getAnimatedValue();
        if (progress < 12) {
            avatarLayout.setScaleX(1.02f);
            avatarLayout.setScaleY(1.02f);
        } else if (progress < 12 + 28) {
            float scale = 1.02f - (progress - 12) / 28f * 0.14f;
            avatarLayout.setScaleX(scale);
            avatarLayout.setScaleY(scale);
        } else if (progress < 12 + 28 + 12) {
            avatarLayout.setScaleX(0.88f);
            avatarLayout.setScaleY(0.88f);
        } else if (progress < 76) {
            float scale = (progress - 12 - 28 - 12) / 24f * 0.12f + 0.88f;
            avatarLayout.setScaleX(scale);
            avatarLayout.setScaleY(scale);
        } else if (progress == 76) {
            avatarLayout.setScaleX(1);
            avatarLayout.setScaleY(1);
        }

        // 波纹
        // 0 - 32 静
        // 32 - 76 动
        if (progress < 20 + 12) {
            waveImage.setScaleX(1);
            waveImage.setScaleY(1);
            waveImage.setAlpha(1);
        } else if (progress <= 76) {
            float scale = (progress - 20 - 12) * 0.2f / 44 + 1;
            waveImage.setScaleX(scale);
            waveImage.setScaleY(scale);
            waveImage.setAlpha((1f - ((progress - 20 - 12) * 1 / 44f)));
        }
    }

    private void onOtherReportClick(ReportContextMenu menu, View it) {
        fetchReportInfo(() -> reportOther(menu));
    }

    /**
     * Appends a page when the response has items and adds its size to loadedCount. A non-empty
     * page re-enables swiping. A null list leaves everything unchanged.
     */
    private void onWorkListLoaded(ObjectValueParser<GetUserWorkReq.UserWorkListData> parser) throws Exception {
        List<UserWorkInfo> newList = parser.getValue() != null && parser.getValue().data != null ? parser.getValue().data.items : null;
        if (newList != null) {
            workList.addAll(newList);
            loadedCount += newList.size();
            if (newList.size() > 0 && swipeLayout != null) {
                swipeLayout.setEnablePullToBack(true);
            }
        }
    }

    private void onFollowClick(View v) {
        followUser(cardInfo.getUserId());
    }

    /**
     * Pauses when playing or buffering and resumes when paused. Any other state ignores the tap.
     */
    private void togglePlayPause() {
        if (videoPlayer.isPlaying() || videoPlayer.isBuffering()) {
            videoPlayer.pause();
        } else if (videoPlayer.isPaused() || videoPlayer.isBufferingPaused()) {
            videoPlayer.resume();
        }
    }

    private void onBenefitsClick(View v) {
        if (benefitsManager != null) {
            benefitsManager.showQrCodeIfAvailable();
        }
    }

    private void restoreWindowAlpha() {
        Util.setWindowAlpha(context, 1f);
    }

    /**
     * On success, closes the dialog, which runs the onDialogDismiss cleanup. A failure leaves the
     * dialog open without a message.
     */
    private void deleteWork(KKDialog dialog) {
        HttpTaskManager.getInstance().submit(
                new DeleteUserWorkReq(context, currentWork.id, new IHttpCallback<RcParser>() {
                    @Override
                    public void onResult(RcParser result) throws Exception {
                        if (result.isSuccess()) {
                            Util.showToastById(R.string.kk_news_delete_success);
                            dismissDialog();
                        }
                    }
                }));
    }

    private void onReportClick(View v) {
        showMoreMenu();
    }

    /**
     * A cancelled Timer cannot schedule again, and a TimerTask cannot be scheduled twice. Both
     * fields are therefore nulled, so startProgressTimer builds fresh ones.
     */
    private void stopTimers() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * Looks up every view in the inflated layout and installs the listeners. Praise, comment and
     * product views are hidden, and the benefits area starts invisible under
     * ExclusiveBenefitsManager.
     */
    private void bindViews(View dialogView) {
        if (dialogView == null) {
            return;
        }

        RelativeLayout benefitsLayout = dialogView.findViewById(R.id.benefits_rl);
        ImageView benefitsImage = dialogView.findViewById(R.id.benefits_iv);
        benefitsLayout.setVisibility(View.INVISIBLE);
        benefitsManager = new ExclusiveBenefitsManager(context, benefitsLayout, false);

        benefitsImage.setOnClickListener(v -> onBenefitsClick(v));

        videoBaseLayout = dialogView.findViewById(R.id.video_base);
        dynamicVideoRoot = dialogView.findViewById(R.id.dynamic_video_root);
        videoPlayer = (TextureVideoPlayer) dialogView.findViewById(R.id.dynamic_video);
        videoPlayer.setController(new BaseDynamicVideoPlayerController(context));
        videoPlayer.setVideoPlayerStatusListener(playerStatusListener);
        videoPlayer.setVolumeOpen(true);
        videoPlayer.setOnClickListener(v -> onVideoClick(v));

        posterImage = dialogView.findViewById(R.id.poster);

        bigPlayButton = dialogView.findViewById(R.id.big_videoplay);
        bigPlayButton.setVisibility(View.GONE);

        nameText = dialogView.findViewById(R.id.name_tv);
        avatarImage = dialogView.findViewById(R.id.avatar);
        avatarImage.setDrawBackground(false);
        avatarImage.setOnClickListener(v -> onAvatarClick(v));
        onlineStatusText = dialogView.findViewById(R.id.online_status);
        onlineStatusText.setVisibility(View.GONE);
        onlineHeadView = dialogView.findViewById(R.id.online_head_iv);
        onlineHeadView.setVisibility(View.VISIBLE);
        onlineHeadView.setBackgroundResource(R.drawable.kk_circle_stroke_1_5_ffffff);
        avatarLayout = dialogView.findViewById(R.id.avatar_rl);
        waveImage = dialogView.findViewById(R.id.online_head_wave_iv);
        waveImage.setVisibility(View.GONE);
        dialogView.findViewById(R.id.praise_iv).setVisibility(View.GONE);
        dialogView.findViewById(R.id.praise_number).setVisibility(View.GONE);
        followButton = dialogView.findViewById(R.id.follow);
        followButton.setAnimation("kktv/anim/kk_short_video_attention_anim.json");
        followButton.setOnClickListener(v -> onFollowClick(v));
        // After the follow animation ends, it resets to frame 0. The button is hidden when there
        // is no current work, when the author is followed, or when the author is the signed-in
        // user.
        followButton.addAnimatorListener(new AniEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                followButton.cancelAnimation();
                followButton.setProgress(0);
                if (currentWork == null) {
                    followButton.setVisibility(View.INVISIBLE);
                } else {
                    followButton.setVisibility(followed || cardInfo.getUserId() == CommonSetting.getInstance().getUserId() ? View.GONE : View.VISIBLE);
                }
            }
        });

        exitButton = dialogView.findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(v -> onExitClick(v));
        reportButton = dialogView.findViewById(R.id.btn_report);
        reportButton.setOnClickListener(v -> onReportClick(v));

        contentText = dialogView.findViewById(R.id.content_tv);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Keeps the swipe layout from taking drags that begin on the description, so long text can
        // scroll. Returning false still lets the TextView scroll itself.
        contentText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        contentText.setText("");

        roomPoper = new RoomPoper(dialogView);
        roomPoper.setOnDismissListener(() -> restoreWindowAlpha());
        shareText = dialogView.findViewById(R.id.share_tv);
        shareText.setOnClickListener(v -> onShareClick(v));

        dialogView.findViewById(R.id.comment_tv).setVisibility(View.GONE);

        progressBar = dialogView.findViewById(R.id.video_progress);
        progressBar.setProgress(0);
        progressBar.setOnSeekBarChangeListener(seekListener);

        productLayout = dialogView.findViewById(R.id.product_rl);
        productImage = dialogView.findViewById(R.id.product_iv);
        productContentText = dialogView.findViewById(R.id.product_content_tv);
        productPriceText = dialogView.findViewById(R.id.product_price_tv);
        oldPriceText = dialogView.findViewById(R.id.product_old_price_tv);
        // Strikes through the old price while keeping anti-aliasing.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        goSeeText = dialogView.findViewById(R.id.go_see_tv);
        productLayout.setVisibility(View.GONE);
    }

    /**
     * Used as the bar's touch listener. Returning true consumes the touch, so videos shorter than
     * 30 s cannot be dragged. A 20000 ms video returns true; a 45000 ms video passes the touch to
     * the SeekBar.
     */
    private boolean canSeek(View v, MotionEvent event) {
        return videoPlayer.getDuration() < 30 * 1000L;
    }

    /**
     * Makes the poster visible. It runs from posterHideRunnable one second after a preparing state
     * or a refresh, unless state 3 cancels it.
     */
    private void hidePoster() {
        posterImage.setVisibility(View.VISIBLE);
    }

    /**
     * Cleans up in order: unregister the message callback, release the player unless it belongs to
     * the listener, reset and release state, then notify dismissListener if one is set. The audio
     * helper is notified in both branches.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        completionCount = 0;
        //清理
        FixAndroidBugUtil.clearTextLineCache();
        if (dumpKey != null) {
            HttpMessageDump.getInstance().unregister(dumpKey);
            dumpKey = null;
        }
        // The player is released unless it is the one handed in by the listener. A player handed
        // in by the listener is left unreleased.
        if (playerListener == null || playerListener.getPlayer() != videoPlayer) {
            AudioManagerHelper.getInstance().onVideoLiveStart();
            if (videoPlayer != null) {
                videoPlayer.release();
            }
        } else {
            AudioManagerHelper.getInstance().onVideoLiveStart();
        }
        resetState();
        release();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * The server check runs first, and handleReportInfo decides whether the callback runs.
     */
    private void fetchReportInfo(Callback0 onReportInfoSuccess) {
        HttpTaskManager.getInstance().submit(
                new GetReportInfo(context,
                        (parser) -> handleReportInfo(onReportInfoSuccess, parser)));
    }

    private void reportRed(ReportContextMenu menu) {
        submitReport(1);
        menu.dismiss();
    }

    private void onPlayerClick(View view) {
        handleTap();
    }

    private void onShareDismissed() {
        Util.setWindowAlpha(context, 1f);
    }

    /**
     * Own works get a delete entry; other users' works get a report entry.
     */
    private void showMoreMenu() {
        if (context == null) {
            return;
        }
        boolean isSelf = cardInfo.getUserId() == MeshowSetting.getInstance().getUserId();

        ReportContextMenu menu = new ReportContextMenu(context);
        if (isSelf) {
            menu.addItem(R.string.kk_delete, R.color.kk_ffb300, it -> onDeleteClick(menu, it), R.id.dynamic_list_item_delete);
        } else {
            menu.addItem(R.string.kk_user_report_title, R.color.kk_333333, it -> onReportMenuClick(menu, it), R.id.dynamic_list_item_report);
        }
        menu.show();
    }

    private void onPosterVideoClick(View view) {
        handleTap();
    }

    private void cancelFollowAnimation() {
        if (followAnimator != null) {
            followAnimator.cancel();
            followAnimator = null;
        }
    }

    /**
     * Does nothing before bindViews has set the bar.
     */
    public void resetProgress() {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(0);
    }

    /**
     * Stops any running timer first, so only one task ticks. Every 50 ms the timer thread posts
     * refreshProgress to uiHandler; after release, uiHandler is null and ticks do nothing. Expects
     * progressBar to be set.
     */
    public void startProgressTimer() {
        stopTimers();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {

                private void updateProgress() {
                    refreshProgress();
                }

                private void postUpdate(Handler handler) {
                    handler.post(() -> updateProgress());
                }

                @Override
                public void run() {
                    KKNullCheck.ifNotEmpty(uiHandler, handler -> {
                        postUpdate(handler);
                    });
                }
            };
        }
        progressTimer.schedule(progressTask, 0, 50);
        progressBar.setOnTouchListener((v, event) -> canSeek(v, event));
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Switches to a work. Swiping is locked, then re-enabled 500 ms later by
     * enablePullBackRunnable; the first enable only holds when there is no handler. bindVideo runs
     * before refreshContent, because refreshContent checks whether the bound player is playing.
     */
    public void showWork(UserWorkInfo work) {
        if (work == null) {
            return;
        }
        productLayout.setVisibility(View.GONE);
        if (swipeLayout != null && workList != null && workList.size() > 0) {
            swipeLayout.setEnablePullToBack(true);
        }

        if (uiHandler != null) {
            if (swipeLayout != null) {
                swipeLayout.setEnablePullToBack(false);
            }

            uiHandler.removeCallbacks(enablePullBackRunnable);
            uiHandler.postDelayed(enablePullBackRunnable, 500);
        }

        currentWork = work;

        bindVideo();
        refreshContent();
        Log.debug(TAG, "item = " + work);
    }

    /**
     * Requires setData to have set currentWork. Registers with HttpMessageDump only once, since
     * dumpKey stays set until dismiss. It then requests the QR code, notifies the audio helper and
     * sends the "BackPlayingMgr" message with mode -65463.
     */
    public void show() {
        if (currentWork == null) {
            return;
        }
        if (dialog != null && !dialog.isShowing() && !dialog.destroyed) {
            dialog.show();
        }
        if (TextUtils.isEmpty(dumpKey)) {
            dumpKey = HttpMessageDump.getInstance().addCallback(this);
        }
        showWork(currentWork);
        if (benefitsManager != null) {
            benefitsManager.requestFansTeamQrCode(cardInfo == null ? 0L : cardInfo.getUserId(), true);
        }
        AudioManagerHelper.getInstance().onVideoLiveStop();
        HttpMessageDump.getInstance().sendAsync("BackPlayingMgr", -65463);
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // A matching follow result sets followed and replays the follow animation. The animation's
        // end listener then hides the button.
        if (parser.getMode() == 10003001) {
            if (parser.isSuccess() && parser instanceof FollowParser) {
                Util.showToastById(R.string.kk_follow_success);
                if (cardInfo.getUserId() == ((FollowParser) parser).getFollowId()) {
                    followed = true;
                    if (followButton != null) {
                        if (followButton.isAnimating()) {
                            followButton.cancelAnimation();
                            followButton.setProgress(0);
                        }
                        followButton.playAnimation();
                    }
                }
            }
        } else if (parser.getMode() == 10003002) {
            // A matching unfollow shows the button again, unless the author is the signed-in user.
            if (parser.isSuccess() && parser instanceof CancelFollowParser) {
                if (cardInfo.getUserId() == ((CancelFollowParser) parser).getActorId()) {
                    followed = false;
                    if (followButton != null) {
                        followButton.setVisibility(cardInfo.getUserId() == CommonSetting.getInstance().getUserId() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            }
        } else if (parser.getMode() == -65501) {
            if (benefitsManager != null) {
                benefitsManager.requestFansTeamQrCode(currentWork == null ? 0L : cardInfo.getUserId(), true);
            }
        } else if (parser.getMode() == -65516) {
            if (benefitsManager != null) {
                benefitsManager.hideBenefitsView();
            }
        } else if (parser instanceof AppMsgParser) {
            AppMsgParser appMsgParser = (AppMsgParser) parser;
            if (parser.getMode() == -65511) {
                if (videoPlayer != null) {
                    videoPlayer.pause();
                }
            } else {
                parser.getMode();
            }
        }

    }

    /**
     * Paged request for the current author. onWorkListLoaded appends the result. The request takes
     * a 1-based page, so the page after the offset is asked for, in pages of the list's size (10).
     */
    public void loadWorks(int offset, int rows) {
        // For example, offset 10 with rows 10 gives 19/10+1 = page 2, offset 15 gives page 3, and
        // offset 0 gives page 1.
        HttpTaskManager.getInstance().submit(
                new GetUserWorkReq(context, cardInfo.getUserId(), (offset + rows - 1) / rows + 1, rows,
                        (parser) -> onWorkListLoaded(parser)));
    }

    /**
     * Prepares the dialog and returns this, so show can be chained. The context must be an
     * Activity because of the setOwnerActivity cast. The handler is bound to the calling thread's
     * looper. Each call copies the list, inflates a new view and rebinds every field.
     */
    public WorkShortVideoDialog setData(List<UserWorkInfo> workList, UserWorkInfo work, NameCardInfo cardInfo) {
        if (uiHandler == null) {
            uiHandler = new Handler();
        }
        if (this.workList == null) {
            this.workList = new ArrayList<>();
        }
        this.workList.clear();
        if (workList != null && workList.size() > 0) {
            this.workList.addAll(workList);
        }
        loadedCount = this.workList.size();
        currentWork = work;
        this.cardInfo = cardInfo;
        this.currentIndex = indexOfWork(work);

        if (dialog == null) {
            dialog = new BaseDialog(context, R.style.Theme_VideoDialog);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity((Activity) context);
        dialog.setOnDismissListener(this::onDialogDismiss);
        View view = LayoutInflater.from(context).inflate(R.layout.kk_short_video_activity, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeLayout = view.findViewById(R.id.swipe_layout);
        if (this.workList.size() == 0) {
            swipeLayout.setEnablePullToBack(false);
        }
        swipeLayout.setDragDirectMode(SwipeBackLayout.DragDirectMode.VERTICAL);
        swipeLayout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {

            @Override
            public void onSwipeBack(SwipeBackLayout.DragEdge edge) {
                KKNullCheck.ifNotEmpty(uiHandler, handler -> {
                    postEdge(edge, handler);
                });
            }

            @Override
            public void onSwiping(float dragPercent, float offset, SwipeBackLayout.DragEdge edge) {
                // Blocks dragging past the ends. For example, at index 0 a top-edge drag is
                // disabled, and at the last index a bottom-edge drag is disabled.
                swipeLayout.setDragEnabled(true);
                List<UserWorkInfo> works = WorkShortVideoDialog.this.workList;
                if (works == null || works.size() == 0) {
                    return;
                }
                if (currentIndex <= 0 && edge == SwipeBackLayout.DragEdge.TOP) {
                    swipeLayout.setDragEnabled(false);
                }
                if (currentIndex >= works.size() - 1 && edge == SwipeBackLayout.DragEdge.BOTTOM) {
                    swipeLayout.setDragEnabled(false);
                }
            }

            private void postEdge(SwipeBackLayout.DragEdge edge, Handler handler) {
                // Posts the switch to the handler instead of running it inside the swipe callback.
                handler.post(() -> dispatchEdge(edge));
            }

            private void dispatchEdge(SwipeBackLayout.DragEdge edge) {
                switchByEdge(edge);
            }
        });

        bindViews(view);

        dialog.setContentView(view);

        resumePosition = this.resumePosition;
        return this;
    }

    /**
     * Called last in onDialogDismiss, after the player and state have been released.
     */
    public interface DismissListener {
        void onDismiss();
    }

}
