/*
 * Runs the viewer side of joining the mic in a vertical room: a full-screen local camera preview
 * with a cover, tips and buttons, a three-value mic state (0 idle, 1 requesting, 2 connected), and
 * an AgoraPushVideoLive instance used for preview and for joining the channel. Room callbacks move
 * mCurrentMicState and hand their view work to runOnMain, where the cover views change and
 * MicEnlargeListener is told the new state. Each channel step first asks GetChannelIdReq for an
 * id: a room change creates the push instance, startPreview starts the preview, and joinChannel
 * joins. While connected, a Timer posts the elapsed time to mHandler every second; the same
 * handler runs a delayed check 3 s after a failed request. The shared flags mIsCoverCleared,
 * mIsNeedAutoRequestLive and mIsMyStopByManual choose between redrawing the idle cover, requesting
 * again, and skipping the removal toast.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.beauty.pop.RoomBeautyV2Pop;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChannelIdReq;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.kkpush.agora.AgoraPushVideoLive;
import com.galmeto.kkpush.agora.IAgoraPushVideoListener;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Takes the room's mic and room-state callbacks and listens for navigation bar changes so the
 * enlarged view can be stretched again. It registers with RoomNavigationBarChecker in the
 * constructor and unregisters in destroy.
 */
public class MicVertEnlargeManager extends BaseMeshowVertManager implements IMeshowVertMgr.IMicState, IMeshowVertMgr.IRoomState, RoomNavigationBarChecker.Listener {

    private static final String TAG = MicVertEnlargeManager.class.getSimpleName();

    private RelativeLayout mRootView;
    private ImageView mCloseButton;
    private RelativeLayout mSurfaceParent;
    private View mMicCoverView;
    private View mTipsLayout; // 头像与提示文字所在的布局
    private TextView mStepTips;
    private ImageView mHeadImage;
    private ImageView mCancelButton;
    private Button mMicButton; // 按钮展示连麦、取消连麦、断开连麦的操作
    private ImageView mSwitchCameraButton; // 切换摄像头
    private ImageView mBeautifyButton; //美颜

    private Context mContext;
    private final View mParent;
    private long mAnchorId; // 主播id
    private int mRoomSource; // 房间来源类型
    /**
     * Passed to each AgoraPushVideoLive that createPushLive builds; destroy sets it to null, so an
     * instance created after that gets a null listener.
     */
    private IAgoraPushVideoListener mAgoraPushVideoListener;
    public SurfaceView mLocalSurfaceView;// 本地预览的 surfaceView
    /**
     * Stays null until the channel-id request made by onRoomInfoChanged completes in
     * createPushLive; until then most entry points check for null and do nothing.
     */
    private AgoraPushVideoLive mAgoraPushVideoLive; // 声网推流管理类
    /**
     * After a room change, this record is where mAnchorId and mRoomSource are read from, and those
     * two values go into every later channel-id request.
     */
    private RoomInfo mCurrentRoomInfo; // 房间信息

    private MicEnlargeListener mMicEnlargeListener;
    private final IFrag2MainAction mFragment;

    private int mCurrentMicState = 0; // 用户的连麦状态，0未连麦，1连麦请求中，2连麦中
    /**
     * Set only by clearCoverView; reset by showCoverView and by restoreEnlargeLayout(true). While
     * it is true, reset paths skip showIdleView and the touch listener lets touches through.
     */
    private boolean mIsCoverCleared = false; // 封面是否已被清除
    private RoomBeautyV2Pop mBeautyPop; // 美颜

    // 连麦计时
    private Timer mMicTimer = null;
    private MicLiveTimerTask mMicTimerTask = null;
    /**
     * Wall-clock start of the connected timer in milliseconds; stopMicLiveTimer sets it back to 0.
     */
    private long mMicLiveTime = 0L; // 连麦开始时间
    private static final int MSG_MIC_DURATION_UPDATE = 1; // 连麦计时更新
    private static final int MSG_CHECK_AUTO_REQUEST_LIVE = 2; // 上麦失败后的延迟检查

    /**
     * Set by onMicDisable and consumed either by the delayed MSG_CHECK_AUTO_REQUEST_LIVE check or
     * by handleMicRemoved. While it is set, endMicLive keeps the surface and requestMicLive
     * reports isPrepared true.
     */
    private boolean mIsNeedAutoRequestLive = false; // 上麦失败后是否需要自动处理
    /**
     * Raised before a user-started cancel, or when the anchor disables the mic (error code 2).
     * handleMicRemoved then skips the generic removal toast once and lowers the flag.
     */
    private boolean mIsMyStopByManual = false; // 主动停止上麦引起的麦位释放
    /**
     * Raised by onRoomOwnerLeftMic and lowered only by clearRoomOwnerPause. Together with
     * mIsOwnerReopen it decides what showEnlargeView(false) reports.
     */
    private boolean mIsRoomOwnerPause = false; //房主是否已下麦
    private boolean mIsOwnerReopen = false; // 房主是否开启自由上麦
    /**
     * Acquired in startPreview only while null; released and nulled in stopPreview.
     */
    private PowerManager.WakeLock wakeLock;// 屏幕保持亮

    /**
     * Forwards each beauty-panel change to the push instance; every change is dropped while the
     * instance is still null.
     */
    private final RoomBeautyV2Pop.IRoomBeautyV2PopListener mOnRoomBeautyV2PopListener = new RoomBeautyV2Pop.IRoomBeautyV2PopListener() {

        @Override
        public void onDynamicEmotion(AnimationsListDownloadInfo animationInfo) {
            if (mAgoraPushVideoLive != null) {
                // A null selection passes null to onMessage. Otherwise the path is the emoticon
                // directory followed directly by the zip name; no separator is inserted between
                // the two strings.
                if (animationInfo == null) { //remove all
                    mAgoraPushVideoLive.onMessage(null);
                } else {
                    String dir = animationInfo.getAnimationZipName();
                    String url = DownloadAndZipManager.getInstance().getEmoticonDir() + dir;
                    mAgoraPushVideoLive.onMessage(url);
                }
            }
        }

        @Override
        public void onTouchStateChanged(boolean b) {
            if (mAgoraPushVideoLive != null) {
                mAgoraPushVideoLive.onMirrorChanged(b);
            }
        }

        @Override
        public void onFilterChanged(int i, int bps) {
            if (mAgoraPushVideoLive != null) {
                mAgoraPushVideoLive.getBitrate(i, bps);
            }
        }

        @Override
        public void onValueChanged(int value, int type) {
            if (mAgoraPushVideoLive != null) {
                // The callback gives (value, type), but adjustCamera takes type first, so the two
                // arguments are swapped here on purpose to match it.
                mAgoraPushVideoLive.adjustCamera(type, value);
            }
        }

        @Override
        public void onMakeupChanged(int value, int b, int parentPosition, boolean isSelected) {
            if (mAgoraPushVideoLive != null) {
                mAgoraPushVideoLive.configureCamera(value, b, parentPosition, isSelected);
            }
        }

    };

    /**
     * Shared pop stack for the room. The beauty pop is shown and dismissed only through it.
     */
    private RoomPopStack mPopStack;
    // 是否正在预览房主的视频流
    private boolean mIsPreviewRemoteStream = false;
    // 场外静音状态
    private boolean mIsRemoteStreamMuted = false;

    // 点击事件监听
    private final View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // One listener serves the close, cancel, mic, camera-switch and beauty controls; a
            // view with any other id is ignored.
            int i = view.getId();
            if (i == R.id.mic_close_btn) { //close
                // Closing only hides the enlarged view; mCurrentMicState and any pending request
                // stay as they are.
                showEnlargeView(false);

            } else if (i == R.id.mic_cancel_btn) { // cancel
                // Cancel here only drops the cover so the preview shows in full; it sends nothing
                // to the server and leaves the mic state unchanged.
                if (mMicEnlargeListener != null) {
                    clearCoverView();
                    mMicEnlargeListener.onMicViewReset();
                    dismissBeautyPop();

                    MeshowUtilActionEvent.postSimple("316", "31605");
                }

            } else if (i == R.id.mic_btn) { // user
                // Both requesting and connected go through cancelMicRequest. The manual flag is
                // set first so the removal notice that follows shows no toast.
                if (mCurrentMicState == 2 || mCurrentMicState == 1) { //already requesting or connected
                    Util.showToastById(R.string.kk_mic_cancelled);
                    mIsMyStopByManual = true;
                    cancelMicRequest();

                    MeshowUtilActionEvent.postSimple("316", "31604");
                }
                else if (mCurrentMicState == 0 && mMicEnlargeListener != null && !mMicEnlargeListener.isMicRequestBlocked()) {
                    if(CommonSetting.getInstance().isStealth()) {
                        final boolean isCommonSource = mRoomSource != 17 && mRoomSource != 14;
                        Util.showToastById(isCommonSource ? R.string.kk_mic_stealth_tip : R.string.kk_mic_stealth_tip_special);
                        return;
                    }
                    // The request is sent and the state becomes 1 before the cover is cleared, so
                    // the listener's reset sees the requesting state.
                    requestMicLive();
                    clearCoverView();
                    if (mMicEnlargeListener != null){
                        mMicEnlargeListener.onMicViewReset();
                    }
                    dismissBeautyPop();

                    MeshowUtilActionEvent.postSimple("316", "31603");
                }

            } else if (i == R.id.mic_switch_camera) { // switch camera
                switchCamera();
                MeshowUtilActionEvent.postSimple("316", "31601");

            } else if (i == R.id.mic_beauty_btn) { // beauty
                showBeautyPop();
                MeshowUtilActionEvent.postSimple("316", "31602");

            }
        }
    };

    // 连麦计时
    private class MicLiveTimerTask extends TimerTask {

        @Override
        public void run() {

            // Runs on the Timer thread. In state 2 it posts the elapsed milliseconds to the
            // main-thread handler; for example, a start at 10,000 and a tick at 75,000 posts
            // 65,000. In any other state the task cancels its own timer, so a leftover timer stops
            // at its next tick.
            if (mCurrentMicState == 2) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_MIC_DURATION_UPDATE;
                msg.obj = System.currentTimeMillis() - mMicLiveTime;
                mHandler.sendMessage(msg);
            } else {
                stopMicLiveTimer();
            }
        }
    }

    // region AppLife
    public MicVertEnlargeManager(Context context, View parent, long anchorId
            , int roomSource, IFrag2MainAction fragment
            , IAgoraPushVideoListener listener, MicEnlargeListener micEnlargeListener
            , RoomPopStack popStack) {
        //initView
        mContext = context;
        // The context must be a CommonRoom activity; any other type fails this cast, and
        // applyForMic casts it to Activity again.
        Activity activity = (CommonRoom) context;
        mParent = parent;
        mAnchorId = anchorId;
        mRoomSource = roomSource;
        mAgoraPushVideoListener = listener;
        mPopStack = popStack;
        // All views are looked up in the activity's content, not in mParent, so the activity
        // layout must hold every one of these ids.
        mRootView = activity.findViewById(R.id.mic_enlarge_root);
        mFragment = fragment;
        mMicEnlargeListener = micEnlargeListener;
        // Paired with removeListener in destroy; until then onNavBarShow and onNavBarHide can
        // reach this instance.
        RoomNavigationBarChecker.addListenerToInstance(this);

        mSurfaceParent = activity.findViewById(R.id.mic_surface_container);

        mCloseButton = activity.findViewById(R.id.mic_close_btn);
        ViewGroup.MarginLayoutParams closebutton = (ViewGroup.MarginLayoutParams) mCloseButton.getLayoutParams();
        // Pushes the close button below the status bar by its height plus 3 dp converted by
        // Util.dpToPx2. The params object is changed in place, without setLayoutParams.
        closebutton.topMargin = ImmersionBar.getStatusBarHeight(mContext) + Util.dpToPx2(3.0F);
        mCloseButton.setOnClickListener(mListener);


        mCancelButton = activity.findViewById(R.id.mic_cancel_btn);
        ViewGroup.MarginLayoutParams cancelbutton = (ViewGroup.MarginLayoutParams) mCancelButton.getLayoutParams();
        cancelbutton.topMargin = ImmersionBar.getStatusBarHeight(mContext) + Util.dpToPx2(3.0F);
        mCancelButton.setOnClickListener(mListener);

        mMicCoverView = activity.findViewById(R.id.mic_cover_view);

        mMicButton = activity.findViewById(R.id.mic_btn);
        mMicButton.setOnClickListener(mListener);

        mSwitchCameraButton = activity.findViewById(R.id.mic_switch_camera);
        mSwitchCameraButton.setOnClickListener(mListener);

        mBeautifyButton = activity.findViewById(R.id.mic_beauty_btn);
        mBeautifyButton.setOnClickListener(mListener);
        // On API 19 and below the beauty button is hidden; INVISIBLE keeps its space in the
        // layout.
        if (Build.VERSION.SDK_INT <= 19) {
            mBeautifyButton.setVisibility(View.INVISIBLE);
        }

        mTipsLayout = activity.findViewById(R.id.mic_tips_layout);

        mHeadImage = activity.findViewById(R.id.mic_head_image);

        mStepTips = activity.findViewById(R.id.mic_step_tips);

        // Tells the host the starting state (not prepared, state 0) before any room event arrives.
        notifyListenerState(false);
    }


    @Override
    public void pause() {
        super.pause();
        Log.error(TAG, "onExitRoom ******* ");

        // All teardown on pause runs on the main thread: end the mic, hide the view, then call
        // onFrameAvailable on the push instance if one exists.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                endMicLive();
                showEnlargeView(false);
                if (mAgoraPushVideoLive != null){
                    mAgoraPushVideoLive.onFrameAvailable();
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Listeners are cleared first so callbacks after destroy do not reach the host. Clearing
        // the handler drops pending duration ticks and the pending 3-second retry check.
        mAgoraPushVideoListener = null;
        mMicEnlargeListener = null;

        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mAgoraPushVideoLive != null) {
            mAgoraPushVideoLive.onFrameAvailable();
        }
        RoomNavigationBarChecker.removeListener(this);
        // After this, methods that read mContext find null; onRoomInfoChanged checks for it and
        // stops before creating a push instance.
        mContext = null;
    }

    /**
     * On Back with a non-idle mic state, the first press clears the cover and the next press goes
     * to onHandleBack(true); both are consumed. When idle but isPushing() is true, the view is
     * hidden and Back is consumed. Otherwise the base class decides.
     */
    @Override
    public boolean isSudGameRunning(boolean actionByBackKey) {
        //if return true, then we don't do next
        //backKey can only remove coverView here
        if (actionByBackKey) {
            if (mCurrentMicState != 0) {
                if (mMicEnlargeListener != null) {
                    if (!mIsCoverCleared) {
                        clearCoverView();
                        mMicEnlargeListener.onMicViewReset();
                    }else{
                        mMicEnlargeListener.onHandleBack(true);
                    }
                }
                return true;
            }
            if (isPushing()) {
                showEnlargeView(false);
                return true;
            }
        }
        return super.isSudGameRunning(actionByBackKey);
    }

    @Override
    public boolean onBackPressed2(boolean isEdit) {
        // The room's Back (and its close) reaches the managers here: the enlarged mic view's Back is the hook above.
        return isSudGameRunning(true);
    }
    // endregion

    // region LiveCheck
    public int getMicState() {
        // Returns 0 for idle, 1 for requesting and 2 for connected.
        return mCurrentMicState;
    }

    /**
     * 申请上麦/取消上麦
     */
    public void applyForMic() {

        // From idle, camera and audio permissions are requested, and the view opens only when all
        // are granted and the microphone passes the availability check; a denial does nothing. In
        // any other state the call cancels instead.
        if (mCurrentMicState == 0) {
            if (mMicEnlargeListener != null && !mMicEnlargeListener.isMicRequestBlocked() && mContext != null) {
                KKPermissions.with((Activity) mContext)
                        .setOptions(true, false)
                        .addPermissions(Permission.Group.camera)
                        .addPermissions(Permission.Group.audio)
                        .request(new OnPermission() {

                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (isAll) {
                                    // Permission can be granted while the microphone still fails
                                    // Util's check; in that case the audio permission dialog is
                                    // shown instead of the preview.
                                    if(!Util.checkMicrophoneAvailable()) {
                                        Util.getPermissionDialog(Permission.Group.audio, false);
                                        return;
                                    }
                                    showEnlargeView(true);
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied) {
                            }
                        });
            }
            return;
        }
        // send cancel one
        Util.showToastById(R.string.kk_mic_cancelled);
        mIsMyStopByManual = true;
        cancelMicRequest();
    }

    public boolean isPushing() {
        // Reports shouldRetry() of the push instance, and false while there is no instance; Back
        // handling and stopPreview gate on the same call.
        return mAgoraPushVideoLive != null && mAgoraPushVideoLive.shouldRetry();
    }

    /**
     * 设置声网push流的mode
     */
    public void setPushStreamMode(int streamMode) {
        // Ignored until the push instance exists; onPushStateChanged calls this only for the
        // current user's id.
        if (mAgoraPushVideoLive != null) {
            mAgoraPushVideoLive.setAudioMode(streamMode);
        }
    }

    public View getRootView() {
        return mRootView;
    }

    // endregion

    // region Callback
    /***
     * 房间管理通知上麦
     */
    @Override
    public void onMicName(String channelId) {
        Log.error(TAG, "onMicAllowed **** channelId = " + channelId + " mIsRemoteStreamMuted = " + mIsRemoteStreamMuted);

        // Without a push instance the allow notice is dropped and the state stays where it was.
        // The channelId argument is only logged.
        if (mAgoraPushVideoLive == null) {
            return;
        }

        //state
        mCurrentMicState = 2;

        //UI

        runOnMain(this::onMicStarted);
    }

    /***
     * 房间管理通知上麦失败
     */
    public void onMicDisable(int errormsg) {
        Log.error(TAG, "onMicDisable **** ****");
        // The flag is raised before the UI work is posted, so a removal that arrives meanwhile
        // takes the re-request path in handleMicRemoved.
        mIsNeedAutoRequestLive = true;

        runOnMain(() -> scheduleMicRetry(errormsg));
    }

    /***
     * 房间管理通知下麦
     */
    @Override
    public void onMicChanged(long activityId, int reason) {
        Log.error(TAG, "onMicRemoved **** ****  userId = " + activityId);
        // Removals of other users are ignored.
        if (activityId != MeshowSetting.getInstance().getUserId()) return;

        runOnMain(this::handleMicRemoved);
    }

    /***
     * 房间管理通知被断麦
     */
    @Override
    public void onMicClose() {
        Log.error(TAG, "onMicCutOff **** ***");

        runOnMain(this::resetAfterMicCutOff);
    }

    //===========================房主麦位状态相关=================================

    /**
     * 更改房主是否可以自由上麦的状态
     */
    @Override
    public void onMicEnabled(boolean isOpen) {
        mIsOwnerReopen = isOpen;
        // Closing free mic resets this user to idle. Opening it only fires a channel-id request
        // with no callback.
        if (!isOpen) { // 房主关闭自由上麦
            runOnMain(() -> resetToIdle());

        } else { // 开启自由上麦
            GetChannelIdReq.requestChannelId(mContext, mAnchorId, mRoomSource, null);
        }
    }


    @Override
    public void onMicListUpdate(long uid, ArrayList<Long> audioUIDs, ArrayList<Long> videoUIDs) {
        // The arguments are not read; a list update only clears a cover that is still showing.
        if (!isCoverCleared()) {

            runOnMain(() -> onMicStreamReady());
        }
    }

    /**
     * 房主开启预览
     */
    @Override
    public void onMicUpdate(long userId, int previewState) {
        Log.error(TAG, "onPreviewStateChange userId = " + userId + " state = " + previewState);
        // Only the current user's id counts. A preview state of 1 starts the preview, and any
        // other value stops it; both do nothing unless the state is 1.
        if (userId != MeshowSetting.getInstance().getUserId()) return;
        if (previewState == 1) { // 房主开启预览
            onRoomOwnerStartPreview();

        } else { // 关闭预览
            onRoomOwnerStopPreview();
        }
    }

    /**
     * 房主结束预览视频
     */
    public void onRoomOwnerStopPreview() {
        Log.error(TAG, "onRoomOwnerStopPreview mCurrentMicState = " + mCurrentMicState);
        if (mCurrentMicState != 1) return;

        // Leaves the channel and puts the tip back to waiting; the flag is cleared first so a
        // redrawn cover also shows waiting.
        mIsPreviewRemoteStream = false;
        leaveChannel();
        runOnMain(new Runnable() {

            @Override
            public void run() {
                mStepTips.setText(mContext.getResources().getString(R.string.kk_mic_waiting));
            }
        });
    }

    /**
     * 房主开始预览
     */
    public void onRoomOwnerStartPreview() {
        Log.error(TAG, "onRoomOwnerStartPreview mCurrentMicState = " + mCurrentMicState);
        if (mCurrentMicState != 1) return;

        // showRequestingView reads this flag, so the owner-previewing tip survives a redraw of the
        // cover.
        mIsPreviewRemoteStream = true;

        joinChannel();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mStepTips.setText(mContext.getResources().getString(R.string.kk_mic_owner_previewing));
            }
        });
    }

    public void onRoomOwnerLeftMic() {
        // Raised before the UI work is posted, so showEnlargeView(false) inside it reports not
        // prepared.
        mIsRoomOwnerPause = true;//房主下麦
        runOnMain(new Runnable() {

            @Override
            public void run() {
                endMicLive();
                if (!mIsCoverCleared) {
                    showIdleView();
                }
                showEnlargeView(false);
            }
        });
    }

    public void onPushStateChanged(long userId, int pushStateMode) {
        if (userId == MeshowSetting.getInstance().getUserId()) {
            setPushStreamMode(pushStateMode);
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        Log.error(TAG, "onNewRoom ******* ");

        // roomInfo must not be null. Anchor id and source are updated even after destroy; only the
        // creation of the push instance is skipped then. Each room change builds a new
        // AgoraPushVideoLive and replaces the reference.
        mCurrentRoomInfo = roomInfo; // 记录新的房间信息

        mAnchorId = mCurrentRoomInfo.getUserId();
        mRoomSource = mCurrentRoomInfo.getRoomSource();

        if (mContext == null) {
            return;
        }
        runOnMain(() -> {
            requestPushChannel();
        });
    }

    public void onMicTemplateChanged(int templateId){
        if (mAgoraPushVideoLive != null) {
            // Tells the push instance whether the new template id is a special one, as
            // MicTemplateManager decides.
            mAgoraPushVideoLive.setMobileTemplate(MicTemplateManager.isSpecialTemplateId(templateId));
        }

        // The cover is dropped on a template change unless it is already cleared or the room
        // source is 9.
        if (!isCoverCleared() && mRoomSource != 9) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    dismissBeautyPop();
                    clearCoverView();
                    mMicEnlargeListener.onMicViewReset();
                    notifyListenerState(mIsCoverCleared);
                }
            });
        }
    }

    /**
     * Same sequence as exitMicLive and onRoomOwnerLeftMic, without changing the owner-pause flag.
     */
    public void resetMicToIdle() {
        runOnMain(new Runnable() {

            @Override
            public void run() {
                endMicLive();
                if (!mIsCoverCleared) {
                    showIdleView();
                }
                showEnlargeView(false);
            }
        });
    }

    /**
     * Room open-state changes are ignored here.
     */
    @Override
    public void onRoomStatus(int openState) {
    }

    public void clearRoomOwnerPause() {
        mIsRoomOwnerPause = false;
    }
    //===========================房主麦位状态相关=================================
    // endregion

    // region Methods
    /**
     * 打开或关闭连麦大窗
     */
    public void showEnlargeView(final boolean isShow) {
        Log.error(TAG, "showEnlargeView ******* ** isShow = " + isShow);
        runOnMain(new Runnable() {

            @Override
            public void run() {
                // Forces the root to fill its parent with zero margins. It then starts the preview
                // and draws the idle cover whatever the mic state is, and reports not prepared.
                if (isShow) { // 打开连麦大窗
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.leftMargin = 0;
                    layoutParams.topMargin = 0;
                    mRootView.setLayoutParams(layoutParams);
                    mRootView.setVisibility(View.VISIBLE);

                    startPreview();// 本地预览

                    showIdleView();// 连麦状态是空闲状态
                    notifyListenerState(false);

                    if(mMicEnlargeListener != null){
                        mMicEnlargeListener.onEnlargeVisibilityChanged(true);
                    }

                } else { // 关闭连麦大窗

                    // Hiding dismisses the beauty pop, stops the preview, hides the root and
                    // removes every surface child.
                    dismissBeautyPop();

                    stopPreview();
                    mRootView.setVisibility(View.GONE);
                    removeSurface();

                    // Reports prepared only when the owner has not left and free mic is open. For
                    // example, after onRoomOwnerLeftMic this reports false until
                    // clearRoomOwnerPause is called.
                    if(!mIsRoomOwnerPause && mIsOwnerReopen){
                        notifyListenerState(true);
                    }else {
                        notifyListenerState(false);
                    }

                    if(mMicEnlargeListener != null){
                        mMicEnlargeListener.onEnlargeVisibilityChanged(false);
                    }
                }
            }
        });
    }

    public void stopPreview() {
        Log.error(TAG, "stopPreview ******* ");
        // Acts only while shouldRetry() is true, and the wake lock is released only inside that
        // branch.
        if (mAgoraPushVideoLive != null && mAgoraPushVideoLive.shouldRetry()) {
            mAgoraPushVideoLive.onResume();
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    private void showIdleView() {
        Log.error(TAG, "showIdleView ******* ");

        // Clears the preview flag so a later requesting cover starts with the waiting tip.
        mIsPreviewRemoteStream = false;

        mMicCoverView.setVisibility(View.VISIBLE);
        mTipsLayout.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.GONE);
        // Idle cover: cover shown, tips hidden, close shown and cancel hidden, and the button
        // reads "apply".
        mMicButton.setText(mContext.getResources().getString(R.string.kk_mic_apply));
    }


    /**
     * 连麦成功，开启计时
     */
    private void onMicStarted() {
        // 如果当前被停止了场外静音，则恢复场外音
        if (mIsRemoteStreamMuted && mAgoraPushVideoLive.startEngine()) {
            // Reached only when remote streams were muted while the request was pending (see
            // onJoinChannelSuccess) and startEngine() returns true.
            Log.error(TAG, "onMicAllowed **** call muteAllRemoteStream ");
            muteAllRemoteStream(false);
        }

        // joinChannel asks for a channel id only while startEngine() is false, so a second connect
        // notice does not join twice.
        joinChannel();// 真正上麦
        // Chat and the loading indicator are switched on only when a fragment was supplied.
        if (mFragment != null) {
            if (mMicEnlargeListener != null) {
                mMicEnlargeListener.onMicLoadingChanged(true);
            }

            mFragment.setChatEnabled(true);
        }

        // Restarts the duration timer from zero, cancelling any earlier one.
        startMicLiveTimer();
        if (!mIsCoverCleared) {
            dismissBeautyPop();
            clearCoverView();
            mMicEnlargeListener.onMicViewReset();
        }
        // Reports prepared as the cover flag, which is true after the clear just above.
        notifyListenerState(mIsCoverCleared);
    }

    public void exitMicLive() {
        runOnMain(new Runnable() {

            @Override
            public void run() {
                // Same reset as resetMicToIdle: end the mic, redraw the idle cover if it is
                // showing, then hide the view.
                endMicLive();

                if (!mIsCoverCleared) {
                    showIdleView();
                }

                showEnlargeView(false);
            }
        });
    }

    /**
     * 状态变化主动通知
     */
    public void notifyListenerState(boolean isPrepared) {
        // isPrepared comes from the caller; the listener always gets the current mCurrentMicState
        // with it.
        if (mMicEnlargeListener != null) {
            mMicEnlargeListener.onMicStateUpdated(isPrepared, mCurrentMicState);
        }

    }

    private void showRequestingView() {
        Log.error(TAG, "showRequestingView ******* ");

        // Requesting cover: the tip shows owner-previewing or waiting depending on
        // mIsPreviewRemoteStream, and the button reads "cancel".
        mMicCoverView.setVisibility(View.VISIBLE);
        mTipsLayout.setVisibility(View.VISIBLE);
        mHeadImage.setImageResource(R.drawable.kk_mic_requesting_icon);
        if (mIsPreviewRemoteStream) {
            mStepTips.setText(mContext.getResources().getString(R.string.kk_mic_owner_previewing));
        } else {
            mStepTips.setText(mContext.getResources().getString(R.string.kk_mic_waiting));
        }
        mCloseButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.VISIBLE);
        mMicButton.setText(mContext.getResources().getString(R.string.kk_mic_cancel));
    }

    private void showConnectedView() {
        Log.error(TAG, "showConnectedView ******* ");

        // Connected cover: the preview flag is cleared, the connected icon and text are shown, and
        // the button reads "cancel".
        mIsPreviewRemoteStream = false;

        mMicCoverView.setVisibility(View.VISIBLE);
        mTipsLayout.setVisibility(View.VISIBLE);
        mHeadImage.setImageResource(R.drawable.kk_mic_connected_icon);
        mStepTips.setText(mContext.getResources().getString(R.string.kk_mic_connected));
        mCloseButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.VISIBLE);
        mMicButton.setText(mContext.getResources().getString(R.string.kk_mic_cancel));
        mHeadImage.invalidate();
    }

    /**
     * 取消 sdk 上麦相关
     */
    public void endMicLive() {
        Log.error(TAG, "endMicLive ******* **");
        // The state reset and the notify happen only when the state was not idle, so repeated
        // calls notify once.
        if (mCurrentMicState != 0) {
            mCurrentMicState = 0;
            notifyListenerState(mIsCoverCleared);
        }
        // The rest runs only while startEngine() is true, and that includes stopping the timer and
        // leaving the channel.
        if (mAgoraPushVideoLive != null && mAgoraPushVideoLive.startEngine()) {
            stopMicLiveTimer();
            leaveChannel();
            mIsPreviewRemoteStream = false;
            if (mFragment != null) {
                // While an automatic re-request is pending, the surface is kept so the preview
                // stays for the next attempt.
                if (!mIsNeedAutoRequestLive) {
                    removeSurface();
                }
                if (mMicEnlargeListener != null) {
                    mMicEnlargeListener.onMicLoadingChanged(false);
                }
                mFragment.setChatEnabled(false);
            }
        }

    }

    /**
     * 取消上麦申请
     */
    public void cancelMicLive() {
        Log.error(TAG, "cancelMicLive ******* ** mCurrentMicState = " + mCurrentMicState);
        // Only a pending request can be withdrawn; in states 0 and 2 the call does nothing.
        if (mCurrentMicState != 1) return;

        // The close message goes out through the fragment's onTitleChanged before the local state
        // drops to 0.
        mFragment.onTitleChanged(MeshowSocketMessagFormer.buildCloseRequest());

        // state
        mCurrentMicState = 0;
        notifyListenerState(true);
    }

    /**
     * 开启本地预览并保持屏幕常亮
     */
    @SuppressLint("InvalidWakeLockTag")
    public void startPreview() {
        Log.error(TAG, "startPreview ******* isPreviewing() ");
        // Starts only when there is a push instance, shouldRetry() is false and startEngine() is
        // false. The preview itself begins in startPushChannel once the channel id arrives.
        if (mAgoraPushVideoLive != null && !mAgoraPushVideoLive.shouldRetry()) {

            if (mAgoraPushVideoLive.startEngine()) {
                return;
            }
            CommonSetting.getInstance().setNeedShowFaceStick(true);
            GetChannelIdReq.requestChannelId(mContext, mAnchorId, mRoomSource, this::startPushChannel);

            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // The lock is created and acquired once and keeps the screen bright. ON_AFTER_RELEASE
            // restarts the screen timeout when it is released in stopPreview.
            if (wakeLock == null) {
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MicVertEnlargeManager");
                wakeLock.acquire();
            }
        }
    }

    //===============================notify listener============================================
    public void requestMicLive() {
        Log.error(TAG, "requestMicLive ******* ** mCurrentMicState = " + mCurrentMicState);


        // 防止连麦申请中和连麦中情况连续两次点击申请
        if (mCurrentMicState == 2 || mCurrentMicState == 1) return;

        // The request goes out before the state becomes 1; the guard above keeps a second tap from
        // sending it twice.
        mFragment.onTitleChanged(MeshowSocketMessagFormer.buildEngineTypeRequest());

        // state
        mCurrentMicState = 1;
        // A request that follows a failed attempt reports prepared (true); a fresh request reports
        // false.
        if(mIsNeedAutoRequestLive) {
            notifyListenerState(true);
        }else {
            notifyListenerState(false);
        }
    }

    /**
     * Used when the mic list updates and the cover is still showing: drop the beauty pop and
     * cover, then report the cover flag.
     */
    private void onMicStreamReady() {
        dismissBeautyPop();
        clearCoverView();
        mMicEnlargeListener.onMicViewReset();
        notifyListenerState(mIsCoverCleared);
    }

    public void switchCamera() {
        Log.error(TAG, "switchCamera ******* ");
        if (mAgoraPushVideoLive != null && mAgoraPushVideoLive.shouldRetry()) {
            // Forwards to onEngineStarted only while shouldRetry() is true; otherwise the tap does
            // nothing.
            mAgoraPushVideoLive.onEngineStarted();
        }
    }

    public void dismissBeautyPop() {
        // Dismisses only when the beauty pop is the one on the stack; a different pop that is
        // showing is left alone.
        if (mBeautyPop == null) {
            return;
        }
        if (mPopStack.isShowingAny(mBeautyPop)) {
            mPopStack.dismissCurrent();
        }
    }

    public void showBeautyPop() {
        if (mPopStack != null && mContext != null && mMicEnlargeListener != null) {
            // Any pop already showing is dismissed first. The beauty pop is built once, reused
            // afterwards, and shown at the bottom.
            if (mPopStack.isCurrentShowing()) {
                mPopStack.dismissCurrent();
            }

            if(mBeautyPop == null){
                mBeautyPop = new RoomBeautyV2Pop(mContext, mOnRoomBeautyV2PopListener);
            }

            mPopStack.setStackOptions(true, false)
                    .show(mBeautyPop)
                    .showAtGravityOnly(Gravity.BOTTOM);

            mBeautyPop.showCurrentManager();
        }
    }
    //===========================连麦计时=====================
    /**
     * 开启计时任务
     */
    private void startMicLiveTimer() {
        Log.error(TAG, "startMicLiveTimer *******");
        // Restarting cancels the earlier timer. The first tick comes after 10 ms and then one
        // every 1000 ms, each measured from the new start time.
        if (mMicTimer != null) {
            stopMicLiveTimer();
        }
        mMicTimer = new Timer();
        mMicTimerTask = new MicLiveTimerTask();
        mMicLiveTime = System.currentTimeMillis();
        mMicTimer.schedule(mMicTimerTask, 10, 1000);

    }

    /**
     * 取消计时任务
     */
    private void stopMicLiveTimer() {
        Log.error(TAG, "stopMicLiveTimer *******");

        // Also called from the task on the Timer thread; Timer.cancel may be called from within
        // its own task.
        if (mMicTimer != null) {
            mMicTimer.cancel();
            mMicTimer = null;
            mMicLiveTime = 0L;
        }
    }

    /**
     * 显示连麦时间
     */
    private void showMicDuration(long time) {
        // Receives the elapsed milliseconds from the handler, so it runs on the main thread;
        // Util.formatDuration decides the format.
        mStepTips.setText(Util.formatDuration(time));
    }
    // endregion

    // region Agora Setting
    public synchronized void clearCoverView() {
        // Hides cover, tips, close and cancel, but not the mic button or the surface. The touch
        // listener and the navigation-bar callbacks check the flag set here.
        Log.error(TAG, "clearCoverVeiw *******");

        mIsCoverCleared = true;
        mTipsLayout.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
        mMicCoverView.setVisibility(View.GONE);
    }

    public boolean isCoverCleared() {
        return mIsCoverCleared;
    }

    /***
     * 按当前连麦状态恢复封面
     */
    public void showCoverView() {
        Log.error(TAG, "showCoverView ******* mCurrentMicState = " + mCurrentMicState);
        // The flag is cleared at once, but the cover to draw is chosen by the state at the time
        // the posted runnable runs.
        mIsCoverCleared = false;

        runOnMain(new Runnable() {

            @Override
            public void run() {
                switch (mCurrentMicState) {
                    case 1:
                        showRequestingView();
                        break;
                    case 2:
                        showConnectedView();
                        break;
                    default:
                        showIdleView();
                        break;
                }
            }
        });
        // Notifies not prepared right away, before the posted view change has run.
        notifyListenerState(false);
    }

    /**
     * 添加本地预览的 SurfaceView
     */
    public void setSurface(SurfaceView surfaceV) {
        Log.error(TAG, "setSurface **** surfaceV = " + surfaceV + " *** mSurfaceContainer = " + mSurfaceParent);
        // Null surfaces are ignored. The reference is kept before the UI work is posted so that
        // isSurfaceRemoved and resizeToFullScreen can see it.
        if (mSurfaceParent == null || surfaceV == null) return;

        mLocalSurfaceView = surfaceV;
        runOnMain(new Runnable() {

            @Override
            public void run() {
                // Clears all children so the container holds only this surface, which fills it.
                // The touch listener decides whether touches reach the cover.
                removeSurface(); //remove and create a new

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                surfaceV.setLayoutParams(layoutParams);
                surfaceV.setOnTouchListener(mTouchListener);
                mSurfaceParent.addView(surfaceV);
                surfaceV.setZOrderMediaOverlay(true);
            }
        });
    }

    /**
     * 断开 agora 连接
     */
    private void leaveChannel() {
        Log.error(TAG, "leaveChannel");
        // The mute flag is cleared even when startEngine() is false and onDestroy is not called.
        mIsRemoteStreamMuted = false;
        if (mAgoraPushVideoLive != null && mAgoraPushVideoLive.startEngine()) {
            mAgoraPushVideoLive.onDestroy();
        }
    }

    /**
     * Channel-id callback for joinChannel: onEvent gets the token first and the channel id second,
     * then the push URL is set to null. It assumes the push instance exists.
     */
    private void joinPushChannel(String channelId, String token, Integer opType) {
        mAgoraPushVideoLive.onEvent(token, channelId);
        mAgoraPushVideoLive.setPushUrl(null);
    }

    /**
     * Channel-id callback for startPreview: the same onEvent call, followed by startPreview3.
     */
    private void startPushChannel(String channelId, String token, Integer opType) {
        mAgoraPushVideoLive.onEvent(token, channelId);
        mAgoraPushVideoLive.startPreview3();
    }

    // ==========================================

    public void joinChannel() {

        Log.error(TAG, "joinChannel ******* **");
        // Asks for a channel id only while startEngine() is false; the join finishes in
        // joinPushChannel.
        if (mAgoraPushVideoLive != null && !mAgoraPushVideoLive.startEngine()) {

            GetChannelIdReq.requestChannelId(mContext, mAnchorId, mRoomSource, this::joinPushChannel);
        }
    }

    /**
     * 创建声网推流实例
     */
    private void createPushLive(String mStreamingName, String token, Integer opType) {
        // Channel-id callback for room changes. An opType of 2 sets the boolean flag in the
        // constructor; the new instance gets its preview view and then onEvent with empty strings.
        mAgoraPushVideoLive = new AgoraPushVideoLive(mContext, MeshowSetting.getInstance().getUserId(), false
                , KKType.LiveScreenType.screenType6,opType == 2, mAgoraPushVideoListener);

        mAgoraPushVideoLive.createPreviewView();
        mAgoraPushVideoLive.onEvent("", "");
    }

    public void onJoinChannelSuccess() {
        Log.error(TAG, "onJoinChannelSuccess ******* mCurrentMicState = " + mCurrentMicState);
        // While the request is pending, all remote streams are muted after joining; onMicStarted
        // unmutes them once connected.
        if (mCurrentMicState == 1){ // 连麦请求中
            muteAllRemoteStream(true);
        }
    }

    /**
     * 静音或恢复全部远端流
     */
    public void muteAllRemoteStream(boolean isMuteAll) {
        Log.error(TAG, "muteAllRemoteStream isMuteAll = " + isMuteAll + " mAgoraPushVideoLive = " + mAgoraPushVideoLive);

        // Calls setRemoteStreamMuted for types 1 and 0 with the same flags; the state is recorded
        // only when an instance exists.
        if (mAgoraPushVideoLive != null) {
            mAgoraPushVideoLive.setRemoteStreamMuted(1, true,
                    0, isMuteAll);
            mAgoraPushVideoLive.setRemoteStreamMuted(0, true,
                    0, isMuteAll);

            mIsRemoteStreamMuted = isMuteAll;
        }
    }

    public void removeSurface() {
        Log.error(TAG, "removeSurface ******* ");
        // The empty check runs on the calling thread; children are removed from the last index
        // down.
        if (mSurfaceParent == null || mSurfaceParent.getChildCount() == 0) return;

        runOnMain(new Runnable() {

            @Override
            public void run() {
                int surfaceViewCount = mSurfaceParent.getChildCount();
                // 从后往前移除，避免下标随移除而错位
                for (int i = surfaceViewCount - 1; i >= 0; i--) {
                    mSurfaceParent.getChildAt(i);
                    mSurfaceParent.removeViewAt(i);
                }
            }
        });
    }

    public boolean isSurfaceRemoved() {
        // True when there is no container, no surface yet, or the surface is not a child of the
        // container.
        return mSurfaceParent == null || mLocalSurfaceView == null || mSurfaceParent.indexOfChild(mLocalSurfaceView) < 0;
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates it, so the
     * manager must be built on a thread with a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MIC_DURATION_UPDATE:
                    Long duration = (Long) msg.obj;
                    showMicDuration(duration);
                    break;
                case MSG_CHECK_AUTO_REQUEST_LIVE:
                    Log.error(TAG, "handleMessage *** MSG_CHECK_AUTO_REQUEST_LIVE  **  mIsNeedAutoRequestLive = " + mIsNeedAutoRequestLive);
                    // Acts only if the flag is still set; a removal handled within the 3 s clears
                    // it first. For example, onMicDisable at t=0 with no removal means the view is
                    // hidden at t=3000.
                    if (mIsNeedAutoRequestLive) {
                        mIsNeedAutoRequestLive = false;

                        if (!mIsCoverCleared) { // 封面没有被清除
                            showEnlargeView(false);
                        } else {
                            // A cleared cover means the mic was live in full view, so it is ended
                            // before the view is hidden.
                            endMicLive();
                            showEnlargeView(false);
                        }
                    }
                    break;
            }
        }
    };

    /** Null-checked access to mHandler for the delayed auto-request check. */
    private final KKHandlerNullCheck mMainHandler = new KKHandlerNullCheck(mHandler);

    public void restoreEnlargeLayout(boolean isNewRoom) {
        // Runs only once a local surface has been set; a new room brings the cover flag back so
        // the cover is drawn again.
        if (mLocalSurfaceView != null) {
            mRootView.setVisibility(View.VISIBLE);
            if (isNewRoom) mIsCoverCleared = false; // 归位

            // The host is told the view is visible only while the cover is showing.
            if (mMicEnlargeListener != null && !mIsCoverCleared) {
                mMicEnlargeListener.onEnlargeVisibilityChanged(true);
            }
        }
    }

    public void cancelMicRequest() {
        // The state is read when the posted runnable runs, not when the call is made.
        runOnMain(new Runnable() {

            @Override
            public void run() {
                // State 1 only withdraws the request. State 2 also tells the server that the user
                // leaves the mic (its removal that follows shows no toast), leaves the channel and
                // stops the preview. State 0 does nothing.
                if (mCurrentMicState == 1) {
                    cancelMicLive();
                    showEnlargeView(false);
                } else if (mCurrentMicState == 2) {
                    mIsMyStopByManual = true;
                    // The close request is sent before endMicLive, which resets the state to 0.
                    mFragment.onTitleChanged(MeshowSocketMessagFormer.buildCloseRequest());
                    endMicLive();
                    stopPreview();
                    showEnlargeView(false);
                }
            }
        });
    }

    /**
     * 处理自己被下麦
     */
    private void handleMicRemoved() {
        // The manual flag suppresses one toast and is then lowered.
        if (mIsMyStopByManual) { // 用户手动下麦
            mIsMyStopByManual = false;
        } else {
            Util.showToastById(R.string.kk_mic_removed);
        }

        // The flag is cleared only after requestMicLive, so that call still sees it and reports
        // prepared (true) to the listener.
        if (mIsNeedAutoRequestLive) { // 需要自动重新申请上麦
            if (mMicEnlargeListener != null) {
                mMicEnlargeListener.onMicReleased();
            }
            requestMicLive();
            mIsNeedAutoRequestLive = false;

        } else {
            endMicLive();
            if (!mIsCoverCleared) {
                showIdleView();
            }
            showEnlargeView(false);
        }
    }

    /**
     * 用户正在上麦中，断开连接
     */
    private void resetAfterMicCutOff() {
        // Unlike the other resets, a cut-off leaves the enlarged view visible.
        endMicLive();
        if (!mIsCoverCleared) {
            showIdleView();
        }
    }

    /**
     * Used when the owner closes free mic: end the mic, redraw the idle cover if it is showing,
     * then hide the view.
     */
    private void resetToIdle() {
        endMicLive();
        if (!mIsCoverCleared) {
            showIdleView();
        }
        showEnlargeView(false);
    }

    private void scheduleMicRetry(int errorCode) {
        // Error 2 shows the anchor-disabled toast and sets the manual flag, so the removal that
        // follows adds no generic toast.
        if (errorCode == 2) {
            mIsMyStopByManual = true;
            Util.showToastById(R.string.kk_mic_disabled_by_anchor);
        }

        // mIsNeedAutoRequestLive is already set here, so endMicLive keeps the surface.
        endMicLive();
        if (!mIsCoverCleared) {
            showIdleView();
        }

        // 延迟 3 秒检查是否需要自动处理
        try {
            Message message = mMainHandler.obtainMessage();
            message.what = MSG_CHECK_AUTO_REQUEST_LIVE;
            mMainHandler.sendMessageDelayed(message, 3000);
        } catch (HandlerNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除封面的触摸事件
     */
    private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            Log.error(TAG, "mTouchListener ******* return = " + !mIsCoverCleared);
            // With the cover cleared and a request pending, the touch is consumed and reported.
            // With the cover cleared in any other state, it passes through. While the cover shows,
            // it is consumed.
            if (mIsCoverCleared && mCurrentMicState == 1) {

                if(mMicEnlargeListener!= null) {
                    mMicEnlargeListener.onTouchConsumed();
                }
                return true;
            } else {
                return mIsCoverCleared ? false : true; // 还没有清除封面触摸事件是被消费的，否则不被消费
            }

        }
    };

    // endregion

    // region Agora Request APi
    /**
     * 获取声网的 channelId
     */
    private void requestPushChannel() {
        // The result goes to createPushLive, which replaces the push instance.
        GetChannelIdReq.requestChannelId(mContext, mAnchorId, mRoomSource, this::createPushLive);
    }

    // endregion

    //region Interface
    public interface MicEnlargeListener {
        /**
         * Receives the prepared flag chosen by the caller and the current mic state (0, 1 or 2).
         */
        void onMicStateUpdated(boolean isPrepared, int currentMicState);

        /**
         * Called with true when the view opens or is restored, and with false each time it closes.
         */
        void onEnlargeVisibilityChanged(boolean isShow);

        /**
         * Every clearCoverView call here is followed by this reset.
         */
        void onMicViewReset();

        /**
         * Called only for touches consumed while the cover is cleared and a request is pending.
         */
        void onTouchConsumed();

        /**
         * Checked before any request from idle, both in the click handler and in applyForMic.
         */
        boolean isMicRequestBlocked();

        /**
         * Called before the automatic re-request that follows a failed attempt.
         */
        void onMicReleased();

        /**
         * Receives true when Back is pressed again after the cover is already cleared.
         */
        void onHandleBack(boolean b);

        /**
         * True when the connection starts, false when endMicLive runs inside its startEngine()
         * branch.
         */
        void onMicLoadingChanged(boolean b);
    }

    @Override
    public void onNavBarShow() {
        // Navigation bar changes re-stretch the view only while the cover is showing.
        if (isCoverCleared()) {
            return;
        }
        resizeToFullScreen();
    }

    @Override
    public void onNavBarHide() {
        if (isCoverCleared()) {
            return;
        }
        resizeToFullScreen();
    }

    public void resizeToFullScreen() {
        // Needs the root, the container and a surface already set; otherwise nothing is resized.
        if (mSurfaceParent != null && mLocalSurfaceView != null && mRootView != null) {
            runOnMain(new Runnable() {

                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams_root = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                    layoutParams_root.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams_root.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams_root.leftMargin = 0;
                    layoutParams_root.topMargin = 0;
                    mRootView.setLayoutParams(layoutParams_root);
                    mRootView.requestLayout();

                    // A new MATCH_PARENT params object replaces the surface's params so it fills
                    // the resized root.
                    RelativeLayout.LayoutParams layoutParams_surface = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mLocalSurfaceView.setLayoutParams(layoutParams_surface);
                    mLocalSurfaceView.requestLayout();
                }
            });
        }
    }

    //endregion

}
