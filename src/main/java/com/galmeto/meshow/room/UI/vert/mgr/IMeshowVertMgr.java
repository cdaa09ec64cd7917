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

/**
 * Each implementer must also take keyboard callbacks from BaseActivity.KeyboardListener.
 */
public interface IMeshowVertMgr extends BaseActivity.KeyboardListener {

    void onActivityResult2(long requestCode, int resultCode, Intent data);

    void onRoomInfoChanged(RoomInfo info);

    void onSizeChanged(int w, int h);

    void setForeground(boolean isForeground);

    void onViewReady();

    int getPriority();

    /**
     * Separate from destroy. In H5GameManager, release2 only dismisses the gift pop, while destroy
     * also closes the game and drops its context and view.
     */
    void release2();

    void destroy();

    void pause();

    /**
     * closeGame asks the implementation to close a game it finds running. H5GameManager returns
     * true only after hiding a shown layout.
     */
    boolean isSudGameRunning(boolean closeGame);

    /**
     * Declares no methods, so implementing it adds no obligations.
     */
    interface IGameState {
    }

    interface IKKState {
        /**
         * H5GameManager acts only on onKKResume, which reloads its game page.
         */
        void onStateChanged(boolean hideOtherFrame, long fragmentTag);

        void onHidden();

        void onKKResume();
    }

    // 生命周期监听
    interface IActivityLifeCycle {
        /**
         * HoriH5WebManager acts only on onResume, forwarding it to its page's JS.
         */
        void onPause();

        void onResume();
    }

    // ---------- 游戏相关接口 ----------

    /**
     * 普通游戏回调接口
     */
    interface ICommonGame {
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
         * Because this extends ICommonGame, a knowledge handler must also implement every common
         * game callback.
         */
        void onDrawResult(DrawResult result);
        void onDrawNotice(DrawNotice draw);
        void onDrawCountdown(int duration, int gameRound);
        void onKnowledgeUpdate(Knowledge knowledge);
        void onKnowledgeProgress(int userId, int progress, int total);
    }

    /**
     * Sud游戏状态回调接口
     */
    interface ISudGameState {
        void onSudStatus(int status);
        void onSudStart();
        void onSudEnd();
        void onSudVisible(boolean opened);
    }

    /**
     * 房间状态回调接口
     */
    interface IRoomState {
        void onRoomEnter();
        void onRoomLeave();
        void onRoomStatus(int status);
    }

    /**
     * 麦位状态回调接口
     */
    interface IMicState {
        void onMicStatus(int status);
        void onMicEnabled(boolean enabled);
        void onMicUser(long userId, int micIndex);
        void onMicName(String name);
        void onMicChanged(long userId, int micIndex);
        void onMicText(String text);
        void onMicOpen();
        void onMicClose();
        void onMicVolume(int volume);
        void onMicSpeaking(long userId, int volume);
        /**
         * Each call carries both lists for one room, those entering the mic and those leaving it.
         */
        void onMicListUpdate(long roomId, ArrayList<Long> enterMicList, ArrayList<Long> leaveMicList);
    }

    /**
     * 普通PK状态回调接口
     */
    interface ICommonPKState {
        void onCommonPkState(int state);
        void onCommonPkClosed();
        void onCommonPkProgress(int first, int second, int third);
        void onCommonPkReset();
        void onCommonPkInfo(CommonPKInfo info);
        void onCommonPkCountdown(int seconds);
    }

    /**
     * PK状态回调接口
     */
    interface IPKState {
        void onPkStatus(long pkId, int status);
        void onPkInfo(UpdatePKInfoParser info);
        void onPkUserInfo(UpdatePKUserInfoParser userInfo);
        void onPkTime(long pkId, long time);
        void onPkTeams(long pkId, ArrayList<PKTeamInfo> teamList);
        void onPkScore(PKScoreInfo score);
        void onPkNames(ArrayList<String> nameList);
        void onPkInfoChanged(PKInfo pkInfo);
    }

    /**
     * PK匹配状态回调接口
     */
    interface IPKMatchState {
        void onMatchInfo(long roomId, long pkId, String nickname, String avatarUrl, int score);
        void onMatchStatus(int status);
        void onMatchStart(long pkId);
        void onMatchCancel(long pkId, int reason);
        void onMatchEnd(long pkId);
        void onMatchFound(long pkId, int matchType);
        void onMatchTimeout(long pkId);
        void onMatchReady(long pkId);
        void onMatchUpdate(long pkId, int status);
    }

    /**
     * 三方PK状态回调接口
     */
    interface IThreePKState {
        void onThreePkStart(long pkId, long startTime);
        void onThreePkScore(long pkId, long score);
        void onThreePkResult(long pkId, String winner, String scoreInfo);
        void onThreePkInfo(long pkId, long startTime, String nickname, String avatarUrl);
        void onThreePkEnd(long pkId);
    }

    /**
     * PK道具状态回调接口
     */
    interface IPKPropsState {
        void onPropList(String category, ArrayList<PKProp> propList);
        void onBuffChanged(PKBuff oldBuff, PKBuff newBuff);
        void onPropsAdded(ArrayList<PKProp> propList);
        void onPropsUpdated(ArrayList<PKProp> propList);
        void onPropsCleared();
        void onPropUsed(long userId, String propId, long senderId, long receiverId);
        void onPropSent(int propType, long propId, String propName, long senderId, long receiverId);
        void onBuffs(ArrayList<PKBuff> buffList);
    }

    /**
     * PK惩罚状态回调接口
     */
    interface IPKPunishmentState {
        void onPunishments(ArrayList<PKPunishment> punishmentList);
        void onPunishmentUser(long pkId, String propId);
        void onPunishmentSet(long pkId, String itemId, String duration);
        void onPunishmentCancel(long pkId, String itemId, String duration);
    }

    /**
     * 弹窗状态回调接口
     */
    interface IPopState {
        void onPopClosed();
    }

    /**
     * 节目状态回调接口
     */
    interface IProgramState {
        void onProgramUser(UserProfile user);
    }

    /**
     * Declares no members. getPriority returns a plain int.
     */
    class Priority {
    }
}
