package com.galmeto.meshow.push.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.MeshowGiftPlayer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CancelFollowReq;
import com.galmeto.kkcommon.struct.AudioMember;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.manager.BasePushTopLineManager;
import com.galmeto.meshow.push.manager.PushCleanManager;
import com.galmeto.meshow.push.mgr.PushBottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.AudioPannelManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.ExpressionRainManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowPasterManager;
import com.galmeto.meshow.room.UI.vert.mgr.MultiMicManager;
import com.galmeto.meshow.room.UI.vert.mgr.ProtectAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomErrorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomHonorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRechargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomToastAndDialogManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTopActivityManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomVoteManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.poplayout.LiveFinishPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.sns.socket.MultiMicMessageInListener;
import com.galmeto.meshow.room.struct.BaseRichUpGift;
import com.galmeto.meshow.room.struct.RichUpBlessingGift;
import com.galmeto.meshow.room.struct.RichUpNormalGift;
import com.galmeto.meshow.room.struct.VoteInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BaseMeshowVertPushFragment extends BaseKKPushFragment implements BaseActivity.KeyboardListener, IHttpCallback, RoomNavigationBarChecker.Listener {

    private static final String logTag = BaseMeshowVertPushFragment.class.getSimpleName();

    public boolean canAutoReconnect() {
        return true;
    }

    private BasePushTopLineManager topLineManager;

    /**
     * Read once, when the fragment is created. Later login or logout does not change it.
     */
    protected boolean isSettingDisabled = !MeshowSetting.getInstance().isLoggedOut();

    /**
     * 多人连麦消息的监听
     */
    protected MultiMicMessageInListener multiMicMessageInListener;

    private ReportCaptureManager reportCaptureManager;

    protected RoomRechargeManager rechargeManager;

    private RoomErrorManager roomErrorManager;

    protected RoomTopActivityManager topActivityManager;

    protected RoomRankManager rankManager;

    protected RoomMemMenuPop.AttentionListener attentionListener = l -> dispatchMemberUpdate(l);

    /**
     * Restores the views hidden by clean mode when the H5 page closes. It does nothing if
     * pushCleanManager is null.
     */
    protected RoomListener.RoomVertH5WebListener h5WebListener = new RoomListener.RoomVertH5WebListener() {
        @Override
        public void onDismiss() {
            PushCleanManager manager = BaseMeshowVertPushFragment.this.pushCleanManager;
            if (manager != null) {
                manager.restoreView();
            }
        }
    };

    MemInfoGot memInfoGot = new MemInfoGot(this);

    /**
     * Holds the fragment weakly, so delayed messages do not keep it alive. Every case checks the
     * reference before use.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BaseMeshowVertPushFragment> fragmentRef;

        public MyHandler(BaseMeshowVertPushFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Runs only while isShake is set, and clears it first, so one set flag shows the
                // recommend dialog once.
                case 1:
                    if (fragmentRef.get() != null && fragmentRef.get().isShake) {
                        fragmentRef.get().isShake = false;
                        fragmentRef.get().showRecommendDialog();
                    }
                    break;
                // Routes message 2 back into handleReconnect, which applies its own room-ready
                // check and attempt limit.
                case 2:
                    if (fragmentRef.get() != null) {
                        fragmentRef.get().handleReconnect();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected BaseMeshowVertManager.KKHandlerNullCheck handlerCheck
            = new BaseMeshowVertManager.KKHandlerNullCheck(new MyHandler(BaseMeshowVertPushFragment.this));

    private Dialog dialog;

    protected MeshowPasterManager pasterManager;

    protected PushBottomLineManager bottomLineManager;

    private LiveFinishPop liveFinishPop;

    protected BaseRoomGiftManager roomGiftManager;
    public RoomHonorManager honorManager;

    protected RoomVoteManager voteManager;

    @Override
    public void refreshView() {
        scheduleAudioRefresh();
    }

    protected View rootView;

    protected ChatViewManager chatViewManager;

    protected AudioPannelManager audioPannelManager;

    protected ProtectAnimManager protectAnimManager;

    RoomToastAndDialogManager toastAndDialogManager;
    protected MultiMicManager multiMicManager;

    /**
     * The dialog is shown before it is returned. The positive button passes the given message and
     * the dialog to sendDialogMessage.
     */
    protected Dialog showConfirmDialog(String message) {
        Dialog confirmDialog = new KKDialog.Builder(getCommonRoom()).setMessage(R.string.confirm_dialog_message)
                .setPositiveButton(R.string.confirm_dialog_button, kkDialog -> sendDialogMessage(message, kkDialog)).create();
        confirmDialog.show();
        return confirmDialog;
    }

    protected ExpressionRainManager createExpressionRainManager() {
        return new ExpressionRainManager(rootView, getCommonRoom());
    }

    @Override
    public void onResume2() {
        if (bottomLineManager != null) {
            bottomLineManager.updateMorePop();
        }
    }

    /**
     * Holds the fragment weakly, because the member query answers later and the fragment may be
     * gone by then.
     */
    public static class MemInfoGot implements Callback1<RoomMember> {

        WeakReference<BaseMeshowVertPushFragment> fragmentRef;

        MemInfoGot(BaseMeshowVertPushFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void call(final RoomMember member) {
            Log.logDoTaskMsgIn(logTag, "getRoomMemberInfo *** member = " + member);

            KKNullCheck.callIfAlive(fragmentRef, fragment -> {
                // A null member, or a fragment not in vertical push mode, adds nothing to the
                // audio panel.
                if(member != null && fragment.isVertPushType()) {
                    final AudioMember audioMember = new AudioMember();
                    // A member whose id equals the room id is added muted. Every member added here
                    // starts with the mic disabled.
                    if (member.getUserId() == fragment.getRoomId()) {
                        audioMember.muted = true;
                    }
                    audioMember.micEnabled = false;
                    audioMember.member = member.clone();

                    // The panel change is posted to the main thread rather than run in the
                    // callback.
                    fragment.runOnMainThread(() -> fragment.audioPannelManager.addAudioMember(audioMember));
                }
            });
        }
    }

    /**
     * Returns false only when the user is not logged out and cached info exists. In every other
     * case it returns true, and with showDialog it also resets the room action.
     */
    public boolean checkPushAllowed(boolean showDialog) {
        if (!MeshowSetting.getInstance().isLoggedOut() && null != MeshowSetting.getInstance().getCachedInfo()) {
            return false;
        }
        if (showDialog)
            getRoomAction().resetAction();
        return true;
    }

    @Override
    public void showEndDialog() {
        Log.logDoTaskMsgIn(logTag, "onPushFailed");
        handlePushFailure();
    }

    @NonNull
    protected RoomRankManager createRankManager() {
        return new RoomRankManager(rootView, getCommonRoom(), roomRankListener, this, getAudienceListener(), mPopStack);
    }

    protected void updateVote2(VoteInfo voteInfo) {
        if (null != voteManager) {
            voteManager.updateVote2(voteInfo);
        }
    }

    protected Dialog dialog2;

    // reconnect counter
    private int lotteryCount = 0;

    private boolean isShake = false;


    /**
     * Synchronized so concurrent reconnect triggers update lotteryCount and pendingMicOff one at a
     * time. Calls made before the room is ready are ignored and not counted. Calls one to three
     * each raise the count (to 1, 2, 3) and reconnect. Call four sees 3 >= 3, shows the recommend
     * dialog instead, and starts the count again from 0.
     */
    protected synchronized void handleReconnect() {
        Log.logHttpReturn(logTag, "llll reconnecting count = " + lotteryCount);
        Log.logHttpReturn(logTag, "llll handler has recon dlg msg = " + handlerCheck.hasMessages(1) + "net shake = " + isShake);

        if (!isRoomReady())
            return;

        try {
            // Schedules message 1 five seconds ahead only if none is already pending, so repeated
            // reconnects keep a single timer. Any exception from scheduling is dropped so the
            // counting below still runs.
            if (!handlerCheck.hasMessages(1))
                handlerCheck.sendMessageDelayed(handlerCheck.obtainMessage(1), 5 * 1000);
        } catch (Exception e) {
        }
        if (lotteryCount >= 3) {
            showRecommendDialog();
            lotteryCount = 0;
            pendingMicOff = false;
        } else {
            lotteryCount++;
            getCommonRoom().reconnect();
        }
    }

    @Override
    public void reconnect() {
    }

    @Override
    public void setLayoutMode(int mode) {
    }

    protected void onRoomBlocked() {}

    @Override
    public void startPlayer() {
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    protected int getTopMargin() {
        return 0;
    }

    @Override
    protected void onPushStopped() {}

    @Override
    public void showWaiting() {
    }

    @Override
    public void resetState() {
        logVideoLoadingStart();
    }

    /**
     * The live mode message with the current mic mode is sent only when the room is ready.
     */
    @Override
    public void onStartPush() {
        super.onStartPush();
        if (isRoomReady()) {
            mMainAction.sendMessage(MeshowSocketMessagFormer.buildLiveModeMessage(PushSetting.getInstance().getMicMode()));
        }
    }

    protected void onPageChanged(int page) {}

    @Override
    public void showInputView() {
    }

    @Override
    public void hideInput() {
    }

    @Override
    public void showNetworkError() {
    }

    @Override
    public void onError(int i) {
    }

    protected boolean shouldShowGift() {
        return true;
    }

    @Override
    public void onRoomPause() {
    }

    private boolean pendingMicOff = false;

    /**
     * Ignored until the room is ready. After that the live-finish pop no longer opens
     * automatically and is switched to its open state.
     */
    @Override
    public void onNavBarShow() {
        if(!isRoomReady()) { return; }
        autoShowLiveFinish = false;
        if (null != liveFinishPop) {
            liveFinishPop.setOpenState();
        }
    }

    @Override
    public void showRoomMenu() {
        getManagerFather().showRoomMenu();
    }

    /**
     * rechargeManager has no null check here, so it must be set before this is called.
     */
    @Override
    public void showGiftEffect(Object sender, long userId, boolean sign, int count) {
        rechargeManager.showRechargePop(sender, userId, sign, count);
    }

    public void cancelFollow(Long userId) {
        HttpTaskManager.getInstance().submit(new CancelFollowReq(getCommonRoom(), userId));
    }

    /**
     * Clears every pending handler message after super.release(), so no delayed reconnect or
     * dialog message runs on a released fragment. The managers are released last.
     */
    @Override
    public void release() {
        super.release();
        handlerCheck.removeCallbacksAndMessages(null);
        getManagerFather().release();
    }

    @Override
    public void joinRoom(long roomIdToJoin) {
    }

    /**
     * 请求房间成员信息
     * @param userId
     */
    public void requestMemberInfo(long userId) {
        Log.logDoTaskMsgIn(logTag, "getRoomMemberInfo *** userId = " + userId);
        // Results arrive in memInfoGot, which may add the member to the audio panel.
        SocketGetRoomInfoManager.queryUserInfo(new SocketGetRoomInfoManager.QueryUser(userId), memInfoGot);
    }

    /**
     * A null gift is ignored. A normal gift is sent with count 1, and the event is recorded only
     * when the wrapped gift is non-null. A blessing is added to chat and recorded only when the
     * chat manager exists.
     */
    protected void sendRichUpdateGift(BaseRichUpGift gift) {
        Log.logDoTaskMsgIn(logTag, "sendRichUpdateGift gift = " + gift);
        if (gift == null) {
            return;
        }
        if (gift instanceof RichUpNormalGift) {
            Gift normalGift = ((RichUpNormalGift) gift).getGift();
            RoomMember member = new RoomMember(gift.getUserId(), gift.getNickname());
            roomGiftManager.sendGift(normalGift, member, 1, gift.getMessage());
            if (normalGift != null) {
                MeshowUtilActionEvent.sendEvent("300", "30041", "celebrate_id", String.valueOf(normalGift.getId()));
            }
        } else if (gift instanceof RichUpBlessingGift) {
            if (chatViewManager != null) {
                chatViewManager.addBlessingMessage(gift.getMessage(), gift.getNickname(), gift.getBlessingType());
                MeshowUtilActionEvent.sendEvent("300", "30041", "celebrate_id", "blessing");
            }
        }
    }

    private void onUserLeft(long userId) {}

    protected boolean isFullScreenMode() { return false; }

    /**
     * Answers with the room id, not a separate user id.
     */
    public long getUserId4() {
        return getRoomId();
    }

    protected void onLiveInfoRefresh() {}

    protected void updateVoteState(long voteId, long resultState) {
        if (null != voteManager) {
            voteManager.handleVoteEnd(voteId, resultState);
        }
    }

    protected RoomWelfareLotteryManager createWelfareLotteryManager() {
        return new RoomWelfareLotteryManager(rootView, getCommonRoom(), false, welfareLotteryListener, topActivityListener);
    }

    protected MeshowGiftPlayer.GiftPlayerCallback getGiftPlayerCallback() {
        return null;
    }

    protected void onResumeUi() {
    }

    @Override
    public void onPreviewStart() {
    }

    @Override
    public void onPushStarted() {
    }

    @Override
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onPkStart() {}

    protected abstract int getLayoutResId();

    protected boolean isMultiMicEnabled() {
        return false;
    }

    protected boolean isRoomLocked() {
        return false;
    }

    @Override
    public void setMuted(boolean mute) {
    }

    protected void onShareCancel() {
    }

    protected abstract ArrayList<Long> getMicUserIds();

    @Override
    public int getViewerType() {
        return 7;
    }

    @Override
    public void onPushResumed() {}

    @Override
    public void onLiveEnd() {}

    @Override
    public void onRoomClosed() {}

    protected boolean shouldIgnoreUser(long userId) {
        return false;
    }

    private boolean autoShowLiveFinish = true;

    /**
     * On push success, pasters are reselected and resent, the reconnect state is reset and loading
     * is hidden. A dialog is dismissed only if it exists and is showing.
     */
    @Override
    public void onEngineReady() {
        Log.logDoTaskMsgIn(logTag, "onPushSuccess");
        if (pasterManager != null) {
            pasterManager.refreshLayoutSelection();
            pasterManager.sendSelectedPaster();
        }
        resetLotteryState();
        hidePushLoading();
        if ( null != dialog && dialog.isShowing() ) {
            dialog.dismiss();
        }
    }

}
