/*
 * Acts as a single RoomMessageListener that relays every room socket callback to many receivers.
 * Each override wraps its call in a lambda and hands it to notifyListeners. notifyListeners looks
 * up the current listener array from FragmentManager and invokes the lambda once per entry,
 * synchronously on the calling thread. No state is kept here between calls: the receiver set is
 * read again on every event, so registrations and removals made elsewhere apply from the next
 * event onward. Exceptions raised by a receiver are caught and printed inside notifyListeners
 * instead of reaching the socket caller.
 */
package com.galmeto.kkcommon.sns.socket;

import android.util.SparseArray;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.room.FragmentManager;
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
 * An instance of this class can serve as the one listener that reaches every registered receiver.
 * Arguments pass through unchanged; the only differences from a plain relay are the extra logging
 * in onError and the fixed result of onRawJsonEvent.
 */
public class SocketListener implements RoomMessageListener {

    /**
     * One try block covers the whole loop. If the receiver under key 3 throws while keys 7 and 12
     * are still pending, the stack trace is printed and 7 and 12 miss that event. A null array
     * from getListeners fails on size() and is swallowed the same way, so no receiver is notified.
     */
    private void notifyListeners(Callback1<RoomMessageListener> callback) {
        try {
            SparseArray<RoomMessageListener> listeners = getListeners();
            if (listeners.size() > 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    // keyAt gives the i-th smallest key and get looks that key back up, so
                    // receivers are visited in ascending key order.
                    callback.invoke(listeners.get(listeners.keyAt(i)));
                }
            }
        } catch (Exception e) {
            // The exception is only printed, never rethrown, so the socket code calling any
            // forwarder never sees a receiver's failure.
            e.printStackTrace();
        }
    }

    @Override
    public void onRedPacketDetail(RedPacketDetailInfo info) {
        // Every forwarder has this shape: it captures its arguments in a lambda and lets
        // notifyListeners apply that lambda to each receiver.
        notifyListeners(l -> l.onRedPacketDetail(info));
    }

    @Override
    public void onRoomReset() {
        // The method reference is equivalent to the lambda form the other forwarders use.
        notifyListeners(RoomMessageListener::onRoomReset);
    }

    @Override
    public void onGiftRank(RoomGiftRankParser parser) {
        notifyListeners(l -> l.onGiftRank(parser));
    }

    @Override
    public void onMessageTask(RoomMessageTaskParser parser) {
        notifyListeners(l -> l.onMessageTask(parser));
    }

    @Override
    public void onTwoCounts(int a, int b) {
        notifyListeners(l -> l.onTwoCounts(a, b));
    }

    @Override
    public void onRoomStateChanged() {
        notifyListeners(l -> l.onRoomStateChanged());
    }

    @Override
    public void onNamedLong(String key, long value) {
        notifyListeners(l -> l.onNamedLong(key, value));
    }

    @Override
    public void onDelayRedPacket(DelayRedPacket delayRedPacket) {
        // Receivers get this separately from onRedPacketDelayed, which carries the same
        // DelayRedPacket type through a different callback.
        notifyListeners(l -> l.onDelayRedPacket(delayRedPacket));
    }

    @Override
    public void onMemberList(RoomMemberParser parser) {
        notifyListeners(l -> l.onMemberList(parser));
    }

    @Override
    public void onJsonMessage(JSONObject w) {
        // The same JSONObject reference goes to every receiver in turn; none gets its own copy.
        notifyListeners(l -> l.onJsonMessage(w));
    }

    /**
     * notifyListeners calls this afresh on every event, so the receiver set is never cached in
     * this class. Because the method is public and overridable, a subclass can change which
     * receivers every forwarder reaches.
     */
    public SparseArray<RoomMessageListener> getListeners() {
        return FragmentManager.getInstance().getMessageFilters();
    }

    @Override
    public void onStringPair(String value1, String value2) {
        notifyListeners(l -> l.onStringPair(value1, value2));
    }

    @Override
    public void onStockGift(StockGiftParser parser) {
        notifyListeners(l -> l.onStockGift(parser));
    }

    @Override
    public void onWelfareLottery(WelfareLotteryInfo info) {
        notifyListeners(l -> l.onWelfareLottery(info));
    }

    @Override
    public void onIntimacyChange(RoomIntimacyChangeParser parser) {
        notifyListeners(l -> l.onIntimacyChange(parser));
    }

    @Override
    public void onToast(ToastMsgParser parser) {
        notifyListeners(l -> l.onToast(parser));
    }

    @Override
    public void onProgRoomChange(ProgRoomChangeParser parser) {
        notifyListeners(l -> l.onProgRoomChange(parser));
    }

    @Override
    public void onRoomUpdate() {
        notifyListeners(l -> l.onRoomUpdate());
    }

    @Override
    public void onMessage(MessageParser parser) {
        // All receivers share this one MessageParser instance, as with onMessageNotice and
        // onMessageBroadcast.
        notifyListeners(l -> l.onMessage(parser));
    }

    @Override
    public void onToastNotice(ToastMsgParser parser) {
        notifyListeners(l -> l.onToastNotice(parser));
    }

    @Override
    public void onGuestInOut(GuestInOutParser guest) {
        notifyListeners(l -> l.onGuestInOut(guest));
    }

    @Override
    public void onBox(Box box) {
        notifyListeners(l -> l.onBox(box));
    }

    @Override
    public void onLevelUp(RoomLevelUpParser parser) {
        notifyListeners(l -> l.onLevelUp(parser));
    }

    @Override
    public void onBackgroundChanged(int rId, BackgroundInfo backgroundInfo) {
        notifyListeners(l -> l.onBackgroundChanged(rId, backgroundInfo));
    }

    @Override
    public void onMoneyUpdate(MoneyUpdateParser parser) {
        notifyListeners(l -> l.onMoneyUpdate(parser));
    }

    @Override
    public void onStatusCode(int value) {
        notifyListeners(l -> l.onStatusCode(value));
    }

    @Override
    public void onTripleLong(long value1, long value2, long value3) {
        notifyListeners(l -> l.onTripleLong(value1, value2, value3));
    }

    @Override
    public void onLevelProgress(RoomLevelUpParser parser) {
        notifyListeners(l -> l.onLevelProgress(parser));
    }

    @Override
    public void onLongPair(long value1, long value2) {
        notifyListeners(l -> l.onLongPair(value1, value2));
    }

    @Override
    public void onStockGiftUpdate(StockGiftParser parser) {
        notifyListeners(l -> l.onStockGiftUpdate(parser));
    }

    @Override
    public void onIntNotice(int value) {
        notifyListeners(l -> l.onIntNotice(value));
    }

    @Override
    public void onBoxUpdate(Box box) {
        notifyListeners(l -> l.onBoxUpdate(box));
    }

    @Override
    public void onMixGift(MixGiftInfo mixGiftInfo) {
        notifyListeners(l -> l.onMixGift(mixGiftInfo));
    }

    @Override
    public void onWelfareLotteryResult(WelfareLotteryResultInfo info) {
        notifyListeners(l -> l.onWelfareLotteryResult(info));
    }

    @Override
    public void onSystemMsg(SystemMsgParser parser) {
        notifyListeners(l -> l.onSystemMsg(parser));
    }

    @Override
    public void onConnected() {
        notifyListeners(l -> l.onConnected());
    }

    @Override
    public void onError(Exception e) {
        notifyListeners(l -> l.onError(e));
        // Runs only after every receiver has had the exception. Because notifyListeners catches
        // receiver failures itself, this line still runs even if a receiver throws.
        e.printStackTrace();
    }

    @Override
    public void onStringNotice(String value) {
        notifyListeners(l -> l.onStringNotice(value));
    }

    @Override
    public void onLevelUpBroadcast(RoomLevelUpParser parser) {
        notifyListeners(l -> l.onLevelUpBroadcast(parser));
    }

    @Override
    public void onMessageBroadcast(MessageParser parser) {
        notifyListeners(l -> l.onMessageBroadcast(parser));
    }

    @Override
    public void onRoomLogin(RoomLoginParser parser) {
        notifyListeners(l -> l.onRoomLogin(parser));
    }

    @Override
    public void onGiftSent(Gift gift, int giftCount) {
        // The gift and its count reach each receiver exactly as passed, captured by the lambda at
        // call time.
        notifyListeners(l -> l.onGiftSent(gift, giftCount));
    }

    @Override
    public void onMessageNotice(MessageParser parser) {
        notifyListeners(l -> l.onMessageNotice(parser));
    }

    @Override
    public void onRoomOwner(RoomOwnerParser parser) {
        // Forwarded like any other callback, although the interface marks it deprecated.
        notifyListeners(l -> l.onRoomOwner(parser));
    }

    @Override
    public void onRoomDataRefresh() {
        notifyListeners(l -> l.onRoomDataRefresh());
    }

    @Override
    public boolean onRawJsonEvent(int code, JSONObject data) {
        // notifyListeners ignores whatever invoke yields, so each receiver's boolean is lost. This
        // method answers false regardless, even if a receiver returns true or throws.
        notifyListeners(l -> l.onRawJsonEvent(code, data));
        return false;
    }

    @Override
    public void onRoomConfig(RoomConfigParser config) {
        notifyListeners(l -> l.onRoomConfig(config));
    }

    @Override
    public void onRedPacketDelayed(DelayRedPacket redPacket) {
        notifyListeners(l -> l.onRedPacketDelayed(redPacket));
    }

    @Override
    public void onRoomJoined() {
        notifyListeners(l -> l.onRoomJoined());
    }

    @Override
    public void onTimeUpdate(long time) {
        notifyListeners(l -> l.onTimeUpdate(time));
    }

    @Override
    public void onSongDetail(SongDetailInfo songDetailInfo) {
        notifyListeners(l -> l.onSongDetail(songDetailInfo));

    }

    @Override
    public void onIntValue(int value) {
        notifyListeners(l -> l.onIntValue(value));
    }

    @Override
    public void onEmoList(ArrayList<RoomEmoInfo> emoInfos) {
        // Receivers share the caller's list instance, so one that adds or removes entries changes
        // what the receivers after it get.
        notifyListeners(l -> l.onEmoList(emoInfos));
    }

    @Override
    public void onRoomTips(RoomTipsParser tips) {
        notifyListeners(l -> l.onRoomTips(tips));
    }

    @Override
    public void onGiftWin(GiftWinParser parser) {
        notifyListeners(l -> l.onGiftWin(parser));
    }

    @Override
    public void onSeatChange(int value1, int value2) {
        notifyListeners(l -> l.onSeatChange(value1, value2));
    }

    @Override
    public void onPairChange(int value1, int value2) {
        notifyListeners(l -> l.onPairChange(value1, value2));

    }

    @Override
    public void onStringEvent(String value) {
        notifyListeners(l -> l.onStringEvent(value));
    }

    @Override
    public void onMemberUpdate(RoomMemberParser parser) {
        notifyListeners(l -> l.onMemberUpdate(parser));

    }

    @Override
    public void onRoomSync() {
        notifyListeners(l -> l.onRoomSync());
    }

    @Override
    public void onIntString(int a, String b) {
        notifyListeners(l -> l.onIntString(a, b));
    }

    @Override
    public void onGiftRecordAll(RoomGiftRecordingAllParser parser) {
        notifyListeners(l -> l.onGiftRecordAll(parser));
    }

    @Override
    public void onIntPairC(int a, int b) {
        notifyListeners(l -> l.onIntPairC(a, b));
    }

    @Override
    public void onToastWarning(ToastMsgParser toast) {
        notifyListeners(l -> l.onToastWarning(toast));
    }

    @Override
    public void onRoomLeave() {
        notifyListeners(l -> l.onRoomLeave());
    }

    @Override
    public void onMemberInfo(RoomMember guestInOutMsg) {
        notifyListeners(l -> l.onMemberInfo(guestInOutMsg));
    }

    @Override
    public void onFlagChange(boolean action, long ts) {
        notifyListeners(l -> l.onFlagChange(action, ts));

    }

    @Override
    public void onTimestamps(long msgSeq, long msgServerTs, long serverTs) {
        // The arguments are forwarded in their declared order; reordering them here would hand
        // every receiver mismatched timestamps.
        notifyListeners(l -> l.onTimestamps(msgSeq, msgServerTs, serverTs));

    }

    @Override
    public void onGuestEvent(GuestInOutParser guest) {
        notifyListeners(l -> l.onGuestEvent(guest));

    }

    @Override
    public void onStockProduct(StockProductParser parser) {
        notifyListeners(l -> l.onStockProduct(parser));
    }

    @Override
    public void onDanMa(RoomDanMaParser parser) {
        notifyListeners(l -> l.onDanMa(parser));

    }

    @Override
    public void onMemberRemoved(RoomMemberParser parser) {
        notifyListeners(l -> l.onMemberRemoved(parser));
    }

    @Override
    public void onKeyValue(String key, String value) {
        notifyListeners(l -> l.onKeyValue(key, value));
    }

    @Override
    public void onRoomStatusUpdate() {
        notifyListeners(l -> l.onRoomStatusUpdate());
    }

    @Override
    public void onForceExit(ForceExitParser forceExit) {
        // A forced exit reaches receivers in key order like any other event; if an earlier
        // receiver throws, later ones never learn of it.
        notifyListeners(l -> l.onForceExit(forceExit));
    }

    @Override
    public void onSendGift(RoomSendGiftParser parser) {
        notifyListeners(l -> l.onSendGift(parser));
    }

    @Override
    public void onGiftCount(int a, int b) {
        notifyListeners(l -> l.onGiftCount(a, b));
    }

    @Override
    public void onRoomLock() {
        notifyListeners(l -> l.onRoomLock());
    }

    @Override
    public void onRoomMode(int mode) {
        notifyListeners(l -> l.onRoomMode(mode));
    }

    @Override
    public void onRoomHide() {
        notifyListeners(l -> l.onRoomHide());
    }

    @Override
    public void onRoomPause() {
        notifyListeners(l -> l.onRoomPause());
    }

    @Override
    public void onIntStatus(int value) {
        notifyListeners(l -> l.onIntStatus(value));
    }

    @Override
    public void onHorn(HornParser horn) {
        // Like every forwarder, this returns only after all receivers have run, because dispatch
        // happens inline on the calling thread.
        notifyListeners(l -> l.onHorn(horn));
    }
}
