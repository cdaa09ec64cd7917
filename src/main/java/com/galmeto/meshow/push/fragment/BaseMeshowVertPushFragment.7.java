package com.galmeto.meshow.push.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.PushFragmentManager;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.manager.BasePushTopLineManager;
import com.galmeto.meshow.push.manager.PushTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.ExpressionRainManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowRoomCenterViewPHManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.PushStartLiveAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomVoteManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertMucEmoManager;
import com.galmeto.meshow.room.poplayout.LiveFinishPop;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMeshowVertPushFragment extends BaseKKPushFragment implements BaseActivity.KeyboardListener, IHttpCallback, RoomNavigationBarChecker.Listener {
    private static final String logTag = BaseMeshowVertPushFragment.class.getSimpleName();
    protected BaseMeshowVertManager.KKHandlerNullCheck handlerCheck = new BaseMeshowVertManager.KKHandlerNullCheck(new MyHandler(this));
    protected Dialog dialog2;
    private Dialog dialog;
    protected ChatViewManager chatViewManager;
    protected View rootView;
    protected boolean isSettingDisabled = !MeshowSetting.getInstance().isVisitor();
    protected RoomVoteManager voteManager;
    protected long pendingRoomId = -1L;
    Callback0 keyboardHideCallback = null;
    List<After> afterTasks = new ArrayList<>();
    Callback1<RoomMember> memberCallback = member -> postMemberSelected(member);
    RoomGiftRankManager.IRoomGiftRankManagerLister giftRankListener = new RoomGiftRankManager.IRoomGiftRankManagerLister() {
        @Override
        public void onRankSelected(long userId) {
            onRoomUserClick(userId);
        }
    };
    private boolean pendingResumeRefresh = false;
    private BroadcastReceiver broadcastReceiver;
    private View keyboardHolderView;
    private boolean paused;
    private boolean keyboardShown = false;
    private boolean receiverRegistered = false;
    private LiveFinishPop liveFinishPop;
    private boolean isShake = false;
    private int lastNetworkState = 0;
    private long savedPushType;


    private ExpressionRainManager expressionRainManager;
    private PushStartLiveAnimManager startLiveAnimManager;

    private ReportCaptureManager reportCaptureManager;// 直播举报

    private String httpDumpKey;
    private VertMucEmoManager mucEmoManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set only when onCreateView reused an existing root view; the setup below must run once
        // per root view.
        if (paused) {
            return;
        }

        httpDumpKey = HttpMessageDump.getInstance().addCallbackWithAlias(this, "BaseKKMeshowVertRoom");
        getCommonRoom().attachFragmentView(rootView,this);
        syncLiveScreenType();
        initWindow();

        logVideoLoadingStart();

        notifyViewCreated();

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getManagerFather().onActivityResult3(requestCode, resultCode, data);
        if (reportCaptureManager != null) {
            reportCaptureManager.onActivityResult4(requestCode, resultCode, data);
        }

    }

    @Override
    public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        // The RTC engine reports volume on its own thread, so the update is posted to the main
        // thread before views change.
        postOnMainThread(() -> onAudioVolumeUpdate(speakers, totalVolume));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.logHttpReturn("roomlife", "BaseMeshow onCreateView");
        // A retained root view is detached from its old parent before being returned, since a view
        // can have only one parent. Setting paused makes onActivityCreated skip the one-time
        // setup, so callbacks and managers are not registered twice.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            paused = true;
            return rootView;
        }

        rootView = createView(inflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (afterTasks != null) {
            afterTasks.clear();
        }

        // The animation manager is released before its reference is dropped.
        if (this.startLiveAnimManager != null) {
            this.startLiveAnimManager.release();
        }

        RoomNavigationBarChecker.removeListener(this);
        startLiveAnimManager = null;

        KKNullCheck.ifNotEmpty(getCommonRoom(), room -> attachToRoom(room));

        MeshowVertMgrFather.uninitGroup(getRoomFlags());

        // The key is cleared after unregistering so a second onDestroy does not unregister again.
        if (httpDumpKey != null) {
            HttpMessageDump.getInstance().unregister(httpDumpKey);
            httpDumpKey = null;
        }

        // A showing pop is dismissed before it is destroyed.
        if (liveFinishPop != null) {
            if (liveFinishPop.isShowing()) {
                liveFinishPop.dismiss();
            }
            liveFinishPop.destroy();
            liveFinishPop = null;
        }
        if (handlerCheck != null) {
            handlerCheck.release();
        }
        memberCallback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        getManagerFather().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getManagerFather().onResume();
        // The flag is cleared before the orientation check, so the refresh request is one-shot
        // even when not in landscape.
        if (pendingResumeRefresh) {
            pendingResumeRefresh = false;
            if (mIsLandscape) {
                requestGiftVerifyStatus();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onDestroy releases the handler, so a fresh one is created here if the field was cleared.
        if (handlerCheck == null) {
            handlerCheck = new BaseMeshowVertManager.KKHandlerNullCheck(new MyHandler(this));
        }
        lastNetworkState = Util.getNetworkType2(getContext());
        resetLotteryState();

        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!isRoomReady()) {
                        return;
                    }
                    // 如果此时出现了menu弹窗则不走下面的逻辑（网络等图标不需要切换）
                    if (isMenuPopupShowing()) {
                        return;
                    } // 网络切换
                    else if (intent.getAction().equals(
                            "android.net.conn.CONNECTIVITY_CHANGE")) {
                        int netType = Util
                                .getNetworkType2(getContext());
                        BaseKKPushFragment  fragment = PushFragmentManager.getInstance().getActiveFragment();
                        Log.logDoTaskMsgIn(logTag, "llll on netWork change state before : " + lastNetworkState + " ,after : " + netType + " ,isShake :" + isShake);
                        // The change tip is tied to the fragment PushFragmentManager reports as
                        // active, not to this one. It is shown only when that fragment has
                        // non-empty room flags and its view is created.
                        if (netType - lastNetworkState != 0 && !KKType.LiveScreenType.matchesFlagEmpty(fragment.getRoomFlags()) &&  fragment.isViewCreated()) {
                            Util.showToastById(R.string.push_network_changed_tip);
                            isShake = true;
                        }
                        if (netType == 2) {
                            lastNetworkState = netType;
                            // A later nonzero type cancels the pending message 1 and clears
                            // isShake before reconnecting, so the recommend dialog does not appear
                            // after the network returns.
                            if (isShake) {
                                handlerCheck
                                        .removeMessages(1);
                                isShake = false;
                                reconnectPush();
                            }
                            if (!KKType.LiveScreenType.matchesFlagEmpty(fragment.getRoomFlags()) && fragment.isViewCreated()) {
                                Util.showToastById(R.string.push_network_connected_tip);
                            }
                        } else if (netType == 1) {
                            lastNetworkState = netType;
                            if (isShake) {
                                handlerCheck
                                        .removeMessages(1);
                                isShake = false;
                                reconnectPush();
                            }

                        } else if (netType == 0) {
                            // Type 0 keeps isShake set and shows the loading view. If message 1 is
                            // still pending, the earlier one is kept, so repeated broadcasts do
                            // not restart the 10000 ms timer. If no reconnect clears isShake
                            // within 10 s, MyHandler shows the recommend dialog.
                            isShake = true;
                            lastNetworkState = netType;
                            showPushLoading();
                            try {
                                if (handlerCheck.hasMessages(1)) {
                                    return;
                                }
                                handlerCheck.removeMessages(1);
                                BaseMeshowVertManager.KKHandlerNullCheck check = handlerCheck;
                                check.sendMessageDelayed(
                                        check.obtainMessage(1), 10000);
                            } catch (BaseMeshowVertManager.HandlerNullException e) {
                                // handler was released
                            }

                        }
                    }
                }
            };
        }


        // onStart runs on every return to the foreground. The flag prevents registering the same
        // receiver twice. The receiver object itself is created once and reused.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            getCommonRoom().registerReceiver(broadcastReceiver, intentFilter);
            receiverRegistered = true;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (receiverRegistered) {
                // The flag pairs each unregister with one register. IllegalArgumentException is
                // what Android throws for a receiver that is not registered, so it is caught here.
                KKNullCheck.ifNotEmpty(getCommonRoom(), room -> unregisterRoomReceiver(room));
                receiverRegistered = false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Pending messages 1 and 2 are dropped so no delayed dialog or reconnect fires while the
        // fragment is stopped.
        if (handlerCheck.hasMessages(1)) {
            handlerCheck.removeMessages(1);
        }
        if (handlerCheck.hasMessages(2)) {
            handlerCheck.removeMessages(2);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View statusBarView = view.findViewById(com.galmeto.meshow.room.R.id.status_bar_view);
        if (statusBarView != null) {
            // The status bar spacer is sized to the real status bar height of the host activity.
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            layoutParams.height = ImmersionBar.getStatusBarHeight(getCommonRoom());
            statusBarView.setLayoutParams(layoutParams);
        }

    }

    protected void postHandlerRunnable(Runnable runnable, int delay) {
        // Does nothing once the handler reference is null.
        KKNullCheck.ifNotEmpty(handlerCheck, check -> check.postDelayed(runnable, delay));
    }

    /**
     * Static, with a weak reference, so queued delayed messages do not keep a destroyed fragment
     * alive. Message 1 shows the recommend dialog only if isShake is still set. Message 2 runs
     * handleReconnect.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BaseMeshowVertPushFragment> fragmentRef;

        public MyHandler(BaseMeshowVertPushFragment fragment) {
            fragmentRef = new WeakReference<BaseMeshowVertPushFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (fragmentRef.get() != null && fragmentRef.get().isShake) {
                        fragmentRef.get().isShake = false;
                        fragmentRef.get().showRecommendDialog();
                    }
                    break;
                case 2:
                    if (fragmentRef.get() != null) {
                        fragmentRef.get().handleReconnect();
                    }
                    break;
            }
        }
    }

    @Override
    public void onKeyboardHidden() {
        if (!keyboardShown) {
            return;
        }
        keyboardShown = false;
        Log.logHttpReturn("hsw", "onKeyboardHide");
        // The hide action is stored even when it does not run now. While the input panel is
        // showing, it is left for runAfterKeyboardHide to invoke.
        keyboardHideCallback = () -> applyKeyboardHide();

        if (chatViewManager != null && chatViewManager.getInputViewMgr() != null) {
            if (chatViewManager.getInputViewMgr().isPanelShowing()) {
                return;
            }
        }
        keyboardHideCallback.invoke();
    }

    protected final void initWindow() {
        // 48 is SOFT_INPUT_ADJUST_NOTHING, so the window is not resized for the keyboard.
        // keyboard_holder_view is sized in onKeyboardShown instead.
        getCommonRoom().getWindow().setSoftInputMode(48);
        // Base views must exist before the managers that bind to them. onInitFinished is called
        // last, after every manager is created.
        initBaseViews();
        initManagers();
        RoomNavigationBarChecker.addListenerToInstance(this);
        getManagerFather().onInitFinished();
    }

    protected MeshowRoomCenterViewPHManager createRoomCenterManager() {
        return new MeshowRoomCenterViewPHManager(rootView, this::getTopMargin);
    }

    @NonNull
    protected BasePushTopLineManager createTopLineManager() {
        return new PushTopLineManager(rootView, createTopLineClickListener());
    }

    public boolean refreshPushState(Intent intent) {
        // True when the presence of a user token no longer matches isSettingDisabled, which starts
        // as the negated visitor flag.
        boolean loginChanged = !TextUtils.isEmpty(MeshowSetting.getInstance().getUserToken()) != isSettingDisabled;
        // Returns false only when the login state is unchanged and the room id equals the saved
        // value. Otherwise the saved id and the flag are updated and true is returned.
        if (!loginChanged && getRoomId() == savedPushType) {
            return false;
        }
        if (loginChanged) {
            getRoomId();
        }

        savedPushType = getRoomId();

        isSettingDisabled = !TextUtils.isEmpty(MeshowSetting.getInstance().getUserToken());
        return true;
    }

    @Override
    public void scheduleShowTopView() {
        handlerCheck.postDelayed(() -> showTopView(), 200L);
    }

    protected void forwardVoteUpdate(long vote1, long vote2, long vote3, int maxIndex) {
        if (voteManager != null) {
            voteManager.onTicketChanged(vote1, vote2, vote3, maxIndex);
        }
    }



    protected void runAfterKeyboardHide() {
        if (chatViewManager.getInputViewMgr() != null
                && chatViewManager.getInputViewMgr().isPanelShowing()) {
            KKNullCheck.ifNotEmpty(keyboardHideCallback, callback -> callback.invoke());
        } else {
            handleKeyboardHidden();
        }
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        Log.logHttpReturn("hsw", "onKeyboardShown");
        // The keyboard listener can report the same state repeatedly. Only the first report of a
        // shown state is handled until onKeyboardHidden clears the flag.
        if (keyboardShown) {
            return;
        }
        keyboardShown = true;
        if (keyboardHolderView == null) {
            keyboardHolderView = findRootViewById(R.id.keyboard_holder_view);
            ViewGroup.LayoutParams layoutParams = keyboardHolderView.getLayoutParams();
            // 2 dp are subtracted from the keyboard height. For example, density 3.0 gives 900 - 6
            // = 894 px.
            layoutParams.height = keyboardHeight - (int) (Global.density * 2.0F);
            keyboardHolderView.setLayoutParams(layoutParams);
            mucEmoManager.setEmoIndex(keyboardHeight);
        } else {
            ViewGroup.LayoutParams layoutParams = keyboardHolderView.getLayoutParams();

            // The stored height is already reduced by 2 dp. With density 3.0 and a 900 px
            // keyboard, the stored height is 894, and a later 900 gives a difference of 6. That is
            // not over 10, so the layout is left alone and repeated reports of nearly the same
            // height do not relayout.
            if (Math.abs(layoutParams.height - keyboardHeight) > 10) {
                layoutParams.height = keyboardHeight - (int) (Global.density * 2.0F);
                keyboardHolderView.setLayoutParams(layoutParams);
                mucEmoManager.setEmoIndex(keyboardHeight);
            }
        }
        keyboardHolderView.setVisibility(View.VISIBLE);
        getManagerFather().onKeyboardShown(keyboardHeight);
        onRoomEnd();
    }

    @Override
    public boolean handleBackPressed(boolean doubleTap) {
        // A double tap while the menu popup is showing is consumed here and never reaches the
        // managers.
        if (doubleTap && isMenuPopupShowing()) {
            if (liveFinishPop != null) {
                liveFinishPop.stopManager();
            }
            return true;
        }
        return getManagerFather().onBackPressed2(doubleTap);
    }


    protected void hidePushLoading() {
        Log.logDoTaskMsgIn(logTag, "hidePushLoading");
        postOnMainThread(() -> hideContentView());
    }

}
