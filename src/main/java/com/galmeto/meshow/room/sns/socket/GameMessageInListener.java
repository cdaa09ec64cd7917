/*
 * Maps game and knowledge-quiz socket tags onto abstract hooks, after the parent filter listener
 * gets the first chance at each message. Seat and status tags go through parsers whose JSON is
 * released only once the hook returns. Quiz codes are read straight from the JSON, some as strings
 * that are parsed here. Several tags are deserialized whole with GsonUtil into model objects.
 * Matched tags return true, including two consumed with no hook; any other tag returns false.
 */
package com.galmeto.meshow.room.sns.socket;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.socket.FilterRoomMsgListener;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.sns.socketparser.DiceOutSeatParser;
import com.galmeto.meshow.room.sns.socketparser.GameInSeatParser;
import com.galmeto.meshow.room.sns.socketparser.KnowledgeQuestionParser;
import com.galmeto.meshow.room.sns.socketparser.RefreshKnowledgeStatusParser;
import com.galmeto.meshow.room.struct.DrawNotice;
import com.galmeto.meshow.room.struct.DrawResult;
import com.galmeto.meshow.room.struct.GameRankBox;
import com.galmeto.meshow.room.struct.GameRankScore;
import com.galmeto.meshow.room.struct.GameSeat;
import com.galmeto.meshow.room.struct.Knowledge;
import com.galmeto.meshow.room.struct.KnowledgeInfo;

import org.json.JSONObject;

public abstract class GameMessageInListener extends FilterRoomMsgListener implements IMeshowVertMgr.IKnowledgeMsg {
    public GameMessageInListener(RoomMessageListener target) {
        super(target);
    }

    @Override
    public boolean onRawJsonEvent(int iMsgTag, JSONObject jsonMsg) {
        // A tag the parent handles is returned at once and never reaches this switch.
        boolean r = super.onRawJsonEvent(iMsgTag, jsonMsg);
        if (r)
            return r;

        switch (iMsgTag) {
            case 10040011: {
                GameInSeatParser gameInSeatParser = new GameInSeatParser(jsonMsg);
                gameInSeatParser.parseFields();
                onGameSeat(gameInSeatParser.seatId, gameInSeatParser.actorId, gameInSeatParser.seat,
                        gameInSeatParser.code);
                // Keep the release after onGameSeat so the callback reads the parsed fields
                // before the parser is released.
                gameInSeatParser.releaseJson();
                return true;
            }


            // Tags 10040012 and 10040015 share DiceOutSeatParser. Only this one passes code on;
            // the other calls onDiceResultSeat without it.
            case 10040012: {
                DiceOutSeatParser gameOutSeatParser = new DiceOutSeatParser(jsonMsg);
                gameOutSeatParser.parseFields();
                onDiceOutSeat(gameOutSeatParser.seatId, gameOutSeatParser.actorId, gameOutSeatParser.userId,
                        gameOutSeatParser.code);
                // Released only after the hook, for the same reason as in the seat-in case.
                gameOutSeatParser.releaseJson();
                return true;
            }
            case 10040013: {
                onGameBegin();
                return true;
            }
            case 10040015: {
                DiceOutSeatParser gameOutSeatParser = new DiceOutSeatParser(jsonMsg);
                gameOutSeatParser.parseFields();
                onDiceResultSeat(gameOutSeatParser.seatId, gameOutSeatParser.actorId, gameOutSeatParser.userId);
                gameOutSeatParser.releaseJson();
                return true;
            }

            case 10040016: {
                RefreshKnowledgeStatusParser parser = new RefreshKnowledgeStatusParser(jsonMsg);
                parser.parseStatus();
                onKnowledgeStatusRefresh(parser.state, parser.actorId, parser.timeRemain, parser.timeTotal);
                // clearJson runs after the callback, matching the release order of the seat
                // parsers.
                parser.clearJson();
                return true;
            }

            case 10040014: {
                // A missing code reaches the hook as 0.
                onKnowledgeErrorCode(jsonMsg.optInt("code"));
                return true;
            }

            // Consumed with no hook: the message is marked handled and nothing further sees it.
            case 10040022:
                return true;

            case 10040023: {
                int code = jsonMsg.optInt("code", 0);
                onKnowledgeCountdown(code);
                return true;
            }

            case 10040025: {
                KnowledgeQuestionParser parser = new KnowledgeQuestionParser(jsonMsg);
                parser.parseKnowledge();
                onKnowledge(parser.getKnowledge());
                return true;
            }

            case 10040026: {
                int optionId;
                int code;
                // optionId defaults to -1 rather than 0, so an absent option differs from option
                // 0.
                optionId = jsonMsg.optInt("optionId", -1);
                // code is read as a string and parsed here. "12" gives 12, while an empty or
                // non-numeric value such as "x" leaves code at 0 after the stack trace is printed.
                // Either way the hook is still called.
                String codeStr = jsonMsg.optString("code");
                code = 0;
                if (!TextUtils.isEmpty(codeStr)) {
                    try {
                        code = Integer.parseInt(codeStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                onKnowledgeAnswer(optionId, code);
                return true;

            }
            case 10040018: {

                // Unlike the answer case, onKnowledgeResult fires only when code is non-empty and
                // parses as an int. Otherwise the message is still consumed but no hook runs.
                String codeStr = jsonMsg.optString("code");
                if (!TextUtils.isEmpty(codeStr)) {
                    try {
                        onKnowledgeResult(Integer.parseInt(codeStr));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            case 10040024: {
                onKnowledgeEnd(jsonMsg.optInt("code"));
                return true;
            }

            case 10040010:
                // One KnowledgeInfo is deserialized from the whole message. The same instance goes
                // to onGameInfo first, then to onKnowledgeInfo.
                KnowledgeInfo knowledgeInfo = GsonUtil.fromJson(jsonMsg.toString(), KnowledgeInfo.class);
                onGameInfo(knowledgeInfo);
                onKnowledgeInfo(knowledgeInfo);
                return true;

            case 10040036:
                String msg = jsonMsg.optString("content");
                onGameMessage(msg);
                return true;

            case 10040035:
                long channelId = jsonMsg.optLong("channelId");
                onChannelClosed(channelId);
                return true;

            case 10040034:
                DrawNotice notice = GsonUtil.fromJson(jsonMsg.toString(), DrawNotice.class);
                onDrawNotice(notice);
                return true;

            case 10040033:
                DrawResult result = GsonUtil.fromJson(jsonMsg.toString(), DrawResult.class);
                onDrawResult(result);
                return true;

            case 10040032:
                // Each of the three fields falls back to 0 when missing.
                onRoundUpdate(jsonMsg.optInt("limitTimes"),
                        jsonMsg.optInt("usedTimes"),
                        jsonMsg.optInt("roundState"));
                return true;

            case 10040031:
                onGameRank(GsonUtil.fromJson(jsonMsg.toString(), GameRankScore.class));
                return true;

            // Like 10040022, this tag is swallowed without a callback.
            case 10040029:
                return true;

            case 10040028:
                onGameActorEvent(jsonMsg.optLong("actorId"));
                return true;

            case 10040027:
                onGameRankBox(GsonUtil.fromJson(jsonMsg.toString(), GameRankBox.class));
                return true;
        }

        // Reached only by tags the switch does not list, which stay unhandled here.
        return false;
    }

    // Hooks for the game and knowledge-quiz tags dispatched above; the subclass handles each.
    protected abstract void onDiceOutSeat(int seatId, long actorId, long userId, int code);

    protected abstract void onGameBegin();

    protected abstract void onDiceResultSeat(int seatId, long actorId, long userId);

    /**
     * All four values come from RefreshKnowledgeStatusParser and are read before its JSON is
     * cleared.
     */
    protected abstract void onKnowledgeStatusRefresh(int state, long actorId, int timeRemain, int timeTotal);

    protected abstract void onKnowledgeErrorCode(int code);

    protected abstract void onKnowledgeCountdown(int code);

    /**
     * optionId is -1 when the message has no option; code is 0 when absent or unparsable.
     */
    protected abstract void onKnowledgeAnswer(int optionId, int code);

    /**
     * Called only for a code that parsed successfully; see tag 10040018 above.
     */
    protected abstract void onKnowledgeResult(int code);

    protected abstract void onKnowledgeEnd(int code);

    protected abstract void onKnowledgeInfo(KnowledgeInfo knowledgeInfo);

    protected abstract void onChannelClosed(long channelId);

    protected abstract void onRoundUpdate(int limitTimes, int usedTimes, int roundState);

    protected abstract void onGameActorEvent(long actorId);

    protected abstract void onGameRankBox(GameRankBox rankBox);
}
