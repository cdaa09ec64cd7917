/*
 * Coordinates the room's multi-PK matching: socket pushes are parsed, handed to the main thread,
 * and turned into state changes and popups, while taps in those popups submit HTTP requests whose
 * callbacks update state or close dialogs. Three fields carry the shared state: multiPKInfo holds
 * the latest active match info, matching tracks a pending match request, and currentLinkId
 * remembers the last ended link so later messages for it are dropped. The constructor registers
 * the socket filter and an HttpMessageDump callback, and destroy removes both. release2 and pause
 * only clear the state. Popups and dialogs are created on first use and reused afterwards.
 */
package com.galmeto.meshow.push.mgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.parser.MultiPKInfoParser;
import com.galmeto.kkcommon.struct.MultiPKBeInvitationInfo;
import com.galmeto.kkcommon.struct.MultiPKInfo;
import com.galmeto.kkcommon.struct.MultiPKInvitationMicInfo;
import com.galmeto.kkcommon.struct.MultiPKTeamInfo;
import com.galmeto.kkcommon.struct.MultiPKUserInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.poplayout.MultiPKCloseMicDialog;
import com.galmeto.meshow.push.poplayout.MultiPKMatchInvitePop;
import com.galmeto.meshow.push.poplayout.MultiPKMicListPop;
import com.galmeto.meshow.push.poplayout.MultiPKMicPop;
import com.galmeto.meshow.push.poplayout.MultiPKTeamChangeDialog;
import com.galmeto.meshow.push.poplayout.MultiPKTeamSetPop;
import com.galmeto.meshow.push.poplayout.MultiPKTimeSetPop;
import com.galmeto.meshow.push.poplayout.RoomMultiPKAcceptDialog;
import com.galmeto.meshow.push.sns.http.req.MultiPKAcceptPKReq;
import com.galmeto.meshow.push.sns.http.req.MultiPKCancelMatchReq;
import com.galmeto.meshow.push.sns.http.req.MultiPKHandleInvitationMicReq;
import com.galmeto.meshow.push.sns.http.req.MultiPKInvitationMicReq;
import com.galmeto.meshow.push.sns.http.req.MultiPKInvitationPKReq;
import com.galmeto.meshow.push.sns.http.req.MultiPKLeaveMicReq;
import com.galmeto.meshow.push.sns.http.req.MultiPKStartMatchReq;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 连麦匹配管理器
 */
public class RoomMultiPKMatchManager extends BaseMeshowVertManager implements IHttpCallback<Parser>{


    /**
     * 连麦回调接口
     */
    public interface MultiPKMatchListener {
        /**
         * Called after a start-match request succeeds, once matching is set to true.
         */
        void onMatchStarted();
        /**
         * Called by handleMatchInfo when info with a positive mode arrives, immediately followed
         * by onMatchReset.
         */
        void onMatchActive();
        /**
         * Called after a successful cancel, and also right after onMatchActive.
         */
        void onMatchReset();
        /**
         * Called by endMatchByLinkId only when the ended link id equals the roomId of the held
         * match info.
         */
        void onMatchEnded();

        /**
         * When this returns true, startMatch returns without sending a request.
         */
        boolean isMatchLocked();

        /**
         * Receives the user picked in the mic list pop.
         */
        void onMicUserSelected(long userId);
        /**
         * Receives taps on an actor in the invite pop; the pop's invite button goes to inviteUser
         * instead.
         */
        void onInviteUserClicked(long userId);
    }

    /**
     * Decides how a dialog answer is sent: MIC_TYPE is used only by the mic invitation dialog,
     * whose listener calls respondMicInvitation; in sendPkAcceptance NORMAL_PK sends 1 and every
     * other type sends 2.
     */
    public enum AcceptDialogType {
        MIC_TYPE,
        NORMAL_PK,
        MULTI_PK
    }

    /**
     * Implemented inline by each accept dialog; the manager maps accept and reject onto request
     * codes per dialog.
     */
    public interface MultiPKAcceptListener {
        void onAcceptPk(AcceptDialogType dialogType, long invitationId, String linkId);
        void onRejectPk(AcceptDialogType dialogType, long invitationId, String linkId);
    }

    private Context context;
    private View rootView;
    private RoomPopStack popStack;
    private MultiPKMatchListener listener;
    /**
     * Set true only on a successful start-match response; cleared by a successful cancel, by
     * active match info, and by destroy, release2 and pause.
     */
    private boolean matching;
    private MultiPKMatchInvitePop matchInvitePop;
    private MultiPKMicPop micPop;
    /**
     * Holds only info whose mode is above zero; set back to null when its link ends or the
     * lifecycle resets.
     */
    private MultiPKInfo multiPKInfo;
    /**
     * Id of the last link ended here; match info and PK invitations carrying this id are ignored
     * until it is cleared.
     */
    private String currentLinkId;
    /**
     * Used for PK invitations unless playType is 1 with more than two invited members.
     */
    private RoomMultiPKAcceptDialog.Builder normalAcceptDialog;
    /**
     * Separate from normalAcceptDialog so that a mic invitation and a PK invitation each keep
     * their own countdown and configuration.
     */
    private RoomMultiPKAcceptDialog.Builder micAcceptDialog;
    /**
     * Used only for playType 1 invitations with more than two members across all teams.
     */
    private MultiPKTeamChangeDialog.Builder teamChangeDialog;
    private MultiPKTeamSetPop teamSetPop;
    private MultiPKTimeSetPop timeSetPop;
    private MultiPKMicListPop micListPop;


    /**
     * Token returned by HttpMessageDump.addCallback; destroy passes it to unregister.
     */
    private String registrationId;

    /**
     * Field initializers run before this body, so socketFilter already exists when it is
     * registered here.
     */
    public RoomMultiPKMatchManager(Context context, View rootView, RoomPopStack popStack, MultiPKMatchListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.popStack = popStack;
        this.listener = listener;
        SocketManager.withInstance(socketManager -> registerSocketFilter(socketManager));
        // A new instance starts with this field null, so the callback is added once per
        // construction.
        if (registrationId == null) {
            registrationId = HttpMessageDump.getInstance().addCallback(this);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        multiPKInfo = null;
        currentLinkId = null;
        matching = false;
        SocketManager.withInstance(this::unregisterSocketFilter);
        if (registrationId != null) {
            HttpMessageDump.getInstance().unregister(registrationId);
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        SocketManager.withInstance(socketManager -> registerSocketFilter(socketManager));
    }

    /**
     * allowChange becomes the first stack option. The pop's "more" action starts matching, its
     * invite action asks a user onto the mic, and an actor tap is passed to the listener.
     */
    public void showMatchInvitePop(boolean fromBottom, boolean allowChange) {
        if (matchInvitePop == null) {
            matchInvitePop = new MultiPKMatchInvitePop(context, new MultiPKMatchInvitePop.IMultiPKMatchInvitePopListener() {
                @Override
                public void onMoreClick() {
                    startMatch();
                }

                @Override
                public void onInviteActor(long userId) {
                    RoomMultiPKMatchManager.this.inviteUser(userId);
                }

                @Override
                public void onActorClick(long userId) {
                    if (listener != null) {
                        listener.onInviteUserClicked(userId);
                    }
                }
            });
        }
        // The pop is pushed onto the stack and placed at the bottom before its own show runs with
        // fromBottom.
        popStack.setStackOptions(allowChange, false).show(matchInvitePop);
        popStack.setSoftInputMode(16);
        popStack.showAtGravityOnly(Gravity.BOTTOM);
        matchInvitePop.show(fromBottom);
    }

    /**
     * Does nothing when the pop was never created or has no window.
     */
    public void dismissMatchInvitePop() {
        if (matchInvitePop != null && matchInvitePop.getPopWindow() != null) {
            matchInvitePop.getPopWindow().dismiss();
        }
    }

    /**
     * The listener is attached only when the pop is created; a selection is not stored here and
     * only refreshes the mic pop's list.
     */
    public void showTimeSetPop(int defaultTime, ArrayList<Integer> timeOptions, int invitationId) {
        if (timeSetPop == null) {
            timeSetPop = new MultiPKTimeSetPop(context);
            timeSetPop.setListener((selectedTime, invitationId1) -> onTimeSetChanged(selectedTime, invitationId1));
        }
        popStack.setStackOptions(true, false).show(timeSetPop).showAtGravityOnly(Gravity.BOTTOM);
        timeSetPop.showTimeOptions(defaultTime, timeOptions, invitationId);
    }

    private void onTimeSetChanged(int selectedTime, int invitationId) {
        refreshMicPop();
    }

    /**
     * Shows only for a non-null list that has more than two users or comes with an empty linkId.
     * Example: three users with linkId "a" show the pop; two users with "a" do nothing; two users
     * with an empty linkId show it.
     */
    public void showTeamSetPop(String linkId, ArrayList<MultiPKUserInfo> userInfos) {
        if (userInfos != null && (userInfos.size() > 2 || TextUtils.isEmpty(linkId))) {
            if (teamSetPop == null) {
                teamSetPop = new MultiPKTeamSetPop(context, (linkId1, team1Users, team2Users) -> onTeamSetConfirmed(linkId1, team1Users, team2Users));
            }
            popStack.setStackOptions(true, false).show(teamSetPop).showAtGravityOnly(Gravity.BOTTOM);
            // Teams are filled after the pop is put on the stack.
            teamSetPop.initTeams(linkId, userInfos);
        }
    }

    public void dismissTeamSetPop() {
        // markDismissed runs before the window closes, so the pop is flagged before its dismissal
        // is handled.
        if (teamSetPop != null && teamSetPop.getPopWindow() != null) {
            teamSetPop.markDismissed();
            teamSetPop.getPopWindow().dismiss();
        }
    }

    /**
     * Needs held info with a positive mode; before the first active match info arrives, this call
     * does nothing.
     */
    public void showMicPop() {
        if (multiPKInfo != null && multiPKInfo.mode > 0) {
            if (micPop == null) {
                micPop = new MultiPKMicPop(context, new MultiPKMicPop.IMultiPKMicPopListener() {
                    private void leaveMicById(String linkId) {
                        RoomMultiPKMatchManager.this.leaveMic(linkId);
                    }

                    @Override
                    public void onInfoClicked(String linkId) {
                        // Confirming the close-mic dialog leaves the mic for the link id it was
                        // opened with.
                        MultiPKCloseMicDialog dialog = new MultiPKCloseMicDialog(context, linkId, linkId1 -> leaveMicById(linkId1));
                        dialog.show();
                    }

                    @Override
                    public void onMicAction(int invitationType, String linkId, long userId, ArrayList<MultiPKUserInfo> userInfos) {
                        // Mode 3 blocks every mic action with a toast.
                        if (multiPKInfo != null && multiPKInfo.mode == 3) {
                            Util.showToastById(R.string.multi_pk_action_not_allowed);
                        } else {
                            // For type 1, more than two users go to the team set pop. Two or fewer
                            // are split directly: the user whose id equals userId goes to team 1
                            // and each other user overwrites team 2. Example: users 7 and 9 with
                            // userId 7 give team1 "7" and team2 "9".
                            if (invitationType == 1) {
                                if (userInfos == null) {
                                    return;
                                }
                                if (userInfos.size() > 2) {
                                    showTeamSetPop(linkId, userInfos);
                                } else {
                                    String team1Ids = "";
                                    String team2Ids = "";
                                    for (int index = 0; index < userInfos.size(); index++) {
                                        long id = userInfos.get(index).userId;
                                        if (userId == id) {
                                            team1Ids = String.valueOf(id);
                                        } else {
                                            team2Ids = String.valueOf(id);
                                        }
                                    }
                                    // Play time comes from shared preferences under a key ending
                                    // in the invitation type, defaulting to 0.
                                    sendInvitationPk(invitationType, linkId, team1Ids, team2Ids, KKSpUtil.getSp().getInt("key_multi_pk_play_default_time_" + invitationType, 0));
                                }

                            } else {
                                // Other invitation types are sent without team lists.
                                sendInvitationPk(invitationType, linkId, null, null, KKSpUtil.getSp().getInt("key_multi_pk_play_default_time_" + invitationType, 0));
                            }
                        }
                    }

                    @Override
                    public void onActionClicked() {
                        // Reopens the invite pop with allowChange set to true.
                        showMatchInvitePop(false, true);
                    }

                    @Override
                    public void onPlayerAction(int invitationId, ArrayList<Integer> timeOptions, int playTime) {
                        RoomMultiPKMatchManager.this.showTimeSetPop(invitationId, timeOptions, playTime);
                    }

                    @Override
                    public void onTeamClicked(ArrayList<MultiPKUserInfo> userInfos) {
                        RoomMultiPKMatchManager.this.showMicListPop(userInfos);
                    }
                });
            }
            // setInfo runs on every show, so the pop reflects the latest multiPKInfo even when it
            // is reused.
            popStack.setStackOptions(false, false).show(micPop).showAtGravityOnly(Gravity.BOTTOM);
            micPop.setInfo(multiPKInfo);
        }
    }

    private void dismissMicPop() {
        if (micPop != null && micPop.getPopWindow() != null) {
            micPop.getPopWindow().dismiss();
        }
    }

    /**
     * Has no effect until the mic pop has been created.
     */
    private void refreshMicPop() {
        if (micPop != null) {
            micPop.refreshList();
        }
    }

    /**
     * A user picked in this pop is passed to the listener through notifyMicUserId.
     */
    public void showMicListPop(ArrayList<MultiPKUserInfo> userInfos) {
        if (micListPop == null) {
            micListPop = new MultiPKMicListPop(context, userId -> notifyMicUserId(userId));
        }
        popStack.setStackOptions(true, false).show(micListPop).showAtGravityOnly(Gravity.BOTTOM);
        micListPop.setUserList(userInfos);
    }

    private void notifyMicUserId(long userId) {
        if (listener != null) {
            listener.onMicUserSelected(userId);
        }
    }

    /**
     * 开始匹配
     */
    private void startMatch() {
        // A null listener does not block matching; only a locked listener does.
        if (listener != null && listener.isMatchLocked()) {
            return;
        }
        // The result goes to onStartMatchResponse, which changes state only on success.
        HttpTaskManager.getInstance().submit(new MultiPKStartMatchReq(context, singleValueParser -> {
            onStartMatchResponse(singleValueParser);
        }));
    }

    /**
     * 取消匹配
     */
    public void cancelMatch() {
        // Sent whether or not matching is true; only a successful response clears the flag.
        HttpTaskManager.getInstance().submit(new MultiPKCancelMatchReq(context, singleValueParser -> {
            onCancelMatchResponse(singleValueParser);
        }));
    }

    /**
     * 发送PK邀请
     */
    private void sendInvitationPk(int playType, String linkId, String team1Ids, String team2Ids, int playTime) {
        // An empty linkId means no request is sent.
        if (TextUtils.isEmpty(linkId)) {
            return;
        }
        HttpTaskManager.getInstance().submit(new MultiPKInvitationPKReq(context, playType, linkId, team1Ids, team2Ids, playTime, new IHttpCallback<SingleValueParser<Boolean>>() {
            @Override
            public void onResult(SingleValueParser<Boolean> result) throws Exception {
                // The team set pop closes only after a successful type 1 invitation with both team
                // lists non-empty, which covers the direct two-user split and the team pop's
                // confirm.
                if (result.isSuccess() && playType == 1 && !TextUtils.isEmpty(team1Ids) && !TextUtils.isEmpty(team2Ids)) {
                    dismissTeamSetPop();
                }
            }
        }));
    }

    /**
     * 邀请用户上麦
     */
    private void inviteUser(long userId) {
        // Non-positive ids are dropped silently; the user's own id is refused with a toast.
        if (userId <= 0) {
            return;
        }
        if (userId == CommonSetting.getInstance().getUserId()) {
            Util.showToastById(R.string.multi_pk_invite_self);
            return;
        }
        HttpTaskManager.getInstance().submit(new MultiPKInvitationMicReq(context, userId, result -> {
            if (result.isSuccess()) {
                Util.showToastById(R.string.multi_pk_invite_mic_success);
            }
        }));
    }

    /**
     * 离开麦位
     */
    private void leaveMic(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        // The callback body is empty, so the response changes nothing in this class.
        HttpTaskManager.getInstance().submit(new MultiPKLeaveMicReq(context, requestId, parser -> {

        }));
    }

    /**
     * 响应麦位邀请
     */
    private void respondMicInvitation(int accept, long inviteId) {
        // The mic dialog's reject button passes 1 and its accept button passes 0; with 1,
        // currentLinkId is cleared first, so messages for the last ended link are no longer
        // dropped.
        if (accept == 1) {
            currentLinkId = null;
        }
        HttpTaskManager.getInstance().submit(new MultiPKHandleInvitationMicReq(context, accept, inviteId, parser -> {
            // The response only closes the mic accept dialog.
            handleInvitationResponse(parser);
        }));
    }

    /**
     * 发送PK接受
     */
    private void sendPkAcceptance(AcceptDialogType dialogType, String linkId, int action) {
        HttpTaskManager httpTaskManager = HttpTaskManager.getInstance();
        // Accept dialogs pass action 0 for accept and 1 for reject; whatever the response, both PK
        // dialogs are then closed.
        MultiPKAcceptPKReq pkReq = new MultiPKAcceptPKReq(context, linkId, dialogType == AcceptDialogType.NORMAL_PK ? 1 : 2, action, parser -> {
            dismissAcceptDialogs(parser);
        });
        httpTaskManager.submit(pkReq);
    }

    /**
     * 注册连麦消息过滤器
     */
    ISocketMsgFilter socketFilter = (protocol, message) -> handleSocketMessage(protocol, message);

    private void registerSocketFilter(SocketManager socketManager) {
        // One filter object is kept in a field, so adding and removing it refer to the same
        // instance.
        socketManager.addFilter(socketFilter);
    }

    /**
     * 销毁连麦消息过滤器
     */
    private void unregisterSocketFilter(SocketManager socketManager) {
        socketManager.removeFilter(socketFilter);
    }

    /**
     * 处理连麦匹配信息
     */
    private void handleMatchInfo(MultiPKInfo multiPKInfo) {
        // Messages for the link in currentLinkId are dropped so that late pushes cannot revive an
        // ended link.
        if (multiPKInfo == null) {
            return;
        }
        if (multiPKInfo.roomId != null && multiPKInfo.roomId.equals(currentLinkId)) {
            return;
        }
        // A positive mode stores the info and clears matching. It then closes the mic accept and
        // invite popups and refreshes any mic or team pop that is on screen.
        if (multiPKInfo.mode > 0) {
            matching = false;
            this.multiPKInfo = multiPKInfo;
            if (listener != null) {
                listener.onMatchActive();
                listener.onMatchReset();
            }
            if (micAcceptDialog != null && micAcceptDialog.isShowing()) {
                micAcceptDialog.dismiss();
            }
            dismissMatchInvitePop();

            if (micPop != null && micPop.getPopWindow() != null && micPop.getPopWindow().isShowing()) {
                micPop.setInfo(multiPKInfo);
            }
            if (teamSetPop != null && teamSetPop.getPopWindow() != null && teamSetPop.getPopWindow().isShowing()) {
                teamSetPop.updateUsers(multiPKInfo.roomId, multiPKInfo.users);
            }
            // After the refresh, mode 3 closes both the team set and mic pops and mode 4 closes
            // only the team set pop; other positive modes leave them open.
            switch (multiPKInfo.mode) {
                case 3:
                    dismissTeamSetPop();
                    dismissMicPop();
                    break;
                case 4:
                    dismissTeamSetPop();
                    break;
            }
        } else {
            // A mode of zero or below ends the link named by the info's roomId.
            endMatchByLinkId(multiPKInfo.roomId);
        }
    }

    /**
     * 根据linkId结束对应的匹配
     */
    private void endMatchByLinkId(String linkId) {
        // Acts only when the held info's roomId equals linkId. The id is recorded in currentLinkId
        // before the listener is told and the popups close, and the info is cleared last.
        if (multiPKInfo != null && multiPKInfo.roomId != null && multiPKInfo.roomId.equals(linkId)) {
            currentLinkId = multiPKInfo.roomId;
            listener.onMatchEnded();
            dismissMicPop();
            dismissMatchInvitePop();
            dismissTeamSetPop();
            multiPKInfo = null;
        }
    }

    /**
     * 处理被邀请信息
     */
    private void showBeInvitation(MultiPKBeInvitationInfo beInvitationInfo) {
        // Invitations for the last ended link are ignored.
        if (beInvitationInfo == null) {
            return;
        }
        if (beInvitationInfo.linkId != null && beInvitationInfo.linkId.equals(currentLinkId)) {
            return;
        }
        // Counts members across all teams. Example: teams of 2 and 1 give 3, so a playType 1
        // invitation uses the team-change dialog; with 2 members it uses the normal dialog as
        // NORMAL_PK.
        int invitationMicNum = 0;
        if (beInvitationInfo.teamList != null && beInvitationInfo.teamList.size() > 0) {
            for (MultiPKTeamInfo teamInfo : beInvitationInfo.teamList) {
                if (teamInfo.teamMember != null) {
                    invitationMicNum += teamInfo.teamMember.size();
                }
            }
        }
        if (beInvitationInfo.playType == 1 && invitationMicNum > 2) {
            if (teamChangeDialog == null) {
                teamChangeDialog = new MultiPKTeamChangeDialog.Builder(context, new Handler(Looper.getMainLooper()), new MultiPKAcceptListener() {
                    @Override
                    public void onAcceptPk(AcceptDialogType dialogType, long invitationId, String linkId) {
                        sendPkAcceptance(dialogType, linkId, 0);
                    }

                    @Override
                    public void onRejectPk(AcceptDialogType dialogType, long invitationId, String linkId) {
                        sendPkAcceptance(dialogType, linkId, 1);
                    }
                }).createDialog();
            }
            teamChangeDialog.setInvitationInfo(beInvitationInfo);
            // A dialog already on screen keeps showing with the new info and a restarted countdown
            // instead of opening again.
            if (teamChangeDialog.isShowing()) {
                teamChangeDialog.cancelCountdown();
                teamChangeDialog.startCountdown();
            } else {
                teamChangeDialog.startCountdown().show();
            }
        } else {
            if (normalAcceptDialog == null) {
                normalAcceptDialog = new RoomMultiPKAcceptDialog.Builder(context, new Handler(Looper.getMainLooper()), new MultiPKAcceptListener() {
                    @Override
                    public void onAcceptPk(AcceptDialogType dialogType, long invitationId, String linkId) {
                        sendPkAcceptance(dialogType, linkId, 0);
                    }

                    @Override
                    public void onRejectPk(AcceptDialogType dialogType, long invitationId, String linkId) {
                        sendPkAcceptance(dialogType, linkId, 1);
                    }
                }).create();
            }
            // Configured with invitation id 0 and empty name and avatar; playType 1 maps to
            // NORMAL_PK and any other value to MULTI_PK.
            normalAcceptDialog.configure(0L, beInvitationInfo.linkId, "", "", beInvitationInfo.pkDuration, beInvitationInfo.countDown, beInvitationInfo.playType == 1 ? AcceptDialogType.NORMAL_PK : AcceptDialogType.MULTI_PK);
            if (normalAcceptDialog.isShowing()) {
                normalAcceptDialog.stopCountdown();
                normalAcceptDialog.startCountdown();
            } else {
                normalAcceptDialog.startCountdown().show();
            }
        }
    }

    /**
     * 处理麦位邀请信息
     */
    private void showMicInvitation(MultiPKInvitationMicInfo invitationInfo) {
        // A dialog already on screen has its countdown restarted rather than being shown twice.
        if (invitationInfo == null) {
            return;
        }
        if (micAcceptDialog == null) {
            micAcceptDialog = new RoomMultiPKAcceptDialog.Builder(context, new Handler(Looper.getMainLooper()), new MultiPKAcceptListener() {
                @Override
                public void onAcceptPk(AcceptDialogType dialogType, long invitationId, String linkId) {
                    respondMicInvitation(0, invitationId);
                }

                @Override
                public void onRejectPk(AcceptDialogType dialogType, long invitationId, String linkId) {
                    respondMicInvitation(1, invitationId);
                }
            }).create();
        }
        // With no sender, configure is skipped and the dialog keeps its previous configuration.
        if (invitationInfo.sendUser != null) {
            String nickname = TextUtils.isEmpty(invitationInfo.sendUser.nickname) ? "" : invitationInfo.sendUser.nickname;
            String avatar = TextUtils.isEmpty(invitationInfo.sendUser.portrait) ? "" : invitationInfo.sendUser.portrait;
            micAcceptDialog.configure(invitationInfo.sendUser.userId, "", nickname, avatar, 0, invitationInfo.countDown, AcceptDialogType.MIC_TYPE);
        }
        if (micAcceptDialog.isShowing()) {
            micAcceptDialog.stopCountdown();
            micAcceptDialog.startCountdown();
        } else {
            micAcceptDialog.startCountdown().show();
        }
    }

    /**
     * 关闭接受对话框
     */
    private void dismissAcceptDialogs(SingleValueParser<Boolean> parser) throws Exception {
        // Closes both PK accept dialogs without looking at the parser's result.
        if (normalAcceptDialog != null && normalAcceptDialog.isShowing()) {
            normalAcceptDialog.dismiss();
        }
        if (teamChangeDialog != null && teamChangeDialog.isShowing()) {
            teamChangeDialog.dismiss();
        }
    }

    private void onTeamSetConfirmed(String linkId, ArrayList<MultiPKUserInfo> team1Users, ArrayList<MultiPKUserInfo> team2Users) {
        // Both teams must be non-empty; otherwise no invitation is sent.
        if (team1Users == null || team1Users.size() <= 0 || team2Users == null || team2Users.size() <= 0) {
            return;
        }
        String team1Ids = "";
        // Ids are joined with commas and no trailing comma. Example: team 1 users 3 and 5 give
        // "3,5", and a team 2 with user 8 gives "8".
        for (int mm = 0;  mm < team1Users.size(); mm++) {
            team1Ids += String.valueOf(team1Users.get(mm).userId);
            if (mm < team1Users.size() - 1) {
                team1Ids += ",";
            }
        }
        String team2Ids = "";
        for (int mm = 0;  mm < team2Users.size(); mm++) {
            team2Ids += String.valueOf(team2Users.get(mm).userId);
            if (mm < team2Users.size() - 1) {
                team2Ids += ",";
            }
        }
        // Uses the same preference key that onMicAction builds for invitation type 1.
        sendInvitationPk(1, linkId, team1Ids, team2Ids, KKSpUtil.getSp().getInt("key_multi_pk_play_default_time_1", 0));
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
    }

    @Override
    public void onKeyboardShown(int heightDifference) {
        super.onKeyboardShown(heightDifference);
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        if (parser instanceof AppMsgParser) {

        }
    }

    @Override
    public void release2() {
        super.release2();
        multiPKInfo = null;
        currentLinkId = null;
        matching = false;
    }

    @Override
    public void pause() {
        super.pause();
        multiPKInfo = null;
        currentLinkId = null;
        matching = false;
    }

    public boolean isMatching() {
        return matching;
    }

    /**
     * 房间连麦消息处理
     */
    private boolean handleSocketMessage(int protocol, JSONObject info) {
        boolean handled = false;
        switch (protocol) {
            case 10022100:
                // Parsed before posting, so the posted task reads only the parsed pkInfo.
                MultiPKInfoParser parser = new MultiPKInfoParser(info);
                parser.parseFields();
                runOnMain(() -> {
                    handleMatchInfo(parser.pkInfo);
                });
                handled = false;
                break;
            case 10022101:
                if (info != null) {
                    // The whole message object is deserialized with Gson.
                    MultiPKBeInvitationInfo beInvitationInfo = GsonUtil.fromJson(info.toString(), MultiPKBeInvitationInfo.class);
                    runOnMain(() -> {
                        onBeInvitation(beInvitationInfo);
                    });
                }
                handled = true;
                break;
            case 10022103:
                if (info != null) {
                    // The invitation arrives as a nested string under "invitation"; when it is
                    // empty, nothing is shown.
                    String invitationMicInfo = info.optString("invitation", "");
                    if (!TextUtils.isEmpty(invitationMicInfo)) {
                        MultiPKInvitationMicInfo invitationMicBean = GsonUtil.fromJson(invitationMicInfo, MultiPKInvitationMicInfo.class);
                        runOnMain(() -> {
                            onMicInvitation(invitationMicBean);
                        });
                    }
                }
                handled = true;
                break;
            case 10022105:
                if (info != null) {
                    // The link id is read before posting; ending happens on the main thread
                    // through endMatchByLinkId.
                    String closeLinkId = info.optString("linkId");
                    runOnMain(() -> {
                        onLinkEnded(closeLinkId);
                    });
                }
                handled = false;
                break;
            case 10022108:
                String noticeMsg = info.optString("noticeMsg");
                if (!TextUtils.isEmpty(noticeMsg)) {
                    // The notice toast is shown through the UI-thread helper, while closing the
                    // dialogs is posted separately to the main thread.
                    Util.showToastOnUiThread(noticeMsg);
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (normalAcceptDialog != null && normalAcceptDialog.isShowing()) {
                            normalAcceptDialog.dismiss();
                        }
                        if (teamChangeDialog != null && teamChangeDialog.isShowing()) {
                            teamChangeDialog.dismiss();
                        }
                    }
                });
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * 被邀请处理
     */
    private void onBeInvitation(MultiPKBeInvitationInfo beInvitationInfo) {
        // Main-thread entry for PK invitations; all logic lives in showBeInvitation.
        showBeInvitation(beInvitationInfo);
    }

    /**
     * 麦位邀请处理
     */
    private void onMicInvitation(MultiPKInvitationMicInfo invitationMicBean) {
        // Main-thread entry for mic invitations; all logic lives in showMicInvitation.
        showMicInvitation(invitationMicBean);
    }

    /**
     * 关闭连麦处理
     */
    private void onLinkEnded(String closeLinkId) {
        // Main-thread entry for link-ended pushes.
        endMatchByLinkId(closeLinkId);
    }

    /**
     * 开始匹配响应
     */
    private void onStartMatchResponse(SingleValueParser<Boolean> response) throws Exception {
        // A failed response leaves matching and the popups as they were.
        if (response.isSuccess()) {
            matching = true;
            Util.showToastById(R.string.multi_pk_start_match_success);
            dismissMatchInvitePop();
            if (listener != null) {
                listener.onMatchStarted();
            }
        }
    }

    /**
     * 取消匹配响应
     */
    private void onCancelMatchResponse(SingleValueParser<Boolean> response) throws Exception {
        // On success this clears matching and calls onMatchReset; the invite pop is not touched
        // here.
        if (response.isSuccess()) {
            matching = false;
            if (listener != null) {
                listener.onMatchReset();
            }
        }
    }

    /**
     * 上麦响应处理
     */
    private void handleInvitationResponse(SingleValueParser<Boolean> parser) throws Exception {
        // Closes the mic dialog whatever the response says.
        if (micAcceptDialog != null && micAcceptDialog.isShowing()) {
            micAcceptDialog.dismiss();
        }
    }
}
