/*
 * Defines the callback contract through which room socket events reach their handlers. Each method
 * carries one of four kinds of payload: a parser object, a struct, plain numbers and strings, or a
 * raw JSONObject. SocketListener implements every method by passing the same arguments, unchanged,
 * to each listener held in FragmentManager's message-filter array, so any method added here needs
 * a matching forwarder there. Only onRawJsonEvent returns a value; every other callback is void.
 * The interface itself imposes no ordering between different callbacks.
 */
package com.galmeto.kkcommon.sns.socket;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.socket.parser.ForceExitParser;
import com.galmeto.kkcommon.sns.socket.parser.GuestInOutParser;
import com.galmeto.kkcommon.sns.socket.parser.HornParser;
import com.galmeto.kkcommon.sns.socket.parser.MessageParser;
import com.galmeto.kkcommon.sns.socket.parser.MoneyUpdateParser;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomChangeParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomConfigParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomDanMaParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRankParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingAllParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomIntimacyChangeParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomLevelUpParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomLoginParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMemberParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMessageTaskParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomOwnerParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomTipsParser;
import com.galmeto.kkcommon.sns.socket.parser.StockGiftParser;
import com.galmeto.kkcommon.sns.socket.parser.StockProductParser;
import com.galmeto.kkcommon.sns.socket.parser.SystemMsgParser;
import com.galmeto.kkcommon.sns.socket.parser.ToastMsgParser;
import com.galmeto.kkcommon.struct.BackgroundInfo;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.MixGiftInfo;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.SongDetailInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryResultInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * No method has a default body, so an implementer interested in only a few events still has to
 * provide every other callback.
 */
public interface RoomMessageListener {
    void onRoomLogin(RoomLoginParser parser);

    /**
     * Still abstract despite the annotation, so implementers must keep a body for it, and
     * SocketListener keeps forwarding it like the rest.
     */
    @Deprecated
    void onRoomOwner(RoomOwnerParser parser);

    void onMemberList(RoomMemberParser parser);

    void onGiftSent(Gift gift, int giftCount);

    void onSendGift(RoomSendGiftParser parser);

    void onMessage(MessageParser parser);

    void onMessageNotice(MessageParser parser);

    void onMessageBroadcast(MessageParser parser);

    void onToast(ToastMsgParser parser);

    void onToastNotice(ToastMsgParser parser);

    void onToastWarning(ToastMsgParser parser);

    void onProgRoomChange(ProgRoomChangeParser parser);

    void onMoneyUpdate(MoneyUpdateParser parser);

    void onSystemMsg(SystemMsgParser parser);

    /**
     * Through SocketListener the same JSONObject instance reaches every listener, so changes one
     * handler makes to it are seen by the handlers called after it.
     */
    void onJsonMessage(JSONObject o);

    void onStringNotice(String message);

    void onStockGift(StockGiftParser parser);

    void onStockGiftUpdate(StockGiftParser parser);

    void onStockProduct(StockProductParser parser);

    void onGuestInOut(GuestInOutParser guest);

    void onGuestEvent(GuestInOutParser guest);

    void onGiftRecordAll(RoomGiftRecordingAllParser parser);

    void onGiftRank(RoomGiftRankParser parser);

    void onRoomTips(RoomTipsParser tips);

    void onIntimacyChange(RoomIntimacyChangeParser parser);

    void onRedPacketDelayed(DelayRedPacket redPacket);

    void onLevelUpBroadcast(RoomLevelUpParser parser);

    void onLevelUp(RoomLevelUpParser parser);

    void onLevelProgress(RoomLevelUpParser parser);

    void onBackgroundChanged(int rId, BackgroundInfo backgroundInfo);

    void onSongDetail(SongDetailInfo songDetailInfo);

    void onGiftWin(GiftWinParser parser);

    void onMessageTask(RoomMessageTaskParser parser);

    void onWelfareLottery(WelfareLotteryInfo info);

    void onWelfareLotteryResult(WelfareLotteryResultInfo info);

    void onRedPacketDetail(RedPacketDetailInfo info);

    /**
     * The caller's ArrayList itself is handed on and shared by all listeners, in the same way as
     * the JSON object above.
     */
    void onEmoList(ArrayList<RoomEmoInfo> emoInfos);

    void onConnected();

    /**
     * SocketListener delivers the exception to the listeners first and prints its stack trace
     * afterwards.
     */
    void onError(Exception e);

    void onBox(Box box);

    void onBoxUpdate(Box box);

    void onDanMa(RoomDanMaParser parser);

    void onHorn(HornParser horn);

    void onRoomConfig(RoomConfigParser config);

    void onMixGift(MixGiftInfo mixGiftInfo);

    void onMemberInfo(RoomMember guestInOutMsg);

    void onRoomReset();

    void onMemberUpdate(RoomMemberParser parser);

    void onMemberRemoved(RoomMemberParser parser);

    void onRoomLeave();

    void onRoomDataRefresh();

    void onRoomJoined();

    void onRoomLock();

    void onRoomMode(int mode);

    void onRoomHide();

    void onRoomPause();

    void onGiftCount(int a, int b);

    void onTwoCounts(int a, int b);

    void onRoomUpdate();

    void onForceExit(ForceExitParser forceExit);

    void onRoomStateChanged();

    void onRoomSync();

    void onStatusCode(int value);

    void onIntStatus(int value);

    void onStringEvent(String value);

    void onStringPair(String value1, String value2);

    void onIntValue(int value);

    void onIntNotice(int value);

    void onIntPairC(int value1, int value2);

    void onIntString(int value1, String value2);

    void onLongPair(long value1, long value2);

    void onKeyValue(String key, String value);

    void onTripleLong(long value1, long value2, long value3);

    void onNamedLong(String key, long value);

    void onSeatChange(int value1, int value2);

    void onPairChange(int value1, int value2);

    /**
     * The boolean result is declared for implementers, but SocketListener discards each listener's
     * return value and answers false on its own.
     */
    boolean onRawJsonEvent(int code, JSONObject data);

    void onRoomStatusUpdate();

    void onTimeUpdate(long time);

    void onFlagChange(boolean action, long ts);

    /**
     * The three longs arrive in one call in the order msgSeq, msgServerTs, serverTs, and
     * SocketListener forwards them unchanged in that order.
     */
    void onTimestamps(long msgSeq, long msgServerTs, long serverTs);

    void onDelayRedPacket(DelayRedPacket delayRedPacket);
}
