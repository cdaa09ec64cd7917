/*
 * Turns date-room socket JSON messages into calls on abstract callbacks that a subclass
 * implements. onRawJsonEvent first offers each message to the inherited MultiMicMessageInListener
 * handling, logs whatever it passes on, and then dispatches on the tag with no error-code check.
 * Parser cases build a parser on the message, run its parse method and pass its getters to one
 * callback; other cases read single fields with optInt, optLong or optString, which yield 0 or an
 * empty string when a key is missing. Unknown tags return false.
 */
package com.galmeto.meshow.room.sns.socket;

import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMsgDeleveryParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.struct.DateChoose;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.Sponsor;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.sns.socketparser.DateCharmRankParser;
import com.galmeto.meshow.room.sns.socketparser.DateCharmValueChangeParser;
import com.galmeto.meshow.room.sns.socketparser.DateChooseResultParser;
import com.galmeto.meshow.room.sns.socketparser.DateExpressionParser;
import com.galmeto.meshow.room.sns.socketparser.DateGuestListParser;
import com.galmeto.meshow.room.sns.socketparser.DateJoinParser;
import com.galmeto.meshow.room.sns.socketparser.DateMatchSuccessParser;
import com.galmeto.meshow.room.sns.socketparser.DateParseUtil;
import com.galmeto.meshow.room.sns.socketparser.DateRichRankParser;
import com.galmeto.meshow.room.sns.socketparser.DateRichValueChangeParser;
import com.galmeto.meshow.room.sns.socketparser.DateSeatLeaveParser;
import com.galmeto.meshow.room.sns.socketparser.DateSeatStateParser;

import java.util.List;

import org.json.JSONObject;

/**
 * Every case of onRawJsonEvent ends in exactly one of the callbacks below, so a subclass sees each
 * handled message once.
 */
public abstract class DateSocketListener extends MultiMicMessageInListener {
    public DateSocketListener(RoomMessageListener roomMessageListener) {
        super(roomMessageListener);
    }

    /**
     * msgTag is whatever DateJoinParser.getMsgTag returns, not the tag value the switch dispatched
     * on.
     */
    public abstract void onUserJoinedSeat(int msgTag, DateSeat seat);

    public abstract void onGuestListUpdated(List<DateSeat> seats);

    /** Tag 10010383: one gift-recording entry of the room. */
    public abstract void onGiftRecording(RoomGiftRecordingParser parser);

    public abstract void onSponsorUpdated(Sponsor sponsor);

    public abstract void onSponsorOnSeat(Sponsor sponsor);

    public abstract void onUserSeatLeft(long userId, int reason);

    public abstract void onCharmRankUpdated(List<RoomMember> list);

    public abstract void onRichRankUpdated(List<RoomMember> list);

    public abstract void onChooseResult(List<DateChoose> chooseResult);

    public abstract void onMatchEnded();

    public abstract void onMatchSuccess(List<DateSeat> matchUsers);

    public abstract void onCharmValueUpdated(long userId, long charmValue);

    public abstract void onCharmValueChanged(long userId, long charmValue, int userType);

    public abstract void onRichValueChanged(long userId, long richValue, int userType);


    public abstract void onExpressionReceived(long userId, int toward, int expressionId);

    public abstract void onSeatStateChanged(int position, boolean locked);

    public abstract void onUserLiveStateChanged(long id, int selfLiveFlag);

    public abstract void onWeekRichValueChanged(long userId, long weekRichValue);

    public abstract void onSeatPositionChanged(int position);

    /**
     * Receives the raw tag itself (39, 40, 43, 46, 47 or 20020111), so the subclass tells these
     * events apart by that value.
     */
    public abstract void onSystemMessage(int systemMessageEvent);

    public abstract void onDateEnded();

    public abstract void onDateCancelled();

    public abstract void onDateFinished();

    /**
     * Called for tag 10010823 and for any 10010821 delivery whose funcTag is neither 50001101 nor
     * 50001104; an absent "roomTheme" arrives as an empty string.
     */
    public abstract void onRoomThemeChanged(String roomTheme);

    @Override
    public boolean onRawJsonEvent(int msgTag, JSONObject msg) {
        // Tags the parent class handles stop here and are neither logged nor dispatched below.
        if (super.onRawJsonEvent(msgTag, msg)) {
            return true;
        }

        // Every message that reaches the switch is logged, including tags that end up unhandled.
        Log.d("date_socket", msg.toString());
        switch (msgTag) {
            case 61100000: {
                DateGuestListParser guestListParser = new DateGuestListParser(msg);
                guestListParser.parseGuestList();
                onGuestListUpdated(guestListParser.getSeats());
                return true;
            }
            case 61100001: {
                DateJoinParser dateJoinParser = new DateJoinParser(msg);
                dateJoinParser.parseJoin();
                // The log line calls getUserId on the parsed seat before the callback, so this
                // case needs parseJoin to leave a non-null seat.
                Log.d("xlg", "加入座位成功：" + dateJoinParser.getSeat().getUserId());
                onUserJoinedSeat(dateJoinParser.getMsgTag(), dateJoinParser.getSeat());
                return true;
            }
            case 61100002: {
                DateSeatLeaveParser dateSeatLeaveParser = new DateSeatLeaveParser(msg);
                dateSeatLeaveParser.parseLeave();
                onUserSeatLeft(dateSeatLeaveParser.getUserId(), dateSeatLeaveParser.getReason());
                return true;
            }

            case 61100003: {
                // liveState is passed on as the selfLiveFlag argument; both it and userId are 0
                // when missing.
                long userId = msg.optLong("userId");
                int liveState = msg.optInt("liveState");
                Log.d("Date", "userId = " + userId + ", liveState = " + liveState);
                onUserLiveStateChanged(userId, liveState);
                return true;
            }
            case 61100025: {
                // Unlike 61100026, the parsed sponsor is passed on as it is, without refresh.
                onSponsorUpdated(DateParseUtil.parseSponsorMessage(msg));
                return true;
            }
            case 61100026: {
                // refresh runs only when parsing gave a sponsor; a null result still reaches
                // onSponsorOnSeat.
                Sponsor dateSponsor = DateParseUtil.parseSponsorMessage(msg);
                if (dateSponsor != null) {
                    dateSponsor.refresh();
                }
                onSponsorOnSeat(dateSponsor);
                return true;
            }

            case 61100004: {
                DateSeatStateParser dateSeatStateParser = new DateSeatStateParser(msg);
                dateSeatStateParser.parseSeatState();
                onSeatStateChanged(dateSeatStateParser.getPosition(), dateSeatStateParser.isLocked());
                return true;
            }

            case 61100005:
                // Tags 61100005 and 61100020 carry no fields read here; only the tag decides the
                // callback.
                onDateEnded();
                return true;

            // 人气榜
            case 61100013:
                DateCharmRankParser charmRankParser = new DateCharmRankParser(msg);
                charmRankParser.parseCharmRank();
                onCharmRankUpdated(charmRankParser.getCharmRanks());
                return true;
            // 富豪榜更新
            case 61100014:
                DateRichRankParser richRankParser = new DateRichRankParser(msg);
                richRankParser.parseRichRank();
                onRichRankUpdated(richRankParser.getRichRanks());
                return true;

            case 61100007:
                DateChooseResultParser chooseResultParser = new DateChooseResultParser(msg);
                chooseResultParser.parseChoices();
                onChooseResult(chooseResultParser.getChoices());
                return true;

            case 61100020:
                onMatchEnded();
                return true;
            case 61100021:
                DateMatchSuccessParser matchSuccessParser = new DateMatchSuccessParser(msg);
                matchSuccessParser.parseMatchUsers();
                onMatchSuccess(matchSuccessParser.getUsers());
                return true;

            case 61100017:
                DateCharmValueChangeParser charmValueParser = new DateCharmValueChangeParser(msg);
                charmValueParser.parseCharmValue();
                // The parser's index is passed on as the userType argument.
                onCharmValueChanged(charmValueParser.getUserId(), charmValueParser.getCharmValue(),
                        charmValueParser.getIndex());
                return true;

            case 61100018:
                DateRichValueChangeParser richValueParser = new DateRichValueChangeParser(msg);
                richValueParser.parseRichValue();
                onRichValueChanged(richValueParser.getUserId(), richValueParser.getRichValue(),
                        richValueParser.getIndex());
                return true;

            case 61100019:
                // Same parser as tag 61100017, but only the user id and charm value go to
                // onCharmValueUpdated; the index is dropped.
                DateCharmValueChangeParser charmValueGuestParser = new DateCharmValueChangeParser(msg);
                charmValueGuestParser.parseCharmValue();
                onCharmValueUpdated(charmValueGuestParser.getUserId(), charmValueGuestParser.getCharmValue());
                return true;

            case 10010208: {
                RoomSendGiftParser parser = new RoomSendGiftParser(msg);
                parser.parseSendGift();
                // onSendGift is not declared in this class and comes from a superclass.
                onSendGift(parser);
                return true;
            }
            case 10010383: {
                RoomGiftRecordingParser parser = new RoomGiftRecordingParser(msg);
                parser.parseGiftRecording();
                onGiftRecording(parser);
                return true;
            }

            case 61100015:
                DateExpressionParser expressionParser = new DateExpressionParser(msg);
                expressionParser.parseExpression();
                // The parser's index is passed on as the toward argument.
                onExpressionReceived(expressionParser.getUserId(), expressionParser.getIndex(),
                        expressionParser.getExpressionId());
                return true;

            case 39:
            case 40:
            case 43:
            case 46:
            case 47:
            case 20020111:
                onSystemMessage(msgTag);
                return true;

            case 61100022:
                // Only the "position" field is read, so a missing one gives position 0.
                onSeatPositionChanged(msg.optInt("position"));
                return true;

            case 10010823:
                onRoomThemeChanged(msg.optString("roomTheme"));
                return true;

            case 61100024:
                // Both fields default to 0 when missing.
                onWeekRichValueChanged(msg.optLong("userId"), msg.optLong("weekRichValue"));
                return true;

            // Unlike the host listener, a delivery here never reaches the gift handling: funcTag
            // 50001101 ends the date as cancelled, 50001104 as finished, and every other funcTag
            // is treated as a room theme change.
            case 10010821:
                RoomMsgDeleveryParser roomMsgDeleveryParser = new RoomMsgDeleveryParser(msg);
                roomMsgDeleveryParser.parseFuncTag();
                int sysTag = roomMsgDeleveryParser.funcTag;
                if (sysTag == 50001101) {
                    onDateCancelled();
                    return true;
                }
                if (sysTag == 50001104) {
                    onDateFinished();
                    return true;
                }
                // Reads "roomTheme" from the top level of the delivery message, the same key tag
                // 10010823 uses.
                onRoomThemeChanged(msg.optString("roomTheme"));
                return true;

        }

        // Tags not matched above end here with false.
        return false;
    }
}
