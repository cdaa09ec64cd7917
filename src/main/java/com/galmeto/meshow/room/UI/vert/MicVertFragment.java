/*
 * Adds on-mic handling to the vertical room screen, layered on the PK fragment it extends.
 * initManagers creates three managers that share the work. MultiMicManager lays out the remote mic
 * views and the slot regions. MicVertEnlargeManager owns the local user's own mic view, its mic
 * state and its stream. ReqMicViewManager shows the mic-request control. The anonymous listener
 * fields link them: socket messages from getMessageListener, stream callbacks from
 * agoraPushVideoListener and manager events arrive here and become animations that move the local
 * view between its enlarged layout and a mic slot, while the mic state (0, 1 or 2) gates menus,
 * dialogs, feature entry and leaving.
 */
package com.galmeto.meshow.room.UI.vert;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.socket.FilterRoomMsgListener;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomChangeParser;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AnimatorEndListener;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.kkpush.agora.AgoraPushVideoAction;
import com.galmeto.kkpush.agora.IAgoraPushVideoListener;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.ImAutoSenderManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.MicGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.MicVertEnlargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.MicVertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.MultiMicManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTeamPKManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.VideoCoverLayerManager;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.onmic.MultiMicAudienceManager;
import com.galmeto.meshow.room.onmic.ReqMicViewManager;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.sns.socket.MultiMicMessageInListener;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class MicVertFragment extends BasePKFragment {
    private static final String TAG12 = MicVertFragment.class.getSimpleName();
    private MultiMicManager multiMicManager;
    private MicVertEnlargeManager micEnlargeManager;
    private ReqMicViewManager reqMicViewManager;
    private FilterRoomMsgListener messageInListener;
    /**
     * Written only by onLiveModeChanged when a socket message switches the live mode; while it is
     * true, onMicChange in the audience listener applies for a mic instead of running the chained
     * base behaviour.
     */
    boolean roomMultiMode = false;
    private MultiMicAudienceManager multiMicAudienceManager;
    /**
     * Handed out by createVideoCoverChangeListener. Its layout callback ignores the new params.
     * onDestroy sets this field to null, so a call to that factory after destruction returns null.
     */
    private VideoCoverLayerManager.VideoCoverChangeListener videoCoverChangeListener = new VideoCoverLayerManager.VideoCoverChangeListener() {
        @Override
        public void onLayoutChanged(RelativeLayout.LayoutParams layoutParams) {

        }
    };
    /**
     * Callbacks from ReqMicViewManager, which receives this object in initManagers. Most of them
     * reach micEnlargeManager and multiMicManager through the fields, so they act only after those
     * fields are assigned.
     */
    RoomListener.ReqMicViewListener reqMicViewListener = new RoomListener.ReqMicViewListener() {
        @Override
        public void onReqMicClosed() {
            // Returns at once while the enlarge manager is absent. In state 1 or 2 it opens the
            // leave dialog with cancelMicRequest false, so confirming only cancels the request and
            // does not call exitMicLive.
            if (micEnlargeManager == null) return;
            multiMicManager.refreshOnlineInfo();
            if (micEnlargeManager.getMicState() == 1
                    || micEnlargeManager.getMicState() == 2)
                showMicFullDialog(false);
        }

        @Override
        public void onRegionChanged(int x, int y, int width, int height) {
            if (multiMicManager == null) return;
            multiMicManager.updateViewRegion(x, y, width, height);
            // The own view follows the new region only when its surface is still attached, its
            // cover is cleared and the state is 1 or 2. In every other case only the remote mic
            // layout gets the new region.
            if (micEnlargeManager != null && micEnlargeManager.getRootView() != null && !micEnlargeManager.isSurfaceRemoved() && micEnlargeManager.isCoverCleared()) {
                if (micEnlargeManager.getMicState() == 1 || micEnlargeManager.getMicState() == 2)
                    multiMicManager.setMicLayoutParams(micEnlargeManager.getRootView(), x, y, width, height);
            }
        }

        @Override
        public void onReqMicHide() {
            // Clears the online info first, then slides the own view into its region. Once the
            // animation ends the cover is shown and visibility is reported as true, which turns
            // the mic-full state on.
            if (micEnlargeManager != null && micEnlargeManager.getRootView() != null) {
                multiMicManager.clearMicOnlineInfo();
                multiMicManager.animateMicToRegion(micEnlargeManager.getRootView(), new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        micEnlargeManager.showCoverView();
                        micEnlargeListener.onEnlargeVisibilityChanged(true);
                    }
                });
            }
        }

        @Override
        public boolean isReqMicShowing() {
            // The request view counts as showing exactly while the enlarge manager is pushing; a
            // missing manager counts as not showing.
            return micEnlargeManager != null && micEnlargeManager.isPushing();
        }

        public boolean checkLogin() {
            return ensureLogin(true);
        }

        @Override
        public void requestRegion(MicTemplateManager.OnRegionListener listener) {
            ArrayList<Long> ids = multiMicManager.getMicUserIds();
            // With no mic users the listener is never called. Otherwise the last id in the list
            // picks the region; for example, ids [5, 9] ask for the region of 9.
            if (ids.isEmpty()) return;
            Long roomId = ids.get(ids.size() - 1);
            multiMicManager.getMicRegionPx(roomId, listener);
        }

        @Override
        public void onReqMicShow() {
            // Camera and audio are asked for together. Only the all-granted path continues, and a
            // denial leaves the view unchanged.
            KKPermissions.with(getActivity())
                    .setOptions(true, false)
                    .addPermissions(Permission.Group.camera)
                    .addPermissions(Permission.Group.audio)
                    .request(new OnPermission() {
                        @Override
                        public void onPermissionResult(List<String> permissions, boolean allPermissionGranted) {
                            if (allPermissionGranted) {
                                // A granted permission does not guarantee a usable microphone, so
                                // this extra check shows the audio permission dialog and stops
                                // before any layout change.
                                if (!Util.checkMicrophoneAvailable()) {
                                    Util.getPermissionDialog(Permission.Group.audio, false);
                                    return;
                                }
                                if (micEnlargeManager != null) {
                                    // The remote mics are laid out again and their online info
                                    // cleared before the enlarged own view is shown, so stale slot
                                    // info does not stay on screen behind it.
                                    multiMicManager.relayoutAllMics();
                                    multiMicManager.clearMicOnlineInfo();
                                    micEnlargeManager.showEnlargeView(true);

                                }
                            }
                        }

                        @Override
                        public void onPermissionDenied(List<String> permissions) {
                        }
                    });
        }
    };
    /**
     * Callbacks from MultiMicManager about mic users joining, leaving, refreshing and being
     * clicked. They move the own view between its enlarged layout and its slot.
     */
    RoomListener.MultiMicListener multiMicListener = new RoomListener.MultiMicListener() {
        public void onMicUserFollow(long userId) {
            followUser(userId);
        }

        @Override
        public void onMicUserLeave(long roomId) {
            // The request-state reset applies only when someone other than the local user leaves;
            // a leave by the local user skips straight to the foreground check.
            if (roomId != MeshowSetting.getInstance().getUserId()) {
                if (reqMicViewManager != null) reqMicViewManager.setMicRequested(false);

                // Without an enlarge manager or a local surface view there is nothing to re-lay,
                // so the foreground animation below is skipped as well.
                if (micEnlargeManager == null || micEnlargeManager.mLocalSurfaceView == null) return;
                if (reqMicViewManager != null)
                    reqMicViewManager.onStateChanged(false, micEnlargeManager.getMicState());

            }
            // While the enlarged view is in front it animates back to the local user's slot. At
            // the end the listener is told the state is off, the cover is cleared and visibility
            // becomes false.
            if (micEnlargeManager.isForeground()) {
                multiMicManager.animateMicById(MeshowSetting.getInstance().getUserId(), micEnlargeManager.getRootView(), new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        micEnlargeManager.notifyListenerState(false);
                        micEnlargeManager.clearCoverView();
                        micEnlargeListener.onEnlargeVisibilityChanged(false);

                    }
                });

            }
        }

        public void onKeyboardHide(int liveRoomWidth, int keyboardHeight) {
            MicVertFragment.super.onKeyboardHide(liveRoomWidth, keyboardHeight);
        }

        public boolean onBackPressedMic() {
            // java.util.Optional exists on Android only from API 24 (N), so older devices take the
            // explicit null-check branch. Both branches give the same answer: true when the
            // message flag is set or the input panel is shown, after hiding the keyboard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (flagMessage || Optional.ofNullable(chatViewManager).map(chatViewManager -> chatViewManager.getInputViewMgr()).map(inputViewMgr -> inputViewMgr.isPanelShown()).orElse(Boolean.FALSE)) {
                    runAfterKeyboardHide();
                    return true;
                } else {
                    return false;
                }
            } else {
                if (flagMessage || (chatViewManager != null && chatViewManager.getInputViewMgr() != null && chatViewManager.getInputViewMgr().isPanelShown())) {
                    runAfterKeyboardHide();
                    return true;
                } else {
                    return false;
                }
            }
        }

        @Override
        public void onUserClick(long userId) {
            queryRoomUser(userId, false);
        }

        @Override
        public void onMicClear() {
            // Nothing moves while the cover is still shown. With the cover cleared, the own view
            // animates back to the local user's slot without an end callback.
            if (micEnlargeManager != null && !micEnlargeManager.isCoverCleared()) return;
            multiMicManager.animateMicById(MeshowSetting.getInstance().getUserId(), micEnlargeManager.getRootView(), null);
        }

        @Override
        public void onMicUserJoin(long roomId) {
            // When another user joins, the request is marked as made and the own view moves into
            // its region. The shared animatorEndListener restores the layout at the start and
            // reports the state change at the end.
            if (roomId != MeshowSetting.getInstance().getUserId()) {
                if (reqMicViewManager != null) reqMicViewManager.setMicRequested(true);

                if (micEnlargeManager != null && micEnlargeManager.getRootView() != null) {
                    multiMicManager.moveViewToRegion(micEnlargeManager.getRootView(), animatorEndListener);
                }
            } else {
                // When the local user joins, the own view animates onto its own slot. At the end
                // the listener is told the state is off, the cover is cleared and visibility
                // becomes false.
                multiMicManager.animateMicById(roomId, micEnlargeManager.getRootView(), new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        micEnlargeManager.notifyListenerState(false);
                        micEnlargeManager.clearCoverView();
                        micEnlargeListener.onEnlargeVisibilityChanged(false);

                    }
                });
            }
        }

        @Override
        public void onMicRefresh() {
            if (micEnlargeManager != null && micEnlargeManager.getRootView() != null) {
                // The enlarged layout is restored as the animation starts, so the view grows while
                // it moves into the local user's region; the cover is shown once it lands.
                multiMicManager.animateMicIntoRegion(MeshowSetting.getInstance().getUserId(), micEnlargeManager.getRootView(), new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        micEnlargeManager.restoreEnlargeLayout(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        micEnlargeManager.showCoverView();
                    }
                });
            }
        }

        @Override
        public void onMicUserChanged(Long removedRoomId) {

        }

        @Override
        public boolean isMultiMicEnabled() {
            // Multi-mic events are accepted only while the fragment is attached to its activity.
            return isAdded();
        }

        @Override
        public void onMicSwap(int micIndex, int requestId) {
        }

        @Override
        public void onMicUserMuted(long userId) {
        }

        @Override
        public void onMicUserKick(long userId) {
        }
    };

    /**
     * Shared end listener for moveViewToRegion in onMicUserJoin and handleEnlarge. At the start it
     * restores the layout with false; at the end it tells the request view the mic is on, with the
     * current state.
     */
    AnimatorEndListener animatorEndListener = new AnimatorEndListener() {
        @Override
        public void onAnimationCancel(Animator animation) {
            Log.info("TEST", "onAnimationCancel **** ");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.info("TEST", "onAnimationEnd **** ");
            // The on flag passed here is always true; only the state value varies.
            if (reqMicViewManager != null)
                reqMicViewManager.onStateChanged(true, micEnlargeManager.getMicState());
        }

        @Override
        public void onAnimationStart(Animator animation) {
            micEnlargeManager.restoreEnlargeLayout(false);
        }
    };
    /**
     * 上麦监听
     */
    MicVertEnlargeManager.MicEnlargeListener micEnlargeListener = new MicVertEnlargeManager.MicEnlargeListener() {

        // Keeps updateMicFullState idempotent. The pending key is added and touch, slip and news
        // are disabled once per change, however often visibility is reported with the same value.
        boolean micFullShown = false;

        private void handleEnlarge() {
            // A cleared cover means the view already has its slot, so it moves there. Otherwise
            // the enlarged layout is restored and the cover shown.
            if (micEnlargeManager != null && micEnlargeManager.getRootView() != null
                    && micEnlargeManager.isCoverCleared()) {
                multiMicManager.moveViewToRegion(micEnlargeManager.getRootView(), animatorEndListener);
            } else {
                micEnlargeManager.restoreEnlargeLayout(true);
                micEnlargeManager.showCoverView();
            }
        }
        private void updateMicFullState(boolean full) {
            if (runwayManager == null) {
                return;
            }
            // full true adds the "mic_full" pending key and disables news, slipping and touch;
            // full false undoes all four. Both paths return early when the runway manager is
            // missing, and touchManager is used without a null check.
            if (full) {
                if (!micFullShown) {
                    micFullShown = true;
                    runwayManager.addPendingKey("mic_full");
                    runwayManager.setNewsEnabled(false);
                    touchManager.setSlipEnabled(false);
                    touchManager.setTouchEnabled(false);
                }
            } else {
                if (micFullShown) {
                    micFullShown = false;
                    runwayManager.removePendingKey("mic_full");
                    runwayManager.setNewsEnabled(true);
                    touchManager.setSlipEnabled(true);
                    touchManager.setTouchEnabled(true);
                }
            }
        }
        private void clearMicViews(){
            if(multiMicManager!=null)
                multiMicManager.clearMicViews();
        }
        @Override
        public void onMicLoadingChanged(boolean loading) {
            // Only the end of loading matters. Mic views are cleared on the main thread, and only
            // when hasPendingTasks reports work left.
            if(!loading){
                if(hasPendingTasks()){
                    runOnMainHandler(()->clearMicViews());
                }
            }
        }

        @Override
        public void onMicReleased() {
            // Posted to the main handler because it moves and animates views.
            runOnMainHandler(() -> handleEnlarge());
        }

        @Override
        public void onTouchConsumed() {
            // Same path as onReqMicHide, minus clearing the online info: slide to the region, then
            // show the cover and report visibility true.
            if (micEnlargeManager != null && micEnlargeManager.getRootView() != null) {
                multiMicManager.animateMicToRegion(micEnlargeManager.getRootView(), new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        micEnlargeManager.showCoverView();
                        micEnlargeListener.onEnlargeVisibilityChanged(true);
                    }
                });
            }
        }

        @Override
        public void onHandleBack(boolean cancelApply) {
            showMicFullDialog(cancelApply);
        }

        @Override
        public boolean isMicRequestBlocked() {
            // Delegates to ensureLogin(true), the same call checkLogin uses in the request-view
            // listener.
            return ensureLogin(true);
        }

        @Override
        public void onMicStateUpdated(boolean on, int state) {
            // Only an on state refreshes the online info; an off state is forwarded to the request
            // view alone.
            if (reqMicViewManager != null) reqMicViewManager.onStateChanged(on, state);
            if (on) multiMicManager.refreshOnlineInfo();
        }

        @Override
        public void onMicViewReset(){
            if (micEnlargeManager != null && micEnlargeManager.getRootView() != null) {
                multiMicManager.refreshMicLayout();
                multiMicManager.refreshOnlineInfo();
                // In Java && binds tighter than ||, so state 1 always takes this branch, while
                // state 2 needs another mic or the local user being off mic. For example, state 2
                // with the local user alone on mic goes to the else branch.
                if (micEnlargeManager.getMicState() == 1
                        || micEnlargeManager.getMicState() == 2
                        && (multiMicManager.hasOtherMic() || !multiMicManager.isUserOnMic(MeshowSetting.getInstance().getUserId()))) {
                    // A local user who is not on mic has the request view dismissed before the
                    // view moves back to the region.
                    if (!multiMicManager.isUserOnMic(MeshowSetting.getInstance().getUserId())) {
                        reqMicViewManager.setMicDismissed();
                    }
                    multiMicManager.moveViewToRegion(micEnlargeManager.getRootView(), new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            micEnlargeManager.notifyListenerState(true);
                            micEnlargeListener.onEnlargeVisibilityChanged(false);
                        }
                    });
                } else {
                    multiMicManager.animateMicById(MeshowSetting.getInstance().getUserId(), micEnlargeManager.getRootView(), new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            micEnlargeManager.notifyListenerState(false);
                            micEnlargeManager.clearCoverView();
                            micEnlargeListener.onEnlargeVisibilityChanged(false);
                        }
                    });
                }
            }
        }
        @Override
        public void onEnlargeVisibilityChanged(boolean locked) {
            // true suppresses the request view and makes the mic manager skip init; false lifts
            // both.
            if (reqMicViewManager != null) reqMicViewManager.setSuppressed(locked);
            if (multiMicManager != null) multiMicManager.setSkipInit(locked);

            // The full-state change touches the runway and touch managers, so it runs on the main
            // handler.
            runOnMainHandler(() -> {
                updateMicFullState(locked);
            });
        }
    };

    /**
     * Stream callbacks for the local push. Several of them show an error toast and reset the mic
     * to idle; the rest log or do nothing.
     */
    IAgoraPushVideoListener agoraPushVideoListener = new AgoraPushVideoAction() {
        @Override
        public void onStreamStarted() {
        }

        @Override
        public void onStreamStopped() {
        }

        @Override
        public void onPreviewStarted() {
            // Shows the open-channel-rejected toast and returns the mic to idle.
            Log.info(TAG12, "onOpenChannelRejected ****  ");
            showToast(R.string.mic_open_channel_rejected);
            if (micEnlargeManager != null)
                micEnlargeManager.resetMicToIdle();
        }

        @Override
        public void onPreviewReady() {
        }

        @Override
        public void onSnapshot(Bitmap thumb, int uid) {
        }

        @Override
        public void onEncoderReset() {

        }

        @Override
        public void onUserStateChanged(long uid, int elapsed) {
            // Removes the remote view for uid; the elapsed value is not used.
            Log.info(TAG12, "onUserOffline ****** uid = " + uid);
            if (multiMicManager != null) multiMicManager.removeMicView(uid);
        }

        @Override
        public void onStateChanged(int i) {
            Log.info(TAG12, "onUserJoined ****** uid = " + i);
        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            Log.info(TAG12, "onAudioVolumeIndication ******  ");
        }

        @Override
        public void onPushRecovered() {
            // Shows the start-call-failed toast and resets the mic to idle.
            Log.info(TAG12, "onStartCallFailed ****  ");
            showToast(R.string.mic_start_call_failed);
            if (micEnlargeManager != null)
                micEnlargeManager.resetMicToIdle();
        }

        @Override
        public void onStreamUrlEvent(String channel, int uid) {
            // Passes join success on to the enlarge manager; the channel and uid are only logged.
            Log.info(TAG12, "onJoinChannelSuccess **** channel = " + channel + " ** uid = " + uid);
            if (micEnlargeManager != null)
                micEnlargeManager.onJoinChannelSuccess();
        }

        @Override
        public void onError(int err) {
            Log.info(TAG12, "onError errorCode = " + err);
        }

        @Override
        public void onStreamStarted2() {
            // Shows the camera-error toast and resets the mic to idle.
            Log.info(TAG12, "onAgoraCameraError ****  ");
            showToast(R.string.mic_camera_error);
            if (micEnlargeManager != null)
                micEnlargeManager.resetMicToIdle();
        }

        @Override
        public void onPublishStateChanged() {
            // Shows the lookup-rejected toast and resets the mic to idle.
            Log.info(TAG12, "onLookUpChannelRejected ****  ");
            showToast(R.string.mic_lookup_channel_rejected);
            if (micEnlargeManager != null)
                micEnlargeManager.resetMicToIdle();
        }

        @Override
        public void onConnectionLost() {

        }

        @Override
        public void onVideoSurfaceAdded(long userId, SurfaceView surfaceV) {
            Log.info(TAG12, "onCreateRenderView **** userId = " + userId + " ** surfaceV = " + surfaceV);
            // The local user's surface goes to the enlarge manager. Any other user gets a remote
            // mic view, and the audience manager's room id is set to that user's id.
            if (userId == MeshowSetting.getInstance().getUserId()) {
                if (micEnlargeManager != null)
                    micEnlargeManager.setSurface(surfaceV);
            } else {
                if (multiMicManager != null)
                    multiMicManager.addMicView(userId, surfaceV);
                if (multiMicAudienceManager != null) {
                    multiMicAudienceManager.setRoomId(userId);
                }
            }
        }

        @Override
        public void onPushStopped() {
            // Shows the invalid-channel-name toast and resets the mic to idle.
            Log.info(TAG12, "onInValidChannelName ****  ");
            showToast(R.string.mic_invalid_channel_name);
            if (micEnlargeManager != null)
                micEnlargeManager.resetMicToIdle();
        }

        @Override
        public void onVideoSurfaceRemoved(long userId, SurfaceView surfaceV) {
        }

        @Override
        public void onPushPaused() {

        }

        @Override
        public void onNetworkRestored() {

        }


        @Override
        public void onBitrateLow() {

        }

        @Override
        public void onBitrateRecovered() {
        }

        @Override
        public Region getRegion(long userId) {
            // No region is supplied for any user.
            return null;
        }

        @Override
        public void onConnectionInterrupted() {

        }

        @Override
        public void onMuteChanged(boolean isMute) {
        }

        @Override
        public void onEngineReady() {
            // Shows the load-media-engine-failed toast and resets the mic to idle.
            Log.info(TAG12, "onLoadMediaEngineFailed ****  ");
            showToast(R.string.mic_load_media_engine_failed);
            if (micEnlargeManager != null)
                micEnlargeManager.resetMicToIdle();
        }
    };

    /**
     * Confirm runs onLeaveMicConfirmed with the given flag. The neutral button only posts a
     * tracking event, and back or outside touch dismisses the dialog.
     */
    private void showLeaveMicDialog(boolean cancelMicRequest) {
        new KKDialog.Builder(getCommonRoom())
                .setMessage(R.string.mic_leave_dialog_message)
                .setPositiveButton(R.string.mic_leave_dialog_confirm, dialog -> onLeaveMicConfirmed(cancelMicRequest, dialog))
                .setNeutralButton(R.string.mic_leave_dialog_cancel, dialog -> MeshowUtilActionEvent.postSimple("318", "31801"))
                .setCancelable(true)
                .create2()
                .show();
    }

    /**
     * Built from getCommonRoom(), so it needs a live room context. Its only button sends the user
     * to login for this room, and a touch outside closes it.
     */
    private void showStopMicDialog() {
        new KKDialog.Builder(getCommonRoom())
                .setMessage(getCommonRoom().getString(R.string.mic_closed_dialog_message))
                .setPositiveButton(R.string.mic_closed_dialog_confirm, dialog -> onStopMicConfirmed(dialog))
                .setCanceledOnTouchOutside(Boolean.TRUE)
                .create2()
                .show();
    }

    /**
     * Every leave-dialog request goes through the main handler, because callers include socket and
     * animation callbacks.
     */
    private void showMicFullDialog(boolean cancelMicRequest) {
        runOnMainHandler(() -> showLeaveMicDialog(cancelMicRequest));
    }

    private void onStopMicConfirmed(KKDialog dialog) {
        // The dialog argument is unused; the confirm button only starts login for the current room
        // id.
        Util.startLoginForRoom(getCommonRoom(), getRoomId());
    }

    /**
     * The request is cancelled on every confirmation; exitMicLive runs only when cancelMicRequest
     * is true, as from isFullFeature.
     */
    private void onLeaveMicConfirmed(boolean cancelMicRequest, KKDialog dialog) {
        micEnlargeManager.cancelMicRequest();
        if (cancelMicRequest) {
            micEnlargeManager.exitMicLive();
        }
        MeshowUtilActionEvent.postSimple("318", "31802");
    }

    private void showToast(int resId) {
        // Negative ids are ignored; any other id is shown as a toast on the main thread.
        if (resId < 0) return;
        runOnMainHandler(() -> Util.showToastById(resId));
    }

    @Override
    protected void onRoomInactive() {
        super.onRoomInactive();
    }

    @Override
    protected void initManagers() {
        super.initManagers();
        // The mic managers are built after the base managers. The listeners passed in reach the
        // managers through the fields, so callbacks that read them find all three set only after
        // these lines run.
        multiMicManager = new MultiMicManager(rootView, getCommonRoom(), getRoomAction(), getTopMargin(), multiMicListener);
        reqMicViewManager = new ReqMicViewManager(getCommonRoom(), rootView, getRoomAction(), reqMicViewListener, activityFunctionListener);
        micEnlargeManager = new MicVertEnlargeManager(getCommonRoom(), rootView, getRoomId(), getRoomSource(), getRoomAction(), agoraPushVideoListener, micEnlargeListener, popStack);

        initAutoSenderManager();
    }

    /**
     * Protected, so a subclass can override it. The created instance is not kept in any field.
     */
    protected void initAutoSenderManager() {
        new ImAutoSenderManager();

    }

    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        // Wraps the base listener and forwards every call except onMicRankClick, which updates
        // the PK rank battle instead, and onMenuDismiss, which also closes the PK pop and refreshes
        // the rank battle.
        final RoomMemMenuPop.MenuClickListener listener = super.getMenuClickListener();
        return new RoomMemMenuPop.MicFragmentMenuClickListener() {
            @Override
            public boolean isAttentionBlocked() {
                return listener.isAttentionBlocked();
            }

            @Override
            public void onFansClubClick(NameCardInfo cardInfo) {
                listener.onFansClubClick(cardInfo);
            }

            @Override
            public void onMicRankClick(long userId) {
                updatePkRankBattle(userId);
                MeshowUtilActionEvent.postSimple("303", "30316");
            }

            @Override
            public void onMedalWallClick(long userId) {
                listener.onMedalWallClick(userId);
            }

            @Override
            public void onReportUser(CommitReportV2 report) {
                listener.onReportUser(report);
            }

            @Override
            public void onReportActor(CommitReportV2 report) {
                listener.onReportActor(report);
            }

            @Override
            public void onOpenHomePage(long userId) {
                listener.onOpenHomePage(userId);
            }

            @Override
            public void onMenuClick(int type, long targetUserId, String address, boolean isFollowing, String targetNickname, int targetGender, boolean hasPlayerMenuFlag, boolean isSendGiftFromAmongPlayers) {
                listener.onMenuClick(type, targetUserId, address, isFollowing, targetNickname, targetGender, hasPlayerMenuFlag, isSendGiftFromAmongPlayers);
            }

            @Override
            public void onMenuDismiss() {
                listener.onMenuDismiss();
                RoomPKManager pkManager = MicVertFragment.this.pkManager;
                if (null != pkManager) {
                    pkManager.dismissPop();
                }
                if (null != pkRankBattleManager) {
                    pkRankBattleManager.closePop();
                }
            }
        };
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
    }

    @Override
    protected VertRoomGiftManager createGiftManager() {
        return new MicVertRoomGiftManager(getCommonRoom(), rootView, createGiftListener(), popStack, dialog, getRoomId(), getRoomSource(), getRoomAction());
    }

    @Override
    protected RoomListener.RoomAudienceListener createAudienceListener() {
        return new RoomListener.RoomAudienceChain(super.createAudienceListener()) {
            @Override
            public void onMicChange(boolean toAnchor) {
                // In multi mode the chained base behaviour is skipped and the user applies for a
                // mic instead.
                if (roomMultiMode) {
                    if (micEnlargeManager != null) {
                        // At state 0 the remote mics are laid out again and their online info
                        // cleared before the apply.
                        if (multiMicManager != null && micEnlargeManager.getMicState() == 0) {
                            multiMicManager.relayoutAllMics();
                            multiMicManager.clearMicOnlineInfo();
                        }
                        micEnlargeManager.applyForMic();
                    }
                } else {
                    super.onMicChange(toAnchor);
                }
            }
        };
    }

    @Override
    protected MeshowConfigManager createConfigManager() {
        return new MeshowConfigManager(getCommonRoom(), getRootView());
    }

    @Override
    public boolean isFullFeature() {
        // Any non-zero state blocks the full feature and opens the leave dialog with
        // cancelMicRequest true, so confirming both cancels the request and exits the mic.
        if (micEnlargeManager != null && micEnlargeManager.getMicState() != 0) {
            showMicFullDialog(true);
            return false;
        }
        return super.isFullFeature();
    }

    @Override
    @NotNull
    protected RoomTeamPKManager createTeamPKManager() {
        return super.createTeamPKManager();
    }

    @Override
    protected RoomListener.BaseRightMenuListener getRightMenuListener() {
        final RoomListener.BaseRightMenuListener baseMenuListener = super.getRightMenuListener();
        return new RoomListener.RightMenuChain(baseMenuListener) {
            @Override
            public boolean isMenuEnabled() {
                // State 2 and state 1 each show their own toast and refuse the menu; other states
                // defer to the base listener.
                if (micEnlargeManager.getMicState() == 2) {
                    Util.showToastById(R.string.mic_menu_disabled_on_mic);
                    return false;
                } else if (micEnlargeManager.getMicState() == 1) {
                    Util.showToastById(R.string.mic_menu_disabled_requesting);
                    return false;
                }
                return baseMenuListener.isMenuEnabled();
            }

            // Always allows opening the menu; the state check lives in isMenuEnabled.
            public boolean isMenuOpenAllowed() {
                return true;
            }
        };
    }

    @Override
    protected VideoCoverLayerManager.VideoCoverChangeListener createVideoCoverChangeListener() {
        // Returns the shared field rather than a new object, so the result is null after
        // onDestroy.
        return this.videoCoverChangeListener;
    }

    @Override
    public RoomMessageListener getMessageListener() {
        // Each call builds a new listener wrapping the base one and stores it in
        // messageInListener, replacing any earlier one.
        return messageInListener = new MultiMicMessageInListener(super.getMessageListener()) {
            private void showStopDialog() {
                showStopMicDialog();
            }

            private void clearMicInfo() {
                multiMicManager.clearMicOnlineInfo();
            }

            @Override
            public void onMicMemberUpdated(RoomMember member) {
                // 通知观众麦序管理器
                multiMicAudienceManager.assignSequence(member);
                // The rank manager may be absent and is checked; roomGiftManager is cast to
                // MicVertRoomGiftManager, the type createGiftManager builds.
                if (rankManager !=null){
                    rankManager.addOrUpdateMember(member);
                }
                // 通知礼物管理器
                ((MicVertRoomGiftManager) roomGiftManager).onMicMemberSelected(member);
                // When the update concerns the local user, the request view resumes, the app is
                // marked foreground and slipping is disabled. onUserRemoved and onExitReason undo
                // the last two.
                if (member.getUserId() == MeshowSetting.getInstance().getUserId()) {
                    if (reqMicViewManager != null) reqMicViewManager.resume();
                    KKCommonApplication.getInstance().setForeground();
                    touchManager.setSlipEnabled(false);
                }
            }

            @Override
            public void onProgRoomChange(ProgRoomChangeParser parser) {
                super.onProgRoomChange(parser);
            }

            @Override
            public void onLiveModeChanged(boolean on) {
                // The flag written here decides how onMicChange behaves. Turning the mode on hides
                // the banner; turning it off marks the app background.
                MeshowVertMgrFather.getInstance().onMicEnabled(on);
                roomMultiMode = on;

                if (rankManager != null) rankManager.setPartyMode(on);

                if (on) {
                    bannerWebManager.hideBanner();
                } else {
                    KKCommonApplication.getInstance().setBackground();
                }
            }

            @Override
            public void onUserRemoved(long roomId, int status) {
                if (rankManager != null) rankManager.removeMemberById(roomId);
                // The removed id also goes to the gift manager as a target. The app state and
                // slipping are restored only when the local user was removed.
                MeshowVertMgrFather.getInstance().onMicChanged(roomId, status);
                ((MicVertRoomGiftManager) roomGiftManager).sendGiftTo(roomId);
                if (roomId == MeshowSetting.getInstance().getUserId()) {
                    KKCommonApplication.getInstance().setBackground();
                    touchManager.setSlipEnabled(true);
                }
            }

            @Override
            protected void onMicReset() {
                // The result of the login check is not used here.
                ensureLogin(true);
            }

            @Override
            public void onChannelChanged(String msg) {
                MeshowVertMgrFather.getInstance().onMessage(msg);
            }

            @Override
            public void onMicUpdate(long index, int status) {
                MeshowVertMgrFather.getInstance().onMicUpdate(index, status);
            }

            @Override
            public void onMicName(String name) {
                MeshowVertMgrFather.getInstance().onMicName(name);
            }

            @Override
            public void onExitReason(int reason) {
                MeshowVertMgrFather.getInstance().onMicEvent();
                KKCommonApplication.getInstance().setBackground();
                touchManager.setSlipEnabled(true);
            }

            @Override
            public void onMicStateRequested() {
                // The close notice goes out first; the stop dialog is then posted to the main
                // handler because it builds views.
                MeshowVertMgrFather.getInstance().onMicClose();
                runOnMainHandler(() -> showStopDialog());
            }

            @Override
            public void onUserStateChanged(long index, int status) {
            }

            @Override
            public void onMicMemberJoined(RoomMember member) {
            }

            @Override
            public void onErrorCode(int errorCode) {
                // Only error code 2023 gives feedback, as a toast on the main thread; every other
                // code is ignored.
                if (errorCode == 2023) {
                    runOnMainHandler(() -> Util.showToastById(R.string.mic_error_code_tip));
                }
            }

            @Override
            public void onMicIndexChanged(int index) {
                MeshowVertMgrFather.getInstance().onMicIndexChanged(index);
            }

            @Override
            public void onMicSlot(int index) {
                MeshowVertMgrFather.getInstance().onMicSlot(index);
            }

            @Override
            public void onUserTypeChanged(long index, int status) {
                MeshowVertMgrFather.getInstance().onMicUser(index, status);
            }

            @Override
            public void onPositionLayout(long anchorId, ArrayList<Long> userIds, ArrayList<Long> currentMembers) {
                MeshowVertMgrFather.getInstance().onMicListUpdate(anchorId, userIds, currentMembers);
                // The online info is cleared only while the local user is pushing with the cover
                // still shown, so a layout update does not overwrite what that view displays.
                if (micEnlargeManager != null && !micEnlargeManager.isCoverCleared() && micEnlargeManager.isPushing()) {
                    runOnMainHandler(() -> clearMicInfo());
                }
            }

            @Override
            protected void onTemplateChanged(int templateId) {
                // The template id is forwarded through onMicIndexChanged as an index, and then to
                // the enlarge manager.
                onMicIndexChanged(templateId);
                if (micEnlargeManager != null) {
                    micEnlargeManager.onMicTemplateChanged(templateId);
                }
            }

            @Override
            protected void onUserFlagChanged(long userId, int state) {
            }

            @Override
            protected void onSocketReset() {
            }

            @Override
            protected void onChannelIdChanged(String channelId) {
                // The channel to speak on (61000007) is the mic granted: as in the voice room.
                onMicName(channelId);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped after the base teardown. Marking the app background then mirrors the foreground
        // mark made when the local user goes on mic.
        videoCoverChangeListener = null;
        KKCommonApplication.getInstance().setBackground();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mic_vert, container, false);
    }

    @Override
    protected RoomListener.RoomTouchListener createTouchListener() {
        return new RoomListener.RoomTouchListenerChain(super.createTouchListener()) {
            @Override
            public void onTouchStart(float touchX, float touchY) {
                // The touch point goes to the mic manager before the chained base handler, so a
                // tap on a mic region is seen first.
                multiMicManager.onRegionClicked(touchX, touchY);
                super.onTouchStart(touchX, touchY);
            }

            @Override
            public void onTouchEnd() {
                // Only the finish pop is dismissed; the chained base onTouchEnd is not called.
                if (finishManager != null) {
                    finishManager.dismissFinishPop();
                }
            }
        };
    }

    @Override
    protected RoomAudienceManager createAudienceManager() {
        // Also stores the result in multiMicAudienceManager, which onMicMemberUpdated and
        // onVideoSurfaceAdded use.
        return multiMicAudienceManager = new MultiMicAudienceManager(getCommonRoom(), rootView, popStack, getRoomAction(), createAudienceListener(), null);
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        super.onResult(parser);
        if (parser instanceof AppMsgParser) {
            int messageType = parser.getMode();
            // Only these two AppMsgParser modes matter here. Either one cancels a pending mic
            // request when the state is non-zero; exitMicLive is not called.
            if (messageType == -65516 || messageType == -65497) {
                if (micEnlargeManager != null && micEnlargeManager.getMicState() != 0) {
                    micEnlargeManager.cancelMicRequest();
                }
            }
        }
    }

    @Override
    public void updateSeat(int index, boolean abandon, long seat, int extra) {
        if (reqMicViewManager != null) reqMicViewManager.setMicStateCount(index);
        // The count is passed to the request view first. Index 0 also marks the app background and
        // re-enables slipping before the base update runs.
        if (index == 0) {
            KKCommonApplication.getInstance().setBackground();
            touchManager.setSlipEnabled(true);
        }
        super.updateSeat(index, abandon, seat, extra);
    }

    @Override
    protected RoomGiftPlayerManager createRoomGiftPlayerManager() {
        return new MicGiftPlayerManager(getCommonRoom(), rootView, getRoomId(), getGiftPlayerListener(), true);
    }

    @Override
    protected void onRoomLeave() {
        super.onRoomLeave();
        // With a non-zero mic state the pending request is cancelled and the mic exited, without
        // showing the leave dialog.
        if (micEnlargeManager != null && micEnlargeManager.getMicState() != 0) {
            micEnlargeManager.cancelMicRequest();
            micEnlargeManager.exitMicLive();
        }
    }

    @Override
    protected void onAnchorChanged() {
        // Shows the guard view for the current room and posts a tracking event.
        guardManager.showGuardShow(getRoomId());
        MeshowUtilActionEvent.postParamList("300", "30005", "1");
    }

    /**
     * Public entry for callers outside this fragment. It only cancels the request, unlike
     * onRoomLeave, which also exits the mic.
     */
    public void cancelMicRequestIfActive() {
        if (micEnlargeManager != null && micEnlargeManager.getMicState() != 0) {
            micEnlargeManager.cancelMicRequest();
        }
    }

    @Override
    protected BaseTopLineManager createTopLineManager(View rootView) {
        // A top-line click behaves the same as onAnchorChanged: the room's guards show, with the
        // same event (as in MeshowVertFragment).
        MeshowVertFragment.MeshowTopLineClickListener topLineClickListener = new MeshowVertFragment.MeshowTopLineClickListener(createTopLineClickListener()) {
            @Override
            public void onTopLineClick() {
                guardManager.showGuardShow(getRoomId());
                MeshowUtilActionEvent.postParamList("300", "30005", "1");
            }

            @Override
            public void onCloseClick() {
                // Dismisses the finish pop before the base close handling runs.
                if (finishManager != null) {
                    finishManager.dismissFinishPop();
                }
                super.onCloseClick();
            }
        };
        return new MeshowVertTopLineManager(getRoomAction(), getActivity(), rootView, topLineClickListener);
    }
}
