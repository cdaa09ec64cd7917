/*
 * Drives a newcomer gift-box entry in a live room. After room info arrives, it waits three seconds
 * and asks the server for the user's qualification. It then adds, updates or hides the box entry
 * through the top-activity listener, showing a shaking SVGA with an icon, a shaking SVGA with a
 * seconds countdown, or a static image. Tapping the entry loads the box list into a bottom pop,
 * and opening a box there re-requests qualification, refreshes the list, downloads a box video for
 * a full-mask pop, and may arm an award dialog shown when the pop closes. The countdown timer,
 * remaining millis, shake tag and URL, and the pending flag are shared by these callbacks, and the
 * main-looper handler carries both the first delayed request and the dialog's auto-dismiss.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.downloader.WeakCallback;
import com.galmeto.downloader.WeakDownloadManager;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.FullMaskAlphaVideoPop;
import com.galmeto.meshow.room.poplayout.RoomNewcomerPop;
import com.galmeto.meshow.room.sns.req.GetNewcomerBoxListReq;
import com.galmeto.meshow.room.sns.req.NewcomerQualificationsReq;
import com.galmeto.meshow.room.sns.req.OpenNewcomerBoxReq;
import com.galmeto.meshow.room.struct.NewcomerQualificationInfo;
import com.galmeto.meshow.struct.ActivityView;
import com.galmeto.meshow.struct.NewcomerAwardInfo;
import com.galmeto.meshow.struct.NewcomerAwardList;
import com.galmeto.meshow.struct.NewcomerListInfo;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * destroy and release2 both stop the shake and clear the pending award flag, but only destroy also
 * clears handler callbacks and cancels the countdown.
 */
public class RoomNewcomerManager extends BaseMeshowVertManager implements IMeshowVertMgr.IKKState {

    // Countdown shown on the box entry
    private CountDownTimer countDownTimer;

    // Context and root view
    private Context context;
    private View rootView;

    // Pop windows
    private RoomPopStack popStack;
    /**
     * Created on the first tap and reused afterwards; it stays null until then, which is why every
     * access checks it.
     */
    private RoomNewcomerPop newcomerPop;

    /**
     * Built on the first video and reused, with only the video path replaced on each open.
     */
    private FullMaskAlphaVideoPop fullMaskPop;

    /**
     * Invoked only for a visitor whose open-box response holds an award of type 2.
     */
    private Callback0 callback;

    // User data
    private long userId; // user id taken from RoomInfo
    /**
     * Multiplied by 1000 for the timer, so the default 90 gives a 90000 ms countdown until a shown
     * qualification response replaces it.
     */
    private long totalTime; // timer total time in seconds
    /**
     * Zero before the first tick and after the timer finishes; read by the pop, by the status-3
     * entry text, and by the open-box callback to decide whether a countdown must start.
     */
    private long remainingMillis;
    /**
     * Set only when a list response arrives while the pop exists; while it is empty,
     * downloadBoxFile does nothing.
     */
    private String openBoxUrl;
    /**
     * Kept so a reopened pop can bind the last list at once while a fresh request is still in
     * flight.
     */
    private NewcomerListInfo newcomerListInfo;

    // Handler for delayed actions
    private Handler handler; // Handler for delayed actions

    // Flag to show the award dialog once the pop is dismissed
    private boolean pendingAwardDialog; // set when an award of type 11 was received

    // box status
    private int boxStatus;

    // box entry views
    private SVGAImageView shakeSvgView; // box shake SVGA view
    /**
     * Created on the first playShakeSvga call and reused for later decodes.
     */
    private SVGAParser svgaParser; // SVGA parser
    /**
     * Set when playback starts and cleared by stopShakeAnimation, so resumeShakeIfNeeded replays
     * only a shake that was never stopped.
     */
    private String shakeSvgUrl; // cached Activity SVGA URL
    private RelativeLayout boxLayout; // box layout
    private ImageView boxImage; // box image
    private TextView countdownText; // countdown text on box
    private ImageView statusIcon; // status icon on box

    /**
     * Receives the entry through onActivityAdded on each update and through onActivityClicked when
     * the entry is to be hidden.
     */
    private RoomTopActivityManager.ITopActivityListener topActivityListener;
    /**
     * Built once by updateBoxView and reused, so its child views are looked up only on the first
     * call.
     */
    private ActivityView activityView; // Activity entry view data


    /**
     * The handler uses the main looper so posted work runs on the UI thread; nothing is requested
     * until onRoomInfoChanged.
     */
    public RoomNewcomerManager(Context context, View rootView, RoomPopStack popStack, Callback0 callback, RoomTopActivityManager.ITopActivityListener topActivityListener) {
        this.context = context;
        this.rootView = rootView;
        this.totalTime = 90;
        this.handler = new Handler(Looper.getMainLooper());
        this.topActivityListener = topActivityListener;
        this.popStack = popStack;
        remainingMillis = 0;
        this.callback = callback;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // Null is ignored; each non-null call posts its own delayed request, so several room
        // changes queue several requests.
        if (roomInfo == null) return;
        userId = roomInfo.getUserId();
        // Request qualifications after a short delay
        handler.postDelayed(this::retryRequestQualifications, 3000);
    }


    /**
     * Passes true so a status-3 response starts the countdown.
     */
    private void retryRequestQualifications() {
        requestQualifications(true);
    }

    /**
     * Restart the shake SVGA animation if it was marked as playing
     */
    public void resumeShakeIfNeeded() {
        // True only after playback started and no stop followed; replaying decodes again, and
        // onComplete skips the drawable if the view is already animating.
        if (!TextUtils.isEmpty(shakeSvgUrl) && !isShakeNotPlaying()) {
            playShakeSvga(shakeSvgUrl);
        }
    }

    /**
     * Clear pending callbacks, cancel the countdown, stop the shake animation and reset the pending award dialog flag
     */
    @Override
    public void destroy() {
        super.destroy();
        if (handler != null) {
            // Removes every pending runnable on the shared handler, including the delayed first
            // request and any dialog auto-dismiss.
            handler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        stopShakeAnimation();
        pendingAwardDialog = false;
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        // A hidden keyboard resumes the entry shake when it had been playing.
        resumeShakeIfNeeded();
    }

    @Override
    public void release2() {
        // Unlike destroy, this leaves the countdown and handler callbacks running.
        super.release2();
        stopShakeAnimation();
        pendingAwardDialog = false;
    }

    @Override
    public void onStateChanged(boolean b, long l) {

    }

    public void onUserLogout() {
        hideActivityView();
    }

    public void onRefresh() {

    }


    /**
     * Fade out the given view and dismiss the dialog when the fade ends
     *
     * @param dialogToDismiss  dialog to dismiss
     * @param dialogRootLayout view to fade out
     */
    private void fadeOutAndDismiss(Dialog dialogToDismiss, TextView dialogRootLayout) {
        // Dismissal waits for the 300 ms fade to end; both tap handlers and the 3 s timer can
        // reach here, and the token removal below stops the timer from fading again after a tap.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(dialogRootLayout, "alpha", 1f, 0f);
        fadeOut.setDuration(300);
        fadeOut.addListener(new AniEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dialogToDismiss != null) {
                    dialogToDismiss.dismiss();
                }
            }
        });
        fadeOut.start();
        // Clears only the auto-dismiss posted for this dialog. Other pending runnables on the
        // shared handler are kept.
        handler.removeCallbacksAndMessages(dialogToDismiss);
    }

    private boolean isPopShowing() {
        // The pop counts as showing only when its window exists and is on screen; callers use this
        // to decide whether to refresh the box list.
        return newcomerPop != null && newcomerPop.getPopWindow() != null && newcomerPop.getPopWindow().isShowing();
    }

    /**
     * Runs on every pop dismissal; showAwardDialog returns early unless an award is pending.
     */
    private void onPopDismissed() {
        showAwardDialog();
    }


    /**
     * Leaves remainingMillis at its last value, so reopened views show the time at which the
     * countdown stopped.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * On failure the previous list is kept; the box URL is taken only when the pop already exists.
     */
    private void onNewcomerListLoaded(ObjectValueParser<NewcomerListInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            newcomerListInfo = parser.getValue();
            if (newcomerPop != null) {
                newcomerPop.bindData(newcomerListInfo);
                if (newcomerListInfo != null) {
                    openBoxUrl = newcomerListInfo.openBoxUrl;
                }
            }
        }
    }

    private void onDialogCloseClick(Dialog dialogInstance, TextView dialogRootLayout, View view) {
        fadeOutAndDismiss(dialogInstance, dialogRootLayout);
    }

    private void openBox(int boxId) {
        // The response is handled by awardListCallback.
        HttpTaskManager.getInstance().submit(new OpenNewcomerBoxReq(context, boxId, userId, awardListCallback));
    }

    /**
     * Only the video path changes between shows; the single pop instance is shown again through
     * the pop stack.
     */
    private void showVideoPop(String videoPath) {
        if (fullMaskPop == null) {
            fullMaskPop = new FullMaskAlphaVideoPop(context);
        }
        fullMaskPop.setVideoPath(videoPath);
        popStack.setStackOptions(true, true).show(fullMaskPop)
                .showCurrentAtAnchor();
    }

    /**
     * show newcomer list pop window
     */
    private void showNewcomerPop() {
        // The request goes out before showing, so the pop first shows the cached list and
        // onNewcomerListLoaded rebinds it when the response arrives.
        requestBoxList();

        if (newcomerPop == null) {
            newcomerPop = new RoomNewcomerPop(context, this::openBoxFromPop);
        }

        if (newcomerListInfo != null) {
            newcomerPop.bindData(newcomerListInfo);
        }

        // Pushes the entry's status and remaining time so the pop matches the entry at open.
        newcomerPop.setActivityStatus(boxStatus);
        newcomerPop.setCountdown(remainingMillis);


        popStack.show(newcomerPop);

        // Without a window no dismiss listener is set, and closing the pop then never triggers the
        // award dialog.
        if (newcomerPop.getPopWindow() != null) {
            newcomerPop.getPopWindow().setOnDismissListener(() -> {
                onPopDismissed();
            });
        }

        popStack.showAtGravityOnly(Gravity.BOTTOM);
    }

    private void showVideoPopLater(String value) {
        runOnMain(() -> showVideoPop(value));
    }

    private void requestBoxList() {
        HttpTaskManager.getInstance().submit(new GetNewcomerBoxListReq(context, userId, this::onNewcomerListLoaded));
    }

    /**
     * Callback for opening box
     */
    private IHttpCallback<ObjectValueParser<NewcomerAwardList>> awardListCallback = parser -> {

        // Type-2 awards set this, but a success forces it true afterwards, so the event posts "1"
        // for every success and "0" for every failure, including code 50000002.
        boolean removeBox = false;

        if (parser.isSuccess()){
            // Uses openBoxUrl from the last list load, fetched before the awards are examined.
            downloadBoxFile();
            NewcomerAwardList value = parser.getValue();
            // initBox is true only when no countdown is running, so a successful open refreshes
            // the entry without restarting a countdown that is already running.
            requestQualifications(countDownTimer == null || remainingMillis == 0);
            // The list is refreshed only while the pop is visible; otherwise the next tap requests
            // it.
            if (isPopShowing()) {
                requestBoxList();
            }

            if (value != null) {
                ArrayList<NewcomerAwardInfo> awards = value.award;
                if (awards != null && awards.size() > 0) {
                    // Null entries are skipped; one response can both remove the box and arm the
                    // award dialog.
                    for (NewcomerAwardInfo info : awards) {
                        if (info != null) {
                            if (info.awardType == 2) {
                                removeBox = true;
                            } else if (info.awardType == 11) {
                                pendingAwardDialog = true;
                            }
                        }
                    }

                    // The callback fires only for visitors and only when a type-2 award was
                    // present.
                    if (CommonSetting.getInstance().isVisitor()){
                        if (removeBox) {
                            if (callback != null) {
                                callback.invoke();
                            }
                        }
                    }
                }
            }
            removeBox = true;
        } else if (parser.getResultCode() == 50000002) {
            requestQualifications(true);
            if (isPopShowing()){
                requestBoxList();
            }
        }

        if (removeBox) {
            MeshowUtilActionEvent.postParamList("300", "30078", "1");
        } else {
            MeshowUtilActionEvent.postParamList("300", "30078", "0");
        }


    };

    /**
     * click on the box view to show the newcomer list pop
     */
    private void onBoxClick(View view) {
        // Each tap requests a fresh list and reshows the pop.
        showNewcomerPop();
    }

    /**
     * Fade out and dismiss the award dialog after the display delay
     */
    private void fadeOutAndDismissDelayed(Dialog dialogToDismiss, TextView dialogRootLayout) {
        // Reached from the 3 s post in showAwardDialog; the delay itself comes from postAtTime.
        fadeOutAndDismiss(dialogToDismiss, dialogRootLayout);
    }

    /**
     * Start the countdown shown on the box entry
     */
    private void startCountDown() {
        // Cancelling first keeps a single timer ticking when a status-3 response arrives twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // With totalTime 90 the timer runs 90000 ms, ticking every 1000 ms; 89500 ms left shows
        // "89s" because the division truncates.
        countDownTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                if (countdownText != null) {
                    countdownText.setText((remainingMillis / 1000) + "s");
                }

                if (isPopShowing()) {
                    newcomerPop.setCountdown(remainingMillis);
                }
            }

            @Override
            public void onFinish() {
                // Zero marks the countdown as done for the open-box check; the re-request passes
                // true, so a server still reporting status 3 starts a new countdown.
                remainingMillis = 0;
                if (countdownText != null) {
                    countdownText.setText(0 + "s");
                }

                // The pop gets the zero even when hidden, so its next open shows no time left.
                if (newcomerPop != null) {
                    newcomerPop.setCountdown(remainingMillis);
                }

                requestQualifications(true);
                if (isPopShowing()) {
                    requestBoxList();
                }
            }
        }.start();
    }

    /**
     * Download box file from server
     */
    private void downloadBoxFile() {
        // The file is named by the URL's hash code, so the same URL always maps to the same path
        // in the download directory.
        if (!TextUtils.isEmpty(openBoxUrl)) {
            WeakDownloadManager.getInstance().download(
                    openBoxUrl, Global.downloadDir + openBoxUrl.hashCode(),
                    new WeakCallback(this::onBoxFileDownloaded, null));
        }
    }

    /**
     * Create or update the box entry view from the qualification info
     *
     * @param qualificationInfo qualification info
     */
    private void updateBoxView(NewcomerQualificationInfo qualificationInfo) {
        // Views are inflated and looked up only on the first non-null call; later calls only
        // switch visibility and content.
        if (qualificationInfo == null) return;
        if (activityView == null) {
            activityView = new ActivityView(40);
            activityView.view = LayoutInflater.from(context).inflate(R.layout.newcomer_box_entry, null);
            boxLayout = activityView.view.findViewById(R.id.newcomer_box_layout);
            shakeSvgView = activityView.view.findViewById(R.id.newcomer_box_svga);
            boxImage = activityView.view.findViewById(R.id.newcomer_box_image);
            countdownText = activityView.view.findViewById(R.id.newcomer_box_countdown);
            statusIcon = activityView.view.findViewById(R.id.newcomer_box_status);
            boxLayout.setOnClickListener(this::onBoxClick);
        }
        int status = qualificationInfo.boxStatus;
        // Status 1 shows the shake with the pending icon and no countdown text.
        if (status == 1) {
            shakeSvgView.setVisibility(View.VISIBLE);
            playShakeSvga(qualificationInfo.boxShakeSvgUrlV2);
            boxImage.setVisibility(View.GONE);
            countdownText.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.newcomer_box_status_pending);
        } else if (status == 3) { // countdown
            shakeSvgView.setVisibility(View.VISIBLE);
            playShakeSvga(qualificationInfo.boxShakeSvgUrlV2);
            boxImage.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setTextColor(ContextCompat.getColor(context, R.color.newcomer_countdown_text));
            countdownText.setCompoundDrawables(null, null, null, null);
            // Shows the last stored value; before the first tick this is "0s" until onTick updates
            // it.
            countdownText.setText( remainingMillis / 1000 + "s");
        } else {
            // Any other status stops the shake and shows a static image: the server image at
            // 120x90, or the bundled default at 68x68.
            stopShakeAnimation();
            shakeSvgView.setVisibility(View.GONE);
            boxImage.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(qualificationInfo.boxImgUrlV2)) {
                GlideUtil.loadImage(boxImage, qualificationInfo.boxImgUrlV2, requestBuilder -> {
                    requestBuilder.setSize(120, 90);
                });
            } else {
                GlideUtil.loadImageResWithModifier(boxImage, R.drawable.newcomer_box_default, requestBuilder -> {
                    requestBuilder.setSize(68, 68);
                });
            }
            countdownText.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.newcomer_box_status_open);
        }

        // The listener is notified on every update, not only when the entry is first built.
        if (topActivityListener != null && activityView != null && activityView.view != null) {
            topActivityListener.onActivityAdded(activityView);
        }
    }

    /**
     * Box file download callback
     */
    private void onBoxFileDownloaded(String filePath) {
        // Video path for later display
        showVideoPopLater(filePath);
    }

    /**
     * Stop shake animation and set shakeSvgView tag and shakeSvgUrl to null
     */
    private void stopShakeAnimation() {
        // Returns unless the tag is true; clearing tag and URL makes a pending decode completion
        // and resumeShakeIfNeeded skip.
        if (shakeSvgView == null) {
            return;
        }

        if (isShakeNotPlaying()) {
            return;
        }

        shakeSvgView.setTag(false);
        shakeSvgUrl = null;
        if (shakeSvgView.isAnimating()) {
            shakeSvgView.stopAnimation();
        }
    }

    /**
     * request qualifications
     *
     * @param initBox whether to start the countdown when the box is in countdown status
     */
    private void requestQualifications(boolean initBox) {
        // The request is gated on the global user id but sends the room user id.
        if (CommonSetting.getInstance().getUserId() > 0) {
            HttpTaskManager.getInstance().submit(new NewcomerQualificationsReq(context, userId, parser -> {
                onQualificationsLoaded(initBox, parser);
            }));
        }
    }

    /**
     * Load SVGA animation for activity
     *
     * @param url SVGA animation URL
     */
    private void playShakeSvga(String url) {
        // An empty URL, missing view or malformed URL returns before the tag is set, leaving the
        // previous state.
        if (TextUtils.isEmpty(url)) return;
        if (shakeSvgView == null) return;
        if (svgaParser == null) {
            svgaParser = new SVGAParser(context);
        }
        URL realUrl = null;
        try {
            realUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        // The tag is set before decoding so a stop during the decode makes onComplete skip the
        // drawable.
        shakeSvgUrl = url;
        shakeSvgView.setTag(true);

        svgaParser.decodeFromURL(realUrl, new SVGAParser.ParseCompletion() {

            @Override
            public void onError() {
            }

            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                // The drawable is applied only when not already animating, so repeated play calls
                // do not restart a running shake.
                if (svgaVideoEntity != null && !isShakeNotPlaying()) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    if (!shakeSvgView.isAnimating()) {
                        shakeSvgView.setImageDrawable(drawable);
                        shakeSvgView.startAnimation();
                    }
                }
            }

        });
    }

    /**
     * Show the award dialog once, when an award is pending and the setting flag is not yet set
     */
    private void showAwardDialog() {
        // Requires an armed award and an unset setting flag; if the flag is already set,
        // pendingAwardDialog stays true.
        if (!pendingAwardDialog) {
            return;
        }
        if (MeshowSetting.getInstance().isFirstDanmuGuide()) {
            return;
        }

        // Setting the flag and clearing the pending state before showing limits the dialog to one
        // display while the setting stays set.
        MeshowSetting.getInstance().setFirstDanmuGuide(true);
        pendingAwardDialog = false;

        // open box success
        Dialog dialogInstance;
        TextView dialogRootLayout;
        dialogInstance = new Dialog(context, R.style.newcomer_award_dialog_style);
        dialogInstance.setCanceledOnTouchOutside(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.newcomer_award_dialog, null);

        dialogRootLayout = view.findViewById(R.id.award_content);
        dialogRootLayout.setOnClickListener(v2 -> {
            onDialogCloseClick(dialogInstance, dialogRootLayout, v2);
        });

        RelativeLayout free_gift_ok = view.findViewById(R.id.award_root);

        free_gift_ok.setOnClickListener(v1 -> {
            onDialogConfirmClick(dialogInstance, dialogRootLayout, v1);
        });

        dialogInstance.setContentView(view);

        // Sizes the dialog window to the full screen dimensions from Global.
        WindowManager.LayoutParams free_gift_dialogLayoutParams = dialogInstance.getWindow().getAttributes();
        free_gift_dialogLayoutParams.width = Global.screenWidth;
        free_gift_dialogLayoutParams.height = Global.screenHeight;
        dialogInstance.getWindow().setAttributes(free_gift_dialogLayoutParams);
        dialogInstance.show();

        // 放大动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(dialogRootLayout, "scaleX", 0f, 1f);
        // Both axes grow from 0 to 1 together over 300 ms, so the content pops in from its center.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(dialogRootLayout, "scaleY", 0f, 1f);

        AnimatorSet scaleAnimatorSet = new AnimatorSet();

        // 添加缩放动画
        scaleAnimatorSet.playTogether(scaleX, scaleY);

        scaleAnimatorSet.setDuration(300);
        scaleAnimatorSet.start();

        // The dialog is the token, so fadeOutAndDismiss can remove this post; it fires 3000 ms
        // after the dialog is shown.
        handler.postAtTime(() -> {
            fadeOutAndDismissDelayed(dialogInstance, dialogRootLayout);
        }, dialogInstance, SystemClock.uptimeMillis() + 3000);

    }

    /**
     * Check if activity entry view shake animation is not playing
     *
     * @return true if not playing, false otherwise
     */
    private boolean isShakeNotPlaying() {
        // A null tag (never played) or false counts as not playing; a set tag is cast to boolean.
        return shakeSvgView == null || shakeSvgView.getTag() == null || !((boolean) shakeSvgView.getTag());
    }

    /**
     * Handle qualifications response
     *
     * @param initBox whether to start the countdown when the box is in countdown status
     * @param parser  response parser
     */
    private void onQualificationsLoaded(boolean initBox, ObjectValueParser<NewcomerQualificationInfo> parser) throws Exception {
        // A failed response or show false hides the entry; the pop's status is updated only if the
        // pop exists.
        if (parser.isSuccess()) {
            NewcomerQualificationInfo qualificationInfo = parser.getValue();
            if (qualificationInfo != null && qualificationInfo.show) {
                boxStatus = qualificationInfo.boxStatus;
                if (newcomerPop != null) {
                    newcomerPop.setActivityStatus(boxStatus);
                }

                totalTime = qualificationInfo.totalTime;
                updateBoxView(qualificationInfo);

                // Status 3 with initBox false keeps any running timer instead of restarting it
                // from totalTime.
                if (qualificationInfo.boxStatus == 3 && initBox) {
                    startCountDown();
                }
            } else {
                hideActivityView();
            }
        } else {
            hideActivityView();
        }
    }

    /**
     * Hide activity entry view and cancel the countdown
     */
    private void hideActivityView() {
        // Hiding, and the countdown cancel with it, happens only once the entry view has been
        // built.
        if (topActivityListener != null && activityView != null && activityView.view != null) {
            topActivityListener.onActivityClicked(activityView);
            cancelCountDown();
        }
    }

    private void onDialogConfirmClick(Dialog dialogInstance, TextView dialogRootLayout, View view1) {
        // Confirm and close taps both go through the same fade and dismiss.
        fadeOutAndDismiss(dialogInstance, dialogRootLayout);
    }


    private void openBoxFromPop(Integer boxId) {
        // Box ids chosen in the pop go straight to the open-box request.
        openBox(boxId);
    }
}
