/*
 * Runs the broadcaster side of a vertical live room on top of CustomSudGamePushFragment. It builds
 * a set of feature managers (happy PK, single PK, multi PK, room matching, PK props and rank,
 * knowledge game, songs, lucky play) in initManagers and connects them through anonymous listener
 * fields. It also routes socket events from getMessageListener to those managers. Most decisions
 * are gated by a few shared state queries: isPkPlaying, getGameState, isSinglePkMode,
 * isMultiPkActive, isAnyMatchActive and isGameMatchActive. The fields matchTitle, pendingAfter and
 * matchPending carry state between callbacks that fire at different times.
 */
package com.galmeto.meshow.push.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.socket.FilterRoomMsgListener;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomChangeParser;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.LiveFinishInfo;
import com.galmeto.kkcommon.struct.MultiPKUserInfo;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.SongDetailInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.push.game.mgr.KGameActorManager;
import com.galmeto.meshow.push.manager.BasePushRoomInfoManager;
import com.galmeto.meshow.push.manager.PushRoomInfoManager;
import com.galmeto.meshow.push.manager.PushRoomListener;
import com.galmeto.meshow.push.mgr.HappyPKManager;
import com.galmeto.meshow.push.mgr.MatchPromptActStatisticsManager;
import com.galmeto.meshow.push.mgr.PushRoomMultiPKManager;
import com.galmeto.meshow.push.mgr.RoomMatchManager;
import com.galmeto.meshow.push.mgr.RoomMultiPKMatchManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.MeshowSongPushManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowSongManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomLuckyPlayManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomMagicWandManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKPropsManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKRankBattleSituationManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKTaskManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPushLuckyPlayManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSinglePkManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSinglePkPushManager;
import com.galmeto.meshow.room.UI.vert.mgr.VideoCoverLayerManager;
import com.galmeto.meshow.room.game.IKnowledgeGameCallback;
import com.galmeto.meshow.room.poplayout.PkPropsPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.poplayout.SinglePkPropsPop;
import com.galmeto.meshow.room.sns.socket.GameMessageInListener;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.struct.CommonGameInfo;
import com.galmeto.meshow.room.struct.DrawNotice;
import com.galmeto.meshow.room.struct.DrawResult;
import com.galmeto.meshow.room.struct.GameRankScore;
import com.galmeto.meshow.room.struct.GameRankBox;
import com.galmeto.meshow.room.struct.GameSeat;
import com.galmeto.meshow.room.struct.KnowledgeInfo;
import com.galmeto.meshow.room.struct.Knowledge;
import com.galmeto.meshow.room.struct.VoteInfo;
import com.galmeto.meshow.struct.RoomPKGameInfo;
import com.galmeto.meshow.struct.SinglePkInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Every manager field stays null until initManagers runs, so the listener callbacks null-check the
 * managers they touch before use.
 */
public class MeshowVertPushFragment extends CustomSudGamePushFragment {
    /**
     * Used both as a log tag and as the key under which matchPromptStatisticsManager counts how
     * often the match prompt dialog was shown.
     */
    private static final String logTag3 = MeshowVertPushFragment.class.getSimpleName();

    private RoomMagicWandManager magicWandManager;
    private MatchPromptActStatisticsManager matchPromptStatisticsManager;
    private VideoCoverLayerManager videoCoverLayerManager;
    private HappyPKManager happyPKManager;
    private RoomSinglePkPushManager singlePkPushManager;
    private RoomPKPropsManager pkPropsManager;
    private SinglePkPropsPop singlePkPropsPop;
    private PkPropsPop pkPropsPop;

    private RoomPKRankManager pkRankManager;
    private RoomMatchManager roomMatchManager;
    /**
     * Created lazily by initMatchListener and passed into the RoomMatchManager constructor, so it
     * must exist before that manager is built.
     */
    private RoomMatchManager.IRoomMatchListener roomMatchListener;
    private RoomMultiPKMatchManager multiPKMatchManager;
    private PushRoomMultiPKManager pushMultiPKManager;

    private RoomPKTaskManager pkTaskManager;
    private RoomPKRankBattleSituationManager pkRankBattleSituationManager;
    private KGameActorManager gameActorManager;

    private MeshowSongPushManager songPushManager;
    private RoomPushLuckyPlayManager pushLuckyPlayManager;

    /**
     * Lets PushRoomMultiPKManager read and change the shared room state. PK activity comes from
     * the common room's PK mode, video changes go back to the room, and member lists replace the
     * push manager's mic users only when a push manager exists.
     */
    private PushRoomMultiPKManager.PushMultiPKListener pushMultiPKListener = new PushRoomMultiPKManager.PushMultiPKListener() {
        @Override
        public boolean isPkActive() {
            return getCommonRoom().isPkMode();
        }

        @Override
        public void onVideoStateChanged(boolean manHigh, int position, boolean karaokeRole) {
            getCommonRoom().onVideoStateChanged(manHigh, position, karaokeRole);
        }

        @Override
        public void onMembersUpdated(ArrayList<Long> list) {
            KKNullCheck.ifNotNull(getCommonRoom().getPushManager(), manager -> manager.setMicUsers(list));
        }
    };
    /**
     * During a multi PK the paster panel is hidden and shown again when it ends. isMultiPkRunning
     * reports false, and user removal needs no action here.
     */
    private RoomListener.RoomMultiPKListener roomMultiPKListener = new RoomListener.RoomMultiPKListener() {

        @Override
        public void onMultiPkUsers(ArrayList<MultiPKUserInfo> members) {
            if (roomGiftManager != null) {
                roomGiftManager.refreshPkMembers(members);
            }
        }

        @Override
        public void onUserSelected(long userId) {
            onRoomUserClick(userId);
        }

        @Override
        public void onMultiPkEnd() {
            if (pasterManager != null) {
                pasterManager.setPanelHidden(false);
            }
        }

        @Override
        public void onMultiPkStart() {
            if (pasterManager != null) {
                pasterManager.setPanelHidden(true);
            }
        }

        @Override
        public boolean isMultiPkRunning() {
            return false;
        }

        @Override
        public void onMultiPkUserRemoved(long userId) {
        }
    };
    /**
     * Drives the matching indicator in roomMatchManager and the PK guide in the bottom line. Start
     * shows both, a reset hides only the indicator, and the end hides only the guide.
     */
    private RoomMultiPKMatchManager.MultiPKMatchListener multiPKMatchListener = new RoomMultiPKMatchManager.MultiPKMatchListener() {
        @Override
        public void onMatchReset() {
            if (roomMatchManager != null) {
                roomMatchManager.toggleMatchingVisible(false);
            }
        }

        @Override
        public void onMatchStarted() {
            if (bottomLineManager != null) {
                bottomLineManager.showPkGuideLayout();
            }
            if (roomMatchManager != null) {
                roomMatchManager.toggleMatchingVisible(true);
            }
        }

        @Override
        public void onMatchEnded() {
            if (bottomLineManager != null) {
                bottomLineManager.hidePkGuideLayout();
            }
        }

        @Override
        public void onMatchActive() {
            if (roomMatchManager != null) {
                roomMatchManager.toggleMatchingVisible(true);
            }
        }

        @Override
        public void onMicUserSelected(long userId) {
            onRoomUserClick(userId);
        }

        @Override
        public void onInviteUserClicked(long userId) {
            // Reads imManager once into a local so the null check and the call act on the same
            // reference.
            RoomIMManager manager = imManager;
            if (manager != null) {
                manager.showImForUser(userId);
            }
        }

        @Override
        public boolean isMatchLocked() {
            // Combines both checks because isAnyMatchActive leaves game matching out; the multi PK's own
            // game id (4, stored when its play opened the invite pop) does not lock its own match.
            return isAnyMatchActive() || (isGameMatchActive() && getCurrentMatchGameId() != 4);
        }
    };


    /**
     * Makes room for the lucky play panel by pushing the chat down 27dp while the panel is
     * visible, and back to 0 when it is not.
     */
    RoomLuckyPlayManager.IRoomLuckyPlayManagerListener luckyPlayListener = new RoomLuckyPlayManager.IRoomLuckyPlayManagerListener() {
        @Override
        public void onPanelVisibilityChanged(boolean visible) {
            if (chatViewManager != null) {
                chatViewManager.setChatTopMargin(visible ? Util.dpToPx2(27.0F) : 0);
            }
        }
    };


    MeshowSongManager.IMeshowSongManagerListener songListener = new MeshowSongManager.IMeshowSongManagerListener() {
        @Override
        public void onRankSelected(long userId) {
            onRoomUserClick(userId);
        }

        // Votes are intercepted while the fragment's panel is visible.
        @Override
        public boolean interceptVote() {
            return isPanelVisible();
        }
    };

    /**
     * Feeds single PK events into the PK rank, happy PK and props managers, and into chat and SVGA
     * playback.
     */
    private RoomSinglePkManager.IRoomSinglePkManagerListener singlePkListener = new RoomSinglePkManager.IRoomSinglePkManagerListener() {
        @Override
        public void onPkStateChanged(long actorId, int pkType) {
            if (pkRankBattleSituationManager != null) {
                pkRankBattleSituationManager.show(actorId, pkType);
            }
            MeshowUtilActionEvent.postSimple("300","30036");
        }

        @Override
        public void onShowToast(String url) {
            if (svgaManager != null) {
                Log.logVerbose("ann","onShowSwordAnim---url" + url);
                svgaManager.playWithModifiers(url);
            }
        }

        @Override
        public void onShowMessage(String msg) {
            KKNullCheck.ifNotEmpty(chatViewManager, manager -> manager.addSystemMessage(msg));
        }

        // On a result, the happy PK type is set back to 0 and the props manager is reset, so prop
        // pops switch back out of single PK mode.
        @Override
        public void onResultReceived() {
            if (happyPKManager != null) {
                happyPKManager.setPkType(0);
            }
            if (pkPropsManager != null) {
                pkPropsManager.postResetState();
            }
        }

        @Override
        public void onSelfWon() {
            mMainAction.sendMessage(SocketMessagFormer.formVoidMessageI());
        }

        @Override
        public void onPkInfoUpdated(SinglePkInfo info) {
            // Sends the ready message only at the very start of a PK, when time left equals the
            // full time. For example, pkTime 300 with left 300 sends it, while left 299 does not.
            // A null info skips it.
            if (roomMatchManager != null && info != null && info.getPkLeftTime() == info.getPkTime()) {
                roomMatchManager.sendPkReadyMsg();
            }
            // Sent on every info update, whatever the ready check decided.
            mMainAction.sendMessage(SocketMessagFormer.formVoidMessageI());
            if (happyPKManager != null) {
                // Type 3 is what later getPkType calls report, including getPropsCount and
                // getPkCancelCode.
                happyPKManager.setPkType(3);
            }

        }

    };

    private IKnowledgeGameCallback knowledgeGameCallback = new IKnowledgeGameCallback() {
        @Override
        public int getMode() {
            // getMode hands the game the current top margin, which becomes Global.topMargin once a
            // game state of 0 or more exists.
            return MeshowVertPushFragment.this.getTopMargin();
        }

        @Override
        public void showProfile(UserProfile userProfile) {
            if (userProfile != null) {
                onRoomUserClick(userProfile.getUserId());
            }
        }

        // A positive seat area height lets the chat size freely (fixed height 0). Zero or less
        // restores the standard ChatViewManager.chatViewHeight.
        @Override
        public void takeSeat(int height, int movementChatCount) {
            if (centerViewManager != null) {
                centerViewManager.setCenterViewHeight(height);
            }
            if (chatViewManager != null) {
                if (height > 0) {
                    chatViewManager.setFixedChatHeight(0);
                } else {
                    chatViewManager.setFixedChatHeight(ChatViewManager.chatViewHeight);
                }
            }
        }

        @Override
        public boolean isOwner() {
            return false;
        }

        @Override
        public void onSeatAction(UserProfile user, int leftPosition, int topPosition, long anchorUserId, boolean isStageMode) {
            if (user != null && nameCardPopManager != null) {
                MeshowUtilActionEvent.insertNormalPage(getContext(), "300", "30011");
                // The seat user counts as the anchor when its user id equals the room id.
                boolean anchorUser = user.getUserId() == getRoomId() ? true : false;
                // For the local user, the profile from MeshowSetting is used instead of the one
                // passed in.
                if (MeshowSetting.getInstance().isMySelf(user.getUserId())) {
                    // Positional arguments map as follows: isStageMode becomes manageUpdownBtn,
                    // leftPosition becomes position and topPosition becomes direction, which
                    // sendMenuMessage later puts into the seat message.
                    showUserMenu(MeshowSetting.getInstance().getUserProfile(), anchorUser, false, isStageMode, leftPosition, topPosition);
                } else {
                    showUserMenu(user, anchorUser, false, isStageMode, leftPosition, topPosition);
                }
            }
        }

        @Override
        public boolean isSeatLocked() {
            return isPanelVisible();
        }

        @Override
        public View getRootView() {
            return null;
        }

        @Override
        public void onUserClick(long userId) {
            queryUserInfo(userId);
        }

        @Override
        public void onSeatChanged(int state) {
            // Sends value 0 on HTTP message 10101 when gifts are shown and room gift animation is
            // enabled, otherwise value 1.
            if (shouldShowGift() && CommonSetting.getInstance().getRoomGiftAnim()) {
                HttpMessageDump.getInstance().sendNow(10101,new Integer[]{0});
            } else {
                HttpMessageDump.getInstance().sendNow(10101,new Integer[]{1});
            }
            // Posted to rootView so the view and lock changes run on the UI thread after the
            // current work.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // Only -1 unlocks the activity and leaves PK mode, while the banner check
                    // below uses any negative value. For example, state -2 locks the activity and
                    // sets PK mode but leaves the banner running.
                    if (state == -1) {
                        if (activityManager != null) {
                            // Lock and unlock use the class simple name as key, so the two calls
                            // pair up.
                            activityManager.unlock(MeshowVertPushFragment.class.getSimpleName());
                        }
                        getCommonRoom().setPkMode(false);
                        if (pasterManager != null) {
                            pasterManager.setPanelHidden(false);
                        }
                    } else {
                        if (activityManager != null) {
                            activityManager.lock(MeshowVertPushFragment.class.getSimpleName());
                        }
                        getCommonRoom().setPkMode(true);
                        if (pasterManager != null) {
                            pasterManager.setPanelHidden(true);
                        }
                    }

                    if (bottomLineManager != null) {
                        bottomLineManager.hidePopStack();
                    }


                    // The wallpaper is refreshed after PK mode changes so that getBackgroundInfo
                    // sees the new state.
                    onWallPaperChanged();

                    if (bannerWebManager != null) {
                        if (state < 0) {
                            bannerWebManager.setSuspended(false);
                        } else {
                            bannerWebManager.setSuspended(true);
                        }
                    }
                }
            });
        }

        @Override
        public void setActionEnabled(boolean visible) {

        }
    };
    /**
     * Chooses between the single PK props pop and the team props pop with isSinglePkMode, both for
     * updates and for first loads.
     */
    RoomListener.RoomPKPropsListener pkPropsListener = new RoomListener.RoomPKPropsListener() {

        @Override
        public void onPropsUpdated(ArrayList<PKProp> pkProps) {
            if (isSinglePkMode()) {
                if (singlePkPropsPop != null) {
                    singlePkPropsPop.updateProps(pkProps);
                }
            } else {
                if (pkPropsPop != null) {
                    pkPropsPop.updateProps(pkProps);
                }
            }
        }

        @Override
        public void onPropUsed(long userId, String propGiverName, PKProp propProp, boolean isLottery, boolean skillReslt, boolean isLucky) {
            if (propProp == null) {
                return;
            }
            // chatViewManager is used without a null check here, so this relies on initManagers
            // having run.
            chatViewManager.addPkPropsMessage(userId, propGiverName, propProp, isLottery, skillReslt, isLucky);
        }

        // When props are shown, both pops close their own views.
        @Override
        public void onPropsShow() {
            if (singlePkPropsPop != null) {
                singlePkPropsPop.dismissPop();
            }
            if (pkPropsPop != null) {
                pkPropsPop.dismissSinglePop();
            }
        }

        @Override
        public PKTeamInfo getTeamInfo() {
            if (happyPKManager != null) {
                return happyPKManager.getThirdTeam();
            }
            return null;
        }

        @Override
        public void onPropsLoaded(ArrayList<PKProp> pkProps) {
            if (isSinglePkMode()) {
                if (singlePkPropsPop == null) {
                    // Both pops are created on first load and reused afterwards. The single pop
                    // sends a prop-id message, while the team pop sends a prop message.
                    singlePkPropsPop = new SinglePkPropsPop(getCommonRoom(), mPopStack, prop -> {
                        sendPropIdMessage(prop);
                    });
                }
                singlePkPropsPop.show(pkProps);
            } else {
                if (pkPropsPop == null) {
                    pkPropsPop = new PkPropsPop(getCommonRoom(), mPopStack, prop -> {
                        sendPropMessage(prop);
                    });
                }
                pkPropsPop.showProps(pkProps);
            }
        }

        @Override
        public PKTeamInfo getOpponentTeamInfo() {
            if (happyPKManager != null) {
                return happyPKManager.getLeftTeam();
            }
            return null;
        }

        // Returns the happy PK type rather than a count, or -1 when there is no happy PK manager.
        @Override
        public int getPropsCount() {
            if (happyPKManager != null) {
                return happyPKManager.getPkType();
            }
            return -1;
        }

        // Free props (price 0) send nothing. For paid props in stealth mode, a toast is shown
        // instead of the message. Otherwise prop.createTime is sent.
        private void sendPropMessage(PKProp prop) {
            if (prop == null) {
                return;
            }
            if (prop.price != 0) {
                if (CommonSetting.getInstance().isStealth()) {
                    Util.showToastOnUiThread(getString(R.string.Oo0oO));
                } else {
                    mMainAction.sendMessage(SocketMessagFormer.formPropMessage(prop.createTime));
                }
            }
        }

        // Same rules as sendPropMessage, but the socket message is built with formPropIdMessage.
        private void sendPropIdMessage(PKProp prop) {
            if (prop == null) {
                return;
            }
            if (prop.price != 0) {
                if (CommonSetting.getInstance().isStealth()) {
                    Util.showToastOnUiThread(getString(R.string.Oo0oO));
                } else {
                    mMainAction.sendMessage(SocketMessagFormer.formPropIdMessage(prop.createTime));
                }
            }
        }
    };

    /**
     * Returned by getVideoCoverListener into VideoCoverLayerManager and cleared in onDestroy.
     * Layout changes need no action here.
     */
    VideoCoverLayerManager.VideoCoverChangeListener videoCoverChangeListener = new VideoCoverLayerManager.VideoCoverChangeListener() {
        @Override
        public void onLayoutChanged(RelativeLayout.LayoutParams params) {


        }
    };

    HappyPKManager.HappyPkListener happyPkListener = new HappyPKManager.HappyPkListener() {
        @Override
        public void onPkDismissed() {
            // When the PK is dismissed, the ready message is sent again through the match manager.
            if (roomMatchManager != null) {
                roomMatchManager.sendPkReadyMsg();
            }
        }

        @Override
        public void onPkHostReady() {
            if (roomMatchManager != null) {
                roomMatchManager.dismissAcceptDialog();
            }
        }

        @Override
        public void onPkInfoReceived() {
            if (roomMatchManager != null) {
                roomMatchManager.showInvitingPop();
            }
        }
    };

    RoomListener.RoomPKRankListener pkRankListener = new RoomListener.RoomPKRankListener() {
        @Override
        public void onSeasonInfo(CurrentSeasonInfo info) {
            // Needs both managers: the match view receives the rank manager's loaded flag and
            // season info, not the info argument.
            if (pkRankManager != null && roomMatchManager != null) {
                roomMatchManager.updateSeasonInfo(pkRankManager.isSeasonLoaded(), pkRankManager.getSeasonInfo());
            }
        }

        @Override
        public void onRankMatch(UserRankMatchInfo info) {
            if (roomMatchManager != null) {
                roomMatchManager.updateRankInfo(info);
            }
        }
    };
    RoomListener.RoomPKListener pkListener = new RoomListener.RoomPKListener() {

        @Override
        public void onPkStart() {
            if (roomGiftManager != null) {
                roomGiftManager.refreshSelfMember();
            }
        }

        @Override
        public void onUserClick(long userId) {
            onRoomUserClick(userId);
        }

        @Override
        public void onPkRemoveUser(long userId) {
        }

        // Sends the E void message only while PK is playing and the update is not silent. Before
        // PK mode starts, the send is deferred into pendingAfter, and onPkEnd runs it.
        @Override
        public void onPkStateChanged(PKInfo pkInfo) {
            if (pkInfo == null) {
                return;
            }
            if (roomGiftManager != null) {
                roomGiftManager.setPkInfo(pkInfo);
            }
            if (happyPKManager != null) {
                if (happyPKManager.isPkMode()) {
                    if (isPkPlaying()) {
                        if (!pkInfo.isSilent) {
                            mMainAction.sendMessage(SocketMessagFormer.formVoidMessageE());
                        }
                    }
                } else {
                    // Each call replaces any earlier pending task, so only the latest deferred
                    // send runs. It re-checks isPkPlaying when it runs.
                    pendingAfter = new After() {
                        @Override
                        public void execute() {
                            if (isPkPlaying()) {
                                mMainAction.sendMessage(SocketMessagFormer.formVoidMessageE());
                            }
                        }
                    };
                }
            }
            if (isPkPlaying()) {
                if (!pkInfo.isSilent) {
                    // The wallpaper refresh is posted to the UI thread and skipped for silent
                    // updates.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            onWallPaperChanged();
                        }
                    });
                }
            }
        }

        @Override
        public void onPkMemberUpdate(long userId) {
            queryUserInfo(userId);
        }

        @Override
        public void onPkRemind(long userId) {
            followUser(userId);
            MeshowUtilActionEvent.postParams("300", "30044", "userId", String.valueOf(userId));
        }

        @Override
        public View getPkView() {
            return getSurfaceView();
        }

        @Override
        public void onPkInvite(long userId) {
            if (isPkPlaying()) {
                onRoomUserClick(userId);
            }
        }

        @Override
        public void onPkEnd() {
            // Runs the deferred send from onPkStateChanged once, then drops it so a later end does
            // not repeat it.
            if (pendingAfter != null) {
                pendingAfter.execute();
                pendingAfter = null;
            }
        }

        @Override
        public void onPkInfo(PKInfo info) {
            showPasterAfterPk(info);
        }

        // Returns the bottom line height in pixels. It falls back to 50dp when there is no bottom
        // line manager or its root is not measured yet (height 0).
        @Override
        public int getPkState() {
            if (bottomLineManager == null) {
                return Util.dpToPx2(50.0F);
            } else {
                if (bottomLineManager.getRootHeight() == 0) {
                    return Util.dpToPx2(50.0F);
                }
                return bottomLineManager.getRootHeight();
            }
        }

        @Override
        public void onPkWinner(long userId) {
            if (pkRankBattleSituationManager != null) {
                pkRankBattleSituationManager.showPop(userId, 0);
            }
            MeshowUtilActionEvent.postSimple("300", "30036");
        }

        @Override
        public void onPkUrlOpen(String pkName, String pkReadyTime) {
            if (chatViewManager != null) {
                chatViewManager.addSystemMessage(getString(R.string.o〇OO88O, pkName, pkReadyTime));
            }
        }

        @Override
        public void onPkPunishment(boolean isConsume, int gold, boolean isSelfWin) {
            if (chatViewManager != null) {
                chatViewManager.addPkPunishmentMessage(isConsume, gold, isSelfWin);
            }
        }

        @Override
        public void onPkCancel(PKInfo pkInfo) {
            onJoinPkEnd(pkInfo);
        }

        @Override
        public void onPkLoser(long actorId) {
            // Non-positive actor ids are ignored.
            if (actorId <= 0) {
                return;
            }
            // Posted through handlerCheck: it records the room id, runs afterTask at most once,
            // then resets the props state.
            handlerCheck.post(new Runnable() {
                @Override
                public void run() {
                    pendingRoomId = actorId;
                    if (afterTask != null) {
                        afterTask.execute();
                        afterTask = null;
                    }
                    if (pkPropsManager != null) {
                        pkPropsManager.postResetState();
                    }
                }
            });
        }

        @Override
        public void onPkBattleShow(PKInfo pkInfo) {
            onJoinPkEnd(pkInfo);
        }

        @Override
        public void onPkPunish(PKInfo pkInfo) {
            showPasterAfterPk(pkInfo);
        }

        @Override
        public void onPkGift(Gift gift, RoomMember sender, int combo) {

        }

        @Override
        public void onPkTimeChanged(int eventId) {

        }

        @Override
        public boolean isPkShowing() {
            return false;
        }

        @Override
        public boolean isPkMode() {
            // Reports the fragment's panel visibility as PK mode.
            return MeshowVertPushFragment.this.isPanelVisible();
        }


        @Override
        public void onPkTeamInfo(PKInfo pkInfo, PKTeamInfo pkTeamInfo) {
        }

        @Override
        public void onPkClose() {

        }

        @Override
        public void onPkRefresh() {

        }

        @Override
        public void onPkPropsOpen() {

        }
    };

    public RoomListener.RoomPKRankBattleSituationListener pkRankBattleSituationListener = new RoomListener.RoomPKRankBattleSituationListener() {


        @Override
        public void onSituationChanged(long userId) {
            onRoomUserClick(userId);
        }

        @Override
        public void onSituationHide() {
            // Hiding the battle situation also closes the pop stack and the rank, guard, gift rank
            // and gift record pops.
            clearRankManagers();
        }

        @Override
        public void show() {

        }
    };


    /**
     * Besides the base behaviour, the multi PK manager is told that the member at this index left.
     */
    @Override
    public void setFilterIndex(int index) {
        super.setFilterIndex(index);
        if (pushMultiPKManager != null) {
            pushMultiPKManager.onMemberLeft(index);
        }
    }

    /**
     * The base managers must be created first because rootView, mPopStack, mMainAction and
     * roomCallback are passed to the managers below.
     */
    @Override
    protected void initManagers() {
        super.initManagers();
        magicWandManager = new RoomMagicWandManager(rootView, createMagicWandListener());
        matchPromptStatisticsManager = new MatchPromptActStatisticsManager();
        // getTopMargin is read here while happyPKManager and gameActorManager are still null, so
        // isPkPlaying is false and getGameState is -1, and the cover layer starts with the base
        // margin.
        videoCoverLayerManager = new VideoCoverLayerManager(rootView, getTopMargin(), getVideoCoverListener());
        happyPKManager = new HappyPKManager(getCommonRoom(), mPopStack, rootView, getRoomId(), getRoomType(), pkListener, mMainAction, happyPkListener, roomCallback);
        // The lambda calls updateHappyPkState, which uses happyPKManager without a null check.
        // That works because happyPKManager is built on the line before.
        singlePkPushManager = new RoomSinglePkPushManager(rootView, mPopStack, (actorId, pkCode, pkType) -> {
            updateHappyPkState(actorId, pkCode, pkType);
        }, mMainAction, singlePkListener);
        pkRankManager = new RoomPKRankManager(getCommonRoom(), pkRankListener);
        pkPropsManager = new RoomPKPropsManager(getCommonRoom(), rootView, pkPropsListener, roomCallback);
        pkRankBattleSituationManager = new RoomPKRankBattleSituationManager(getCommonRoom(), rootView, mPopStack, pkRankBattleSituationListener);
        // Must come before RoomMatchManager is built, or the manager would receive a null
        // listener.
        initMatchListener();
        roomMatchManager = new RoomMatchManager(getCommonRoom(), getRoomType(), rootView, mPopStack, mMainAction, roomMatchListener, roomCallback);
        multiPKMatchManager = new RoomMultiPKMatchManager(getContext(), rootView, mPopStack, multiPKMatchListener);
        pushMultiPKManager = new PushRoomMultiPKManager(getContext(), rootView, getRoomId(), mMainAction, roomMultiPKListener, pushMultiPKListener);

        // The game manager gets the knowledge callback; its knowledge state is what getGameState
        // reports everywhere in this class.
        gameActorManager = new KGameActorManager(getCommonRoom(), rootView, mMainAction, true, knowledgeGameCallback);

        pkTaskManager = new RoomPKTaskManager(getCommonRoom(), mPopStack);
        songPushManager = new MeshowSongPushManager(getCommonRoom(), rootView, roomInfo, mPopStack, songListener);
        pushLuckyPlayManager = new RoomPushLuckyPlayManager(getCommonRoom(), rootView, getRoomId(), mPopStack, luckyPlayListener, topActivityListener);
    }

    /**
     * Builds the match listener only once, so repeated initManagers calls reuse the same instance.
     */
    private void initMatchListener() {
        if (roomMatchListener == null) {
            roomMatchListener = new RoomMatchManager.IRoomMatchListener() {
                @Override
                public void onPkPrepare() {
                    if (pkRankBattleSituationManager != null) {
                        pkRankBattleSituationManager.showPop(CommonSetting.getInstance().getUserId(), 0);
                    }
                }

                // Called when the countdown dialog from onPkGameSelected is dismissed, and starts
                // the match by requesting the profile.
                private void onAcceptDismiss(KKDialog dialog) {
                    if (roomMatchManager != null) {
                        roomMatchManager.sendProfileRequest();
                    }
                }

                @Override
                public void onPkDismissed() {
                    Log.logDoTaskMsgIn(logTag3, "onInvitingCountDownFinish");
                    if (roomMatchManager != null) {
                        roomMatchManager.setHappyPkFlag(true);
                        roomMatchManager.dismissAcceptDialog();
                    }
                }

                @Override
                public void onThreePkStateChanged(RoomMatchManager.ThreeMatchingState state) {
                    handleMatchState(state);
                    MeshowUtilActionEvent.postSimple("401", "40109");
                }

                @Override
                public void onMatchStateReset() {
                    // Rejects the reset with a toast when a match other than the room match is
                    // running, or when a game match holds a game id. Past this check,
                    // isAnyMatchActive can only be true because of the room match.
                    if ((isAnyMatchActive() && !isRoomMatchActive()) || isGameMatchActive()) {
                        Util.showToastById(com.galmeto.meshow.push.R.string.〇〇0);
                        return;
                    }
                    matchTitle = getContext().getString(com.galmeto.meshow.push.R.string.O800〇0Oo);
                    // An active room match just shows the matching pop again. Otherwise the game
                    // id is set to -1, which isGameMatchActive treats as no game match, and the
                    // waiting view is shown.
                    if (isAnyMatchActive()) {
                        handleMatchState(null);
                    } else {
                        roomMatchManager.setGameId(-1);
                        if (roomMatchManager != null) {
                            roomMatchManager.showWaitingPkStart();
                        }
                    }
                }

                @Override
                public void onPkMatchingShow() {
                    if (bannerWebManager != null) {
                        bannerWebManager.reloadBanner();
                    }
                }

                @Override
                public int getInvitePkState() {
                    if (gameActorManager != null) {
                        return gameActorManager.getKnowledgeState();
                    }
                    return -1;
                }

                @Override
                public void onInvitePkError(int reason) {
                    if (roomMatchManager != null) {
                        roomMatchManager.updateInvitingProgress(reason);
                    }
                }

                @Override
                public void onPkStopped() {
                    if (roomMatchManager != null) {
                        roomMatchManager.setHappyPkFlag(true);
                        roomMatchManager.setGameId(0);
                    }
                }

                @Override
                public void onInviteSelected(long userId) {
                    queryUserInfo(userId);
                }

                @Override
                public void onPkGameSelected(RoomPKGameInfo info) {
                    // A selection is refused while any match or game match runs under a different
                    // game id. The same game id passes and reopens the matching pop in the final
                    // else.
                    if ((isAnyMatchActive() && getCurrentMatchGameId() != info.gameId) || (isGameMatchActive() && getCurrentMatchGameId() != info.gameId)) {
                        Util.showToastById(com.galmeto.meshow.push.R.string.〇〇0);
                        return;
                    }

                    if (info == null) {
                        return;
                    }
                    matchTitle = info.title;
                    // A new match starts when nothing is active or the id differs. After the
                    // refusal above, that means nothing is active.
                    if ((!isAnyMatchActive() && !isGameMatchActive()) || getCurrentMatchGameId() != info.gameId) {
                        roomMatchManager.setGameId(info.gameId);
                        // Game id 2 requests the profile directly while a Sud game runs. Otherwise
                        // it shows the countdown prompt only while shouldShowMatchPrompt allows
                        // it.
                        if (info.gameId == 2) {
                            if (getManagerFather().isSudGameRunning(false)) {
                                if (roomMatchManager != null) {
                                    roomMatchManager.sendProfileRequest();
                                }
                                MeshowUtilActionEvent.postSimple("683", "68301");
                            } else {
                                if (shouldShowMatchPrompt()) {
                                    // 统计匹配提示弹窗的展示次数
                                    matchPromptStatisticsManager.recordAction(logTag3);
                                    roomMatchManager.showCountdownDialog(dialog -> onAcceptDismiss(dialog));
                                } else {
                                    if (roomMatchManager != null) {
                                        roomMatchManager.sendProfileRequest();
                                    }
                                }
                                MeshowUtilActionEvent.postParams(
                                        "633",
                                        "63303",
                                        "action",
                                        String.valueOf(2)
                                );
                            }
                        } else if (info.gameId == 3) {
                            if (roomMatchManager != null) {
                                roomMatchManager.showInviteList();
                            }
                            MeshowUtilActionEvent.postSimple("683", "68302");
                        } else if (info.gameId == 4) {
                            matchTitle = getContext().getString(com.galmeto.meshow.push.R.string.O0oo8O);
                            if (multiPKMatchManager != null) {
                                multiPKMatchManager.showMatchInvitePop(true, false);
                            }
                        } else {
                            if (roomMatchManager != null) {
                                roomMatchManager.onPkGameSelected(info);
                            }
                        }
                    } else {
                        handleMatchState(null);
                    }
                }

                @Override
                public void onThreePkStateShown(RoomMatchManager.ThreeMatchingState state) {
                    // Cancels whichever match is active, checked in this order: PK invite
                    // (response 1), invite match flags, room match info, multi PK match. A game
                    // match is cancelled only when none of these is active.
                    if (isAnyMatchActive()) {
                        if (isPkInviteActive()) {
                            roomMatchManager.sendInviteResponse(1);
                        } else if (isInviteMatchActive()) {
                            roomMatchManager.resetThreePkFlags();
                        } else if (isRoomMatchActive()) {
                            roomMatchManager.sendRoomInfoMsg();
                        } else if (isMultiPkMatchActive()) {
                            if (multiPKMatchManager != null) {
                                multiPKMatchManager.cancelMatch();
                            }
                        }
                    } else if (isGameMatchActive()) {
                        if (roomMatchManager != null) {
                            roomMatchManager.sendGameCancel();
                        }
                    }
                    // Afterwards the game id is reset to 0 and every pop on the stack is
                    // dismissed.
                    roomMatchManager.setGameId(0);
                    if (mPopStack != null) {
                        mPopStack.dismissAll();
                    }
                    MeshowUtilActionEvent.postSimple("439", "43901");
                }

                @Override
                public int getPkCancelCode() {
                    if (happyPKManager != null) {
                        return happyPKManager.getPkType();
                    }
                    return 0;
                }

                @Override
                public boolean isThreePkEnabled() {
                    if (happyPKManager != null) {
                        return happyPKManager.isSecondPkType();
                    }
                    return false;
                }

                @Override
                public void onShowHelp() {
                }

                @Override
                public void onInviteButtonClick() {
                }
            };
        }
    }

    private boolean isRoomMatchActive() {
        if (roomMatchManager != null) {
            return roomMatchManager.isPkMatchingActive();
        }
        return false;
    }

    private boolean isInviteMatchActive() {
        if (roomMatchManager != null) {
            return roomMatchManager.isInvitePkShowing();
        }
        return false;
    }

    private boolean isPkInviteActive() {
        if (roomMatchManager != null) {
            return roomMatchManager.isInvitePkShowing();
        }
        return false;
    }

    private boolean isThreePkMatchActive() {
        if (roomMatchManager != null) {
            return roomMatchManager.isThreePkMatchActive();
        }
        return false;
    }

    /**
     * Covers invites, room, three PK and multi PK matching. A game match (game id above 0) is
     * checked separately with isGameMatchActive.
     */
    private boolean isAnyMatchActive() {
        return isPkInviteActive() || isRoomMatchActive() || isInviteMatchActive() || isThreePkMatchActive() || isMultiPkMatchActive();
    }

    private boolean isMultiPkMatchActive() {
        if (multiPKMatchManager != null) {
            return multiPKMatchManager.isMatching();
        }
        return false;
    }

    /**
     * Does nothing unless some match is active and roomMatchManager exists. A three PK match is
     * cancelled; otherwise the matching pop is shown with the current matchTitle, and a null state
     * only reopens it.
     */
    private void handleMatchState(RoomMatchManager.ThreeMatchingState state) {
        if ((isAnyMatchActive() || isGameMatchActive()) && roomMatchManager != null) {
            if (isThreePkMatchActive()) {
                roomMatchManager.cancelThreePkMatch();
                MeshowUtilActionEvent.postSimple("300", "30056");
            } else {
                roomMatchManager.showMatchingPop(state, matchTitle);
            }
        }
    }


    @NonNull
    @Override
    protected BasePushRoomInfoManager createRoomInfoManager(View view, PushRoomListener.PushRoomInfoClick pushRoomInfoClick, Context context) {
        return new PushRoomInfoManager(view, pushRoomInfoClick, context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflated without attaching to the container; attaching is left to the fragment
        // machinery.
        return inflater.inflate(com.galmeto.meshow.push.R.layout.o8, container, false);
    }

    @Override
    public boolean handleBackPressed(boolean isBack) {
        // Back during game state 1 or 2 shows the game's quit dialog and consumes the press. Other
        // states, or a missing game manager, fall through to the base behaviour.
        if (isBack && getGameState() > 0 &&
                getGameState() <= 2) {
            if (gameActorManager != null) {
                gameActorManager.showQuitDialog();
                return true;
            }
        }
        return super.handleBackPressed(isBack);
    }


    @Override
    public void setBitrate(int mBitrate) {
        // The bitrate is also passed to happy PK as its PK mode and to the match manager as a
        // sword status change.
        super.setBitrate(mBitrate);
        if (happyPKManager != null) {
            happyPKManager.setPkMode(mBitrate);
        }
        if (roomMatchManager != null) {
            roomMatchManager.onSwordStatusChanged(mBitrate);
        }
    }

    protected boolean isFullScreenMode() {
        // Full screen mode depends on whether the PK rank season is active, and is false before
        // the rank manager exists.
        return pkRankManager == null ? false : pkRankManager.isSeasonActive();
    }

    @Override
    protected void updateVoteInfo(VoteInfo info) {
        super.updateVoteInfo(info);
    }

    @Override
    protected void onRoomBlocked() {
        super.onRoomBlocked();
        if (pushMultiPKManager != null) {
            // When the room is blocked, the multi PK manager is notified through
            // onSocketConnected.
            pushMultiPKManager.onSocketConnected();
        }
    }

    /**
     * Marks a match request as pending; resumeMatchIfPending sends it later.
     */
    public void messageSent() {
        matchPending = true;
    }

    /**
     * While a Sud game runs the flag stays set, so a later showToast or onPushResumed call tries
     * again. Once consumed, the profile request is sent only when both mMainAction and
     * roomMatchManager exist, and the banner is reloaded.
     */
    private void resumeMatchIfPending() {
        if (getManagerFather().isSudGameRunning(false)) {
            return;
        }
        if (!matchPending) {
            return;
        }
        if (mMainAction != null) {
            if (roomMatchManager != null) {
                roomMatchManager.sendProfileRequest();
            }
        }
        matchPending = false;
        if (bannerWebManager != null) {
            bannerWebManager.reloadBanner();
        }
    }

    /**
     * True while the prompt count stored under logTag3 is zero or less. Once onPkGameSelected has
     * recorded a showing and the count is positive, the profile is requested without the dialog.
     */
    public boolean shouldShowMatchPrompt() {
        int count = matchPromptStatisticsManager.getCount(logTag3);
        return matchPromptStatisticsManager == null || count <= 0;
    }

    @Override
    public void showFinishInfo(LiveFinishInfo info) {
        super.showFinishInfo(info);
        if (roomMatchManager != null) {
            // Showing the live finish info also closes the match manager's top pop.
            roomMatchManager.closeTopPop();
        }
    }

    @Override
    protected void onResumeUi() {
        if (pkTaskManager != null) {
            // The PK task view is shown with the full-screen flag taken from the rank season
            // state.
            pkTaskManager.show(true, isFullScreenMode());
        }
    }


    @Override
    protected void forwardVoteUpdate(long userId, long voteToday, long voteTotal, int status) {
        super.forwardVoteUpdate(userId, voteToday, voteTotal, status);
    }


    @Override
    public void showToast(String msg, int pageId) {
        // Each toast from the push side also retries a pending match and restarts the host check
        // timer for the second PK type. The message and page id are passed to the multi PK manager
        // as a PK event.
        super.showToast(msg, pageId);
        resumeMatchIfPending();
        if (happyPKManager != null && happyPKManager.isSecondPkType()) {
            happyPKManager.startHostCheckTimer();
        }
        if (pushMultiPKManager != null) {
            pushMultiPKManager.onPkEvent(msg, pageId);
        }
    }

    @Override
    protected void updateVote2(VoteInfo voteInfo) {
        super.updateVote2(voteInfo);
    }

    @Override
    protected int getLayoutResId() {
        return com.galmeto.meshow.push.R.id.o〇Oooo〇〇;
    }

    @Override
    public void onPushResumed() {
        super.onPushResumed();
        resumeMatchIfPending();
    }

    @Override
    public RoomMessageListener getMessageListener() {
        // Messages pass through two layers: the outer GameMessageInListener handles game events,
        // and this filter intercepts room events before or after the base listener it wraps.
        RoomMessageListener msgListener = new FilterRoomMsgListener(super.getMessageListener()) {
            @Override
            public boolean onRawJsonEvent(int type, JSONObject jsonObject) {
                // Type 10010812 is handled before the base listener: it is parsed with
                // ProgRoomChangeParser, sent to the override below, and consumed.
                if (type == 10010812) {
                    Log.logDoTaskMsgIn("bob", "MeshowVertPushFragment *** isMsgHandled *** isMsgHandled ON_PROG_ROOM_CHANGE_PROG");
                    ProgRoomChangeParser parser = new ProgRoomChangeParser(jsonObject);
                    parser.parse();
                    onProgRoomChange(parser);
                    return true;
                }

                // Every other type is offered to the base listener first, and a handled event
                // stops here.
                boolean handled = super.onRawJsonEvent(type, jsonObject);
                if (handled) return handled;

                // Only type 10010810 is left; any other unhandled type is reported back as not
                // handled.
                if (type != 10010810) {
                    return false;
                }

                // While a Sud game runs, 10010810 is consumed with no notice.
                if (MeshowVertPushFragment.this.getManagerFather().isSudGameRunning(false)) {
                    return true;
                }

                // The pre-jump notice appears only with no PK playing, no game (state below 0) and
                // no single PK; otherwise the event is still consumed. Missing numeric fields read
                // as 0, and a missing name falls back to the room id as text, for example "123".
                if (!MeshowVertPushFragment.this.isPkPlaying() && MeshowVertPushFragment.this.getGameState() < 0
                        && !MeshowVertPushFragment.this.isSinglePkMode()) {
                    long roomId = jsonObject.optLong("carouselRoomId");
                    long actor = jsonObject.optLong("actorId");
                    long time = jsonObject.optLong("readyTime");
                    String actorName = jsonObject.optString("carouselRoomName", "" + roomId);
                    showPreJumpNotice(actor, roomId, actorName, time);
                }
                return true;
            }

            // With a happy PK manager, a playing PK or single PK ignores the change, and the top
            // pop closes when the local user is the one going up. Any game state of 0 or more also
            // stops it, and only then are red packet pops reset before the base handling.
            @Override
            public void onProgRoomChange(ProgRoomChangeParser parser) {

                if (happyPKManager != null) {
                    if (MeshowVertPushFragment.this.isPkPlaying() || MeshowVertPushFragment.this.isSinglePkMode()) {
                        return;
                    }
                    if (parser.upActorId == MeshowSetting.getInstance().getUserId()
                            && roomMatchManager != null) {
                        roomMatchManager.closeTopPop();
                    }
                }

                if (MeshowVertPushFragment.this.getGameState() >= 0) {
                    return;
                }

                if (redPacketManager != null) {
                    redPacketManager.resetPops();
                }
                Log.logDoTaskMsgIn("bob", "MeshowVertPushFragment *** onChangeProg *** 2 ");
                super.onProgRoomChange(parser);
            }

            @Override
            public void onNamedLong(String realNameFlag, long socketRequestOrResponseTime) {
                if (chatViewManager != null) {
                    chatViewManager.addSongRobMessage(realNameFlag, socketRequestOrResponseTime, true);
                }
            }

            @Override
            public void onSongDetail(SongDetailInfo songDetailInfo) {
                if (songPushManager != null) {
                    songPushManager.postSongInfo(songDetailInfo);
                }
            }

            @Override
            public void onPairChange(int slotId, int onlineStatus) {
                // A pair change shows the result dialog first, then resets the song view.
                if (songPushManager != null) {
                    songPushManager.postResultDialog(slotId, onlineStatus);
                    songPushManager.postResetSongView();
                }
            }

            @Override
            public void onStringEvent(String msg) {
                if (songPushManager != null) {
                    songPushManager.postMessageDialog(msg);
                }
            }
        };
        // Game events go to gameActorManager. Several handlers call it without a null check and
        // rely on initManagers having run, and the events with empty bodies are dropped.
        return new GameMessageInListener(msgListener) {
            @Override
            protected void onKnowledgeErrorCode(int status) {
                if (roomMatchManager != null) {
                    roomMatchManager.handlePkGameError(status);
                }
                if (gameActorManager != null) {
                    gameActorManager.onGameIdle(status);
                }
            }

            @Override
            public void onGameMessage(String message) {
                if (gameActorManager != null) {
                    gameActorManager.onGameMessage(message);
                }
            }

            @Override
            protected void onGameActorEvent(long gameId) {
                if (gameActorManager != null) {
                    gameActorManager.onGameActor(gameId);
                }
            }

            @Override
            public void onGameBegin() {
                if (gameActorManager != null) {
                    gameActorManager.onGameBegin();
                }
            }

            @Override
            public void onDiceOutSeat(int pos, long origin, long integral, int outPos) {
                gameActorManager.onGameScore(pos, origin, integral, outPos);
            }

            @Override
            public void onKnowledgeAnswer(int knowledgeId, int answerIndex) {
                gameActorManager.onKnowledgePair(knowledgeId, answerIndex);
            }

            @Override
            protected void onKnowledgeCountdown(int knowledgeId) {
                gameActorManager.onKnowledgeIndex(knowledgeId);
            }

            @Override
            public void onDrawNotice(DrawNotice notice) {
                gameActorManager.onDrawNotice(notice);
            }

            @Override
            protected void onChannelClosed(long actorId) {
                gameActorManager.onActorExit(actorId);
            }

            @Override
            protected void onRoundUpdate(int state, int origin, int integral) {
                gameActorManager.onKnowledgeStatus(state, origin, integral);
            }

            @Override
            public void onKnowledge(Knowledge knowledge) {
                gameActorManager.onKnowledge(knowledge);
            }

            @Override
            public void onGameStatus(int status) {
                gameActorManager.onGameStatus(status);
            }

            @Override
            protected void onKnowledgeResult(int state) {
                gameActorManager.onKnowledgeState(state);
            }

            @Override
            public void onKnowledgeStatusRefresh(int userId, long origin, int integral, int state) {
                gameActorManager.onKnowledgeAnswer(userId, origin, integral, state);
            }

            @Override
            public <T extends CommonGameInfo> void onGameInfo(T gameInfo) {
                gameActorManager.onGameInfo(gameInfo);
            }

            @Override
            public void onGameRank(GameRankScore rankScore) {
                gameActorManager.onGameRank(rankScore);
            }

            @Override
            public <T> void onGameData(T data) {
                gameActorManager.onGameData(data);
            }

            @Override
            public void onDrawResult(DrawResult drawResult) {
                gameActorManager.onDrawResult(drawResult);
            }

            @Override
            public void onDiceResultSeat(int origin, long integral, long spark) {
                gameActorManager.onUserEvent(origin, integral, spark);
            }

            @Override
            public void onGameSeat(int pos, long integral, GameSeat seat, int origin) {
                gameActorManager.onGameSeat(pos, integral, seat, origin);
            }

            @Override
            protected void onKnowledgeEnd(int code) {
            }

            @Override
            protected void onKnowledgeInfo(KnowledgeInfo knowledgeInfo) {
            }

            @Override
            protected void onGameRankBox(GameRankBox rankBox) {
            }

            @Override
            public void onGameUser(long userId) {
            }

            @Override
            public void onGameType(int type) {
            }

            @Override
            public void onGameScore(int score) {
            }

            @Override
            public void onGameStart(int gameType, long gameId, long startTime, int duration) {
            }

            @Override
            public void onGameEnd() {
                if (gameActorManager != null) {
                    gameActorManager.onGameEnd();
                }
            }

            @Override
            public void onGameTimer(int timerType, long gameId, long endTime) {
            }

            @Override
            public void onGameRoundTips(int tipType, long gameId, int duration, int nextStatus) {
            }

            @Override
            public void onGameCount(int count) {
            }

            @Override
            public void onGameRoomId(long roomId) {
            }

            @Override
            public void onDrawCountdown(int duration, int gameRound) {
            }

            @Override
            public void onKnowledgeProgress(int userId, int progress, int total) {
            }
        };
    }

    @Override
    @NonNull
    protected PushRoomListener.PushTopLineClickListener createTopLineClickListener() {
        PushRoomListener.PushTopLineClickListener listener = super.createTopLineClickListener();
        // Wraps the base top-line listener captured above. The secondary click shows the quit
        // dialog during game state 1 or 2 and otherwise delegates; the primary click always
        // delegates.
        return new PushRoomListener.PushTopLineClickListener() {

            @Override
            public void onSecondaryClick() {
                if (getGameState() > 0 &&
                        getGameState() <= 2) {
                    if (gameActorManager != null) {
                        gameActorManager.showQuitDialog();
                    }
                } else {
                    listener.onSecondaryClick();
                }
            }

            @Override
            public void onPrimaryClick() {
                listener.onPrimaryClick();
            }
        };
    }

    @Override
    protected PushRoomListener.PushCleanManagerListener createCleanManagerListener() {
        PushRoomListener.PushCleanManagerListener listener = super.createCleanManagerListener();
        // Passes every clean-manager event to the base listener unchanged.
        return new PushRoomListener.PushCleanManagerListener() {
            @Override
            public void onLockedTouch() {
                listener.onLockedTouch();
            }

            @Override
            public void onScrollHidden() {
                listener.onScrollHidden();
            }

            @Override
            public void onCleanClick() {
                listener.onCleanClick();
            }

            @Override
            public void onScrolledToTop() {
                listener.onScrolledToTop();
            }
        };
    }

    /**
     * 是否显示送礼相关的
     */
    @Override
    protected boolean shouldShowGift() {
        // Gifts are hidden only when the game state is above 3 and the game manager reports a
        // running game. For example, state 4 with a running game hides them, while state 2 shows
        // them.
        if (getGameState() > 3 && gameActorManager != null && gameActorManager.isGameRunning()) {
            return false;
        }
        return true;
    }


    @Override
    protected RoomListener.OnPushBottomLineClickListener createBottomLineClickListener() {
        RoomListener.OnPushBottomLineClickListener clickListener = super.createBottomLineClickListener();
        // Extends the base bottom-line listener; the overrides below change mic guide, push and
        // song actions.
        return new RoomListener.OnMeshowPushBottomLineClickListener(clickListener) {

            @Override
            public boolean onMicGuideClick() {
                // The mic guide is refused with a toast, and the more pop closed, while any PK,
                // match, game match, game state of 0 or more, or single PK is active.
                if (isPkPlaying() || isAnyMatchActive() || isGameMatchActive() || getGameState() >= 0 || isSinglePkMode()) {
                    bottomLineManager.closeMorePop();
                    Util.showToastOnUiThread(getContext().getString(com.galmeto.meshow.push.R.string.〇o〇0〇8));
                    return false;
                }
                return super.onMicGuideClick();
            }

            @Override
            public void onRestartCamera() {
                super.onRestartCamera();
            }

            @Override
            public void onPushInit() {
                if (multiPKMatchManager != null) {
                    multiPKMatchManager.showMicPop();
                }
            }

            // A cancel with mic enabled, or with a multi PK active, only shows a toast. Otherwise
            // a room match is requested and an event is posted with the room type.
            @Override
            public void onPushCancel() {
                if (multiMicManager != null && multiMicManager.isMicEnabled()) {
                    Util.showToastOnUiThread(getContext().getString(com.galmeto.meshow.push.R.string.〇08O));
                } else if (pushMultiPKManager != null && pushMultiPKManager.isPkActive()) {
                    Util.showToastById(com.galmeto.meshow.push.R.string.〇〇88o8〇〇o);
                } else {
                    requestRoomMatch();
                    MeshowUtilActionEvent.postParams("401", "40103", "roomSource", String.valueOf(getRoomType()));
                }
            }

            @Override
            public void onSettingsClick() {
                super.onSettingsClick();
            }

            @Override
            public void onPushRelease() {
                if (songPushManager != null) {
                    songPushManager.showSongPop();
                }

            }

            @Override
            public void onLiveStateSetting() {
                super.onLiveStateSetting();
            }

            @Override
            public void onPasterClick() {
                super.onPasterClick();

            }

            @Override
            public boolean isGiftAvailable() {
                return MeshowVertPushFragment.this.shouldShowGift();
            }

            // Requests goods and posts the event only when the bring goods manager exists.
            public void onBringGoodsClick() {
                if (bringGoodsManager != null) {
                    bringGoodsManager.requestBringGoods();
                    MeshowUtilActionEvent.postParamList("300", "30074", "1");
                }
            }

            @Override
            public void onMemberTypeChange(long highMan, boolean fromGame) {
                super.onMemberTypeChange(highMan, fromGame);
            }

        };
    }

    /**
     * While the magic wand shows, the happy PK flag in the match manager is cleared, and it is set
     * again when the wand hides.
     */
    protected RoomListener.RoomMagicWandListener createMagicWandListener() {
        return new RoomListener.RoomMagicWandListener() {
            @Override
            public void onMagicWandShow() {
                if (roomMatchManager != null) {
                    roomMatchManager.setHappyPkFlag(false);
                }

            }

            @Override
            public void onMagicWandHide() {
                if (roomMatchManager != null) {
                    roomMatchManager.setHappyPkFlag(true);
                }
            }
        };
    }

    @Override
    protected RoomListener.RoomGiftListener createRoomGiftListener() {
        return new RoomListener.MeshowVertRoomGiftListener(super.createRoomGiftListener()) {
            @Override
            public void onGiftCount(int state) {
            }
        };
    }

    @Override
    protected RoomListener.RoomBoxOpenListener getBoxOpenListener() {
        // The base box listener is captured once, and each call is forwarded to it.
        RoomListener.RoomBoxOpenListener mBoxOpenListener = super.getBoxOpenListener();
        return new RoomListener.RoomBoxOpenListener() {
            @Override
            public boolean canOpen() {
                return mBoxOpenListener.canOpen();
            }

            @Override
            public void onClose() {
                mBoxOpenListener.onClose();
            }

            @Override
            public void onCountdown() {
                mBoxOpenListener.onCountdown();
            }

            @Override
            public void onOpenSuccess() {
                mBoxOpenListener.onOpenSuccess();
            }

            @Override
            public void onReset() {
                mBoxOpenListener.onReset();
            }

            @Override
            public void onOpenStart() {
                mBoxOpenListener.onOpenStart();
            }
        };
    }

    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        RoomMemMenuPop.MenuClickListener listener = super.getMenuClickListener();
        return new RoomMemMenuPop.MenuClickAndPKListener(listener) {
            // A rank click in the member menu opens the battle situation pop for that user.
            @Override
            public void onRankClick(long userId) {
                if (pkRankBattleSituationManager != null) {
                    pkRankBattleSituationManager.showPop(userId, 0);
                }
                MeshowUtilActionEvent.postSimple("303", "30316");
            }

            @Override
            public void onOpenHomePage(long userId) {
                listener.onOpenHomePage(userId);
            }

            @Override
            public boolean isAttentionBlocked() {
                return listener.isAttentionBlocked();
            }

            @Override
            public void onMedalWallClick(long userId) {
                listener.onMedalWallClick(userId);
            }
        };
    }

    /**
     * The branches are not exclusive: a preview can be added to the PK layout, the game match view
     * and the multi PK video in the same call.
     */
    @Override
    public void setPreview(long tag, SurfaceView surfaceView) {
        super.setPreview(tag, surfaceView);
        if (isPkPlaying()) {
            happyPKManager.addPkView(tag, surfaceView);
            // In the second PK type, a host preview stops the host check timer and reports the
            // user online with state 1.
            if (happyPKManager.isSecondPkType()) {
                if (happyPKManager.isHostUser(tag)) {
                    happyPKManager.stopHostCheckTimer();
                }
                happyPKManager.sendThreePKHostOnlineState(tag, 1);
            }
        }
        if (getGameState() >= 0) {
            gameActorManager.setMatchView(tag, surfaceView);
        }
        if (isMultiPkActive()) {
            if (pushMultiPKManager != null) {
                pushMultiPKManager.showVideo(tag, surfaceView);
            }
        }
    }

    @Override
    protected void updateVote(VoteInfo event) {
        super.updateVote(event);
    }

    @Override
    protected void updateVoteState(long voteToday, long voteTotal) {
        super.updateVoteState(voteToday, voteTotal);
    }

    @Override
    public void handleReconnect() {
        super.handleReconnect();
    }

    /**
     * Unlike setPreview, only one branch runs, in order: PK, game, multi PK, then the base. The
     * second PK type reports the leaving user with state 2.
     */
    @Override
    public void updateViewerCount(long userId, int leftMic) {
        if (isPkPlaying()) {
            happyPKManager.removeChildView(userId);
            if (happyPKManager.isSecondPkType()) {
                happyPKManager.sendThreePKHostOnlineState(userId, 2);
            }
        } else if (getGameState() >= 0) {
            gameActorManager.removeMatchId(userId);
        } else if (isMultiPkActive()) {
            if (pushMultiPKManager != null) {
                pushMultiPKManager.removeVideo(userId);
            }
        } else {
            super.updateViewerCount(userId, leftMic);
        }
    }

    private void onFollowMenuClick(UserProfile user, boolean anchorUser, boolean managerToolBtn, IosContextMenu iosPopmenu, View v) {
        nameCardPopManager.showForUser(user, anchorUser, managerToolBtn);
        iosPopmenu.dismiss();
    }

    /**
     * Seat messages carry the position and direction from showUserMenu. A down-seat action with a
     * null user sends nothing, but the menu is still dismissed.
     */
    private void sendMenuMessage(boolean downSeat, UserProfile user, int position, int direction, IosContextMenu iosPopmenu, View v) {
        if (downSeat) {
            if (user != null) {
                String downSeatMessage;
                downSeatMessage = SocketMessagFormer.formSeatUserMessage(position, user.getUserId(), direction);
                mMainAction.sendMessage(downSeatMessage);
            }
        } else {
            String msg = SocketMessagFormer.formSeatMessage(position, direction);
            mMainAction.sendMessage(msg);
        }
        iosPopmenu.dismiss();
    }

    /**
     * Builds a two-item menu: a name card item, and a seat item whose label depends on
     * manageUpdownBtn and which sends the matching seat message.
     */
    private void showUserMenu(UserProfile user, boolean anchorUser, boolean managerToolBtn, boolean manageUpdownBtn, int position, int direction) {
        IosContextMenu iosPopmenu = new IosContextMenu(getContext());
        iosPopmenu.addItemFromResource(R.string.o8O8, (v) -> {
            onFollowMenuClick(user, anchorUser, managerToolBtn, iosPopmenu, v);
        }).addItem(manageUpdownBtn ? R.string.O0〇〇0〇o0o : R.string.O8o8〇, R.color.OO80o, (View v) -> {
            sendMenuMessage(manageUpdownBtn, user, position, direction, iosPopmenu, v);
        }).setOnDismissListener(di -> {

        });
        iosPopmenu.show();
    }


    @Override
    public void onFocusTap(float focusX, float focusY) {
        super.onFocusTap(focusX, focusY);
    }

    @Override
    public void setCoverImage(Bitmap coverImg, int imgPosition) {
    }

    protected boolean isRankPkOngoing() {
        // True only on the last day of the rank session, and false before the rank manager exists.
        return pkRankManager == null ? false : pkRankManager.isLastDayOfSession();
    }

    /**
     * Uses the same priority as updateViewerCount, so a user's region comes from the layout that
     * currently owns the video.
     */
    @Override
    public Region getRegion(long userId) {
        if (isPkPlaying()) {
            return happyPKManager.getRegion(userId);
        } else if (getGameState() >= 0) {
            return gameActorManager.getMatchRegion(userId);
        } else if (isMultiPkActive()) {
            return pushMultiPKManager.findRegion(userId);
        } else {
            return super.getRegion(userId);
        }
    }

    @Override
    public RoomBackgroundInfo getBackgroundInfo() {
        // Room type 17 keeps the base background. Other rooms get background type 1 during a PK or
        // game.
        if (getRoomType() != 17 && (isPkPlaying() || getGameState() >= 0)) {
            RoomBackgroundInfo info = new RoomBackgroundInfo();
            info.backgroundType = 1;
            return info;
        }
        return super.getBackgroundInfo();
    }

    @Override
    public void onKeyboardShown(int height) {
        super.onKeyboardShown(height);
    }

    @Override
    public void onKeyboardHide(int keyboardHeight, int initialHeight) {
        super.onKeyboardHide(keyboardHeight, initialHeight);
        // Posted through handlerCheck so the cover is laid out after the keyboard change. A PK or
        // game adds Global.topMargin as offset, otherwise the offset is 0.
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                if (isPkPlaying() || getGameState() >= 0) {
                    videoCoverLayerManager.updateCoverLayout(keyboardHeight, initialHeight, Global.topMargin);
                } else {
                    videoCoverLayerManager.updateCoverLayout(keyboardHeight, initialHeight, 0);
                }
            }
        });

    }

    @Override
    public synchronized void onKeyboardHidden() {
        super.onKeyboardHidden();
    }

    @Override
    protected int getTopMargin() {
        // During a PK or any game state of 0 or more, the margin is Global.topMargin instead of
        // the base value.
        if (isPkPlaying() || getGameState() >= 0) {
            return Global.topMargin;
        }
        return super.getTopMargin();
    }

    @Override
    protected ArrayList<Long> getMicUserIds() {
        return null;
    }

    @Override
    public int getRoomFlags() {
        return KKType.LiveScreenType.screenType6;
    }

    @Override
    public int getLiveScreenType() {
        return KKType.LiveScreenType.screenType6;
    }

    public void requestRoomMatch() {
        // Uses game state above 0, so state 0 does not block a request, unlike the mic guide
        // check. A refused request shows a toast.
        if (isPkPlaying() || getGameState() > 0 || isSinglePkMode()) {
            Util.showToastOnUiThread(getCommonRoom().getString(com.galmeto.meshow.push.R.string.〇〇0));
            return;
        }

        if (roomMatchManager != null) {
            roomMatchManager.showHappyPkPop(pkRankManager);
        }
    }

    private boolean isPkPlaying() {
        // PK counts as playing in PK mode or in the second PK type.
        return happyPKManager != null && (happyPKManager.isPkMode() ||
                happyPKManager.isSecondPkType());
    }

    private boolean isGameMatchActive() {
        if (roomMatchManager != null) {
            // Only positive game ids count, so the -1 and 0 values set elsewhere both mean no game
            // match.
            return roomMatchManager.getGameId() > 0;
        }
        return false;
    }

    private boolean isMultiPkActive() {
        if (pushMultiPKManager != null) {
            return pushMultiPKManager.isPkActive();
        }
        return false;
    }

    /**
     * The PK info is not read; the paster panel is hidden on the handler thread.
     */
    private void showPasterAfterPk(PKInfo pkInfo) {
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                if (pasterManager != null) {
                    pasterManager.setPanelHidden(true);
                }
            }
        });
    }

    private void clearRankManagers() {
        if (mPopStack.isCurrentShowing()) {
            mPopStack.dismissAll();
        }
        if (rankManager != null) {
            rankManager.closeHourRank();
        }
        if (guardManager != null) {
            guardManager.dismissGuardPops();
        }
        if (giftRankManager != null) {
            giftRankManager.dismissRankPop();
        }
        if (giftRecordManager != null) {
            giftRecordManager.dismissGiftRecordPop();
        }
    }

    /**
     * Needs both roomInfo and pkInfo. The teardown is posted: paster shown, PK mode and positions
     * cleared, child views removed, and the view reset.
     */
    private void onJoinPkEnd(PKInfo pkInfo) {
        Log.logDoTaskMsgIn(logTag3, "onJoinPKEnd  pkInfo = " + pkInfo + "  mRoomInfo = " + roomInfo);

        if (roomInfo == null || pkInfo == null) {
            return;
        }

        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                if (pasterManager != null) {
                    pasterManager.setPanelHidden(false);
                }
                if (happyPKManager != null) {
                    happyPKManager.clearPkMode();

                    happyPKManager.clearPkPos();
                    Log.logDoTaskMsgIn(logTag3, "onJoinPKEnd  ");
                    happyPKManager.removeAllChildViews();
                    happyPKManager.resetPkView();

                }
                if (happyPKManager != null) {

                    // Notifies the push side with the anchor id, code 9, false and the PK's mode.
                    happyPKManager.notifyPushMain(roomInfo.getUserId(), 9, false, pkInfo.pkMode);
                }
                // The wallpaper is refreshed after the PK state is cleared, so getBackgroundInfo
                // no longer sees a PK.
                onWallPaperChanged();
                if (boxPopManager != null) {
                    if (boxPopManager.isPopShowing()) {
                        boxPopManager.dismissPopView();
                    }
                }
            }
        });
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Base handling runs first, and only app messages with mode -65230 are handled further.
        super.onResult(parser);
        if (parser instanceof AppMsgParser) {
            int mode = parser.getMode();
            if (mode == -65230) {
                long anchorId = roomInfo.getUserId();
                if (fansGroupManager != null) {
                    // The anchor sees their own fans group pop. Other users get the actor pop only
                    // when checkPushAllowed(true) returns false.
                    if (anchorId == CommonSetting.getInstance().getUserId()) {
                        fansGroupManager.showMyPop(anchorId);
                    } else {
                        int fansGroupType = ((AppMsgParser) parser).getType();
                        if (checkPushAllowed(true)) {
                            return;
                        }
                        fansGroupManager.showActorPop(anchorId, 1, fansGroupType);
                        MeshowUtilActionEvent.postParamList("731", "73101", String.valueOf(1));
                    }
                }
            }
        }
    }

    private void updateHappyPkState(Integer actorId, Boolean pkCode, Boolean pkType) {
        happyPKManager.updatePkState(actorId, pkCode, pkType);
    }

    /**
     * 获取游戏状态
     */
    private int getGameState() {
        // Returns the game manager's knowledge state, or -1 without a manager. The class reads 0
        // or more as a game present, 1 to 2 as quittable, and above 3 as a possible gift block.
        if (gameActorManager != null) {
            return gameActorManager.getKnowledgeState();
        }
        return -1;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cover listener is dropped after the base teardown; getVideoCoverListener returns
        // null afterwards.
        videoCoverChangeListener = null;
    }

    private boolean isSinglePkMode() {
        if (happyPKManager != null) {
            // Single PK mode is what the happy PK manager reports as isThreePk.
            return happyPKManager.isThreePk();
        }
        return false;
    }

    protected VideoCoverLayerManager.VideoCoverChangeListener getVideoCoverListener() {
        return videoCoverChangeListener;
    }

    private int getCurrentMatchGameId() {
        // Returns 0, meaning no game, when the match manager does not exist.
        if (roomMatchManager != null) {
            return roomMatchManager.getGameId();
        }
        return 0;
    }


    /**
     * Set by onMatchStateReset and onPkGameSelected, and read by handleMatchState when it shows
     * the matching pop.
     */
    private String matchTitle = "";
    /**
     * Written by onPkStateChanged and run then cleared by onPkEnd.
     */
    After pendingAfter;
    /**
     * Set by messageSent and cleared by resumeMatchIfPending once the profile request has gone
     * out.
     */
    private boolean matchPending = false;

    private void showPreJumpNotice(long actor, long roomId, String actorName, long time) {
        Log.logHttpReturn("cal", "preNotify roomId=" + roomId + ",time=" + time + "seconds later jump to Program");
        // Only the actor named in the event acts. It sends live mode 1, then sets up the countdown
        // text with the actor name and the ready time as seconds before calling stopCountDown.
        // Other users only log it.
        if (actor == MeshowSetting.getInstance().getUserId()) {
            mMainAction.sendMessage(MeshowSocketMessagFormer.buildLiveModeMessage(1));
            countDownManager.setFormatter(seconds -> ResourceUtil.getStringFormatted(com.galmeto.meshow.push.R.string.OoO8, seconds, actorName))
                    .setSeconds((int) time).stopCountDown();
        }
    }


}
