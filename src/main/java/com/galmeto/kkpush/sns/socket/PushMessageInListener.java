/*
 * Listens to room socket events on behalf of one push fragment, and records that fragment and its
 * room id when constructed. The only callback with behavior is the raw JSON hook: it logs each
 * event and returns true for two status codes and false for any other. Every typed callback is an
 * empty body, so events arriving through them have no effect unless a subclass overrides the
 * method it needs.
 */
package com.galmeto.kkpush.sns.socket;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.socket.GiftWinParser;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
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
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkpush.room.BaseKKPushFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class PushMessageInListener implements RoomMessageListener {

    /**
     * Built from the literal class rather than getClass(), so a subclass logs under the same tag,
     * "PushMessageInListener".
     */
    private final String logTag = PushMessageInListener.class.getSimpleName();

    /**
     * Read once in the constructor; nothing in this class updates it if the fragment later moves
     * to another room.
     */
    protected long roomId;
    /**
     * Kept protected together with roomId so overriding callbacks can reach the owning fragment
     * and its room.
     */
    protected BaseKKPushFragment fragment;

    /**
     * The fragment and its common room must already exist when the listener is built, because the
     * room id is read here; a null fragment throws NullPointerException at once.
     */
    public PushMessageInListener(BaseKKPushFragment baseKKPushFragment) {
        fragment = baseKKPushFragment;
        roomId = fragment.getCommonRoom().getRoomId();
    }

    /**
     * Only forwards to shouldHandle, so a subclass can widen or narrow the accepted statuses by
     * overriding that one method.
     */
    @Override
    public boolean onRawJsonEvent(int status, JSONObject event) {
        return shouldHandle(status, event);
    }

    /**
     * The verbose log runs before the filter, so every incoming event is turned into a string,
     * accepted or not; a null event throws NullPointerException here.
     */
    protected boolean shouldHandle(int status, JSONObject event) {
        Log.logVerbose(logTag, "hand : " + event.toString());
        // message types consumed by this listener
        switch (status) {
            // The two cases share one return; for example status 10010223 yields true, while any
            // other value, such as 0, leaves the switch and reaches the false below.
            case 10010206:
            case 10010223:
                return true;
        }
        // Reached by every status not listed above, including negative or zero values.
        return false;
    }

    /**
     * This lifecycle callback and the others down to onRoomUpdate do nothing here, so a reset,
     * hide, pause, lock, sync, leave or update leaves the fragment untouched.
     */
    @Override
    public void onRoomReset() {

    }

    @Override
    public void onRoomHide() {

    }

    @Override
    public void onRoomPause() {

    }

    @Override
    public void onRoomLock() {

    }

    @Override
    public void onRoomSync() {

    }

    @Override
    public void onRoomLeave() {

    }

    @Override
    public void onRoomUpdate() {

    }

    /**
     * Configuration and login results from the room parsers are ignored here; the fragment learns
     * nothing from them through this listener.
     */
    @Override
    public void onRoomConfig(RoomConfigParser roomInfo) {

    }

    @Override
    public void onRoomLogin(RoomLoginParser roomInfo) {

    }

    @Override
    public void onRoomStatusUpdate() {

    }

    @Override
    public void onRoomStateChanged() {

    }

    /**
     * Owner and program-room changes are not passed on, so roomId keeps its constructor value even
     * if the room switches.
     */
    @Override
    public void onRoomOwner(RoomOwnerParser roomOwner) {

    }

    @Override
    public void onProgRoomChange(ProgRoomChangeParser progRoomChange) {

    }

    /**
     * Member list, member detail and guest in/out events end here without reaching the fragment.
     */
    @Override
    public void onMemberList(RoomMemberParser roomMembers) {

    }

    @Override
    public void onMemberInfo(RoomMember member) {

    }

    @Override
    public void onGuestInOut(GuestInOutParser guestInOut) {

    }

    /**
     * Chat messages, broadcasts and the later notice variants are all dropped by these empty
     * bodies.
     */
    @Override
    public void onMessage(MessageParser message) {

    }

    @Override
    public void onMessageBroadcast(MessageParser message) {

    }

    /**
     * Gift rank, record, send, stock and box events are each accepted and discarded; nothing is
     * counted or shown.
     */
    @Override
    public void onGiftRank(RoomGiftRankParser roomGiftRank) {

    }

    @Override
    public void onGiftRecordAll(RoomGiftRecordingAllParser roomGiftRecordingAll) {

    }

    @Override
    public void onDanMa(RoomDanMaParser danMa) {

    }

    @Override
    public void onSendGift(RoomSendGiftParser roomSendGift) {

    }

    @Override
    public void onGiftSent(Gift gift, int count) {

    }

    @Override
    public void onStockProduct(StockProductParser result) {

    }

    @Override
    public void onStockGift(StockGiftParser stockGift) {

    }

    @Override
    public void onStockGiftUpdate(StockGiftParser stockGift) {

    }

    @Override
    public void onBox(Box box) {

    }

    @Override
    public void onBoxUpdate(Box box) {

    }

    @Override
    public void onGiftWin(GiftWinParser winInfo) {

    }

    @Override
    public void onHorn(HornParser horn) {

    }

    @Override
    public void onMixGift(MixGiftInfo mixGiftInfo) {

    }

    @Override
    public void onMemberUpdate(RoomMemberParser roomMember) {

    }

    @Override
    public void onMemberRemoved(RoomMemberParser roomMember) {

    }

    /**
     * Toasts, forced exits and level-up broadcasts are not acted on here; for a forced exit,
     * leaving the room falls to an overriding method.
     */
    @Override
    public void onToast(ToastMsgParser toast) {

    }

    @Override
    public void onForceExit(ForceExitParser forceExit) {

    }

    @Override
    public void onLevelUpBroadcast(RoomLevelUpParser levelUp) {

    }

    /**
     * Money, intimacy, level progress and background changes do not update any state kept by this
     * listener.
     */
    @Override
    public void onMoneyUpdate(MoneyUpdateParser moneyUpdate) {

    }

    @Override
    public void onIntimacyChange(RoomIntimacyChangeParser intimacyChange) {

    }

    @Override
    public void onLevelProgress(RoomLevelUpParser intimacyUpdate) {

    }

    @Override
    public void onBackgroundChanged(int type, BackgroundInfo backgroundInfo) {

    }

    @Override
    public void onSystemMsg(SystemMsgParser systemMsg) {

    }

    @Override
    public void onStringPair(String types, String params) {

    }

    @Override
    public void onToastNotice(ToastMsgParser toast) {

    }

    @Override
    public void onMessageNotice(MessageParser message) {

    }

    @Override
    public void onToastWarning(ToastMsgParser toast) {

    }

    @Override
    public void onRoomTips(RoomTipsParser tips) {

    }

    @Override
    public void onMessageTask(RoomMessageTaskParser messageTask) {

    }

    /**
     * Lottery and red-packet details are received and ignored.
     */
    @Override
    public void onWelfareLottery(WelfareLotteryInfo lottery) {

    }

    @Override
    public void onWelfareLotteryResult(WelfareLotteryResultInfo result) {

    }

    @Override
    public void onRedPacketDetail(RedPacketDetailInfo redPacketDetail) {

    }

    @Override
    public void onStringNotice(String message) {

    }

    @Override
    public void onLevelUp(RoomLevelUpParser levelUp) {

    }

    /**
     * Seat and member-count changes are discarded here.
     */
    @Override
    public void onSeatChange(int isAudience, int memberNum) {

    }

    @Override
    public void onEmoList(ArrayList<RoomEmoInfo> roomEmoList) {

    }

    @Override
    public void onGuestEvent(GuestInOutParser guestInOut) {

    }

    @Override
    public void onRoomDataRefresh() {

    }

    /**
     * Connection events do nothing here; an exception passed to onError is neither logged nor
     * rethrown by this class.
     */
    @Override
    public void onConnected() {

    }

    @Override
    public void onError(Exception e) {

    }

    /**
     * Song detail and delayed red-packet callbacks are left empty, like the rest.
     */
    @Override
    public void onSongDetail(SongDetailInfo songDetail) {

    }

    @Override
    public void onDelayRedPacket(DelayRedPacket delayRedPacket) {

    }

    @Override
    public void onStringEvent(String message) {

    }

    @Override
    public void onRedPacketDelayed(DelayRedPacket delayRedPacket) {

    }

    @Override
    public void onRoomJoined() {

    }

    /**
     * From here on the callbacks carry plain values such as names, counts, flags and timestamps,
     * and each is ignored in this class.
     */
    @Override
    public void onNamedLong(String name, long value) {

    }

    @Override
    public void onStatusCode(int statusCode) {

    }

    @Override
    public void onIntString(int intVal, String strVal) {

    }

    @Override
    public void onIntStatus(int status) {

    }

    @Override
    public void onJsonMessage(JSONObject json) {

    }

    @Override
    public void onGiftCount(int giftId, int count) {

    }

    @Override
    public void onIntValue(int val) {

    }

    @Override
    public void onIntNotice(int value) {

    }

    @Override
    public void onRoomMode(int mode) {

    }

    @Override
    public void onFlagChange(boolean action, long ts) {

    }

    @Override
    public void onPairChange(int key, int value) {

    }

    @Override
    public void onTwoCounts(int watch, int fav) {

    }

    @Override
    public void onTripleLong(long watch, long fav, long value) {

    }

    @Override
    public void onTimestamps(long timestamps, long currentTime, long mixRestTime) {

    }

    @Override
    public void onKeyValue(String key, String value) {

    }

    @Override
    public void onIntPairC(int key, int value) {

    }

    @Override
    public void onLongPair(long param, long param1) {

    }

    /**
     * Last of the empty stubs; as with the others, the value passed in is not stored.
     */
    @Override
    public void onTimeUpdate(long timeInAdvance) {

    }
}
