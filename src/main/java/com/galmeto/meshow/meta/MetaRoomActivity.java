/*
 * Hosts a scene that MetaEngine renders into a TextureView and, by the incoming roomId, either a
 * room fragment (MetaDateVert) backed by a room socket or a change-clothing fragment. initRoom
 * reads the launch intent, builds the fragment and, in room mode, the forwarding room action and
 * the socket request; initTextureView puts the TextureView at the back of videoContainer, and each
 * time its surface becomes available startMetaEngine sizes it and creates the scene. Leaving
 * always goes through exitRoom, which only asks the engine to leave the scene. The later mode
 * -65223 message in onResult then picks what comes next from the anotherMetaRoom and shouldLogout
 * state set by earlier messages: enter another room, log out, or release everything and bring
 * MainActivity forward.
 */
package com.galmeto.meshow.meta;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.meta.AnotherMetaRoom;
import com.galmeto.kkcommon.meta.MetaEngine;
import com.galmeto.kkcommon.meta.MetaScenesId;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.SocketMsgFilter;
import com.galmeto.kkcommon.room.impl.BaseKKRoomAction;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.GetRoomSocketParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRoomSocketReq;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.FragmentFactory;
import com.galmeto.meshow.R;
import com.galmeto.meshow.meta.changeclothing.ChangeClothingFragment;

public class MetaRoomActivity extends BaseKKRoom {

    /**
     * Set by the -65224 message and read when the unload message arrives: it picks the logout
     * branch and keeps releaseResources from finishing the activities above main. It is cleared
     * only after a logout succeeds.
     */
    private boolean shouldLogout;

    /**
     * False after onResume and true after onStop, so it shows whether the activity is currently
     * stopped.
     */
    private boolean stopped;

    /**
     * Room handed over by the -65225 message. It is held until the scene has unloaded, then
     * entered and cleared, and it takes priority over logout.
     */
    private AnotherMetaRoom anotherMetaRoom;
    /**
     * Read from the "scene_id" extra; canShowCover returns false only for scene 1. It keeps its
     * old value when the extras are null.
     */
    private int sceneId;
    /**
     * Exists only when initRoom saw a roomId above zero. Nearly every mainAction method and the
     * socket connect call dereference it without a null check.
     */
    private FragmentFactory.MetaDateVert metaDateFragment;
    //换装间
    private ChangeClothingFragment changeClothingFragment;
    /**
     * Both views are looked up at the end of initRoom, so showLoadingTip must not run before
     * initRoom has finished.
     */
    private View loadingView;
    private TextView statusText;

    /**
     * Created once in initTextureView; onNewIntent restarts the engine on it only if it already
     * exists.
     */
    private TextureView textureView;
    /**
     * Created lazily by the first loadRoomSocket call and destroyed and nulled in
     * releaseResources, so a later load builds a new one.
     */
    private SocketManager socketManager;

    /**
     * Returns null: the fragments this activity shows are added directly in initRoom.
     */
    @Override
    public BaseKKFragment createFragmentForMode(int mode, int roomtype) {
        return null;
    }

    @Override
    public BaseKKFragment createFragment(int type, int streamtype) {
        return null;
    }

    @Override
    protected void onPausePlayer() {

    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return null;
    }

    @Override
    public void showPlayerView() {

    }

    @Override
    public void onRoomLoaded() {

    }

    @Override
    protected void handleNewIntent(Intent intent) {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void setVideoMute(boolean ismute) {

    }

    @Override
    public void setBackground(RoomBackgroundInfo info) {

    }

    @Override
    public void stopPlayer() {

    }

    @Override
    public void onRoomClosed() {

    }

    /**
     * Creates the socket manager once, registers it with SocketGetRoomInfoManager and routes every
     * incoming message through a SocketMsgFilter, then asks the server for the room socket address
     * of userId. The connect call uses the activity's roomId and roomSource fields.
     */
    private void loadRoomSocket(final long userId, long roomId, int roomSource) {
        if (socketManager == null) {
            socketManager = new SocketManager();
            SocketGetRoomInfoManager.setSocketManager(socketManager);

            SocketMsgFilter socketMsgFilter = new SocketMsgFilter();

            socketManager.addFilter((type, object) -> socketMsgFilter.filter(type, object));
        }

        HttpTaskManager.getInstance().submit(new GetRoomSocketReq(this, userId, new IHttpCallback<GetRoomSocketParser>() {
            @Override
            public void onResult(GetRoomSocketParser getRoomSocketParser) {
                Log.logHttpReturn("xlg-MetaRoomActivity", "socket请求回来 =》 " + getRoomSocketParser.socketUrl);
                // A success with an empty socketUrl does nothing. A failure passes the result code
                // to joinRoom and schedules a reconnect check.
                if (getRoomSocketParser.isSuccess()) {
                    // 拿到房间Socket,设置进入房间
                    // 进入房间
                    if (!TextUtils.isEmpty(getRoomSocketParser.socketUrl)) {
                        //本地测试Socket Ip替换
                        if (ReleaseConfig.isDevBuild) {
                            // Only dev builds swap the host in the URL for an IP address; release
                            // builds connect to the URL as returned.
                            getRoomSocketParser.socketUrl = Util.replaceHostWithIp(getRoomSocketParser.socketUrl, MetaRoomActivity.this);
                        }
                        // hideInput also clears socketConnected, so the flag is false while the
                        // new connection is opening. Messages from the connection go to the room
                        // fragment's listener, which must already exist.
                        mainAction.hideInput();
                        socketManager.connectRoomWithListener(MetaRoomActivity.this.roomId, MetaRoomActivity.this.roomSource, getRoomSocketParser.socketUrl,
                                metaDateFragment.getMessageListener());
                    }
                } else {
                    mainAction.joinRoom(getRoomSocketParser.getResultCode());
                    // 启动socket检查
                    scheduleReconnectCheck();
                }
            }
        }));
    }

    @Override
    public void loadRoom() {
        //拿到房间Socket
        loadRoomSocket(userId, roomId, roomSource);
    }

    /**
     * The activity is not finished here: exitRoom only starts the scene shutdown, and navigation
     * happens when the unload message arrives.
     */
    @Override
    protected void finishWithTransition() {
        overridePendingTransition(R.anim.kk_main_in, R.anim.kk_chat_room_out);
        exitRoom();
    }

    /**
     * Shows the closing tip for 1.5 s. What follows is decided in handleUnityUnloaded once the
     * engine reports the scene unloaded.
     */
    @Override
    public void exitRoom() {
        Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "doFinish");
        MetaEngine.getInstance().leaveScene();
        showLoadingTip(false);
    }

    @Override
    protected boolean canShowCover() {
        return sceneId != 1;
    }

    @Override
    protected void retryLoad() {
        loadRoom();
    }

    @Override
    public int getPlayerViewId() {
        return R.id.video_view;
    }

    @Override
    public int getRoomLayoutId() {
        return R.id.frag_layout;
    }

    /**
     * Overridden so that any finish() call, including the base class's, leaves the scene through
     * exitRoom instead of closing the activity directly.
     */
    @Override
    public void finish() {
        Log.logDebug("xlg-MetaRoomActivity", "注意，调了不该调用的finish()!!!");
        exitRoom();
    }

    /**
     * Back is swallowed while the change-clothing fragment reports unsaved changes; otherwise the
     * base handling runs.
     */
    @Override
    public void onBackPressed() {
        if (changeClothingFragment != null && changeClothingFragment.hasChanges()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "0104==>MetaRoomActivity oncreate()");
        // The content view is set before super.onCreate. initTextureView needs videoContainer to
        // be assigned already, which initRoom does. Avatar rendering is switched on here and off
        // again in onDestroy.
        setContentView(R.layout.kk_meta_room_activity);
        super.onCreate(savedInstanceState);
        initTextureView();
        MetaEngine.getInstance().setAvatarEnabled(true);
        applyImmersiveStatusBar();
    }

    @Override
    protected void onDestroy() {
        Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "0104==>KKRoomActivity ondestroy()");
        super.onDestroy();
        MetaEngine.getInstance().setAvatarEnabled(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The room fragment gets the first chance at each key press; the base class sees it only
        // if the fragment does not consume it.
        if (metaDateFragment != null && metaDateFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // && binds tighter than ||, so this reads (room fragment broadcasting) or (clothing
        // selection enabled). Example: with no room fragment and selection disabled, the method
        // returns false and the base class never sees the key release.
        if (metaDateFragment != null && metaDateFragment.isBroadcasting() || changeClothingFragment != null && changeClothingFragment.isSelectionEnabled()) {
            return super.onKeyUp(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "onNewIntent");

        // setIntent must come first because initRoom reads getIntent().getExtras() and uses its
        // own argument only for logging. The engine restarts only if the TextureView already
        // exists; otherwise its surface callback will start it.
        setIntent(intent);
        initRoom(intent.getExtras());

        if (textureView != null) {
            startMetaEngine();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (metaDateFragment != null) {
            // Paired with onResume: the room fragment is marked not ready while the activity is
            // paused.
            metaDateFragment.setRoomReady(false);
        }
    }

    @Override
    protected void onResume() {
        // A page event is recorded before super.onResume, and only once a socket connect time has
        // been measured.
        if (socketConnectCostMs > 0) {
            MeshowUtilActionEvent.insertNormalPage(this, "300", "99");
        }
        super.onResume();
        stopped = false;

        if (metaDateFragment != null) {
            metaDateFragment.setRoomReady(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart and again in resumeRoom, each time passing -1 to
        // reorderMetaRoom.
        KKCommonApplication.getInstance().reorderMetaRoom(-1);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void resumeRoom() {
        KKCommonApplication.getInstance().reorderMetaRoom(-1);
    }

    /**
     * Only AppMsgParser messages are handled; null and other parser types are ignored, and unknown
     * modes fall through to default.
     */
    @Override
    public void onResult(Parser liveMsg) {
        if (liveMsg != null) {
            if (liveMsg instanceof AppMsgParser) {
                AppMsgParser appMsgParser = (AppMsgParser) liveMsg;
                switch (appMsgParser.getMode()) {
                    case -65533:
                        Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "MetaRoomActivity onRoomInfoInted() ");
                        RoomInfo roomInfo = (RoomInfo) appMsgParser.getData();
                        // The server's RoomInfo is given the roomSource and streamType read from
                        // the intent before it is stored and saved to the user's room history.
                        roomInfo.setRoomSource(roomSource);
                        roomInfo.setStreamType(streamType);
                        setRoomInfo(roomInfo);
                        // 刷新房间历史信息
                        CommonSetting.getInstance().saveUserRoomHistory(roomInfo.getUserId(), roomInfo.getRoomSource(),
                                roomInfo.getActorTag());

                        Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "MetaRoomActivity onRoomInfoInted() 2 mRoomSource = " + roomSource
                                + " *** roomInfo.getRoomSource() = " + roomInfo.getRoomSource());
                        if (mainAction != null)
                            mainAction.openRecharge();
                        break;
                    case -65534:
                        int type = appMsgParser.getType();
                        // Room type 0 marks a portrait room. The seat number comes from the
                        // "roomSource" extra, and unboxing throws if that extra is missing.
                        isPortraitRoom = type == 0;
                        Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "====ROOM_MODE " + type);
                        int seatNumber = ((Integer) appMsgParser.getExtra("roomSource")).intValue();
                        int screenType = ((Integer) appMsgParser.getExtra("screenType")).intValue();
                        mainAction.updateSeat(type, appMsgParser.isEnabled(), appMsgParser.getTime(), seatNumber);
                        break;

                    case -65516:
                        if (mainAction != null) {
                            mainAction.showRoomMenu();
                        }
                        break;

                    case -65501:
                        if (mainAction != null) {
                            mainAction.stopPlayer();
                        }

                        break;
                    case -65498:
                        exitRoom();
                        break;

                    // 加载另一个元宇宙房间
                    case -65225: {
                        Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "准备加载另一个元宇宙房间");
                        // Kept for handleUnityUnloaded, which enters this room once the current
                        // scene has unloaded. A muted room delays leaving by 100 ms on
                        // videoContainer; otherwise it leaves at once.
                        anotherMetaRoom = (AnotherMetaRoom) appMsgParser.getData();
                        if (anotherMetaRoom.muted) {
                            videoContainer.postDelayed(this::exitRoom, 100L);
                        } else {
                            exitRoom();
                        }
                        break;
                    }
                    case -65224: {
                        // The flag must be set before exitRoom so that the unload branch and
                        // releaseResources see it.
                        shouldLogout = true;
                        exitRoom();
                        break;
                    }

                    case -65223: {
                        handleUnityUnloaded();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Runs after the engine reports the scene unloaded, and clears Global.metaRoomId first. The
     * branches are checked in order: a pending room is entered and cleared; otherwise a pending
     * logout finishes the other activities and logs out, and it stays pending if the service
     * lookup returns null; otherwise resources are released and MainActivity is brought forward.
     */
    private void handleUnityUnloaded() {
        Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "onUnityPlayerUnloaded");
        Global.metaRoomId = 0L;
        if (anotherMetaRoom != null) {
            Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "unity unload ok, wait to reload");
            MetaEngine.getInstance().enterMetaRoom(this, anotherMetaRoom);
            anotherMetaRoom = null;
        } else if (shouldLogout) {
            MeshowFragmentService mainService = (MeshowFragmentService) Router.getInstance().getService(MeshowFragmentService.class.getSimpleName());
            if (mainService == null) return;
            Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "跳登录页面，并通知关闭主界面和其它界面");
            KKCommonApplication.getInstance().finishActivitiesExceptMeta();
            mainService.logout();
            shouldLogout = false;
        } else {
            try {
                releaseResources();
                Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "跳回main");
                // MainActivity is resolved by class name at run time; REORDER_TO_FRONT reuses an
                // existing instance, and is_from_meta tells it where the launch came from. A
                // lookup failure is only printed, leaving the user on this activity with resources
                // already released.
                Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.main.MainActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("is_from_meta", true);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void readBundleArgs(Bundle extras) {
        // Without extras the room id stays -1, so initRoom chooses the change-clothing mode and
        // the engine's scene uid is set to -1.
        long roomId = -1L;
        int roomSource = 0;

        if (extras != null) {
            sceneId = extras.getInt("scene_id");
            roomId = extras.getLong("roomId", -1);
            // userId falls back to the room id: extras with roomId 42 and no userId give userId
            // 42. roomSource and screenType fall back to the current field values.
            userId = extras.getLong("userId", roomId);
            fromGuide = extras.getBoolean("fromGuide", false);
            roomSource = extras.getInt("roomSource", this.roomSource);
            streamType = extras.getInt("screenType", this.streamType);
            playbackType = extras.getInt("isPlayBack", -1);
            int directFrom = extras.getInt("from", -1);
            setEnterFrom(extras.getString("enterFrom", ""), directFrom);
            Log.logHttpReturn("xlg-MetaRoomActivity", "room intent enterfrom=" + searchEnterFrom);
            setFromType(extras.getInt("fromType", 0));

            Log.logHttpReturn("xlg-MetaRoomActivity",
                    "room intent roomId=" + roomId + ",roomSource=" + roomSource + ",streamType=" + streamType);

            extras.getBoolean("com.galmeto.meshow.room.isThirdParty", false);
        }
        setRoomId(roomId);
        setRoomSource(roomSource);
        // The engine's scene uid is updated on every read, including the -1 default.
        MetaEngine.getInstance().setSceneUid(roomId);
    }

    @Override
    protected int getVideoContainerId() {
        return R.id.main_view;
    }

    @Override
    protected void createRoomAction() {
        // Every call except adjustLayoutParams and scrollToTop forwards to metaDateFragment.
        // initRoom creates this object only in room mode, and releaseResources nulls it together
        // with the fragment.
        mainAction = new BaseKKRoomAction() {
            @Override
            public void refreshBalance() {
                metaDateFragment.refreshBalance();
            }


            @Override
            public void handleIntent(Intent intent, boolean isThirdPartyIntent) {
                metaDateFragment.handleIntent(intent, isThirdPartyIntent);
            }

            @Override
            public void showFragmentMessage(int action, String message) {
                metaDateFragment.showFragmentMessage(action, message);
            }

            @Override
            public void pauseMedia() {
                metaDateFragment.pauseMedia();
            }

            @Override
            public void joinRoom(long enterRoomCost) {
                metaDateFragment.joinRoom(enterRoomCost);
            }

            @Override
            public void leaveRoom() {
                // leaveRoom is the only forwarded call that catches exceptions, which are printed
                // and ignored.
                try {
                    metaDateFragment.leaveRoom();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void openRecharge() {
                metaDateFragment.openRecharge();
            }

            @Override
            public void updateUserInfo() {
                metaDateFragment.updateUserInfo();
            }

            @Override
            public void stopPlayer() {
                metaDateFragment.stopPlayer();
            }

            @Override
            public void setLayoutMode(int roomSource) {
                metaDateFragment.setLayoutMode(roomSource);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                metaDateFragment.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void sendGiftAnimation(long sendGift2Time, int giftId, int giftCount, int giftIdGift) {
                metaDateFragment.sendGiftAnimation(sendGift2Time, giftId, giftCount, giftIdGift);
            }

            @Override
            public void scrollToTop() {
                // Here scrollToTop is used to end the activity's loading state instead of
                // scrolling.
                Log.logHttpReturn("hsw", "loading end from onVideoPrepareEnd");
                MetaRoomActivity.this.onLoadingEnd();
            }

            @Override
            public boolean handleBackPressed(boolean ifClose) {
                return metaDateFragment.handleBackPressed(ifClose);

            }

            @Override
            public void updateSeat(int type, boolean enabled, long time, int seatNumber) {
                metaDateFragment.updateSeat(type, enabled, time, seatNumber);
            }

            @Override
            public void switchTab(int tabIndex) {
                metaDateFragment.switchTab(tabIndex);
            }

            @Override
            public void showRank() {
                metaDateFragment.showRank();
            }

            @Override
            public void hideInput() {
                // Clears socketConnected before hiding the input; loadRoomSocket calls this just
                // before each connect.
                socketConnected = false;
                metaDateFragment.hideInput();
            }

            @Override
            public void showShare() {
                metaDateFragment.showShare();
            }

            @Override
            public boolean isPlaying() {
                return metaDateFragment.isPlaying();
            }

            @Override
            public void resetState() {
                metaDateFragment.resetState();
            }

            @Override
            public void showRoomMenu() {
                metaDateFragment.showRoomMenu();
            }

            @Override
            public void showGiftEffect(Object Effect, long showTime, boolean isInAnim, int giftId) {
                metaDateFragment.showGiftEffect(Effect, showTime, isInAnim, giftId);
            }

            @Override
            public void reloadData() {
                metaDateFragment.reloadData();
            }

            @Override
            public void hideMessageBar() {
                metaDateFragment.hideMessageBar();
            }

            // Returns null, so callers get no adjusted layout params from this action.
            @Override
            public RelativeLayout.LayoutParams adjustLayoutParams(RelativeLayout.LayoutParams targetViewParamse) {
                return null;
            }
        };
    }

    private void startMetaEngine() {
        // The view fills the parent only for the MetaScenesId.sceneId scene type. Otherwise it is
        // the screen height minus 200 dp: on a 2400 px screen where dpToPx2(200) returns 600, the
        // height is 1800 px.
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        if (MetaEngine.getInstance().getSceneType() == MetaScenesId.sceneId) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int height = Global.screenHeight - Util.dpToPx2(200.0F);
            lp.height = height;
        }
        textureView.setLayoutParams(lp);
        // The "channel" extra may be absent, in which case createScene receives null. The opening
        // tip is then shown for 1 s.
        String channel = getIntent().getStringExtra("channel");
        MetaEngine.getInstance().createScene(this, channel, textureView);
        showLoadingTip(true);
    }

    public void initTextureView() {
        // Added at index 0 so it sits behind the container's other children. startMetaEngine runs
        // on every onSurfaceTextureAvailable call, so a recreated surface creates the scene again.
        textureView = new TextureView(this);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                startMetaEngine();
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                // Returning false tells TextureView not to release the SurfaceTexture itself when
                // the surface is destroyed.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

            }
        });
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) videoContainer).addView(textureView, 0, lParams);
    }

    /**
     * true shows the opening text for 1 s, false the closing text for 1.5 s. The hide is posted on
     * reconnectHandler, so releaseResources clearing that handler cancels any pending hide.
     */
    private void showLoadingTip(boolean loginFlag) {
        long delay;
        loadingView.setVisibility(View.VISIBLE);
        if (loginFlag) {
            statusText.setText(R.string.kk_channel_open);
            delay = 1000L;
        } else {
            statusText.setText(R.string.kk_channel_close);
            delay = 1500L;
        }
        reconnectHandler.postDelayed(this::hideLoadingView, delay);
    }

    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Teardown order: the message callback is unregistered, mainAction resets its data and is
     * dropped, the fragments still attached are removed, the socket is destroyed and
     * SocketGetRoomInfoManager released, and finally pending handler work is cleared.
     */
    private void releaseResources() {
        Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "release");
        HttpMessageDump.getInstance().unregister(messageDump);
        if (mainAction != null) {
            mainAction.reloadData();
            mainAction = null;
        }
        if (metaDateFragment != null && !metaDateFragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().remove(metaDateFragment).commitAllowingStateLoss();
            metaDateFragment = null;
        }
        if (socketManager != null) {
            socketManager.destroy();
            socketManager = null;
        }
        SocketGetRoomInfoManager.release();
        if (changeClothingFragment != null && !changeClothingFragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().remove(changeClothingFragment).commitAllowingStateLoss();
            changeClothingFragment = null;
        }
        // Activities above main are finished unless a logout is pending with no room to enter
        // next. From the return-to-main branch shouldLogout is false, so they are always finished
        // there.
        if (!shouldLogout || anotherMetaRoom != null) {
            KKCommonApplication.getInstance().finishActivitiesAboveMain();
        }
        reconnectHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initRoom(Bundle extras) {
        Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "init bundle => " + extras);
        // The callback registered under the alias "MetaRoomActivity" is the one releaseResources
        // unregisters; each initRoom call registers it again.
        messageDump = HttpMessageDump.getInstance().addCallbackWithAlias(this, "MetaRoomActivity");
        readBundleArgs(getIntent().getExtras());

        videoContainer = findViewById(getVideoContainerId());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //暂时默认不传为打开换装间
        if (roomId > 0) {
            createRoomAction();
            // Any fragment left under the same tag, for example from an earlier initRoom run
            // through onNewIntent, is removed in the same transaction as the add, so only one copy
            // stays in frag_layout.
            Fragment oldDateVert = getSupportFragmentManager().findFragmentByTag("DateSongFragment");
            if (oldDateVert != null) {
                transaction.remove(oldDateVert);
                Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "移除旧的fragment");
            }
            FragmentFactory.MetaDateVert dateFragment = new FragmentFactory.MetaDateVert(this);
            metaDateFragment = dateFragment;
            transaction.add(R.id.frag_layout, metaDateFragment, "DateSongFragment");
            transaction.commitAllowingStateLoss();
            Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "添加新的DateSongVert");
            //获取相关数据，并连接聊天服务器
            loadRoomSocket(userId, roomId, roomSource);
        } else {
            Fragment oldChangeClothingFragment = getSupportFragmentManager().findFragmentByTag("ChangeClothingFragment");
            if (oldChangeClothingFragment != null) {
                transaction.remove(oldChangeClothingFragment);
                Log.logDoTaskMsgIn("xlg-MetaRoomActivity", "移除旧的换装间");
            }
            changeClothingFragment = ChangeClothingFragment.newInstance();
            // Confirming the outfit leaves through exitRoom, so the return to main also waits for
            // the unload message.
            changeClothingFragment.setListener(new ChangeClothingFragment.IListener() {
                @Override
                public void onConfirm() {
                    exitRoom();
                }
            });
            transaction.add(R.id.frag_layout, changeClothingFragment, "ChangeClothingFragment");
            transaction.commitAllowingStateLoss();
        }

        // These lookups come last, after the fragments are committed; showLoadingTip relies on
        // them.
        loadingView = findViewById(R.id.meta_loading);
        statusText = findViewById(R.id.tv_meta_loading);
    }

    private void applyImmersiveStatusBar() {
        ImmersionBar.showStatusBar(getWindow());
        // The content is laid out behind the status bar. On API 26 and later the navigation bar
        // also gets dark icons to match its white color, since SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        // exists only from that level.
        if (Build.VERSION.SDK_INT >= 26) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The translucent flags must be cleared and bar backgrounds enabled for the transparent
        // status bar and white navigation bar colors to take effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.WHITE);
    }

    @Override
    public void sendSocketMessage(String message) {
        // Null or empty text is dropped, and so is any text sent before a socket manager exists or
        // after it is released.
        if (!TextUtils.isEmpty(message)) {
            if (socketManager != null) {
                socketManager.sendText(message);
            }
        }
    }
}
