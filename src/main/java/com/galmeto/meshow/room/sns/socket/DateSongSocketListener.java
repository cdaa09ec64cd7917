/*
 * Turns numbered room socket messages into typed callbacks. For each tag, a parser is built over
 * the message JSON, the parser is run, and its fields are passed to an abstract hook that the
 * subclass implements. onRawJsonEvent first defers to the parent listener, then logs the message.
 * Next, checkErrorCode diverts any message that carries a positive code to onErrorCode. Only after
 * that does the method dispatch on the tag. Every matched branch returns true to mark the message
 * consumed, and unknown tags return false. Parsers live only for one message and are not kept.
 */
package com.galmeto.meshow.room.sns.socket;

import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.RoomMsgDeleveryParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.struct.CpPlaySeat;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.GiftCpInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.sns.socketparser.DateExpressionParser;
import com.galmeto.meshow.room.sns.socketparser.DateHostCharmRankParser;
import com.galmeto.meshow.room.sns.socketparser.DateHostRichRankParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongApplyListParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongDataChangeValueParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongDetailListParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongGuestListParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongHostParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongPKResultParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongPKStartParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongPKUpdateValueParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongPiaDataChangeValueParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongRoomRankUpdateParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongRoomStarHostParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongRoomWarChangeParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongRoomWarInviteParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongRoomWarResultParser;
import com.galmeto.meshow.room.sns.socketparser.DateSongRoomWarStatusParser;
import com.galmeto.meshow.room.sns.socketparser.MetaDateAvatarParser;
import com.galmeto.meshow.room.sns.socketparser.SingleCharmRankParser;
import com.galmeto.meshow.room.sns.socketparser.SingleRichRankParser;
import com.galmeto.meshow.room.struct.CpDataInfo;
import com.galmeto.meshow.room.struct.DateSongPKInfo;
import com.galmeto.meshow.room.struct.DateSongPKResult;
import com.galmeto.meshow.room.struct.DateSongPKTeamInfo;
import com.galmeto.meshow.room.struct.MetaAvatarModel;
import com.galmeto.meshow.room.struct.RoomStarHost;
import com.galmeto.meshow.room.struct.RoomWarData;
import com.galmeto.meshow.room.struct.RoomWarHelpRank;
import com.galmeto.meshow.room.struct.RoomWarInviteInfo;
import com.galmeto.meshow.room.struct.RoomWarResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses supply every hook below. This class owns only the tag-to-hook routing and the
 * error-code gate in front of it.
 */
public abstract class DateSongSocketListener extends MultiMicMessageInListener {
    public DateSongSocketListener(RoomMessageListener target) {
        super(target);
    }

    /**
     * Order matters here. A tag the parent reports as handled never reaches logging, the error
     * gate or this switch. Because the error gate runs before the switch, a message with a
     * positive code is consumed even when its tag is unknown here, and its normal hook never
     * fires.
     */
    @Override
    public boolean onRawJsonEvent(int iMsgTag, JSONObject jsonMsg) {
        boolean r = super.onRawJsonEvent(iMsgTag, jsonMsg);
        if (r)
            return r;
        Log.logDoTaskMsgIn("date_socket", jsonMsg.toString());
        // Example: a body of {"code":3,"MsgTag":10030002} calls onErrorCode(10030002, 3) and
        // returns true, so the guest list is never parsed.
        if (checkErrorCode(jsonMsg))
            return true;

        switch (iMsgTag) {
            case 10030000:
                // The detail-list parser fills nine fields in one pass. They reach
                // onSongDetailList in the order of its parameters, with beInTeamPk becoming
                // inTeamPk.
                DateSongDetailListParser detailListParser = new DateSongDetailListParser(jsonMsg);
                detailListParser.parseDetailList();
                onSongDetailList(detailListParser.compere, detailListParser.guests, detailListParser.applyUsers,
                        detailListParser.beInTeamPk, detailListParser.pkInfo, detailListParser.giftCp,
                        detailListParser.inCpPlay, detailListParser.cpPlaySeats, detailListParser.warData);
                return true;
            case 10030001:
                DateSongHostParser hostParser = new DateSongHostParser(jsonMsg);
                hostParser.parseHost();
                onSongHost(hostParser.host);
                return true;
            case 10030002:
                DateSongGuestListParser guestListParser = new DateSongGuestListParser(jsonMsg);
                guestListParser.parseGuestList();
                onSongGuestList(guestListParser.guests, guestListParser.cpPlaySeats);
                return true;
            case 10030003:
                DateSongApplyListParser applyListParser = new DateSongApplyListParser(jsonMsg);
                applyListParser.parseApplyList();
                onSongApplyList(applyListParser.applySeats);
                return true;
            case 10030004:
                DateHostRichRankParser richParser = new DateHostRichRankParser(jsonMsg);
                richParser.parseRichRank();
                onHostRichRank(richParser.getMembers());
                return true;
            case 10030005:
                DateHostCharmRankParser charmParser = new DateHostCharmRankParser(jsonMsg);
                charmParser.parseCharmRank();
                onHostCharmRank(charmParser.getMembers());
                return true;
            case 10030006:
                // optLong yields 0 when userId is absent, so the hook receives 0 instead of an
                // exception. The user-left tag below works the same way.
                onSongUserJoined(jsonMsg.optLong("userId"));
                return true;
            case 10030007:
                onSongUserLeft(jsonMsg.optLong("userId"));
                return true;
            case 10030008:
                DateSongPKStartParser pkStartParser = new DateSongPKStartParser(jsonMsg);
                pkStartParser.parsePkStart();
                onSongPkStart(pkStartParser.pkInfo);
                return true;
            case 10030009:
                // The two teams come back as separate fields and are passed in order, firstTeam as
                // pkTeam1 and secondTeam as pkTeam2.
                DateSongPKUpdateValueParser pkUpdateParser= new DateSongPKUpdateValueParser(jsonMsg);
                pkUpdateParser.parseTeams();
                onSongPkUpdate(pkUpdateParser.firstTeam, pkUpdateParser.secondTeam);
                return true;
            case 10030010:
                DateSongPKResultParser pkResultParser = new DateSongPKResultParser(jsonMsg);
                pkResultParser.parsePkResult();
                onSongPkResult(pkResultParser.result);
                return true;
            case 10030011:
                // The stop tag carries no payload that is read; the JSON is ignored.
                onSongPkStopped();
                return true;
            case 10030012:
                SingleRichRankParser singleRichParser = new SingleRichRankParser(jsonMsg);
                singleRichParser.parse();
                onSingleRichRank(singleRichParser.member);
                return true;
            case 10030013:
                SingleCharmRankParser singleCharmParser = new SingleCharmRankParser(jsonMsg);
                singleCharmParser.parse();
                onSingleCharmRank(singleCharmParser.member);
                return true;
            case 10030014: {
                // This tag is built inline without a parser. Under optString and optInt, missing
                // string keys become empty strings and missing int keys become 0, so a bare
                // message yields a GiftCpInfo with seat 0 and giftId 0.
                GiftCpInfo giftCpInfo = new GiftCpInfo();
                giftCpInfo.fromPicture = jsonMsg.optString("fromPicture");
                giftCpInfo.fromSex = jsonMsg.optInt("fromSex");
                giftCpInfo.toPicture = jsonMsg.optString("toPicture");
                giftCpInfo.toSex = jsonMsg.optInt("toSex");
                giftCpInfo.seat = jsonMsg.optInt("seat");
                giftCpInfo.giftId = jsonMsg.optInt("giftId");
                onGiftCpInfo(giftCpInfo);
                return true;
            }
            case 10030015: {
                DateSongDataChangeValueParser dateSongDataChangeValueParser = new DateSongDataChangeValueParser(jsonMsg);
                dateSongDataChangeValueParser.parseData();
                onCpDataChange(dateSongDataChangeValueParser.getCpDataInfo());
                return true;
            }
            case 10030016: {
                DateSongPiaDataChangeValueParser parser = new DateSongPiaDataChangeValueParser(jsonMsg);
                parser.parseAndUpdateSeat();
                // onPiaDataChange takes no arguments, so nothing the parser produced is handed to
                // the hook.
                onPiaDataChange();
                return true;
            }
            case 61100015 :
                DateExpressionParser expressionParser = new DateExpressionParser(jsonMsg);
                expressionParser.parseExpression();
                // getNickname fills the path parameter of onExpressionMessage; the other three
                // getters map to userId, expressionId and index.
                onExpressionMessage(expressionParser.getUserId(), expressionParser.getExpressionId(),
                        expressionParser.getIndex(), expressionParser.getNickname());
                return true;

            case 10030017: {
                // The room-war tags each use their own parser, call parseData, and hand one parsed
                // object to the matching hook.
                DateSongRoomWarInviteParser parser = new DateSongRoomWarInviteParser(jsonMsg);
                parser.parseData();
                onRoomWarInvite(parser.getRoomWarInviteInfo());
                return true;
            }

            case 10030018: {
                DateSongRoomWarChangeParser parser = new DateSongRoomWarChangeParser(jsonMsg);
                parser.parseData();
                onRoomWarChange(parser.getRoomWarData());
                return true;
            }

            case 10030019: {
                DateSongRoomWarResultParser parser = new DateSongRoomWarResultParser(jsonMsg);
                parser.parseData();
                onRoomWarResult(parser.getRoomWarResult());
                return true;
            }

            case 10030020: {
                DateSongRoomRankUpdateParser parser = new DateSongRoomRankUpdateParser(jsonMsg);
                parser.parseData();
                onRoomWarRankUpdate(parser.getRoomWarHelpRank());
                return true;
            }
            case 10010821:
                // For 10010821 the delivery parser runs first and its instance is dropped. Control
                // then continues into the 10010208 block, so both tags end in onSendGift with a
                // freshly parsed gift parser.
                new RoomMsgDeleveryParser(jsonMsg).parse();
                // falls through to the gift handling
            case 10010208:{
                RoomSendGiftParser giftParser = new RoomSendGiftParser(jsonMsg);
                giftParser.parseBody();
                onSendGift(giftParser);
                return true;
            }
            case 10030022: {
                DateSongRoomStarHostParser parser = new DateSongRoomStarHostParser(jsonMsg);
                parser.parseData();
                onRoomStarHost(parser.getRoomStarHost());
                return true;
            }
            case 10030023: {
                DateSongRoomWarStatusParser parser = new DateSongRoomWarStatusParser(jsonMsg);
                parser.parseData();
                // The room-war status reaches the hook as a plain int, not as an object.
                onRoomWarStatus(parser.getRoomWarStatus());
                return true;
            }
            case 10030024: {
                MetaDateAvatarParser parser = new MetaDateAvatarParser(jsonMsg);
                parser.parseData();
                onMetaAvatar(parser.getMetaAvatarModel());
                return true;
            }
            default:
                // Returning false leaves tags not listed here unhandled by this listener.
                return false;
        }
    }

    /**
     * Called only from tag 10030000, with all nine parsed fields at once. The other hooks deliver
     * one kind of change each.
     */
    public abstract void onSongDetailList(DateSeat compere, ArrayList<DateSeat> guests, ArrayList<DateSeat> applyUsers,
                                             boolean inTeamPk, DateSongPKInfo pkInfo, GiftCpInfo giftCp, boolean inCpPlay,
                                             ArrayList<CpPlaySeat> cpPlaySeats, RoomWarData warData);

    public abstract void onSongHost(DateSeat host);

    public abstract void onSongGuestList(ArrayList<DateSeat> guests, ArrayList<CpPlaySeat> cpPlaySeats);

    public abstract void onSongApplyList(ArrayList<DateSeat> applyUsers);

    public abstract void onHostRichRank(List<RoomMember> members);

    public abstract void onHostCharmRank(List<RoomMember> members);

    public abstract void onSongUserJoined(long userId);

    public abstract void onSingleRichRank(RoomMember roomMember);

    public abstract void onSingleCharmRank(RoomMember roomMember);

    public abstract void onSongUserLeft(long userId);

    public abstract void onSongPkStart(DateSongPKInfo pkInfo);

    public abstract void onSongPkStopped();

    public abstract void onSongPkUpdate(DateSongPKTeamInfo pkTeam1, DateSongPKTeamInfo pkTeam2);

    public abstract void onSongPkResult(DateSongPKResult pkResult);

    public abstract void onGiftCpInfo(GiftCpInfo giftCpInfo);

    public abstract void onCpDataChange(CpDataInfo cpDataInfo);

    public abstract void onPiaDataChange();

    /**
     * path is filled from the parser's getNickname in the dispatch above.
     */
    public abstract void onExpressionMessage(long userId, int expressionId, int index, String path);

    public abstract void onRoomWarInvite(RoomWarInviteInfo roomWarInviteInfo);

    public abstract void onRoomWarChange(RoomWarData roomWarData);

    public abstract void onRoomWarResult(RoomWarResult roomWarResult);

    public abstract void onRoomWarRankUpdate(RoomWarHelpRank roomWarHelpRank);

    /**
     * Reached through checkErrorCode, not from the switch. msgTag comes from the message's own
     * MsgTag field, and errCode is always above zero.
     */
    public abstract void onErrorCode(int iMsgTag, int errCode);

    public abstract void onRoomStarHost(RoomStarHost roomStarHost);

    public abstract void onRoomWarStatus(int status);

    public abstract void onMetaAvatar(MetaAvatarModel metaAvatarModel);

    /**
     * Reads code and MsgTag with optInt, so a missing field counts as 0. Only a code above zero
     * counts as an error: it triggers onErrorCode and returns true. Null input and codes of zero
     * or below return false, and dispatch continues.
     */
    public boolean checkErrorCode(JSONObject joMsg) {
        if (null == joMsg)
            return false;

        int err = joMsg.optInt("code");
        // msgTag is read from the JSON body rather than taken from the iMsgTag passed to
        // onRawJsonEvent. The two differ when the body lacks MsgTag, in which case 0 is reported.
        int msgTag = joMsg.optInt("MsgTag");

        if (err > 0) {
            onErrorCode(msgTag, err);
            return true;
        }
        return false;
    }
}
