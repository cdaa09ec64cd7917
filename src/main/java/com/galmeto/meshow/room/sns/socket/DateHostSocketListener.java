/*
 * Turns host-side date-room socket JSON messages into calls on abstract callbacks that a subclass
 * implements. onRawJsonEvent first offers each message to the inherited MultiMicMessageInListener
 * handling, then logs it, then reports any message carrying a positive "code" through onErrorCode,
 * and only after that dispatches on the tag. Most tags build a parser on the message, run its
 * parse method and pass the parsed result to one callback, while simple tags read fields straight
 * from the JSON. It returns true when a message was handled and false for tags it does not know.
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
import com.galmeto.kkcommon.util.DateSeatParseUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.sns.socketparser.DateCharmValueChangeParser;
import com.galmeto.meshow.room.sns.socketparser.DateExpressionParser;
import com.galmeto.meshow.room.sns.socketparser.DateHostCharmRankParser;
import com.galmeto.meshow.room.sns.socketparser.DateHostChooseResultParser;
import com.galmeto.meshow.room.sns.socketparser.DateHostGuestListParser;
import com.galmeto.meshow.room.sns.socketparser.DateHostOnSponsorSeatParser;
import com.galmeto.meshow.room.sns.socketparser.DateHostRichRankParser;
import com.galmeto.meshow.room.sns.socketparser.DateHostSeatListParser;
import com.galmeto.meshow.room.sns.socketparser.DateHostSeatUpDownParser;
import com.galmeto.meshow.room.sns.socketparser.DateMatchSuccessParser;
import com.galmeto.meshow.room.sns.socketparser.DateParseUtil;
import com.galmeto.meshow.room.sns.socketparser.DateRichValueChangeParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class DateHostSocketListener extends MultiMicMessageInListener {
    public DateHostSocketListener(RoomMessageListener roomMessageListener) {
        super(roomMessageListener);
    }

    /**
     * Called from onCodeMessage with the message's own "MsgTag" field as tag and a code that is
     * always greater than zero.
     */
    public abstract void onErrorCode(int tag, int code);

    public abstract void onGuestListUpdated(List<DateSeat> seats);

    /** Tag 10010383: one gift-recording entry of the room. */
    public abstract void onGiftRecording(RoomGiftRecordingParser parser);

    public abstract void onSponsorUpdated(Sponsor sponsor);

    public abstract void onUserSeatLeft(long userId);

    public abstract void onUserSeatUpdated(DateSeat seat);

    public abstract void onRichRankUpdated(List<RoomMember> list);

    public abstract void onCharmRankUpdated(List<RoomMember> list);

    public abstract void onUserMuted(long userId);

    public abstract void onUserKicked(long userId, String reason);

    public abstract void onUserBlocked(long userId);

    public abstract void onChooseResult(List<DateChoose> chooseResult);

    public abstract void onRoundStarted();

    public abstract void onMatchSuccess(List<DateSeat> matchUsers);

    public abstract void onUserLocked(long userId);

    public abstract void onUserRemoved(long userId);

    public abstract void onCharmValueChanged(long userId, long charmValue, int userType);

    public abstract void onRichValueChanged(long userId, long richValue, int userType);

    public abstract void onWeekRichValueChanged(long userId, long weekRichValue);

    public abstract void onCharmValueChangedPair(long userId, long charmValue);

    public abstract void onExpressionReceived(long userId, int toward, int expressionId);

    public abstract void onUserSeatUpDown(DateSeat seat);

    public abstract void onSponsorStateChanged(Sponsor sponsor, int code);

    public abstract void onSeatListUpdated(ArrayList<DateSeat> seats);

    public abstract void onSeatsCleared();

    public abstract void onSponsorOnSeat(Sponsor sponsor);

    public abstract void onSeatSwapped(long srcUserId, long dstUserId, int srcPosition, int dstPosition);

    public abstract void onAudioStateChanged(long userId, int state);

    /**
     * onDateCancelled and onDateFinished both come from tag 10010821, chosen by the delivery
     * parser's funcTag, while onDateStarted comes from tag 10025014.
     */
    public abstract void onDateCancelled();
    public abstract void onDateStarted();
    public abstract void onDateFinished();

    /**
     * Reads "code" and "MsgTag" with optInt, so a missing or non-numeric field counts as 0, and
     * the tag comes from the JSON, not from the msgTag given to onRawJsonEvent. For example
     * {"code":3,"MsgTag":10025002} calls onErrorCode(10025002, 3) and returns true, so the seat
     * update handler never runs; a code of 0 or below returns false, and so does null input.
     */
    public boolean onCodeMessage(JSONObject jsonObject) {
        if (jsonObject == null)
            return false;
        int err_code = jsonObject.optInt("code");
        int parseTag = jsonObject.optInt("MsgTag");
        if (err_code > 0) {
            onErrorCode(parseTag, err_code);
            return true;
        }
        return false;
    }

    @Override
    public boolean onRawJsonEvent(int msgTag, JSONObject msg) {
        // Tags the parent class handles are consumed there and never reach the log or the date
        // dispatch below.
        if (super.onRawJsonEvent(msgTag, msg)) {
            return true;
        }

        Log.d("date_socket", msg.toString());
        // This check runs before the switch, so a positive code on any tag, known or not, is
        // reported as an error and that tag's own handler is skipped.
        if (onCodeMessage(msg))
            return true;

        switch (msgTag) {
            // Each parser case keeps the same order: build the parser on the message, run its
            // parse method, then read its getters for the callback.
            case 10025021: {
                DateHostSeatListParser seatListParser = new DateHostSeatListParser(msg);
                seatListParser.parseHostSeatList();
                onSeatListUpdated(seatListParser.getSeats());
                return true;
            }
            case 10025022: {
                onSeatsCleared();
                return true;
            }
            case 10025000: {
                DateHostGuestListParser guestListParser = new DateHostGuestListParser(msg);
                guestListParser.parseHostGuestList();
                onGuestListUpdated(guestListParser.getSeats());
                return true;
            }
            case 10025017: {
                DateHostOnSponsorSeatParser sponsorParser = new DateHostOnSponsorSeatParser(msg);
                sponsorParser.parseSponsor();
                onSponsorOnSeat(sponsorParser.sponsor);
                return true;
            }

            case 10025018: {
                // refresh runs only on a non-null sponsor, but the callback is made either way, so
                // onSponsorUpdated must cope with null.
                Sponsor sponsor = DateParseUtil.parseSponsorMessage(msg);
                if (sponsor != null) {
                    sponsor.refresh();
                }

                onSponsorUpdated(sponsor);
                return true;
            }
            case 10025019: {
                // The sponsor comes from the nested "sponsorDTO" object, and the code is read
                // again from the message after onCodeMessage has ruled out positive values, so it
                // is zero or negative here.
                onSponsorStateChanged(DateParseUtil.parseSponsor(msg.optJSONObject("sponsorDTO")), msg.optInt("code"));
                return true;
            }

            case 10025002: {
                DateHostSeatUpDownParser seatUpDownParser = new DateHostSeatUpDownParser(msg);
                seatUpDownParser.parseSeatUpDown();
                onUserSeatUpdated(seatUpDownParser.getSeat());
                return true;
            }
            case 10025020: {
                // Unlike 10025002, the seat is parsed directly from the "user" object by
                // DateSeatParseUtil; optJSONObject gives null when that key is absent.
                onUserSeatUpDown(DateSeatParseUtil.parseDateSeat(msg.optJSONObject("user")));
                return true;
            }
            case 10025001: {
                // optLong gives 0 when "userId" is missing, so this and the other id-only cases
                // can call back with user id 0.
                onUserSeatLeft(msg.optLong("userId"));
                return true;
            }

            case 10025003: {
                onAudioStateChanged(msg.optLong("userId"), msg.optInt("audioState"));
                return true;
            }

            case 10025024: {
                onUserBlocked(msg.optLong("userId"));
                return true;
            }

            case 10025025:
                // The kicked user's id is read from "dUserId", not "userId", and a missing reason
                // arrives as an empty string.
                onUserKicked(msg.optLong("dUserId"), msg.optString("reason"));
                return true;
            case 10025026:
                onUserMuted(msg.optLong("userId"));
                return true;

            // 人气榜
            case 10025008:
                DateHostCharmRankParser charmRankParser = new DateHostCharmRankParser(msg);
                charmRankParser.parseCharmRank();
                onCharmRankUpdated(charmRankParser.getMembers());
                return true;
            // 富豪榜更新
            case 10025009:
                DateHostRichRankParser richRankParser = new DateHostRichRankParser(msg);
                richRankParser.parseRichRank();
                onRichRankUpdated(richRankParser.getMembers());
                return true;
            case 10025007:
                DateHostChooseResultParser chooseResultParser = new DateHostChooseResultParser(msg);
                chooseResultParser.parseHostChoices();
                onChooseResult(chooseResultParser.getHostChoices());
                return true;
            case 10025005:
                onRoundStarted();
                return true;
            case 10025015:
                DateMatchSuccessParser matchSuccessParser = new DateMatchSuccessParser(msg);
                matchSuccessParser.parseMatchUsers();
                onMatchSuccess(matchSuccessParser.getUsers());
                return true;
            case 10025027:
                onUserRemoved(msg.optLong("userId"));
                return true;
            case 10025028:
                onUserLocked(msg.optLong("userId"));
                return true;

            case 10025011:
                DateCharmValueChangeParser charmValueParser = new DateCharmValueChangeParser(msg);
                charmValueParser.parseCharmValue();
                // The parser's index is passed on as the userType argument.
                onCharmValueChanged(charmValueParser.getUserId(), charmValueParser.getCharmValue(),
                        charmValueParser.getIndex());
                return true;

            case 10025012:
                DateRichValueChangeParser richValueParser = new DateRichValueChangeParser(msg);
                richValueParser.parseRichValue();
                onRichValueChanged(richValueParser.getUserId(), richValueParser.getRichValue(),
                        richValueParser.getIndex());
                return true;
            case 10025013:
                // Same parser as tag 10025011, but only the user id and charm value go on; the
                // index is dropped.
                DateCharmValueChangeParser charmValuePairParser = new DateCharmValueChangeParser(msg);
                charmValuePairParser.parseCharmValue();
                onCharmValueChangedPair(charmValuePairParser.getUserId(), charmValuePairParser.getCharmValue());
                return true;

            case 10025014:
                onDateStarted();
                return true;

            case 10025010:
                // The parser's index is passed on as the toward argument.
                DateExpressionParser expressionParser = new DateExpressionParser(msg);
                expressionParser.parseExpression();
                onExpressionReceived(expressionParser.getUserId(), expressionParser.getIndex(),
                        expressionParser.getExpressionId());
                return true;

            case 10025016:
                // The weekly rich value is read straight from the message; both fields default to
                // 0 when missing.
                onWeekRichValueChanged(msg.optLong("userId"), msg.optLong("weekRichValue"));
                return true;

            case 10025023:
                // The "s" keys feed srcUserId and srcPosition and the "d" keys feed dstUserId and
                // dstPosition.
                onSeatSwapped(msg.optLong("sUserId"), msg.optLong("dUserId"), msg.optInt("sPosition"), msg.optInt("dPosition"));
                return true;
            // Only funcTag 50001101 and 50001104 return from this block; any other funcTag leaves
            // it without returning.
            case 10010821: {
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
                // other delivery events are handled like a sent gift
            }
            // Reached both directly and by fall-through from 10010821, so the gift parser can be
            // built on a delivery message; onSendGift is not declared in this class and comes from
            // a superclass.
            case 10010208: {
                RoomSendGiftParser parser = new RoomSendGiftParser(msg);
                parser.parseSendGift();
                onSendGift(parser);
                return true;
            }
            case 10010383: {
                RoomGiftRecordingParser parser = new RoomGiftRecordingParser(msg);
                parser.parseGiftRecording();
                onGiftRecording(parser);
                return true;
            }
        }

        // Tags not matched above are left unhandled and reported with false.
        return false;
    }
}
