/*
 * Wraps another RoomMessageListener and hands each room callback straight to it with the same
 * arguments, adding no filtering, copying or reordering of its own. The wrapped listener lives in
 * a public field set by the constructor, and each method reads that field when it is called, so
 * callers can swap the target later and the next event goes to the new one. Only onRoomDataRefresh
 * checks the field for null. Every other method dereferences it directly, so it must be non-null
 * whenever any other callback can arrive.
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
 * Works purely by delegation, so any method added to RoomMessageListener also needs a matching
 * forwarding method here, or the class will not compile.
 */
public class FilterRoomMsgListener implements RoomMessageListener {

    /**
     * Public and mutable, and read on every call rather than cached. Assigning a new listener
     * redirects all later events at once. Setting it to null is tolerated only by
     * onRoomDataRefresh; any other callback would then throw NullPointerException.
     */
    public RoomMessageListener listener = null;

    /**
     * Stores the listener as given, with no null check. A null passed here makes every callback
     * except onRoomDataRefresh fail the first time it is used, not at construction.
     */
    public FilterRoomMsgListener(RoomMessageListener listener) {
        super();
        this.listener = listener;
    }

	@Override
	public void onRoomReset() {
		listener.onRoomReset();
	}

	@Override
	public void onGiftRank(RoomGiftRankParser parser) {
		// The parser object itself is passed on, not a copy, so the wrapped listener sees any
		// state the caller left in it.
		listener.onGiftRank(parser);
		
	}

	@Override
	public void onMessageTask(RoomMessageTaskParser parser) {
		listener.onMessageTask(parser);
		
	}

	@Override
	public void onTwoCounts(int count1, int count2) {
		// MessageOutThread calls this with 101 and the tag of a message that could not be sent
		// because the socket was not connected. That failure reaches the wrapped listener through
		// this path unchanged.
		listener.onTwoCounts(count1, count2);
		
	}

	@Override
	public void onRoomStateChanged() {
		listener.onRoomStateChanged();
	}

	@Override
	public void onNamedLong(String name, long value) {
		listener.onNamedLong(name, value);
	}

	@Override
	public void onMemberList(RoomMemberParser parser) {
		listener.onMemberList(parser);
		
	}

	@Override
	public void onJsonMessage(JSONObject json) {
		// The JSONObject reference is handed over as is, so changes the listener makes to it are
		// visible to the caller afterwards.
		listener.onJsonMessage(json);
		
	}

	@Override
	public void onStringPair(String name, String value) {
		listener.onStringPair(name, value);
		
	}

	@Override
	public void onStockGift(StockGiftParser parser) {
		listener.onStockGift(parser);
		
	}

	@Override
	public void onIntimacyChange(RoomIntimacyChangeParser parser) {
		listener.onIntimacyChange(parser);
		
	}

	@Override
	public void onToast(ToastMsgParser parser) {
		listener.onToast(parser);
	}

	@Override
	public void onRoomUpdate() {
		listener.onRoomUpdate();
	}

	@Override
	public void onMessage(MessageParser msg) {		
		listener.onMessage(msg);		
	}

	@Override
	public void onToastNotice(ToastMsgParser parser) {
		listener.onToastNotice(parser);	
	}
	
	@Override
	public void onToastWarning(ToastMsgParser parser) {
		listener.onToastWarning(parser);
	}

	@Override
	public void onGuestInOut(GuestInOutParser parser) {		
		listener.onGuestInOut(parser);		
	}

	@Override
	public void onLevelUp(RoomLevelUpParser parser) {
		listener.onLevelUp(parser);
	}

	@Override
	public void onBackgroundChanged(int status, BackgroundInfo info) {
		listener.onBackgroundChanged(status, info);
	}

	@Override
	public void onMoneyUpdate(MoneyUpdateParser parser) {
		listener.onMoneyUpdate(parser);
	}

	@Override
	public void onStatusCode(int statusCode) {
		// The status code passes through without range checks; any value, including zero or
		// negatives, is left for the wrapped listener to interpret.
		listener.onStatusCode(statusCode);
	}

	@Override
	public void onStockGiftUpdate(StockGiftParser parser) {
		listener.onStockGiftUpdate(parser);
	}

	@Override
	public void onMixGift(MixGiftInfo info) {
		listener.onMixGift(info);
	}

	@Override
	public void onSystemMsg(SystemMsgParser parser) {
		listener.onSystemMsg(parser);
	}

	@Override
	public void onConnected() {
		listener.onConnected();		
	}

	@Override
	public void onError(Exception ex) {
		// The exception is handed over as an object and is not thrown, logged or wrapped here.
		// Handling it is wholly up to the wrapped listener.
		listener.onError(ex);
		
	}

	@Override
	public void onStringNotice(String notice) {
		listener.onStringNotice(notice);
		
	}

	@Override
	public void onLevelUpBroadcast(RoomLevelUpParser parser) {
		listener.onLevelUpBroadcast(parser);
		
	}

	@Override
	public void onMessageBroadcast(MessageParser parser) {
		listener.onMessageBroadcast(parser);
		
	}

	@Override
	public void onMessageNotice(MessageParser parser) {
		listener.onMessageNotice(parser);
		
	}

	@Override
	@Deprecated
	public void onRoomOwner(RoomOwnerParser parser) {
		// Still forwarded despite the @Deprecated mark, so listeners that implement this method
		// keep receiving the event.
		listener.onRoomOwner(parser);
	}

	@Override
	public void onRoomDataRefresh() {
		// This is the class's only null guard. With no listener set, the refresh is dropped
		// silently instead of throwing.
		if (listener != null) {
			listener.onRoomDataRefresh();
		}
	}

	@Override
	public boolean onRawJsonEvent(int operation, JSONObject info) {		
		// Returns exactly what the wrapped listener returns, so any decision the caller makes on
		// this boolean belongs to that listener. With a null listener this call throws rather than
		// returning false.
		return listener.onRawJsonEvent(operation, info);
	}

	@Override
	public void onRoomTips(RoomTipsParser parser) {
		listener.onRoomTips(parser);	
	}
	
	@Override
	public void onDanMa(RoomDanMaParser parser) {
		listener.onDanMa(parser);
	}
	
        
	@Override
	public void onGiftWin(GiftWinParser parser) {
		// GiftWinParser sits in this same package, so it needs no import. This method does not
		// call parseWinInfo, so whether the parser's fields are filled depends on the caller or
		// the listener.
		listener.onGiftWin(parser);
	}
	
    @Override
    public void onWelfareLottery(WelfareLotteryInfo helpLotteryInfo) {
    	listener.onWelfareLottery(helpLotteryInfo);
    }
    
    @Override
    public void onWelfareLotteryResult(WelfareLotteryResultInfo result) {
    	listener.onWelfareLotteryResult(result);
    }

    @Override
    public void onTripleLong(long v1, long v2, long v3) {
    	listener.onTripleLong(v1, v2, v3);
    }
    
    @Override
    public void onSendGift(RoomSendGiftParser parser){
    	listener.onSendGift(parser);
    }
    

    @Override
    public void onForceExit(ForceExitParser parser){
    	listener.onForceExit(parser);
    }

    @Override
    public void onSongDetail(SongDetailInfo info) {
    	listener.onSongDetail(info);
    }

    @Override
    public void onRedPacketDetail(RedPacketDetailInfo redPacketDetailInfo) {
        listener.onRedPacketDetail(redPacketDetailInfo);
    }


    @Override
    public void onProgRoomChange(ProgRoomChangeParser progRoomChangeParser) {
    	listener.onProgRoomChange(progRoomChangeParser);
    }
    
    @Override
    public void onGiftCount(int giftId, int count) {
    	listener.onGiftCount(giftId, count);
    }

    @Override
    public void onSeatChange(int giftId, int count) {
    	listener.onSeatChange(giftId, count);
    }

    @Override
    public void onPairChange(int status, int tagId) {
    	listener.onPairChange(status, tagId);
    }
    

	@Override
	public void onKeyValue(String key, String value) {
		listener.onKeyValue(key, value);
	}

	@Override
	public void onIntPairC(int art, int position) {
		listener.onIntPairC(art, position);
	}

	@Override
	public void onRoomJoined() {
		listener.onRoomJoined();
	}

	@Override
	public void onDelayRedPacket(DelayRedPacket delayRedPacket) {
		listener.onDelayRedPacket(delayRedPacket);
	}

	@Override
	public void onRedPacketDelayed(DelayRedPacket delayRedPacket) {
		listener.onRedPacketDelayed(delayRedPacket);
	}

	@Override
	public void onIntNotice(int e) {
		listener.onIntNotice(e);
	}

	@Override
	public void onIntString(int status, String tagId) {
		listener.onIntString(status, tagId);
	}

	@Override
	public void onBox(Box box){
		listener.onBox(box);
	}

	@Override
	public void onBoxUpdate(Box box){
		listener.onBoxUpdate(box);
	}

	@Override
	public void onIntValue(int value) {
		listener.onIntValue(value);
	}

	@Override
	public void onIntStatus(int value) {
		listener.onIntStatus(value);
	}

	@Override
	public void onEmoList(ArrayList<RoomEmoInfo> infoList) {
		// The list reference is passed on without copying. Edits the listener makes to it, such as
		// adding or clearing entries, are seen by anyone else holding the same list.
		listener.onEmoList(infoList);
	}

	@Override
	public void onTimeUpdate(long timeUpdate) {
		listener.onTimeUpdate(timeUpdate);
	}

    @Override
    public void onGuestEvent(GuestInOutParser guestInOutParser) {
	listener.onGuestEvent(guestInOutParser);
    }
    
    @Override
	public void onTimestamps(long v1, long v2, long v3) {
		// The three long values keep their argument order; swapping them here would change what
		// the listener receives without any compile error, since all three share a type.
		listener.onTimestamps(v1, v2, v3);
	}

	@Override
	public void onLongPair(long key, long value) {
		listener.onLongPair(key, value);
	}

	@Override
	public void onFlagChange(boolean action, long ts) {
		listener.onFlagChange(action, ts);
	}

	@Override
	public void onLevelProgress(RoomLevelUpParser parser) {
		listener.onLevelProgress(parser);
	}

	@Override
	public void onMemberInfo(RoomMember member) {
		// The RoomMember arrives as the caller built it; no null check is made on it here.
		listener.onMemberInfo(member);
	}

	@Override
	public void onGiftRecordAll(RoomGiftRecordingAllParser parser) {
		listener.onGiftRecordAll(parser);
	}

	@Override
	public void onStockProduct(StockProductParser parser) {
		listener.onStockProduct(parser);
	}

	@Override
	public void onMemberRemoved(RoomMemberParser parser) {
		listener.onMemberRemoved(parser);
	}

	@Override
	public void onMemberUpdate(RoomMemberParser parser) {
		listener.onMemberUpdate(parser);
	}

	@Override
	public void onStringEvent(String content) {
		listener.onStringEvent(content);
	}

	@Override
	public void onRoomStatusUpdate() {
		listener.onRoomStatusUpdate();
	}

	@Override
	public void onRoomConfig(RoomConfigParser configParser) {
		listener.onRoomConfig(configParser);
	}

	@Override
	public void onGiftSent(Gift gift, int count) {
		// The gift and its count travel together in one call, and the count is not checked here
		// for zero or negative values.
		listener.onGiftSent(gift, count);
	}

	@Override
	public void onRoomMode(int status) {
		listener.onRoomMode(status);
	}

	@Override
	public void onRoomHide() {
		listener.onRoomHide();
	}

	@Override
	public void onRoomPause() {
		listener.onRoomPause();
	}

	@Override
	public void onRoomLock() {
		listener.onRoomLock();
	}

	@Override
	public void onRoomLogin(RoomLoginParser roomLoginParser) {
		listener.onRoomLogin(roomLoginParser);
	}

	@Override
	public void onHorn(HornParser parser) {
		listener.onHorn(parser);
	}

	@Override
	public void onRoomLeave() {
		// Like the other lifecycle callbacks, this runs synchronously on the caller's thread, so a
		// slow listener delays whoever reported the event.
		listener.onRoomLeave();
	}

	@Override
	public void onRoomSync() {
		listener.onRoomSync();
	}

}
