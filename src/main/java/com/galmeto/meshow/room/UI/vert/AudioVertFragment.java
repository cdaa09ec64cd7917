/*
 * Runs a vertical multi-mic audio room on top of BasePKFragment. initManagers builds an
 * AudioMicManager and wires it to a listener whose callbacks update the bottom-line icon, the mute
 * marks, the config toggle and whether the mic is enabled. Socket events arrive through the
 * MultiMicMessageInListener from getMessageListener. It forwards seat, channel and mode changes to
 * the mic manager, the rank manager, the gift manager and the shared MeshowVertMgrFather instance.
 * It also sets the app's foreground flag and turns room swiping off or on when the own user joins
 * or leaves a seat. The mic request state read from audioMicManager gates menus, profile taps, the
 * full-feature check and the end-mic dialog, so initManagers must run before the methods that read
 * that state without a null check.
 */
package com.galmeto.meshow.room.UI.vert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.AudioMicManager;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.MicVertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTeamPKManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.onmic.MultiMicAudienceManager;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.sns.socket.MultiMicMessageInListener;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Overrides the parent's factory hooks for the gift, audience, config, touch, top-line and team PK
 * managers. Each listener it returns wraps the listener from super in a chain or delegate object.
 */
public class AudioVertFragment extends BasePKFragment {

    private static final String TAG = AudioVertFragment.class.getSimpleName();
    /**
     * Created in initManagers. showUserProfileCard, showUserProfile, the right-menu isMenuEnabled,
     * onEndMicConfirmed and onRoomLeave use it without a null check, so they depend on
     * initManagers having run first.
     */
    private AudioMicManager audioMicManager;
    /**
     * Assigned as a side effect of createAudienceManager, which also returns the same instance to
     * the parent. onMicMemberUpdated uses this typed reference to assign seat sequence.
     */
    private MultiMicAudienceManager multiMicAudienceManager;
    /**
     * Only onLiveModeChanged sets this. While it is true, audience updates refresh the mic list
     * instead of running the parent's handling.
     */
    boolean micMode = false;
    /**
     * Overwritten by every getMessageListener call, so it holds the most recently built wrapper.
     */
    private MultiMicMessageInListener messageInListener;


    /**
     * Takes the current user off the mic unless the status is 0 or 3. Does nothing while
     * audioMicManager is still null, which is the case before initManagers.
     */
    private void activateSelfMic() {
        // Called from onEndMicConfirmed, onRoomLeave, showShare and onResult, so each of those
        // ends the own mic through this same state check.
        if (audioMicManager != null && audioMicManager.getMicReqState() != 0 && audioMicManager.getMicReqState() != 3)
            audioMicManager.stopMicForUser(MeshowSetting.getInstance().getUserId());
    }

    /**
     * Builds a cancelable dialog on the common room context. Confirm passes the same isRequestMic
     * flag on to onEndMicConfirmed; cancel only posts an action event and leaves the mic as it is.
     */
    private void showEndMicDialog(boolean isRequestMic) {
        final KKDialog endMicDialog = new KKDialog.Builder(getCommonRoom())
                .setMessage(R.string.endMicMessage)
                .setPositiveButton(R.string.confirmButton, dialog -> onEndMicConfirmed(isRequestMic, dialog))
                .setNeutralButton(R.string.cancelButton, dialog -> {
                    MeshowUtilActionEvent.postSimple("318", "31801");
                })
                .setCancelable(true)
                .create2();
        endMicDialog.show();
    }

    /**
     * Logs the page event, then opens the name card with isMicMem as its last argument and closes
     * the menu. The clicked view is not used.
     */
    private void onProfileMenuAction(UserProfile userProfile, boolean isMicMem, IosContextMenu contextMenu, View v) {
        MeshowUtilActionEvent.insertNormalPage(getContext(), "300", "30011");
        nameCardPopManager.showForUser(userProfile, isBannerShown, isMicMem);
        contextMenu.dismiss();
    }

    /**
     * True only for a non-null profile whose user id is the current user. Together with mic state
     * 2, this decides whether a profile tap opens the take-mic menu instead of the name card.
     */
    private boolean isManageable(UserProfile userProfile) {
        return userProfile != null && MeshowSetting.getInstance().isMySelf(userProfile.getUserId());
    }

    /**
     * The menu has two items. View profile goes to onProfileMenuAction and take mic goes to
     * onTakeMicForUser. Each handler dismisses the menu itself; the dismiss listener does nothing.
     */
    private void showUserContextMenu(UserProfile userProfile, boolean isMicMem) {
        final IosContextMenu contextMenu = new IosContextMenu(getContext());
        contextMenu.addItemFromResource(R.string.viewProfileItem
                , v -> onProfileMenuAction(userProfile, isMicMem, contextMenu, v))
                .addItem(R.string.takeMicItem, R.color.takeMicColor
                        , v -> onTakeMicForUser(userProfile, contextMenu, v))
                .setOnDismissListener(dialog -> {
                });
        contextMenu.buildAndShow();
    }

    /**
     * Showing goes through runOnMainHandler. Both isFullFeature and the onMicBackPressed callback come
     * through here.
     */
    private void postShowEndMicDialog(boolean isRequestMic) {
        Log.info(TAG, "AudioVertFragment  showEndMicDialog");
        // Deferring through runOnMainHandler lets isFullFeature return false immediately, without
        // waiting for the dialog to be built.
        runOnMainHandler(() -> showEndMicDialog(isRequestMic));
    }

    /**
     * The own mic is stopped first (its close tells the server); the RTC channel is left only when
     * isRequestMic is true.
     */
    private void onEndMicConfirmed(boolean isRequestMic, KKDialog dialog) {
        // The own mic is handled before the channel. When isRequestMic is false, the channel stays
        // joined and only the mic state check applies.
        activateSelfMic();
        if (isRequestMic) {
            audioMicManager.leaveChannel();
        }
        MeshowUtilActionEvent.postSimple("318", "31802");
    }

    /**
     * Built once by initAudioMicListener and passed into the AudioMicManager constructor, which
     * holds it for its callbacks.
     */
    private AudioMicManager.AudioMicListener audioMicListener;

    private void initAudioMicListener() {
        // The guard keeps one listener if initManagers runs more than once. Only audioMicManager
        // is rebuilt on a repeat call, and the new manager receives the same listener.
        if (audioMicListener != null)
            return;
        audioMicListener = new AudioMicManager.AudioMicListener() {
            @Override
            public void onAvatarClick(long userId) {
                // Each avatar tap makes two requests: this member-info fetch and the room-member
                // query below.
                fetchRoomMemberInfo(userId);
                // a seat's tap opens its member's card, or the take-mic menu on the own seat (showUserProfile)
                SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(userId), m -> runOnMainHandler(() -> showUserProfile(m, false)));
            }

            @Override
            public void onPushMicOn() {
                // The own mic went live, so the icon is turned on, the own mute mark is cleared
                // and the title gets the state-1 audio message. onPushMicOff does the reverse with
                // false, true and 0.
                if (bottomLineManager != null) {
                    bottomLineManager.postToggleIcon(true);
                }
                if (audioMicManager != null) {
                    audioMicManager.onMuteChanged(MeshowSetting.getInstance().getUserId(), false);
                }
                getRoomAction().onTitleChanged(SocketMessagFormer.formAudioStateMessage(1));
            }

            @Override
            public void onMicStateChanged(int state) {
                // State 2 shows the config toggle and enables the mic. State 1 hides the toggle
                // but still enables the mic. Any other value hides the toggle and disables the
                // mic; for example, state 3 gives a hidden toggle and setMicEnabled(false).
                if (state == 2) {
                    if (configManager != null) {
                        configManager.setToggleVisible(true);
                    }
                    getRoomAction().setMicEnabled(true);
                } else {
                    if (configManager != null) {
                        configManager.setToggleVisible(false);
                    }
                    if (state == 1) {
                        getRoomAction().setMicEnabled(true);
                    } else {
                        getRoomAction().setMicEnabled(false);
                    }
                }
            }

            @Override
            public void onPushMicOff() {
                if (bottomLineManager != null) {
                    bottomLineManager.postToggleIcon(false);
                }
                if (audioMicManager != null) {
                    // Mirror of onPushMicOn: true here matches the state 0 sent below.
                    audioMicManager.onMuteChanged(MeshowSetting.getInstance().getUserId(), true);
                }
                getRoomAction().onTitleChanged(SocketMessagFormer.formAudioStateMessage(0));
            }

            @Override
            public void onMicBackPressed() {
                // The dialog is queued twice, first by rootView.post and then by runOnMainHandler,
                // so it appears after the current back event has finished. Passing true means a
                // confirm also leaves the RTC channel.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        postShowEndMicDialog(true);
                    }
                });
            }

            @Override
            public void onInvite(long userId) {
                // An invite for a user is handled by following that user.
                followUser(userId);
            }

            public void onMicLevel(int level) {
                if (audioMicManager != null) {
                    audioMicManager.updateVolume(level);
                }
            }

            @Override
            public void onMicCountChanged(int roomMode) {

            }
        };
    }

    /**
     * Reached only from the context menu, which showUserProfile and showUserProfileCard open just
     * for the own profile, so this normally stops the own mic. The menu closes even when the
     * manager or the profile is null.
     */
    private void onTakeMicForUser(UserProfile userProfile, IosContextMenu contextMenu, View v) {
        if (audioMicManager != null && userProfile != null) {
            audioMicManager.stopMicForUser(userProfile.getUserId());
        }
        contextMenu.dismiss();
    }

    @Override
    protected void initManagers() {
        // audioMicManager is assigned only after super.initManagers returns. Any callback the
        // parent triggers during that call finds it still null on first use, which is why many
        // callbacks here check it.
        super.initManagers();
        Log.info(TAG, "AudioVertFragment  initManagers this = " + this);
        // The listener must exist before the constructor below captures it; a null listener would
        // be passed otherwise.
        initAudioMicListener();
        audioMicManager = new AudioMicManager(getCommonRoom(),
                rootView, getRoomId(), getRoomSource(),
                getRoomAction(), popStack, audioMicListener, activityFunctionListener);
    }

    @Override
    public void showUserProfileCard(UserProfile userProfile) {
        // Only when the mic state is 2 and the profile is the user's own does the take-mic menu
        // replace the name card. Every other case logs the page event and opens the card with
        // isMicMem false.
        if (audioMicManager.getMicReqState() == 2 && isManageable(userProfile)) {
            showUserContextMenu(userProfile, false);
            return;
        }
        MeshowUtilActionEvent.insertNormalPage(getContext(), "300", "30011");
        nameCardPopManager.showForUser(userProfile, isBannerShown, false);
    }

    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        // Most callbacks forward to the parent's listener. onRankClick is the exception: it
        // refreshes the PK rank battle for that user and posts its own event instead.
        final RoomMemMenuPop.MenuClickListener delegate = super.getMenuClickListener();
        return new RoomMemMenuPop.MenuClickAndPKListener(delegate) {
            @Override
            public boolean isAttentionBlocked() {
                return delegate.isAttentionBlocked();
            }

            @Override
            public void onRankClick(long userId) {
                updatePkRankBattle(userId);
                MeshowUtilActionEvent.postSimple("303", "30316");
            }

            @Override
            public void onMedalWallClick(long userId) {
                delegate.onMedalWallClick(userId);
            }

            @Override
            public void onReportUser(CommitReportV2 info) {
                delegate.onReportUser(info);
            }

            @Override
            public void onReportActor(CommitReportV2 info) {
                delegate.onReportActor(info);
            }

            @Override
            public void onMenuClick(int menuId, long userId, String userName, boolean serializableExtra, String skuList, int activityId, boolean isVote, boolean closeMic) {
                // The delegate always runs first. A visitor picking any menu id other than -1, 8,
                // 9 or 5 is then sent to the login check, and the stop below is skipped. For
                // example, a visitor with menu id 16 gets checkLoginForAction and no
                // stopMicForUser.
                delegate.onMenuClick(menuId, userId, userName,
                        serializableExtra, skuList, activityId, isVote, closeMic);
                if (MeshowSetting.getInstance().isVisitor()
                        && menuId != -1 && menuId != 8 && menuId != 9 && menuId != 5) {
                    checkLoginForAction();
                    return;
                }
                // For logged-in users, menu id 16 takes the selected user off the mic.
                if (menuId == 16) {
                    if (audioMicManager != null) {
                        audioMicManager.stopMicForUser(userId);
                    }
                }
            }

            @Override
            public void onMenuDismiss() {
                delegate.onMenuDismiss();
            }
        };
    }

    /**
     * The isRequestMic argument is ignored: the toggle icon is always set to off.
     */
    protected void updateBottomLine(boolean isRequestMic) {
        if (bottomLineManager != null) {
            bottomLineManager.postToggleIcon(false);
        }
    }

    @Override
    protected void onPkRoomChanged() {
        // After the parent's PK room handling, the mic manager drops its PK state if it exists.
        super.onPkRoomChanged();
        if (audioMicManager != null) {
            audioMicManager.clearPk();
        }
    }

    @Override
    public void openRecharge() {
        // After the parent's recharge handling, the chat height is reset later, via rootView.post,
        // to the shared ChatViewManager.chatViewHeight value.
        super.openRecharge();
        Log.info(TAG, "AudioVertFragment  onRoomInfoInted getRoomSource()" + getRoomSource());
        rootView.post(new Runnable() {
            @Override
            public void run() {
                chatViewManager.setFixedChatHeight(ChatViewManager.chatViewHeight);
            }
        });
    }

    @Override
    protected VertRoomGiftManager createGiftManager() {
        // The message listener casts roomGiftManager to MicVertRoomGiftManager. Returning another type
        // here would make those casts throw.
        return new MicVertRoomGiftManager(getCommonRoom(),
                rootView, createGiftListener(), popStack,
                dialog, getRoomId(),
                getRoomSource(), getRoomAction());
    }

    @Override
    protected RoomListener.RoomAudienceListener createAudienceListener() {
        Log.info(TAG, "AudioVertFragment  initRoomAudienceListener");
        return new RoomListener.RoomAudienceChain(super.createAudienceListener()) {
            @Override
            public void onMicChange(boolean isRequestMic) {
                // In mic mode, the isRequestMic flag is not used: the refresh reads the mic state
                // from the manager.
                if (micMode) {
                    if (audioMicManager != null) {
                        audioMicManager.refreshMicState();
                    }
                } else {
                    super.onMicChange(isRequestMic);
                }

            }
        };
    }

    @Override
    protected MeshowConfigManager createConfigManager() {
        // Uses the base MeshowConfigManager built on the root view. onMicStateChanged shows or
        // hides its toggle.
        return new MeshowConfigManager(getCommonRoom(), getRootView());
    }

    @Override
    protected RoomListener.RoomTouchListener createTouchListener() {
        return new RoomListener.RoomTouchListenerChain(super.createTouchListener()) {
            @Override
            public void onTouchStart(float x, float y) {
                // The result of handleBackPressed is discarded. A touch only dismisses pops when
                // the room is full-screen or the input panel is open.
                handleBackPressed();
            }

            @Override
            public void onTouchEnd() {
                // Lifting the finger closes the finish pop if the finish manager exists.
                if (finishManager != null) {
                    finishManager.dismissFinishPop();
                }
            }
        };
    }

    @Override
    protected RoomAudienceManager createAudienceManager() {
        // Returns the new manager to the parent and keeps a typed reference to it in the same
        // expression. Its listener is the chained one from createAudienceListener, so micMode
        // applies to its mic changes.
        return multiMicAudienceManager = new MultiMicAudienceManager(getCommonRoom(),
                rootView, popStack, getRoomAction(), createAudienceListener(), null);
    }

    @Override
    protected boolean handleBackPressed() {
        // Returns false and does nothing unless the room is full-screen or the chat input panel is
        // shown; a missing chat or input manager counts as the panel not shown. Otherwise every
        // pop is dismissed and the back press is consumed.
        if (!isFullScreenMode() && (chatViewManager == null || chatViewManager.getInputViewMgr() == null
                || !chatViewManager.getInputViewMgr().isPanelShown())) {
            return false;
        }
        dismissAllPops();
        return true;
    }

    @Override
    protected RoomListener.BaseRightMenuListener getRightMenuListener() {
        final RoomListener.BaseRightMenuListener baseMenuListener = super.getRightMenuListener();
        return new RoomListener.RightMenuChain(baseMenuListener) {
            @Override
            public boolean isMenuEnabled() {
                // Mic states 2 and 1 each block the right menu with their own toast. Any other
                // state falls through to the base listener's answer.
                if (audioMicManager.getMicReqState() == 2) {
                    Util.showToastById(R.string.micBusyTip);
                    return false;
                }
                if (audioMicManager.getMicReqState() == 1) {
                    Util.showToastById(R.string.micOtherTip);
                    return false;
                }

                return baseMenuListener.isMenuEnabled();
            }

            // Switching is always allowed here, whatever the mic state.
            public boolean allowSwitch() {
                return true;
            }
        };
    }

    @Override
    public boolean isFullFeature() {
        // Side effect: while the status is 2 or 1 this queues the end-mic dialog and reports
        // false.
        if (audioMicManager != null && (audioMicManager.getMicReqState() == 2 || audioMicManager.getMicReqState() == 1)) {
            postShowEndMicDialog(true);
            return false;
        }
        return super.isFullFeature();
    }

    @Override
    public RoomMessageListener getMessageListener() {
        Log.info(TAG, "AudioVertFragment  initSocketListener");
        // Wraps the parent's message listener. A fresh wrapper is built on every call, and the
        // field keeps the latest one.
        messageInListener = new MultiMicMessageInListener(super.getMessageListener()) {
            @Override
            public void onMicStateRequested() {
                MeshowVertMgrFather.getInstance().onMicClose();
            }

            @Override
            protected void onSocketReset() {

            }

            // A null-checked refresh that onMicMemberJoined posts to the main handler.
            private void updateMicState() {
                if (audioMicManager != null) {
                    audioMicManager.refreshMicState();
                }
            }

            @Override
            protected void onUserFlagChanged(long peerId, int micNum) {
            }

            @Override
            public void onMicMemberUpdated(RoomMember member) {
                // The member is first given a sequence by the audience manager. Then the mic
                // seats, the rank list and the gift manager's selection are updated, in that
                // order.
                multiMicAudienceManager.assignSequence(member);
                if (audioMicManager != null) {
                    audioMicManager.onRoomMemberAdded(member);
                }
                if (rankManager != null) {
                    rankManager.addOrUpdateMember(member);
                }
                ((MicVertRoomGiftManager) roomGiftManager).onMicMemberSelected(member);
                // Only for the own user: the app is set to foreground and room swiping is disabled.
                // Mic removal, exit reason, updateSeat type 0 and leaving mic mode set background
                // again.
                if (member.getUserId() == MeshowSetting.getInstance().getUserId()) {
                    KKCommonApplication.getInstance().setForeground();
                    touchManager.setSlipEnabled(false);
                }

            }

            @Override
            public void onMicMemberJoined(RoomMember member) {

                // The null check has to come before member.getUserId(), which the visitor check
                // below reads.
                if (member == null) {
                    return;
                }

                // Visitors are skipped. Only the own join triggers a deferred mic-state refresh; the
                // own join on mic (state 2: the anchor took the viewer) then the on-mic state 1
                // (notifyMicOn: Leave mic) until the channel to speak on comes.
                if (!CommonSetting.getInstance().isVisitor() && member.getUserId() == CommonSetting.getInstance().getUserId()) {
                    runOnMainHandler(() -> updateMicState());
                    // notifyMicOn runs only when KKNullCheck finds audioMicManager present at the
                    // time the posted task runs.
                    if (member.state == 2) runOnMainHandler(() -> KKNullCheck.ifNotEmpty(audioMicManager, AudioMicManager::notifyMicOn));
                }
            }

            @Override
            protected void onMicReset() {
                ensureLogin(true);
            }

            @Override
            public void onUserRemoved(long userId, int seatIndex) {
                // The reverse of onMicMemberUpdated: the user leaves the rank list and
                // MeshowVertMgrFather is told of the seat change. For the own id, the app returns
                // to background and room swiping comes back.
                if (rankManager != null) {
                    rankManager.removeMemberById(userId);
                }
                MeshowVertMgrFather.getInstance().onMicChanged(userId, seatIndex);
                ((MicVertRoomGiftManager) roomGiftManager).sendGiftTo(userId);
                if (userId == MeshowSetting.getInstance().getUserId()) {
                    KKCommonApplication.getInstance().setBackground();
                    touchManager.setSlipEnabled(true);
                }
            }

            @Override
            public void onChannelChanged(String text) {
                MeshowVertMgrFather.getInstance().onMessage(text);
            }

            @Override
            public void onChannelIdChanged(String message) {
                MeshowVertMgrFather.getInstance().onMicName(message);
            }

            @Override
            public void onExitReason(int reason) {
                // The reason value is not read. Every exit notifies the shared manager and
                // restores background and swiping.
                MeshowVertMgrFather.getInstance().onMicEvent();
                KKCommonApplication.getInstance().setBackground();
                touchManager.setSlipEnabled(true);
            }

            @Override
            public void onErrorCode(int errCode) {
                // Only error code 2023 is handled, by showing the kicked toast on the main
                // handler; every other code is ignored.
                if (errCode == 2023) {
                    runOnMainHandler(() -> Util.showToastById(R.string.kickedTip));
                }
            }

            @Override
            public void onTemplateChanged(final int codeInfo) {
                MeshowVertMgrFather.getInstance().onMicIndexChanged(codeInfo);
            }

            @Override
            public void onUserStateChanged(long tarId, int state) {
                if (audioMicManager != null) {
                    // State 0 maps to true, the same value onPushMicOff uses for the own user.
                    audioMicManager.onMuteChanged(tarId, state == 0);
                }
            }

            @Override
            public void onUserTypeChanged(long peerId, int newState) {
                MeshowVertMgrFather.getInstance().onMicUser(peerId, newState);
            }

            @Override
            public void onPositionLayout(long userId, ArrayList<Long> handsUpIds, ArrayList<Long> handsDownIds) {
                MeshowVertMgrFather.getInstance().onMicListUpdate(userId, handsUpIds, handsDownIds);
            }

            @Override
            public void onLiveModeChanged(boolean isMicMode) {
                // The shared manager and the rank party mode are updated in both directions.
                // Entering mic mode hides the banner, and leaving it sets the app to background.
                // The micMode write changes how the chained audience listener treats later mic
                // changes.
                Log.info(AudioVertFragment.TAG, "isMicMode ** isMicMode = " + isMicMode);
                MeshowVertMgrFather.getInstance().onMicEnabled(isMicMode);
                micMode = isMicMode;
                if (rankManager != null) {
                    rankManager.setPartyMode(isMicMode);
                }
                if (isMicMode) {
                    bannerWebManager.hideBanner();
                }else{
                    KKCommonApplication.getInstance().setBackground();
                }
            }
        };
        return messageInListener;
    }

    @Override
    public int getRoomFlags() {
        Log.info(TAG, "AudioVertFragment  getFragmentType");
        // Always returns the same encoded fragment type, built from 17 by
        // KKType.FragmentType.encodeType1. The log text names a different method.
        return KKType.FragmentType.encodeType1(17);
    }

    @Override
    public void updateSeat(int type, boolean isFull, long userId, int userType) {
        // Only type 0 restores background and room swiping, after the parent has handled the seat
        // update. Other types change nothing here, whatever isFull, userId or userType hold.
        super.updateSeat(type, isFull, userId, userType);
        Log.info(TAG, "AudioVertFragment  onRoomOnlineOrOffline");
        if (type == 0) {
            KKCommonApplication.getInstance().setBackground();
            touchManager.setSlipEnabled(true);
        }
    }

    @Override
    protected void onRoomLeave() {
        super.onRoomLeave();
        // An own mic is stopped and the channel left, without showing the end-mic dialog.
        activateSelfMic();
        audioMicManager.leaveChannel();
    }

    @Override
    protected void onAnchorChanged() {
        // Re-enters the current room id with false, the same call and event that the top-line
        // click uses.
        enterRoom(getRoomId(), false);
        MeshowUtilActionEvent.postParamList("300", "30005", "1");
    }

    @Override
    public void onDestroy() {
        // The parent is torn down first. The app is then set to background whatever the mic state,
        // and the mic manager's live session is released if it was ever created.
        super.onDestroy();
        Log.info(TAG, "AudioVertFragment  onDestroy");
        KKCommonApplication.getInstance().setBackground();
        if (audioMicManager != null) {
            audioMicManager.releaseLive();
        }
    }

    @Override
    public void pauseMedia() {
        // Leaves the RTC channel but does not run activateSelfMic, unlike onRoomLeave, so the own
        // mic request state is not changed here.
        if (audioMicManager != null) {
            audioMicManager.leaveChannel();
        }
    }

    @Override
    public void showShare() {
        // Share only ends the own mic through the state check; the parent's showShare is not
        // called.
        activateSelfMic();
    }

    @Override
    public void showUserProfile(UserProfile userProfile, boolean toChat) {
        // Same gate as showUserProfileCard, but toChat is passed through as isMicMem to both the
        // context menu and the name card.
        if (audioMicManager.getMicReqState() == 2 && isManageable(userProfile)) {
            showUserContextMenu(userProfile, toChat);
            return;
        }
        MeshowUtilActionEvent.insertNormalPage(getContext(), "300", "30011");
        nameCardPopManager.showForUser(userProfile, isBannerShown, toChat);
    }

    @Override
    protected BaseTopLineManager createTopLineManager(View view) {
        Log.info(TAG, "AudioVertFragment  newTopLineManager");
        // A top-line click re-enters the room like onAnchorChanged. Close first dismisses the
        // finish pop and then runs the wrapped close handling.
        final MeshowVertFragment.MeshowTopLineClickListener listener = new MeshowVertFragment.MeshowTopLineClickListener(createTopLineClickListener()) {
            @Override
            public void onTopLineClick() {
                enterRoom(getRoomId(), false);
                MeshowUtilActionEvent.postParamList("300", "30005", "1");
            }

            @Override
            public void onCloseClick() {
                if (finishManager != null) {
                    finishManager.dismissFinishPop();
                }
                super.onCloseClick();
            }
        };
        return new MeshowVertTopLineManager(getRoomAction(), getActivity(), view, listener);
    }

    @Override
    protected void onPKInfoUpdate(PKInfo pkInfo) {
        super.onPKInfoUpdate(pkInfo);
        // The parent handles the PK info first. The mic manager then receives it only if it
        // exists.
        KKNullCheck.ifNotEmpty(audioMicManager, audioMicManager -> audioMicManager.onPkInfoChanged(pkInfo));
    }

    @Override
    protected int getTopMargin() {
        return 0;
    }

    @Override
    protected boolean isPkOrGameRunning() {
        return false;
    }

    @NotNull
    @Override
    protected RoomTeamPKManager createTeamPKManager() {
        return null;
    }

    @Override
    public void onResult(Parser response) throws Exception {
        Log.info(TAG, "AudioVertFragment  onResponse p.getType() = " + response.getMode());
        super.onResult(response);
        // After the parent's handling, only an AppMsgParser whose mode is -65497 ends the own mic;
        // every other response changes nothing here.
        if (response instanceof AppMsgParser && response.getMode() == -65497) {
            activateSelfMic();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // machinery adds the view.
        return inflater.inflate(R.layout.audioVertFragmentLayout, container, false);
    }

    /**
     * When run, shows a toast for whatever resource id the caller stored in stringResId. The id is
     * 0 until set.
     */
    static class ToastRunnable implements Runnable {
        int stringResId;
        @Override
        public void run() {
            Util.showToastById(stringResId);
        }
    }
}
