/*
 * Runs the client side of a quiz game inside a room on top of CommonGameMgr. Server callbacks for
 * game state, game info, questions, rank results and the results of exclude, double and prop
 * actions arrive here and are passed through runOnMain. They then update AnswerMgr, gameUi,
 * seatMgr and a lazily built RoomGameRankResultPop. dispatchState maps each state code to a
 * handler and switches between the play layout and the default layout, and the playHeight flag
 * records which one is applied. Player clicks in AnswerMgr become socket messages built by
 * SocketMessagFormer. A rule display that arrives before the multiples list is parked in
 * delayedAction and replayed from resetLoadFlags.
 */
package com.galmeto.meshow.room.game.answer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.GameMultiple;
import com.galmeto.kkcommon.struct.GameProp;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.room.IFrag2PushMainAction;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.game.CommonGameMgr;
import com.galmeto.meshow.room.game.ICommonGameCallback;
import com.galmeto.meshow.room.game.dice.RoomGameMatchManager;
import com.galmeto.meshow.room.poplayout.RoomGameRankResultPop;
import com.galmeto.meshow.room.struct.CommonGameInfo;
import com.galmeto.meshow.room.struct.GameRankBox;
import com.galmeto.meshow.room.struct.GameRankInfo;
import com.galmeto.meshow.room.struct.GameRankScore;
import com.galmeto.meshow.room.struct.GameSeat;
import com.galmeto.meshow.room.struct.Knowledge;
import com.galmeto.meshow.room.struct.KnowledgeInfo;
import com.galmeto.meshow.room.struct.KnowledgeOption;
import com.galmeto.meshow.room.struct.KnowledgeScore;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeMgr extends CommonGameMgr implements IMeshowVertMgr.IKnowledgeMsg {
    private static final String TAG = "game_KnowledgeMgr";
    /**
     * Built in initSubViews from the knowledge_answer_layout view, so it is null until that method
     * has run.
     */
    protected AnswerMgr answerMgr;
    /**
     * Created on the first rank result that has time left, then reused for later results, score
     * updates and dismissals.
     */
    protected RoomGameRankResultPop rankResultPop;
    /**
     * True while the play layout from showPlayHeight is applied. show34Height acts only while it
     * is true, and pause, destroy and release2 clear it.
     */
    private boolean playHeight;
    /**
     * Background drawable for the play layout, loaded once in showPlayHeight and reused by
     * shrinkVideoView.
     */
    private Drawable showDrawable;
    /**
     * The timeRemain of a rule display that was deferred because the multiples list was null;
     * resumePendingRule replays it as stored.
     */
    private int pendingTimeRemain;
    /**
     * Holds the deferred rule replay or null. resetLoadFlags runs it, and onAnswering and a
     * successful onShowRule clear it.
     */
    private After delayedAction;
    /**
     * Index of the option the local player last clicked. In question status 3 processKnowledge
     * compares it with each option's questionType.
     */
    protected int selectedOption;

    public KnowledgeMgr(Context context, View rootView, ICommonAction action, boolean clickable, int styleId, ICommonGameCallback callback) {
        super(context, rootView, action, clickable, styleId, callback);
    }

    @Override
    protected void initSubViews() {
        // The base setup runs first so that gameRootView exists before the answer layout is looked
        // up inside it.
        super.initSubViews();
        View va = gameRootView.findViewById(R.id.knowledge_answer_layout);
        answerMgr = new AnswerMgr(context, this, va);
        answerMgr.setCallback(new AnswerMgr.ICallback() {
            @Override
            public void onOptionClick(int quizId, int type, int answer, int index) {
                // Stored before sending so that the reveal in processKnowledge can recognise this
                // player's pick after the server replies.
                KnowledgeMgr.this.selectedOption = index;
                String msg = SocketMessagFormer.formQuizAnswerMessage(gameId, quizId, type, answer, index);
                sendMessage(msg);
            }

            @Override
            public void onNextClick(int type, int count) {
                // Only the first prop is checked. If it is type one and the balance is below its
                // price, a toast is shown and no message is sent. For example, a price of 100 with
                // a balance of 80 stops here.
                List<GameProp> rates = getGameProps();
                if (rates != null && !rates.isEmpty()) {
                    GameProp firstRate = rates.get(0);
                    if (firstRate.isTypeOne() && MeshowSetting.getInstance().getMoney() < firstRate.price) {
                        Util.showToastById(R.string.knowledge_money_not_enough);
                        return;
                    }
                }

                String msg = SocketMessagFormer.formSortGameMessage(type, gameId);
                sendMessage(msg);
                // The event gets count + 1, so a count of 2 is reported as "3".
                MeshowUtilActionEvent.postParams("657", "65702", "tipsfeq", String.valueOf(count + 1));
            }
        });

        // The game root starts hidden, and later state callbacks decide what to show.
        hideGameRoot();
    }

    @Override
    protected View createGameView() {
        // A ViewStub can be inflated only once because it leaves the hierarchy afterwards, so this
        // lookup works only on the first call.
        ViewStub stub = parentView.findViewById(R.id.knowledge_game_stub);
        return stub.inflate();
    }

    /**
     * 创建匹配管理器 - 知识问答特定实现
     */
    @Override
    protected RoomGameMatchManager createMatchManager() {
        return new RoomGameMatchManager(context, commonAction, gameRootView, createMatchListener());
    }

    protected RoomGameMatchManager.IRoomGameMatchListener createMatchListener() {
        // Gives the match manager live access to this manager. The local player's seat is the
        // first seat, the current seat is the second, and the cover counts as showing only when a
        // callback exists and reports the owner.
        return new RoomGameMatchManager.IRoomGameMatchListener() {
            @Override
            public int getMatchState() {
                return gameState;
            }

            @Override
            public GameSeat getFirstSeat() {
                return getMySeat();
            }

            @Override
            public GameSeat getSecondSeat() {
                return getCurrentSeat();
            }

            @Override
            public boolean isCoverShowing() {
                return callback != null ? callback.isOwner() : false;
            }

            @Override
            public View getCoverView() {
                return getGameView();
            }

            @Override
            public void onSeatSelected(long seat) {
                if (callback != null) {
                    callback.onUserClick(seat);
                }
            }
        };
    }

    /**
     * QUESTION_IDLE and QUESTION_START are compared with Knowledge.status. The QUESTION_OPTION
     * values are written into KnowledgeOption.optionCount by processKnowledge.
     */
    private static final int QUESTION_IDLE = 1;
    private static final int QUESTION_START = 2;
    private static final int QUESTION_OPTION_BASE_INDEX = 0;
    private static final int QUESTION_OPTION_BLUE_ANSWER = 1;
    private static final int QUESTION_OPTION_RED_ANSWER = 2;
    private static final int QUESTION_OPTION_USER_EXCLUDED = 4;
    private static final int QUESTION_OPTION_SORT_REMOVED = 5;

    /**
     * Width in dp passed, after conversion, to setBackground when the video view is shrunk for the
     * play layout.
     */
    private static final float COVER_WIDTH_LARGE = 325f;

    /**
     * The server's result code for an exclude request is handled through runOnMain by
     * showExcludeError.
     */
    public void onExcludeOption(int index, int result) {
        Log.logDoTaskMsgIn(TAG, "onExcludeOption optionId = " + index + ", code = " + result);
        runOnMain(() -> showExcludeError(result, index));
    }

    private void showExcludeError(int result, int index) {
        // Codes -1 and -6 show the same failure toast, -2 the low-balance toast and -5 the limit
        // toast. Code 0 marks the option as answered in AnswerMgr. Any other code changes nothing.
        if (result == -1) {
            Util.showToastById(R.string.knowledge_exclude_failed);
        } else if (result == -2) {
            Util.showToastById(R.string.knowledge_money_not_enough);
        } else if (result == -5) {
            Util.showToastById(R.string.knowledge_exclude_limited);
        } else if (result == -6) {
            Util.showToastById(R.string.knowledge_exclude_failed);
        } else if (result == 0) {
            answerMgr.onAnswered(index);
        }
    }

    @Override
    public void onKnowledge(Knowledge knowledge) {
        // A null question is dropped before logging, so processKnowledge never sees null.
        if (knowledge == null)
            return;

        Log.logDoTaskMsgIn(TAG, "knowledge => " + knowledge.toString());
        runOnMain(() -> processKnowledge(knowledge));
    }


    @Override
    public void onMatchCancel() {
        super.onMatchCancel();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Outside room source 9 only the play layout is reverted, and only if it is
                // applied. With room source 9, or with no roomInfo, the full default layout is
                // restored.
                if (roomInfo != null && roomInfo.getRoomSource() != 9) {
                    show34Height();
                } else {
                    restoreDefaultLayout();
                }
            }
        });
        // These run straight after runOnMain is queued, not inside the Runnable.
        refreshGameOffset();
        dismissRankPop();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the flag first makes any later show34Height a no-op until showPlayHeight runs
        // again.
        playHeight = false;
        if (answerMgr != null)
            answerMgr.release();
        dismissRankPop();
    }

    @Override
    public void onActorExit(int exitCode) {
        super.onActorExit(exitCode);
        // The seat offset is refreshed from the current gameState before the layout is chosen
        // again by room source.
        refreshGameOffset();
        dismissRankPop();
        runOnMain(() -> updateLayoutByRoomSource());
    }

    public void onPropUserInfo(int restCount, int useCount, int status) {
        Log.logDoTaskMsgIn(TAG, "onPropUserInfo limit =" + restCount + ", usedTimes=" + useCount + ", roundState=" + status);
        // Only useCount is used; it becomes the AnswerMgr's current index. restCount and status
        // are logged only.
        runOnMain(() -> updatePropCount(useCount));
    }

    public void onDoubleCode(int result) {
        Log.logDoTaskMsgIn(TAG, "onDouble code => " + result);
        runOnMain(() -> handleDoubleResult(result));
    }

    @Override
    public void release2() {
        super.release2();
        // Unlike show34Height, restoreDefaultLayout below runs regardless of playHeight, so the
        // default layout is applied even when no play layout was shown.
        playHeight = false;
        if (answerMgr != null)
            answerMgr.release();
        restoreDefaultLayout();
        refreshGameOffset();
        dismissRankPop();
        if (commonAction != null && commonAction instanceof IFrag2MainAction) {
            ((IFrag2MainAction) commonAction).setBackground(false, null, 0, 0);
        }
    }

    @Override
    public void onGameRank(final GameRankScore giftList) {
        super.onGameRank(giftList);
        // Scores go only to a popup that already exists; a rank update that arrives before any
        // result pop is left to the superclass.
        if (rankResultPop != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    rankResultPop.updateScore(giftList);
                }
            });
        }
    }

    @Override
    public <T> void onGameData(T result) {
        super.onGameData(result);
        runOnMain(() -> handleRankResult(result));
    }

    /**
     * The data is assumed to be a GameRankBox; any other type throws ClassCastException at this
     * cast.
     */
    private void handleRankResult(Object result) {
        onShowResult((GameRankBox) result);
    }

    @Override
    public void onMatchStateChanged(int state) {
        // Only state 0 is handled. It reverts the layout by room source, resets the seat offset
        // and closes the rank pop. Other states are ignored here.
        if (state == 0) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (roomInfo != null && roomInfo.getRoomSource() != 9) {
                        show34Height();
                    } else {
                        restoreDefaultLayout();
                    }
                    refreshGameOffset();
                    dismissRankPop();
                }
            });
        }
    }

    @Override
    public void pause() {
        super.pause();
        playHeight = false;
        // Unlike destroy, the answer panel is reset and its work cancelled instead of released, so
        // it can be used again after pausing.
        if (answerMgr != null)
            answerMgr.resetAndCancel();
        dismissRankPop();
    }

    /**
     * 显示等待匹配对手
     */
    protected void onWaitOppositeStart() {
        Log.logDoTaskMsgIn(TAG, "onWaitOppositeStart");
        runOnMain(() -> showOppositeJoined());
    }

    private void showOppositeJoined() {
        Util.showToastById(R.string.knowledge_wait_opposite);
        gameUi.cancelTimer();
        // seatMgr is notified only when seats are not clickable, the same rule used in onWaitJoin,
        // onMatch and onGame321.
        if (!seatClickable) {
            seatMgr.postNotify();
        }
    }

    /**
     * 显示结果提示
     */
    protected void onShowResult(GameRankBox rankBox) {
        Log.logDoTaskMsgIn(TAG, "onShowResult");
        runOnMain(() -> showRankResult(rankBox));
    }

    private void showRankResult(GameRankBox rankBox) {
        // The answer panel is hidden even when no popup follows, which is the case for state 6,
        // where the result is passed as null.
        answerMgr.setRootVisibility(View.GONE);

        // A popup is shown only when a box exists and at least one second is left; a timeLeft of 0
        // shows nothing.
        if (rankBox != null && rankBox.timeLeft >= 1) {
            if (rankResultPop == null) {
                rankResultPop = new RoomGameRankResultPop(context, hostUserId, (final long userId) -> onRankResultClick(userId));
            }

            // Seat indexes are written into the rank entries before the popup reads them, and rank
            // display is hidden whenever players are seated.
            assignSeatIds(rankBox.result);
            rankResultPop.setRankHidden(hasSeatedPlayers());
            rankResultPop.showRankBox(rankBox);
            rankResultPop.showPopAt(parentView);
            Util.hideSoftKeyboard(context);
        }
    }

    private void onRankResultClick(long userId) {
        if (callback != null) {
            callback.onUserClick(userId);
            MeshowUtilActionEvent.postSimple("658", "65803");
        }
    }

    /**
     * Fills seatId in place from getSeatIndex(userId) and returns the same list. Null entries are
     * skipped, and a null or empty list comes back unchanged.
     */
    private ArrayList<GameRankInfo> assignSeatIds(ArrayList<GameRankInfo> rankList) {
        if (rankList == null || rankList.size() == 0)
            return rankList;

        for (GameRankInfo info : rankList) {
            if (info != null) {
                info.seatId = getSeatIndex(info.userId);
            }
        }

        return rankList;
    }

    /**
     * 显示游戏结束
     */
    protected void onGameOver() {
        Log.logDoTaskMsgIn(TAG, "onGameOver");
    }

    /**
     * 活动开始答题
     */
    protected void onAnswering() {
        Log.logDoTaskMsgIn(TAG, "onAnswering");
        // A rule replay still pending is dropped once answering begins, so resetLoadFlags cannot
        // bring the rule back over the questions.
        delayedAction = null;
        gameUi.hideHint();
        gameUi.hidePanel();
    }

    /**
     * 等待比赛开始
     */
    protected void onWaitJoin() {
        Log.logDoTaskMsgIn(TAG, "onWaitJoin");
        seatMgr.hideEmptyLayout();
        if (!seatClickable) {
            seatMgr.postNotify();
        }
        gameUi.cancelTimer();
        gameUi.hideIcons();
    }

    /**
     * 显示等待匹配
     */
    protected void onMatch() {
        Log.logDoTaskMsgIn(TAG, "onMatch");
        gameUi.cancelTimer();
        gameUi.showHint(Util.getStringRes(R.string.knowledge_matching));
        seatMgr.showEmptyLayout();
        if (!seatClickable) {
            seatMgr.postNotify();
        }
        gameUi.hideIcons();
    }

    /**
     * 显示321动画
     */
    protected void onGame321() {
        Log.logDoTaskMsgIn(TAG, "onGame321");
        // The answer panel's countdown starts together with the three-step start animation; the
        // start hint replaces any earlier hint.
        answerMgr.startCountdown();
        gameUi.hideHint();
        gameUi.showHint(Util.getStringRes(R.string.knowledge_game_start));
        gameUi.startAnim(3);

        // The last game time is recorded only when players are seated, the same check used for
        // states 3 and 4 in onGameInfo.
        if (hasSeatedPlayers()) {
            MeshowSetting.getInstance().setLastGameTime(System.currentTimeMillis());
        }

        if (!seatClickable) {
            seatMgr.postNotify();
        }
    }

    /**
     * 显示规则
     */
    protected void onShowRule(final int timeRemain) {
        // The rule step always switches to the play layout, even when the rule text itself is
        // deferred.
        gameUi.clearAnim();
        answerMgr.setRootVisibility(View.VISIBLE);
        Log.logVerbose(TAG, "showPlayHeight---2");
        showPlayHeight();
        String rule = getRule();
        Log.logDoTaskMsgIn(TAG, "onShowRule => " + rule + ", timeRemain = " + timeRemain);
        List<GameMultiple> multiples = getGameMultiples();
        // When the multiples list has not arrived, the time left is stored and the rule display is
        // deferred. resetLoadFlags replays it with the stored value as received.
        if (multiples == null) {
            Log.logDebug(TAG, "multipleList is null");
            pendingTimeRemain = timeRemain;
            delayedAction = () -> resumePendingRule();
        } else {
            delayedAction = null;
            gameUi.showGameInfo(rule, multiples, hasSeatedPlayers(), timeRemain);
        }
    }

    /**
     * Replays the rule with the stored time, then clears delayedAction so resetLoadFlags does not
     * run the same replay again.
     */
    private void resumePendingRule() {
        onShowRule(pendingTimeRemain);
        delayedAction = null;
    }

    // Runs the rule display that was postponed while the multiples list was missing
    @Override
    protected void resetLoadFlags() {
        super.resetLoadFlags();
        // Runs after the base reset, so a rule that waited for its multiples is shown in the same
        // pass.
        if (delayedAction != null) {
            Log.logDebug(TAG, "规则延迟展现了");
            delayedAction.execute();
        }
    }

    @Override
    public void onGameState(int state, long actorId, int timeRemain, int timeTotal) {
        super.onGameState(state, actorId, timeRemain, timeTotal);
        // The state handlers run first, then the seat offset is recomputed from the new gameState.
        dispatchGameStatus(state, actorId, timeRemain, timeTotal);
        refreshGameOffset();
    }

    /**
     * 服务器返回游戏状态阶段方法
     *
     * @param state      游戏所属阶段
     * @param actorId    userId
     * @param timeRemain 当前阶段剩余时间
     * @param timeTotal  当前阶段总时间
     */
    protected void dispatchGameStatus(final int state, final long actorId, final int timeRemain, int timeTotal) {
        runOnMain(() -> dispatchState(state, timeRemain, actorId));
    }

    /**
     * The parameter named winUserId carries actorId for every state but is only read for state 7.
     */
    private void dispatchState(int state, int timeRemain, long winUserId) {
        // States above 3 other than 7 (4, 5, 6, 8 and up) get the play layout. States 3 and below,
        // including negatives, and state 7 revert it. For example, state 5 shows the play layout,
        // and state 7 reverts it before the winner is shown.
        if (state > 3 && state != 7) {
            Log.logVerbose(TAG, "showPlayHeight---1");
            showPlayHeight();
        } else {
            Log.logVerbose(TAG, "show34Height---1");
            show34Height();
        }

        switch (state) {
            case 0:
                onMatch();
                break;
            case 1:
                onWaitJoin();
                break;
            case 2:
                onWaitOppositeStart();
                break;
            case 3:
                onGame321();
                break;
            case 4:
                onShowRule(timeRemain);
                break;
            case 5:
                onAnswering();
                break;
            case 6:
                // Passing null means showRankResult only hides the answer panel; the popup itself
                // comes from onGameData.
                onShowResult(null);
                break;
            case 7:
                onShowWinner(timeRemain, winUserId);
                break;
            case 8:
                onGameOver();
                break;
            default:
                break;
        }
    }

    @Override
    public <T extends CommonGameInfo> void onGameInfo(T info) {
        // A null info returns before the superclass sees it, so gameState and gameInfo keep their
        // previous values.
        if (info == null)
            return;
        super.onGameInfo(info);
        // Reads the gameInfo field filled by the superclass and casts it to KnowledgeInfo; any
        // other info type throws here.
        answerMgr.setKnowledgeInfo((KnowledgeInfo) gameInfo);
        dispatchGameStatus(gameState, info.actorId, info.timeRemain, info.timeTotle);
        refreshGameOffset();
        // State 5 requests the quiz history and then the current quiz for quizHistId. State 6
        // passes the formatted result message to onTitleChanged. Because 5 and 6 are caught first,
        // the last branch covers only states 3 and 4.
        if (gameState == 5) {
            String msg = SocketMessagFormer.formQuizHistoryMessage(gameId, info.quizHistId);
            sendMessage(msg);
            String msg2 = SocketMessagFormer.formGameQuizMessage(gameId, info.quizHistId);
            sendMessage(msg2);
        } else if (gameState == 6) {
            String msg = SocketMessagFormer.formQuizResultMessage(info.quizHistId, gameId);
            commonAction.onTitleChanged(msg);
        } else if (gameState >= 3 && gameState < 7) {
            if (hasSeatedPlayers()) {
                MeshowSetting.getInstance().setLastGameTime(System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        Log.logDoTaskMsgIn(TAG, "onSurfaceViewChanged width=" + width + ", height=" + height);
    }

    @Override
    protected void setSeatsVisible(boolean show) {
        // The hint changes only while gameState is 1 or 2; in other states this call has no
        // visible effect.
        runOnMain(() -> showWaitingHint(show));
    }

    @Override
    protected void setSeatsEnabled(boolean enable) {
    }

    private void showWaitingHint(boolean show) {
        if (gameState == 1 || gameState == 2) {
            if (show) {
                gameUi.showHint(Util.getStringRes(R.string.knowledge_wait_hint_on));
            } else {
                gameUi.showHint(Util.getStringRes(R.string.knowledge_wait_hint_off));
            }
        }
    }

    private void refreshGameOffset() {
        runOnMain(() -> adjustGameOffset());
    }

    private void updatePropCount(int count) {
        answerMgr.setCurrentIndex(count);
    }

    private void handleDoubleResult(int result) {
        // Code 0 resets the game UI state. Every other code shows the double-failed toast.
        if (result == 0) {
            gameUi.resetState();
        } else {
            Util.showToastById(R.string.knowledge_double_failed);
        }
    }

    public void dismissRankPop() {
        // The check runs on the calling thread and only the dismiss goes through runOnMain, so a
        // popup that is not showing is left alone.
        if (rankResultPop != null && rankResultPop.isShowing()) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    rankResultPop.dismiss();
                }
            });
        }
    }

    private void resetAnswerMgr() {
        answerMgr.resetState();
    }

    private void hideAnswerMgr() {
        answerMgr.hidePanels();
    }

    private void adjustGameOffset() {
        // The offset follows gameState. At -1 it is (0, 0). In states 4 to 6 the first value is
        // 325dp plus 68dp and the second is 0. Otherwise it is three quarters of the screen width
        // plus 68dp, and 68dp. For example, a 1080 px wide screen gives 810 px plus 68dp
        // converted.
        if (gameState == -1) {
            if (callback != null)
                callback.takeSeat(0, 0);
        } else if (gameState > 3 && gameState < 7) {
            if (callback != null)
                callback.takeSeat(Util.dpToPx2(325f) + Util.dpToPx2(68f), 0);
        } else {
            if (callback != null)
                callback.takeSeat(Global.screenWidth * 3 / 4 + Util.dpToPx2(68f), Util.dpToPx2(68f));
        }
    }

    private void updateLayoutByRoomSource() {
        if (roomInfo == null || roomInfo.getRoomSource() == 9) {
            restoreDefaultLayout();
        } else {
            show34Height();
        }
        if (gameUi != null) {
            gameUi.hidePanel();
        }
    }

    /**
     * Unconditional reset: the default UI layout, no guest panel, the answer panel hidden, the
     * background cleared for either action type and actions enabled. It leaves playHeight
     * unchanged.
     */
    private void restoreDefaultLayout() {
        gameUi.applyDefaultLayout();
        seatMgr.hideGuestPanel();
        answerMgr.setRootVisibility(View.GONE);
        if (commonAction instanceof IFrag2MainAction) {
            ((IFrag2MainAction) commonAction).setBackground(false, null, 0, 0);
        } else if (commonAction instanceof IFrag2PushMainAction) {
            ((IFrag2PushMainAction) commonAction).setBackground(false, null, 0, 0);
        }

        if (callback != null) {
            callback.setActionEnabled(true);
        }
    }

    private void show34Height() {
        // Returns at once unless the play layout is applied, so repeated calls from state changes
        // do nothing.
        if (!playHeight)
            return;
        Log.logDoTaskMsgIn(TAG, "show34Height");
        playHeight = false;
        gameUi.applyDefaultLayout();
        seatMgr.hideGuestPanel();
        answerMgr.setRootVisibility(View.GONE);
        // Unlike restoreDefaultLayout, this goes through enlargeVideoView, which also shows the
        // guide on IFrag2MainAction.
        enlargeVideoView();
        if (callback != null) {
            callback.setActionEnabled(true);
        }
    }

    private void showPlayHeight() {
        Log.logDoTaskMsgIn(TAG, "showPlayHeight");
        playHeight = true;
        // The drawable must be loaded before shrinkVideoView, which passes it to setBackground.
        if (showDrawable == null)
            showDrawable = context.getResources().getDrawable(R.drawable.knowledge_play_bg);
        shrinkVideoView();
        gameUi.applyFixedLayout();
        seatMgr.showGuestPanel();
        answerMgr.setRootVisibility(View.VISIBLE);
        if (callback != null) {
            // Actions are disabled 100 ms later and not at once. notifyGameHidden dereferences
            // callback without a check, relying on the check made here when the call was posted.
            postDelayed(() -> notifyGameHidden(), 100);
        }
    }

    private void notifyGameHidden() {
        callback.setActionEnabled(false);
    }

    protected void enlargeVideoView() {
        if (commonAction instanceof IFrag2MainAction) {
            Log.logHttpReturn(TAG, "视频变成大的");
            ((IFrag2MainAction) commonAction).showGuide();
            ((IFrag2MainAction) commonAction).setBackground(false, null, 0, 0);
        } else if (commonAction instanceof IFrag2PushMainAction) {
            ((IFrag2PushMainAction) commonAction).setBackground(false, null, 0, 0);
        }
    }

    /**
     * Clears dialogs on IFrag2MainAction only, then sets the play background with the cached
     * drawable, the converted COVER_WIDTH_LARGE width and the game style id.
     */
    protected void shrinkVideoView() {
        if (commonAction instanceof IFrag2MainAction) {
            Log.logHttpReturn(TAG, "视频变成小的");
            ((IFrag2MainAction) commonAction).dismissDialogs();
            ((IFrag2MainAction) commonAction).setBackground(true, showDrawable,
                    Util.dpToPx2(COVER_WIDTH_LARGE), getGameStyleId());
        } else if (commonAction instanceof IFrag2PushMainAction) {
            ((IFrag2PushMainAction) commonAction).setBackground(true, showDrawable,
                    Util.dpToPx2(COVER_WIDTH_LARGE), getGameStyleId());
        }
    }

    private void processKnowledge(Knowledge knowledge) {
        // Each score is marked passed exactly when its user sits in an anchor seat and cleared
        // otherwise, overwriting whatever the server sent.
        if (knowledge.scores != null && !knowledge.scores.isEmpty()) {
            for (KnowledgeScore score : knowledge.scores) {
                if (seatMgr.isAnchorSeat(score.userId)) {
                    score.passed = true;
                } else {
                    score.passed = false;
                }
            }
        }

        // An idle question only resets the answer panel; options and seats are left untouched and
        // nothing is shown.
        if (knowledge.status == QUESTION_IDLE) {
            runOnMain(() -> resetAnswerMgr());
            return;
        }

        runOnMain(() -> hideAnswerMgr());

        if (knowledge.options != null) {
            for (final KnowledgeOption option : knowledge.options) {
                // At status 2 each option gets 1 when players are seated, else 0. At status 3 an
                // open option gets 4 and a closed one gets 2. A closed option whose questionType
                // equals selectedOption is then raised to 5. For example, after clicking index 2,
                // a closed option with questionType 2 ends at 5. Other statuses keep the server's
                // optionCount.
                if (knowledge.status == QUESTION_START) {
                    if (hasSeatedPlayers()) {
                        option.optionCount = QUESTION_OPTION_BLUE_ANSWER;
                    } else {
                        option.optionCount = QUESTION_OPTION_BASE_INDEX;
                    }
                } else if (knowledge.status == 3) {
                    if (option.isOpen()) {
                        option.optionCount = QUESTION_OPTION_USER_EXCLUDED;
                    } else {
                        option.optionCount = QUESTION_OPTION_RED_ANSWER;
                    }

                    if (option.questionType == selectedOption && !option.isOpen()) {
                        option.optionCount = QUESTION_OPTION_SORT_REMOVED;
                    }
                }

                // Options with voters get their voters split into anchor and guest seats; options
                // without voters keep their existing seat lists.
                if (option.userIds != null && !option.userIds.isEmpty()) {
                    List<GameSeat> lefts = seatMgr.getAnchorSeats(option.userIds, option.questionId);
                    List<GameSeat> rights = seatMgr.getGuestSeats(option.userIds, option.questionId);

                    option.leftSeats = lefts;
                    option.rightSeats = rights;
                }
            }
        }

        // Called directly, while the reset or hide above goes through runOnMain.
        answerMgr.showKnowledge(knowledge);
    }

    /**
     * 显示赢得比赛方
     *
     * @param timeRemain 剩余时间
     * @param userId     赢得用户
     */
    protected void onShowWinner(int timeRemain, long userId) {
        Log.logDoTaskMsgIn(TAG, "onShowWinner timeRemain=" + timeRemain + "，actorId=" + userId);
        // Any rank popup is closed first so it does not cover the winner countdown.
        if (rankResultPop != null && rankResultPop.isShowing()) {
            rankResultPop.dismiss();
        }

        gameUi.startCountDown(1, timeRemain);

        // A userId of 0 sets the icons to (true, false). The current seat's user gets (false,
        // true) and the local seat's user gets (false, false). The current seat is checked first,
        // and an id matching neither seat leaves the icons as they were.
        if (userId == 0) {
            gameUi.setIconState(true, false);
        } else if (getCurrentSeat() != null && getCurrentSeat().userId == userId) {
            gameUi.setIconState(false, true);
        } else if (getMySeat() != null && getMySeat().userId == userId) {
            gameUi.setIconState(false, false);
        }
    }

    // Common game callbacks this manager has no use for; KGameManager receives them.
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
    public void onGameMessage(String msg) {
    }

    @Override
    public void onGameStart(int gameType, long gameId, long startTime, int duration) {
    }

    @Override
    public void onGameEnd() {
    }

    @Override
    public void onGameStatus(int status) {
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
    public void onDrawResult(com.galmeto.meshow.room.struct.DrawResult result) {
    }

    @Override
    public void onDrawNotice(com.galmeto.meshow.room.struct.DrawNotice draw) {
    }

    @Override
    public void onDrawCountdown(int duration, int gameRound) {
    }

    /**
     * Progress updates are dropped; no field here stores per-user progress.
     */
    @Override
    public void onKnowledgeProgress(int userId, int progress, int total) {
    }
}
