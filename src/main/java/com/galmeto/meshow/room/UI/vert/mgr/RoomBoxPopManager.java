/*
 * Shows a countdown box popup in a room and opens it through the server when it is tapped or its
 * timer runs out. showBox creates a RoomBoxPopView, starts a java.util.Timer that fills its
 * progress, and posts a delayed msgTick for when the box expires. A tap or tick sends OpenBoxReq,
 * whose callback posts msgShowPop, msgError or msgRequestResult to the main-looper handler;
 * msgRequestResult queries again through GetOpenBoxResult. msgShowPop shows an OpenBoxPop with the
 * result and removes the countdown view. The shared flags opening and enabled keep clicks from
 * repeating and decide whether a request result is used.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.struct.BoxApngDownloadInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.OpenBoxPop;
import com.galmeto.meshow.room.poplayout.RoomBoxPopView;
import com.galmeto.meshow.room.sns.httpparser.OpenBoxParser;
import com.galmeto.meshow.room.sns.req.GetOpenBoxResult;
import com.galmeto.meshow.room.sns.req.OpenBoxReq;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RoomBoxPopManager extends BaseMeshowVertManager implements RoomNavigationBarChecker.Listener {

    private RoomPopStack popStack;
    private View anchorView;
    private List<BoxApngDownloadInfo> boxApngInfos;
    private Context context;
    private RoomListener.RoomBoxOpenListener openListener;
    private RoomBoxPopView popView;
    private OpenBoxPop openBoxPop;
    private Box box;
    private Box resultBox;
    /**
     * Compared in onRoomInfoChanged; it starts at 0, so the first room with a non-zero user id
     * also dismisses the countdown view.
     */
    private long roomUserId;

    // handler
    private final int msgTick = 1;
    /**
     * These codes are the cases switched on in the handler built by createHandler.
     */
    private final int msgShowPop = 2;
    private final int msgError = 3;
    private final int msgRequestResult = 4;
    private final int msgReserved = 5;

    /**
     * Raised once per timer period; with a period of expireTime / 100 it reaches about 100 near
     * expiry, the same scale showOpenedState uses for a full bar.
     */
    private int tickCount = 0;
    /**
     * Set when an open request starts and cleared by dismissPopView, msgError and msgShowPop;
     * while true, every click is ignored.
     */
    private boolean opening = false;
    private boolean hidden = false;
    private boolean navBarHidden = true;
    /**
     * Read in showBox from the root layout; the slide animations start or end at it.
     */
    private float startTranslationY;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * When the OpenBoxReq result arrives while this is false, the result is dropped and the flag
     * is set back to true, so each false state swallows one result.
     */
    private boolean enabled;


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (opening) return;

            // A busy view only reports onOpenStart and sends no request.
            if (popView != null && popView.isBusy()) {
                opening = true;
                if (openListener != null) {
                    enabled = true;
                    openListener.onOpenStart();
                }
                return;
            }
            if (openListener != null) {
                // The listener can veto the open; opening stays false, so a later tap can try
                // again.
                if (!openListener.canOpen()) return;
                opening = true;
                //request openbox api
                enabled = true;
                // Stopping the countdown before the request means no msgTick can start a second
                // request while this one is pending.
                showOpenedState();
                requestOpenBox();
            }
        }
    };

    public RoomBoxPopManager(Context context, RoomPopStack popStack, View anchorView, RoomListener.RoomBoxOpenListener openListener) {
        this.enabled = true;
        this.context = context;
        this.anchorView = anchorView;
        this.popStack = popStack;
        this.openListener = openListener;
        // Paired with removeListener in destroy; between the two, nav bar changes reach
        // onNavBarHide and onNavBarShow.
        RoomNavigationBarChecker.addListenerToInstance(this);

        Log.logDoTaskMsgIn("RoomBoxPopManager", "check box res");
        boxApngInfos = DownloadAndZipManager.getInstance().getBoxApngList();
        // The null and empty checks come first so get(0) is never called on a missing list; any
        // failed check starts a download of the box images.
        if (boxApngInfos == null || boxApngInfos.isEmpty() || boxApngInfos.get(0) == null
                || !Util.fileExists(boxApngInfos.get(0).getFolderPath() + "kk_box_inroom.png")) {
            DownloadAndZipManager.getInstance().requestBoxApngs();
        }
    }

    private void queryBoxResult() {
        // Needs box from showBox, since its title is sent with the query.
        HttpTaskManager.getInstance().submit(new GetOpenBoxResult(context, box.getTitle(), new IHttpCallback<OpenBoxParser>() {
            @Override
            public void onResult(OpenBoxParser openBoxParser) throws Exception {
                long resultCode = openBoxParser.getResultCode();
                // Code 0 with a box shows the result and the one listed code shows an error; any
                // other code posts nothing and leaves opening true until something else clears it.
                if (resultCode == 0L) {
                    //success
                    resultBox = openBoxParser.getBox();
                    if (resultBox != null) {
                        handlerCheck.sendEmptyMessage(msgShowPop);
                    }
                } else if (resultCode == 40000007L) {
                    handlerCheck.sendEmptyMessage(msgError);
                }
            }
        }));
    }

    private void requestOpenBox() {
        HttpTaskManager.getInstance().submit(new OpenBoxReq(context, box.getTitle(), box.getOpenTime(), box.getStartTime(), new IHttpCallback<OpenBoxParser>() {
            @Override
            public void onResult(OpenBoxParser openBoxParser) throws Exception {
                long resultCode = openBoxParser.getResultCode();
                // This check comes before the result code, so a dropped result triggers neither
                // msgShowPop nor msgError.
                if (!enabled) {
                    enabled = true;
                    return;
                }
                if (resultCode == 0L) {
                    //success
                    resultBox = openBoxParser.getBox();
                    if (resultBox != null) {
                        // An already opened box is queried again later; the delay is boxId * 2 ms,
                        // so box id 500 waits 1000 ms before msgRequestResult runs queryBoxResult.
                        if (resultBox.isOpened()) {
                            //query the result again later
                            handlerCheck.sendEmptyMessageDelayed(msgRequestResult, box.getBoxId() * 2L);
                            return;
                        }

                        handlerCheck.sendEmptyMessage(msgShowPop);
                    }
                } else if (resultCode == 40000004L) {
                    // For this code an empty Box with openCount 0 is still shown through the
                    // normal result path.
                    resultBox = new Box();
                    resultBox.setOpenCount(0);
                    handlerCheck.sendEmptyMessage(msgShowPop);
                } else {
                    //other error
                    handlerCheck.sendEmptyMessage(msgError);
                }
            }
        }));
    }

    /**
     * Both fields are nulled so showBox can create a fresh Timer and TimerTask.
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Drops the pending expiry tick and the timer, then draws a full bar with a new hint.
     */
    private void showOpenedState() {
        handlerCheck.removeMessages(msgTick);
        cancelTimers();
        popView.setHintRes(R.string.OO〇o);
        tickCount = 0;
        popView.setProgress(100);
    }

    /** Back to the start for the next box: no ticks, no timers. */
    public void reset() {
        handlerCheck.removeMessages(msgTick);
        cancelTimers();
        tickCount = 0;
    }

    /**
     * Only acts while a request is in flight; removing msgRequestResult keeps a pending re-query
     * from showing the result a second time.
     */
    public void onBoxResultReady(Box box) {
        if (opening) {
            handlerCheck.removeMessages(msgRequestResult);
            resultBox = box;
            handlerCheck.sendEmptyMessage(msgShowPop);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }


    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        if (roomInfo != null) {
            // Only a change of room owner closes the view; the dismissal is posted to the main
            // thread.
            if (roomUserId != roomInfo.getUserId()) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissPopView();
                    }
                });

                roomUserId = roomInfo.getUserId();
            }
        }
        enabled = true;
    }


    /**
     * Unlike the click listener it does not call showOpenedState but still stops the ticks and
     * timers, and it sets enabled to false before the request.
     */
    public void handleBoxClick() {
        if (opening) return;

        if (popView != null && popView.isBusy()) {
            if (openListener != null) {
                enabled = false;
                openListener.onOpenStart();
            }
            return;
        }

        if (openListener != null && openListener.canOpen()) {
            opening = true;
            handlerCheck.removeMessages(msgTick);
            cancelTimers();
            enabled = false;
            requestOpenBox();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void destroy() {
        // Unregisters from the nav bar checker, closes the countdown view, then release drops the
        // rest.
        super.destroy();
        RoomNavigationBarChecker.removeListener(this);
        enabled = true;
        dismissPopView();
        release();
    }

    @Override
    public void onNavBarHide() {
        navBarHidden = true;
        if (openBoxPop != null) {
            openBoxPop.setCloseState();
        }
    }

    public void dismissPopView() {
        // opening is cleared even when there is no view; onClose fires only when a view existed
        // and was recycled.
        opening = false;
        handlerCheck.removeMessages(msgTick);
        cancelTimers();
        if (popView != null) {
            popView.recycle();
            popView = null;
            if (openListener != null) {
                openListener.onClose();
            }
        }
    }

    public boolean isPopShowing() {
        if (popView != null) {
            return popView.isBusy();
        }
        return false;
    }

    @NonNull
    @Override
    protected Handler createHandler() {
        // The main looper keeps every popup change in these cases on the UI thread.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case msgRequestResult:
                        queryBoxResult();
                        break;
                    case msgError:
                        Util.showToastById(R.string.〇8o08);
                        dismissPopView();
                        cancelTimers();
                        opening = false;
                        break;
                    case msgShowPop:
                        // An existing OpenBoxPop is reused, but its dismiss listener is set again
                        // on every msgShowPop.
                        if (openBoxPop == null) {
                            openBoxPop = new OpenBoxPop(context, popStack, new BaseLiveFinishAndOpenBoxManager.BaseLiveFinishAndOpenBoxListener() {
                                @Override
                                public void onAction() {
                                    openBoxPop.dismiss();
                                }
                            });
                        }
                        openBoxPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // The null check stops a second dismissal from cleaning up twice;
                                // nulling the field makes the next result build a new pop.
                                if (openBoxPop != null) {
                                    openBoxPop.stopManager();
                                    openBoxPop.finishBox();
                                    openBoxPop.handleOpenBox();
                                    openBoxPop.destroy();
                                    openBoxPop = null;
                                    if (openListener != null) {
                                        openListener.onClose();
                                    }
                                }
                            }
                        });
                        openBoxPop.updateBoxInfo(resultBox);
                        openBoxPop.showPopAt(anchorView);

                        // The close state is applied only when the app is in front and the nav bar
                        // is hidden; otherwise the pop keeps its default state.
                        if (Global.isAppForeground() && navBarHidden)
                            openBoxPop.setCloseState();
                        // The countdown view is removed only after the result pop is shown, and
                        // the listener hears onOpenSuccess last.
                        dismissPopView();
                        cancelTimers();
                        opening = false;
                        if (openListener != null) {
                            openListener.onOpenSuccess();
                        }
                        break;
                    case msgTick:
                        // Cost 0 means the box just expires; cost 1 opens it automatically for a
                        // logged-in user when isActive() holds and no result pop is showing; any
                        // other cost leaves the view up.
                        if (box.getCost() == 0) {
                            dismissPopView();
                            cancelTimers();
                            return;
                        }

                        if (box.getCost() == 1) {
                            if (!MeshowSetting.getInstance().isVisitor()) {
                                showOpenedState();
                                if (isActive()) {
                                    if (openBoxPop == null) {
                                        requestOpenBox();
                                    } else {
                                        dismissPopView();
                                        cancelTimers();
                                    }
                                } else {
                                    dismissPopView();
                                    cancelTimers();
                                }
                            } else {
                                dismissPopView();
                                cancelTimers();
                            }
                        }
                        break;
                }
            }
        };
    }

    public boolean hasPopView() {
        return popView != null;
    }

    @Override
    public void onNavBarShow() {
        navBarHidden = false;
        if (openBoxPop != null) {
            openBoxPop.setOpenState();
        }
    }

    /**
     * Unlike onBoxResultReady this does not check opening, so it shows the result in any state.
     */
    public void postResultMessage(Box box) {
        resultBox = box;
        handlerCheck.sendEmptyMessage(msgShowPop);
    }

    public void slideIn() {
        // In the foreground the view jumps to its start position; otherwise it slides from -500 to
        // that position over 300 ms.
        if (KKCommonApplication.getInstance().isForeground()) {
            if (popView != null) {
                popView.getRootLayout().setTranslationY(startTranslationY);
            }
            return;
        }
        if (popView != null) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(-500, startTranslationY);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (popView != null) {
                        popView.getRootLayout().setTranslationY((Float) animation.getAnimatedValue());
                    }
                }
            });
            valueAnimator.setDuration(300);
            valueAnimator.start();
        }
    }

    @Override
    public void pause() {
        super.pause();
        enabled = true;
        // Removing every message also cancels a pending expiry tick and a pending re-query, so no
        // request continues after pause.
        handlerCheck.removeCallbacksAndMessages(null);
        dismissPopView();
        cancelTimers();
    }

    public void slideOut() {
        if (popView != null) {
            // The reverse of slideIn: from the start position to -500 over 300 ms, with no
            // foreground check.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(startTranslationY, -500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (popView != null) {
                        popView.getRootLayout().setTranslationY((Float) animation.getAnimatedValue());
                    }
                }
            });
            valueAnimator.setDuration(300);
            valueAnimator.start();
        }
    }

    /**
     * An existing view is kept as it is; box reaches the view only through the constructor of a
     * newly created one.
     */
    public void showBox(Box box, boolean isBusy) {
        this.box = box;
        tickCount = 0;

        if (popView == null) {
            popView = new RoomBoxPopView(context, box, anchorView);
        }
        popView.setBusy(isBusy);
        popView.setOnClickListener(clickListener);
        popView.showIfDownloaded();

        if (openListener != null) {
            openListener.onCountdown();
        }

        startTranslationY = popView.getRootLayout().getTranslationY();
        // When the expiry time in milliseconds has passed, msgTick decides whether to open or
        // close the box.
        handlerCheck.sendEmptyMessageDelayed(msgTick, box.getExpireTime());
        cancelTimers();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (popView != null) {
                    popView.setProgress(tickCount);
                }
                tickCount++;
            }
        };
        // The period is expireTime / 100, so 10000 ms gives 100 ms per tick; expireTime must be at
        // least 100, because Timer.schedule rejects a period of 0.
        timer.schedule(timerTask, 0, box.getExpireTime() / 100);
    }

    /**
     * Clears listener, pop stack and context, so it must be the last call; destroy runs it after
     * dismissPopView.
     */
    public void release() {
        if (openBoxPop != null) {
            openBoxPop.finishBox();
            openBoxPop = null;
        }
        openListener = null;
        if (popStack != null && popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
        handlerCheck.removeCallbacksAndMessages(null);
        opening = false;
        popStack = null;
        context = null;

    }

}
