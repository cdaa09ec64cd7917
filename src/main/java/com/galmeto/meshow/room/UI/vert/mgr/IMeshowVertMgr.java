/*
 * Contract for a room manager. Every implementer must handle activity results, room info and size
 * changes, foreground state, view readiness, priority, release2, destroy, pause and the Sud game
 * check; the remaining room hooks default to no-ops. The nested interfaces are optional mix-ins
 * that a manager adds to receive one kind of callback: for example, H5GameManager adds IGameState
 * and IKKState, and HoriH5WebManager adds IActivityLifeCycle. Apart from ICommonGame,
 * IKnowledgeMsg and the empty ones, every nested interface gives each method an empty default, so
 * implementers override only what they need.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Intent;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.socket.parser.UpdatePKInfoParser;
import com.galmeto.kkcommon.sns.socket.parser.UpdatePKUserInfoParser;
import com.galmeto.kkcommon.struct.CommonPKInfo;
import com.galmeto.kkcommon.struct.PKBuff;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.struct.PKPunishment;
import com.galmeto.kkcommon.struct.PKScoreInfo;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.struct.CommonGameInfo;
import com.galmeto.meshow.room.struct.DrawNotice;
import com.galmeto.meshow.room.struct.DrawResult;
import com.galmeto.meshow.room.struct.GameRankScore;
import com.galmeto.meshow.room.struct.GameSeat;
import com.galmeto.meshow.room.struct.Knowledge;

import java.util.ArrayList;

public interface IMeshowVertMgr extends BaseActivity.KeyboardListener {

    /**
     * requestCode is a long here, unlike the int in Activity.onActivityResult.
     */
    void onActivityResult2(long requestCode, int resultCode, Intent data);

    void onRoomInfoChanged(RoomInfo info);

    void onSizeChanged(int w, int h);

    void setForeground(boolean isForeground);

    void onViewReady();

    int getPriority();

    /**
     * H5GameManager uses this to dismiss a showing GameGiftPop without closing its game, whereas
     * its destroy also tears everything down.
     */
    void release2();

    void destroy();

    /**
     * In H5GameManager this dismisses the invite dialog and closes the game but keeps the
     * references, so the manager can be used again.
     */
    void pause();

    /**
     * As H5GameManager implements it: when closeGame is true and its game is shown, it hides the
     * game and returns true; otherwise it returns false.
     */
    boolean isSudGameRunning(boolean closeGame);

    /**
     * Room lifecycle and follow hooks fanned out by the manager father; managers override the
     * ones they need.
     */
    default void onBeforeNewRoom() {
    }

    default void onNetworkDisconnect() {
    }

    default void onExitRoom() {
    }

    /**
     * @return true when the manager consumed the back press; by default it is not consumed
     */
    default boolean onBackPressed2(boolean isEdit) {
        return false;
    }

    /**
     * Carries the new follow state together with the user id it applies to.
     */
    default void onFollowChanged(boolean followed, long userId) {
    }

    /**
     * Distinct from IKKState.onStateChanged(boolean, long); the parameter lists differ, so a class
     * implementing both interfaces has two overloads.
     */
    default void onStateChanged(boolean isVisible) {
    }

    /** The room's layout mode was switched (enabled: the alternative layout is on). */
    default void onLayoutModeChanged(boolean enabled) {
    }

    /** The room's loading view has been hidden and the room content shown. */
    default void onLoadingFinished() {
    }

    /** An in-app message (AppMsgParser) of the given code reached the room. */
    default void onAppMsgResult(long code, Object data, String msg) {
    }

    /** The video cover layer switched to the cover at the given index. */
    default void onCoverIndex(int index) {
    }

    /** The room menu is being opened. */
    default void onShowRoomMenu() {
    }

    /**
     * Declares no methods, so implementing it only adds the type to a manager.
     */
    interface IGameState {
    }

    interface IKKState {
        /**
         * H5GameManager overrides all three of these, but only onKKResume does work there,
         * reloading the game page.
         */
        default void onStateChanged(boolean hideOtherFrame, long fragmentTag) {
        }

        default void onHidden() {
        }

        default void onKKResume() {
        }
    }

    // 生命周期监听
    interface IActivityLifeCycle {
        /**
         * HoriH5WebManager leaves onPause empty and uses onResume to notify its page's JavaScript.
         */
        default void onPause() {
        }

        default void onResume() {
        }
    }

    // ---------- 游戏相关接口 ----------

    /**
     * 普通游戏回调接口
     */
    interface ICommonGame {
        /**
         * Unlike most nested interfaces here, none of these methods has a default, so an
         * implementer must define every one, including the two generic ones.
         */
        void onGameUser(long userId);
        void onGameType(int type);
        void onGameScore(int score);
        void onGameMessage(String msg);
        void onGameStart(int gameType, long gameId, long startTime, int duration);

        void onGameEnd();
        void onGameStatus(int status);
        void onGameTimer(int timerType, long gameId, long endTime);
        void onGameRoundTips(int tipType, long gameId, int duration, int nextStatus);
        void onGameSeat(int gameType, long gameId, GameSeat seat, int status);

        void onGameRank(GameRankScore rank);
        void onGameCount(int count);

        <T extends CommonGameInfo> void onGameInfo(T info);

        void onGameRoomId(long roomId);
        <T> void onGameData(T data);
    }

    /**
     * 知识游戏回调接口
     */
    interface IKnowledgeMsg extends ICommonGame {
        /**
         * An implementer also owes every ICommonGame method, since none of those has a default.
         */
        void onDrawResult(DrawResult result);
        void onDrawNotice(DrawNotice draw);
        void onDrawCountdown(int duration, int gameRound);
        void onKnowledge(Knowledge knowledge);
        void onKnowledgeProgress(int userId, int progress, int total);
    }

    /**
     * Sud游戏状态回调接口
     */
    interface ISudGameState {
        /**
         * Empty defaults throughout, so a manager can follow only the Sud events it needs.
         */
        default void onSudStatus(int status) {
        }
        default void onSudStart() {
        }
        default void onSudGameEnd() {
        }
        default void onSudVisible(boolean opened) {
        }
        default void onSudGameEvent() {
        }
    }

    /**
     * 房间状态回调接口
     */
    interface IRoomState {
        /**
         * Enter and leave are separate hooks from the status and generic event hooks; each
         * defaults to doing nothing.
         */
        default void onRoomEnter() {
        }
        default void onRoomLeave() {
        }
        default void onRoomStatus(int status) {
        }
        default void onRoomStateChanged() {
        }
        default void onRoomEvent() {
        }
    }

    /**
     * 麦位状态回调接口
     */
    interface IMicState {
        default void onMicStatus(int status) {
        }
        default void onMicEnabled(boolean enabled) {
        }
        default void onMicUser(long userId, int micIndex) {
        }
        default void onMicName(String name) {
        }
        default void onMicChanged(long userId, int micIndex) {
        }
        default void onMicText(String text) {
        }
        default void onMicOpen() {
        }
        default void onMicClose() {
        }
        default void onMicVolume(int volume) {
        }
        default void onMicSpeaking(long userId, int volume) {
        }
        /**
         * One call carries the room id plus two separate lists: the ids that entered and the ids
         * that left the mic in that update.
         */
        default void onMicListUpdate(long roomId, ArrayList<Long> enterMicList, ArrayList<Long> leaveMicList) {
        }
        default void onMicSlot(int slot) {
        }
        default void onMicEvent() {
        }
        default void onMicUpdate(long userId, int state) {
        }
        default void onMicIndexChanged(int index) {
        }
    }

    /**
     * 普通PK状态回调接口
     */
    interface ICommonPKState {
        /**
         * onCommonPkProgress passes three separate ints rather than a struct, while onCommonPkInfo
         * receives the whole CommonPKInfo.
         */
        default void onCommonPkState(int state) {
        }
        default void onCommonPkClosed() {
        }
        default void onCommonPkProgress(int first, int second, int third) {
        }
        default void onCommonPkReset() {
        }
        default void onCommonPkInfo(CommonPKInfo info) {
        }
        default void onCommonPkCountdown(int seconds) {
        }
        default void onCommonPKRound(int round) {
        }
        default void onCommonPKStart() {
        }
        default void onCommonPKEvent(int type) {
        }
    }

    /**
     * PK状态回调接口
     */
    interface IPKState {
        default void onPkStatus(long pkId, int status) {
        }
        /**
         * Receives the socket parsers themselves rather than extracted structs, unlike
         * onPkInfoChanged, which gets a PKInfo.
         */
        default void onPkInfo(UpdatePKInfoParser info) {
        }
        default void onPkUserInfo(UpdatePKUserInfoParser userInfo) {
        }
        default void onPkTime(long pkId, long time) {
        }
        default void onPkTeams(long pkId, ArrayList<PKTeamInfo> teamList) {
        }
        default void onPkScore(PKScoreInfo score) {
        }
        default void onPkNames(ArrayList<String> nameList) {
        }
        default void onPkInfoChanged(PKInfo pkInfo) {
        }
    }

    /**
     * PK匹配状态回调接口
     */
    interface IPKMatchState {
        /**
         * Match results are keyed by pkId, while the invite hooks further down are keyed by
         * inviteId.
         */
        default void onMatchInfo(long roomId, long pkId, String nickname, String avatarUrl, int score) {
        }
        default void onMatchStatus(int status) {
        }
        default void onMatchStart(long pkId) {
        }
        default void onMatchCancel(long pkId, int reason) {
        }
        default void onMatchEnd(long pkId) {
        }
        default void onMatchFound(long pkId, int matchType) {
        }
        default void onMatchTimeout(long pkId) {
        }
        default void onMatchReady(long pkId) {
        }
        default void onMatchUpdate(long pkId, int status) {
        }
        default void onAcceptInvitePK(long inviteId, int code) {
        }
        default void onRefuseInvitePK(long inviteId, int code) {
        }
        default void onInvitePKSuccess(long inviteId) {
        }
        default void onInviteUnavailable(long inviteId) {
        }
        default void onInviteExpired(long inviteId) {
        }
        default void onInvitePKFailed(int code) {
        }
        default void onPkMatchRejected(long pkId) {
        }
        default void onPkMatchClosed(long pkId) {
        }
        default void onPKMatchId(long status) {
        }
        default void onPKMatchCancel(long pkId) {
        }
        default void onPKMatchResultFor(long status) {
        }
        default void onPKMatchResult(long pkId, int status) {
        }
    }

    /**
     * 三方PK状态回调接口
     */
    interface IThreePKState {
        /**
         * Start, score, info and end are keyed by pkId, while the invite hooks are keyed by
         * inviteId together with the user id.
         */
        default void onThreePkStart(long pkId, long startTime) {
        }
        default void onThreePkScore(long pkId, long score) {
        }
        default void onThreePkResult(long pkId, String winner, String scoreInfo) {
        }
        default void onThreePkInfo(long pkId, long startTime, String nickname, String avatarUrl) {
        }
        default void onThreePkEnd(long pkId) {
        }
        default void onThreePkInviteInfo(long inviteId, long userId, String nickname, String portrait, int type) {
        }
        default void onThreePKInvite(long inviteId, long userId, String nickname, String photoUrl) {
        }
        default void onThreePKOpponetInfo(long userId, String nickname, String photoUrl) {
        }
        default void onThreePKCancelAcceptedInvite(long inviteId, long userId) {
        }
        default void onThreePKInviteCancel(long inviteId, long userId) {
        }
        default void onThreePkAccepted(long actorId, int code) {
        }
        default void onThreePKUpdate(long pkId, long userId) {
        }
        default void onThreePKEvent(long pkId, long userId) {
        }
    }

    /**
     * PK道具状态回调接口
     */
    interface IPKPropsState {
        default void onPropList(String category, ArrayList<PKProp> propList) {
        }
        /**
         * Receives both the previous and the new buff in one call.
         */
        default void onBuffChanged(PKBuff oldBuff, PKBuff newBuff) {
        }
        default void onPropsAdded(ArrayList<PKProp> propList) {
        }
        default void onPropsUpdated(ArrayList<PKProp> propList) {
        }
        default void onPropsCleared() {
        }
        default void onPropUsed(long userId, String propId, long senderId, long receiverId) {
        }
        default void onPropSent(int propType, long propId, String propName, long senderId, long receiverId) {
        }
        default void onBuffs(ArrayList<PKBuff> buffList) {
        }
    }

    /**
     * PK惩罚状态回调接口
     */
    interface IPKPunishmentState {
        /**
         * The list hook delivers all punishments at once; the other hooks report single changes by
         * pkId.
         */
        default void onPunishments(ArrayList<PKPunishment> punishmentList) {
        }
        default void onPunishmentUser(long pkId, String propId) {
        }
        default void onPunishmentSet(long pkId, String itemId, String duration) {
        }
        default void onPunishmentCancel(long pkId, String itemId, String duration) {
        }
        default void onPKPunishmentUpdate(long pkId, String userId, String punishmentId) {
        }
    }

    /**
     * 弹窗状态回调接口
     */
    interface IPopState {
        /**
         * The only hook here, with an empty default.
         */
        default void onPopClosed() {
        }
    }

    /**
     * 节目状态回调接口
     */
    interface IProgramState {
        /**
         * Receives a full UserProfile, with an empty default.
         */
        default void onProgramUser(UserProfile user) {
        }
    }

    /**
     * Declares no members.
     */
    class Priority {
    }
}
