/*
 * Extends the room PK manager for the push side of a room, driving PK state, on-screen tips and
 * per-user PK video views. A pkType field becomes 1 on onPkBegin and 2 on onPkConfirmed, and goes
 * back to 0 when the local user leaves or the PK is interrupted. onPkInfo uses pkType to pick
 * which team's uid to report through notifyPushMain, and defers that call in pendingAfter until
 * onRoomInfoUpdated runs if room info is still missing. The win-tip and recommend views are found
 * in initPkViews and then shown or hidden by the PK lifecycle, layout and keyboard callbacks, with
 * shown flags recording what to restore. addPkView, removeChildView and removeAllChildViews keep
 * childViews and pkVideoLayout in step on the main thread, and a host check runnable reports the
 * host's online state during the second PK stage.
 */
package com.galmeto.meshow.push.mgr;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkpush.room.IFrag2PushMainAction;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.poplayout.PlayRecommendPop;
import com.galmeto.meshow.room.UI.vert.mgr.RoomActivityFunctionManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKManager;
import com.galmeto.meshow.room.onmic.MicTemplateManager;

import java.util.ArrayList;
import java.util.HashMap;

public class HappyPKManager extends RoomPKManager {
    private static final String TAG = HappyPKManager.class.getSimpleName();

    // 连麦PK视频View
    protected HashMap<Long, View> childViews = new HashMap<>();
    /**
     * Set by setPkMode only when the mode is 3; in that case the cover manager is also released
     * and the region function view hidden.
     */
    private boolean threePkMode = false;
    /**
     * Receives dismissal, host-ready and PK-info callbacks; it may be null, so each call site
     * checks it first.
     */
    private HappyPkListener happyListener;
    /**
     * Holds at most one deferred notifyPushMain call made while roomInfo was null;
     * onRoomInfoUpdated runs it once and clears it, and a newer onPkInfo call replaces an older
     * pending one.
     */
    private After pendingAfter;
    /**
     * Field initializers run after super(...) returns, so this lookup reads the roomRootView left
     * by the superclass constructor.
     */
    private RelativeLayout pkVideoLayout = roomRootView.findViewById(R.id.pk_video_layout);
    private PlayRecommendPop recommendPop;//播放推荐悬浮窗
    private TextView winTipView; //胜利提示
    private TextView recommendView; //推荐
    private boolean pendingFlag = false;
    /**
     * These flags record whether each tip should be visible, so onKeyboardHidden can restore the
     * win tip after onKeyboardShown hid it without clearing the flag.
     */
    private boolean winTipShown = false;
    private boolean recommendShown = false;
    /**
     * Host user id for the second PK stage, set by onPkHostSet or from the right team in onPkInfo
     * when pkType is 2; a value of 0 or less counts as no host in isHostUser, startHostCheckTimer
     * and sendThreePKHostOnlineState.
     */
    private long hostId;
    /**
     * Created once by initHostCheckRunnable and reused for each post; clearPkPos cancels it and
     * drops it.
     */
    private Runnable hostCheckRunnable;

    public HappyPKManager(Context context, RoomPopStack popStack, View pkRootView, long roomId, int roomPkType,
                          RoomListener.RoomPKListener pkListener, ICommonAction commonAction, HappyPkListener happyListener,
                          RoomActivityFunctionManager.IActivityFunctionListener regionManager) {
        super(context, popStack, pkRootView, roomId, roomPkType, pkListener, commonAction, regionManager);
        this.happyListener = happyListener;
    }

    /**
     * Hides both tips and clears their shown flags, so a later keyboard hide does not bring them
     * back; null views are skipped in case initPkViews has not run yet.
     */
    private void hideWinTips() {
        if (winTipView != null) {
            winTipShown = false;
            winTipView.setVisibility(View.GONE);
        }

        if (recommendView != null) {
            recommendShown = false;
            recommendView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the confirm dialog only when there is an action sink and a positive pkId; confirming
     * sends the stop message built from that pkId.
     */
    private void onLeftTeamMore(View v) {

        if (commonAction != null && pkId > 0) {
            new KKDialog.Builder(context)
                    .setMessage(R.string.pk_win_tip_dialog_message)
                    .setPositiveButton(R.string.pk_win_tip_dialog_confirm, (dialog -> sendPkStopMessage(dialog)))
                    .setNegativeButton(R.string.pk_win_tip_dialog_cancel)
                    .create()
                    .show();
        }
    }

    /**
     * Builds a message from the current pkId and passes it to commonAction.onTitleChanged, the
     * same path sendThreePKHostOnlineState uses for its socket messages.
     */
    private void sendPkStopMessage(KKDialog dialog) {
        commonAction.onTitleChanged(SocketMessagFormer.formPkIdMessage(pkId));
    }

    private void checkPkInfo() {
        if (pkInfo != null) {
            boolean showRecommend = pkInfo.showRecommend;
        }
    }

    /**
     * Synchronized like the timer start and stop so that the runnable is created only once; later
     * calls return early while it exists.
     */
    private synchronized void initHostCheckRunnable() {
        if (hostCheckRunnable != null) return;
        hostCheckRunnable = new Runnable() {
            @Override
            public void run() {
                Log.logDoTaskMsgIn(TAG, "mHostCheckRunnable run mHostId = " + hostId +
                        " isThreePKMode() = " + isPkStageSecond());
                // The stage is checked again when the post fires, because the PK may have left the
                // second stage during the five-second delay; the state sent for the host is 2.
                if (hostId >= 0 && isPkStageSecond()) {
                    sendThreePKHostOnlineState(hostId, 2);
                }
            }
        };
    }

    /**
     * After the base handling, always hides the recommend view. In pkType 1 it shows the win tip
     * to the owner of the winning team if that team's pkTotal reached 100000. For example, on
     * rightWin with the current user owning the right team, a total of 120000 shows the tip while
     * 99999 does not.
     */
    @Override
    protected void showWinTipIfEligible() {
        super.showWinTipIfEligible();
        if (recommendView != null) {
            recommendShown = false;
            recommendView.setVisibility(View.GONE);
        }

        // Only pkType 1, set by onPkBegin, can show the tip; once onPkConfirmed sets 2, nothing is
        // shown here.
        if (pkType == 1) {
            if (leftTeam != null && rightTeam != null) {
                if (pkResult == PKRueslt.leftWin) {
                    if (isTeamOwner(leftTeam) && leftTeam.pkTotal >= 100000) {
                        if (winTipView != null) {
                            winTipShown = true;
                            winTipView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (pkResult == PKRueslt.rightWin) {
                    if (isTeamOwner(rightTeam) && rightTeam.pkTotal >= 100000) {
                        if (winTipView != null) {
                            winTipShown = true;
                            winTipView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // For results other than a left or right win, either owner with at least
                    // 100000 qualifies, and the left owner is checked first.
                    if (isTeamOwner(leftTeam) && leftTeam.pkTotal >= 100000) {
                        if (winTipView != null) {
                            winTipShown = true;
                            winTipView.setVisibility(View.VISIBLE);
                        }
                    } else if (isTeamOwner(rightTeam) && rightTeam.pkTotal >= 100000) {
                        if (winTipView != null) {
                            winTipShown = true;
                            winTipView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the deferred notifyPushMain once room info arrives, then clears it so later updates do
     * not repeat the call.
     */
    @Override
    public void onRoomInfoUpdated(RoomInfo roomInfo) {
        super.onRoomInfoUpdated(roomInfo);
        if (pendingAfter != null) {
            pendingAfter.execute();
            pendingAfter = null;
        }
    }


    /**
     * Sets pkType to 1 after the base handling and keeps the pkId that the stop dialog later uses.
     */
    @Override
    public void onPkBegin(long pkId) {
        super.onPkBegin(pkId);
        pkType = 1;
        this.pkId = pkId;
    }

    /**
     * Only the local user's own leave resets pkType to 0; other users leaving change nothing here,
     * and the base handler is not called.
     */
    @Override
    public void onUserLeave(long roomId, long userId) {
        if (userId == MeshowSetting.getInstance().getUserId()) {
            pkType = 0;
        }
    }

    /**
     * Hides the win tip when the PK becomes ready; in type 1, stage 1, it marks the recommend tip
     * as shown so it can be restored later.
     */
    @Override
    protected void onPkReady() {
        super.onPkReady();

        if (winTipView != null) {
            winTipShown = false;
            winTipView.setVisibility(View.GONE);
        }

        if (pkType == 1 && pkStage == 1 && recommendView != null) {
            recommendShown = true;
            checkPkInfo();
        }
    }

    /**
     * Resets pkType to 0, so later PK info and win checks take no type-specific path.
     */
    @Override
    public void onPkInterrupted(long pkId, long announcerId) {
        pkType = 0;
    }

    /**
     * The found views are used without a null check, so the given root must contain both the win
     * tip id and the recommend id.
     */
    @Override
    protected void initPkViews(View rootView) {
        super.initPkViews(rootView);

        // PK获胜达到10w金币提示
        winTipView = rootView.findViewById(R.id.pk_win_tip);
        winTipShown = false;
        winTipView.setVisibility(View.GONE);
        winTipView.setOnClickListener(v -> onLeftTeamMore(v));

        // 播放推荐
        recommendView = rootView.findViewById(R.id.pk_play_recommend);
        recommendShown = false;
        recommendView.setVisibility(View.GONE);
        recommendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first click and reused afterwards; its callback
                // dismisses the top of popStack.
                if (recommendPop == null) {
                    recommendPop = new PlayRecommendPop(context, new Callback0() {
                        @Override
                        public void invoke() {
                            if (popStack != null) {
                                popStack.dismissCurrent();
                            }
                        }
                    });
                }

                if (popStack != null) {
                    popStack.pushPopable(recommendPop);
                    popStack.showCurrentAtAnchor();
                }
            }
        });
    }

    /**
     * True only in the second PK stage with a positive hostId that equals userId.
     */
    public boolean isHostUser(final long userId) {
        boolean isThreePKModel = isPkStageSecond();
        return isThreePKModel && hostId > 0 && userId == hostId;
    }

    /**
     * 通知服务器主播在线状态
     *
     * @param userId 主播userId
     * @param state  状态，仅发送 1 或 2
     */
    public void sendThreePKHostOnlineState(final long userId, final int state) {
        Log.logDoTaskMsgIn(TAG, "sendThreePKHostOnlineState mAction = " + commonAction +
                " isThreePKMode() = " + isPkStageSecond() +
                " state = " + state + " pkInfo = " + pkInfo +
                " mHostId = " + hostId + " userId = " + userId);

        // Sends only for the current host in the second stage while PK info exists, and only for
        // state 1 or 2; any other call is logged and dropped.
        if (isPkStageSecond() && pkInfo != null && userId > 0 && userId == hostId) {
            if (state == 1 || state == 2) {
                if (commonAction != null) {
                    commonAction.onTitleChanged(SocketMessagFormer.formPkStateMessage(pkInfo.pkId, state));
                }
            }
        }
    }

    @Override
    protected void onPkLayoutChanged(boolean hidden) {
        super.onPkLayoutChanged(hidden);
        // Hides the tips on the main thread and clears their flags, so the keyboard callbacks will
        // not restore them after the layout change.
        runOnMain(() -> hideWinTips());
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        // Restores the win tip only if it was shown before the keyboard appeared, since
        // onKeyboardShown hides it without touching winTipShown.
        if (winTipShown && winTipView != null) {
            winTipView.setVisibility(View.VISIBLE);
        }

        if (recommendShown) {
            checkPkInfo();
        }
    }

    @Override
    public void onPkConfirmed(long pkId, String leftName, String rightName) {
        // Type 2 selects the right-team path in onPkInfo and the host-aware ordering in addPkView.
        pkType = 2;
    }

    /**
     * Hides the top and bottom PK views without calling the base version.
     */
    @Override
    protected void hidePkViews() {
        pkTopView.setVisibility(View.GONE);
        pkBottomView.setVisibility(View.GONE);
    }

    @Override
    protected void onPkDetached() {

    }


    /**
     * After the base cleanup, tells the listener the PK is gone, then cancels and drops the host
     * check so the next start builds a new runnable.
     */
    @Override
    public void clearPkPos() {
        super.clearPkPos();
        if (happyListener != null) {
            happyListener.onPkDismissed();
        }
        stopHostCheckTimer();
        hostCheckRunnable = null;
    }

    @Override
    public void onKeyboardShown(int realKeyboard) {
        super.onKeyboardShown(realKeyboard);
        // Hides both tips but keeps their shown flags, which onKeyboardHidden reads to restore the
        // win tip.
        if (winTipView != null) {
            winTipView.setVisibility(View.GONE);
        }

        if (recommendView != null) {
            recommendView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks for a missing map or layout before posting, then removes the map entry and detaches
     * the view on the main thread; a uid with no entry, or a view no longer in the layout, leaves
     * the layout unchanged.
     */
    public void removeChildView(final long uid) {
        Log.logDoTaskMsgIn(TAG, "removeView  uid = " + uid + " mChildViews = " + childViews + " pkVideoLayout = " + pkVideoLayout);
        if (childViews == null || pkVideoLayout == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (childViews.containsKey(uid)) {
                    // 删除该用户的View
                    View previousChildView = childViews.remove(uid);
                    // 如果布局里包含该View的话，则删除
                    if (previousChildView != null && pkVideoLayout.indexOfChild(previousChildView) >= 0) {
                        Log.logDoTaskMsgIn(TAG, "removeView  2 remove uid = " + uid);
                        pkVideoLayout.removeView(previousChildView);
                    }
                }
            }
        });
    }

    /**
     * Removes only pending posts of the current runnable; with no handler or no runnable it does
     * nothing.
     */
    public synchronized void stopHostCheckTimer() {
        Log.logDoTaskMsgIn(TAG, "stopCheckHostTimer");
        if (handlerCheck != null && hostCheckRunnable != null) {
            handlerCheck.removeCallbacks(hostCheckRunnable);
        }
    }

    /**
     * Posts one check five seconds later when in the second stage with a positive hostId; each
     * call posts once, and the runnable does not repost itself.
     */
    public synchronized void startHostCheckTimer() {
        // 检测主播的状态
        Log.logDoTaskMsgIn(TAG, "startCheckHostTimer");
        if (handlerCheck == null) return;
        if (isPkStageSecond() && hostId > 0) {
            initHostCheckRunnable();
            handlerCheck.postDelayed(hostCheckRunnable, 5 * 1000);
            return;
        }
    }

    @Override
    public boolean canShowPk() {
        return true;
    }

    /**
     * Only stores the host id; the team names and pkId are not kept, and the base is not called.
     */
    @Override
    public void onPkHostSet(long pkId, long hostId, String firstTeamName, String secondTeamName) {
        this.hostId = hostId;
    }

    /**
     * Clears the map and every child of pkVideoLayout together on the main thread.
     */
    public void removeAllChildViews() {
        Log.logDoTaskMsgIn(TAG, "removeAllView    mChildViews = " + childViews + " pkVideoLayout = " + pkVideoLayout);
        if (childViews == null || pkVideoLayout == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (childViews != null) {
                    childViews.clear();
                }
                if (pkVideoLayout != null) {
                    pkVideoLayout.removeAllViews();
                }
            }
        });
    }

    /**
     * Mode 3 turns on three-PK mode, releasing the cover manager and hiding the region function
     * view; any other mode only clears the flag.
     */
    public void setPkMode(int mode) {
        threePkMode = mode == 3;
        if (threePkMode) {
            if (coverManager != null) {
                coverManager.release();
                coverManager = null;
            }

            regionManager.hideFunctionView();
        }
    }

    @Override
    public void onPkInfo(PKInfo pkInfo) {
        Log.logDoTaskMsgIn(TAG, "onPKInfo pkInfo = " + pkInfo);
        // Drops null info and any type other than 1 or 2 before the listener or the base class
        // sees it.
        if (pkInfo == null || (pkInfo.type != 1 && pkInfo.type != 2)) {
            return;
        }

        if (happyListener != null) {
            happyListener.onPkInfoReceived();
        }

        super.onPkInfo(pkInfo);

        // pkType 1 reports the left team uid with type 18; pkType 2 first sets hostId from the
        // right team and tells the listener the host is ready, then reports the right team uid
        // with type 21.
        if (pkType == 1) {
            if (pkInfo.leftTeam != null) {
                if (roomInfo == null) {
                    // The deferred call captures this call's pkInfo argument, so it reports the
                    // teams and duration from this message.
                    pendingAfter = new After() {
                        @Override
                        public void execute() {
                            notifyPushMain(pkInfo.leftTeam.uid, 18, true, pkInfo.duration);
                        }
                    };
                } else {
                    notifyPushMain(pkInfo.leftTeam.uid, 18, true, pkInfo.duration);
                }
            }
        } else if (pkType == 2) {
            if (pkInfo.rightTeam != null) {
                hostId = pkInfo.rightTeam.uid;
            }

            if (happyListener != null) {
                happyListener.onPkHostReady();
            }

            if (pkInfo.rightTeam != null) {
                if (roomInfo == null) {
                    pendingAfter = new After() {
                        @Override
                        public void execute() {
                            notifyPushMain(pkInfo.rightTeam.uid, 21, true, pkInfo.duration);
                        }
                    };
                } else {
                    notifyPushMain(pkInfo.rightTeam.uid, 21, true, pkInfo.duration);
                }
            }
        }
    }

    /**
     * Acts only when commonAction is the push-main action: true updates the room status with uid,
     * type and duration and enables the mic, while false only disables the mic.
     */
    public void notifyPushMain(long uid, int type, boolean startStop, int duration) {
        if (commonAction instanceof IFrag2PushMainAction) {
            if (startStop) {
                ((IFrag2PushMainAction) commonAction).updateRoomStatus(uid, type, duration);
                ((IFrag2PushMainAction) commonAction).setMicEnabled(true);
            } else {
                ((IFrag2PushMainAction) commonAction).setMicEnabled(false);
            }
        }
    }

    @Override
    public void onPkEnd(long pkId, ArrayList<PKTeamInfo> winners) {
        // Logs the pkId and leaves all end handling to the base class.
        Log.logDoTaskMsgIn(TAG, "onPKEnd pkId = " + pkId);
        super.onPkEnd(pkId, winners);
    }

    /**
     * The push room reads the PK region of a user to lay out that user's video.
     */
    @Override
    public Region getRegion(long userId) {
        return super.getRegion(userId);
    }

    @Override
    public void onPkUserSelected(long userId) {

    }

    /**
     * Null surfaces are ignored; all layout work runs on the main thread.
     */
    public void addPkView(final long uid, final SurfaceView surfaceV) {
        Log.logDoTaskMsgIn(TAG, "addView 1  userId =" + uid + " ** surfaceV = " + surfaceV
                + " ** mHostId = " + hostId + " ** mChildViews = " + childViews);
        if (surfaceV == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (pkVideoLayout == null) return;

                // In pkType 2 only the host's surface is set as a media overlay. A new surface
                // goes in at index 0 when the host view is already in the layout, so the host
                // stays later in drawing order; otherwise it is appended.
                if (pkType == 2) {
                    if (uid == hostId) {
                        surfaceV.setZOrderMediaOverlay(true);
                    } else {
                        surfaceV.setZOrderMediaOverlay(false);
                    }

                    if (hostId > 0 && childViews != null
                            && childViews.size() > 0 && childViews.containsKey(hostId)) {
                        // 主持人的View已在布局中时插入到最前面
                        View hostView = childViews.get(hostId);
                        if (hostView != null && pkVideoLayout.indexOfChild(hostView) >= 0) {
                            pkVideoLayout.addView(surfaceV, 0);
                        } else {
                            pkVideoLayout.addView(surfaceV);
                        }
                    } else {
                        // 否则只要顺序加进来就可以了
                        pkVideoLayout.addView(surfaceV);
                    }
                } else {
                    // Outside pkType 2, the layout keeps only the newest surface.
                    pkVideoLayout.removeAllViews();
                    pkVideoLayout.addView(surfaceV);
                }

                // 调整位置
                MicTemplateManager.Template mCurrentTemplate = getCurrentTemplate();
                int layoutWidth = Global.screenWidth;
                // Height follows the template ratio ph/pw applied to the screen width, or 6/7 of
                // the width without a template. For example, a width of 1080 with no template
                // gives 925.
                int layoutHeight = mCurrentTemplate != null ?
                        (int) (mCurrentTemplate.ph * layoutWidth * 1.0f / mCurrentTemplate.pw) :
                        (int) (layoutWidth * 6.0f / 7.0f);

                // Region fractions scale to pixels, and the top margin adds Global.videoTopMargin.
                // For example, width 0.5, height 1 and x 0.5 give a 540 by 925 view at left 540;
                // without a region the view fills the right half.
                Region region = getRegion(uid);

                // The surface's params must be RelativeLayout.LayoutParams for this cast to
                // succeed.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceV.getLayoutParams();
                if (region != null) {
                    params.width = (int) (region.width * layoutWidth);
                    params.height = (int) (region.height * layoutHeight);
                    params.topMargin = Global.videoTopMargin + (int) (region.y * layoutHeight);
                    params.leftMargin = (int) (region.x * layoutWidth);
                    Log.logDoTaskMsgIn(TAG, "addView 8 params.width = " + params.width
                            + " ** params.height = " + params.height
                            + " ** params.topMargin = " + params.topMargin
                            + " ** params.leftMargin = " + params.leftMargin);
                } else {
                    params.width = layoutWidth / 2;
                    params.height = layoutHeight;
                    params.topMargin = Global.videoTopMargin;
                    params.leftMargin = layoutWidth / 2;
                }
                surfaceV.setLayoutParams(params);

                // 存到集合中
                if (childViews.get(uid) != surfaceV) {
                    // The listener is set only when the uid maps to a different view, so re-adding
                    // the same surface keeps its existing listener; clicks report the uid to
                    // pkListener.
                    childViews.put(uid, surfaceV);
                    surfaceV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (pkListener != null) {
                                pkListener.onUserClick(uid);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Callbacks to the owner: dismissal comes from clearPkPos, and host-ready and info-received
     * come from onPkInfo.
     */
    public interface HappyPkListener {
        void onPkDismissed();

        void onPkHostReady();

        void onPkInfoReceived();
    }
}
