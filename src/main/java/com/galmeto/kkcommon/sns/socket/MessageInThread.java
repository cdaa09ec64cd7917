/*
 * Turns raw socket text into room events: each message is parsed as JSON, its numeric tag is read,
 * and the message is either held by SocketMessageCache or dispatched right away. Dispatch first
 * offers the message to the registered SocketFilters, and stops there if any filter handles it.
 * Otherwise a switch on the tag picks a parser or reads fields directly, then calls one
 * RoomMessageListener callback. The constructor registers the instance with SocketMessageCache,
 * and dispatchFromCache is the entry point for messages coming back from that cache. Once the
 * connect state is CLOSED, incoming messages are dropped before parsing.
 */
package com.galmeto.kkcommon.sns.socket;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.socket.parser.ActivityGiftListParser;
import com.galmeto.kkcommon.sns.socket.parser.ActivityGiftRedIconParser;
import com.galmeto.kkcommon.sns.socket.parser.ActivityGiftTimeParser;
import com.galmeto.kkcommon.sns.socket.parser.ForceExitParser;
import com.galmeto.kkcommon.sns.socket.parser.GuestInOutParser;
import com.galmeto.kkcommon.sns.socket.parser.HornParser;
import com.galmeto.kkcommon.sns.socket.parser.MessageParser;
import com.galmeto.kkcommon.sns.socket.parser.MoneyUpdateParser;
import com.galmeto.kkcommon.sns.socket.parser.OpenBoxParser;
import com.galmeto.kkcommon.sns.socket.parser.RedPacketArriveParser;
import com.galmeto.kkcommon.sns.socket.parser.RichLevelGiftListParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomBackgroundStateParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomBoxParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomConfigParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomDanMaParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomEmoInfoParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftCatalogIdListParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftIconParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRankIconParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRankParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingAllParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomIntimacyChangeParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomLevelUpParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomLoginParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomLuckyGiftParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMemberParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMessageTaskAwardParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMessageTaskParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomOwnerParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomTipsParser;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.sns.socket.parser.StockGiftListParser;
import com.galmeto.kkcommon.sns.socket.parser.StockGiftParser;
import com.galmeto.kkcommon.sns.socket.parser.StockProductParser;
import com.galmeto.kkcommon.sns.socket.parser.SystemMsgParser;
import com.galmeto.kkcommon.sns.socket.parser.ToastMsgParser;
import com.galmeto.kkcommon.sns.socket.parser.UnlockGiftListParser;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.MixGiftInfo;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.SongDetailInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryResultInfo;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the MessageThread base, which feeds each queued string to doTask. Every branch of
 * dispatch checks the listener for null on its own. Parsing and side effects, such as storing
 * emoticons or loading gift lists, still happen when there is no listener.
 */
public class MessageInThread extends MessageThread {

    /**
     * Starts as CONNECTED, so messages are processed from construction on. Only the value CLOSED
     * changes doTask's behaviour, and it does so on every message.
     */
    private SocketMsgInOut.CONNECT_STATE connectState = SocketMsgInOut.CONNECT_STATE.CONNECTED;
    protected Context context;
    /**
     * May be null. Dispatch still parses in most branches, but the result is then discarded,
     * except where a parser has its own side effects.
     */
    RoomMessageListener listener;

    /**
     * The fields are assigned before SocketMessageCache.setThread is called, so the cache never
     * gets an instance whose context or listener is still unset. The tag string set here is used
     * by every log call in this class.
     */
    public MessageInThread(Context context, RoomMessageListener listener) {
        tag = "MessageInThread";
        this.context = context;
        this.listener = listener;
        SocketMessageCache.setThread(this);
    }

    /**
     * Comparison is only against CLOSED. Any other state lets doTask handle messages normally, so
     * reopening only needs a call with a non-CLOSED value.
     */
    public void setConnectState(SocketMsgInOut.CONNECT_STATE connectState) {
        this.connectState = connectState;
    }

    /**
     * Handles one raw message: state check, JSON parse, tag read, then cache or dispatch. After
     * that it drains one pending "qa-node" extra by calling itself.
     */
    @Override
    protected void doTask(String msg) {
        // The check comes before parsing. While CLOSED, the message is discarded, and the
        // "qa-node" extra below is not consumed either.
        if (connectState == SocketMsgInOut.CONNECT_STATE.CLOSED) {
            return;
        }
        // Lowers the priority of whichever thread runs doTask. It is reapplied on every message
        // rather than once.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Stays null when the text is not valid JSON. The catch only logs, and the null check
        // below then ends the call.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(msg);
        } catch (JSONException e) {
            Log.logError(tag , "JSONObject format error:" + e.getMessage());
            e.printStackTrace();
        }
        // Returning here also skips the "qa-node" extra, so a malformed message leaves any pending
        // extra for the next successful call.
        if (jsonObj == null) {
            Log.logError(tag , "what msg ?!! ->" + msg);
            return;
        }

        // A tag of -1 only turns off the msgIn log. The message still goes to the cache check, and
        // if dispatched with -1 it falls to the default branch, because no case matches -1.
        int msgTag = SocketBaseParser.getMsgTag(jsonObj);
        if (msgTag != -1){Log.logDoTaskMsgIn( msgTag + " msgIn", "doTask->msgIn " + msg);}
        // addToCache returning false means the cache did not keep the message, so it is dispatched
        // now. When it returns true, dispatch is skipped here.
        if(!SocketMessageCache.addToCache(msgTag, jsonObj)){//不是缓存消息
            dispatch(jsonObj, msgTag);
        }

        // removeExtra takes the value out, so each extra is handled once. A non-String value would
        // fail the cast with ClassCastException. The nested doTask repeats this lookup, so a chain
        // of extras is drained one per nested call.
        String extraMsg = (String)KKCommonApplication.getInstance().removeExtra("qa-node");
        if (extraMsg != null) {
            doTask(extraMsg);
        }
    }

    /**
     * Passes the marker value -110076 instead of a real tag, so dispatch reads the tag from the
     * object itself.
     */
    public void dispatchFromCache(JSONObject jsonObj){
        dispatch(jsonObj, -110076);
    }

    public void dispatch(JSONObject jsonObj, int msgTag){
        // For example, dispatchFromCache(obj) arrives here with -110076. The tag is replaced by
        // getMsgTag(obj), say 10010208, and the message then takes the RoomSendGiftParser branch
        // like a live one.
        if(msgTag == -110076){//缓存消息，调用时，mag-tag并未写入object
            msgTag = SocketBaseParser.getMsgTag(jsonObj);
            Log.logHttpReturn("hsw", "socket cache message out from cache " + msgTag);
        }

        // 优先交给过滤器处理，如果过滤器处理了，就不要再走后续流程
        AtomicBoolean processed = new AtomicBoolean(false);
        // Copied into a separate local because msgTag may be reassigned above, and the lambda can
        // capture only an effectively final variable.
        int filterMsgTag = msgTag;

        // The lambda returns true for a filter that handled the message and false otherwise.
        // processed records whether any filter returned true.
        SocketFilters.forEachFilter(filter -> {
            if (filter.filter(filterMsgTag, jsonObj)) {
                processed.set(true);
                return true;
            }

            return false;
        });

        // 如果过滤器处理了，就不要再走后续流程
        if (processed.get()) {
            return;
        }

        // Each tag maps to one handler. Many branches build a parser, parse, call one listener
        // method, and then call release, reset or clear on the parser after the callback returns.
        // A tag not listed falls to default.
        switch (msgTag) {
            // These five tags carry nothing that is parsed. The listener gets only the tag value.
            case 5:
            case 8:
            case 9:
            case 10:
            case 11: {
                if (listener != null) {
                    listener.onIntValue(msgTag);
                }
                break;
            }
            // reset is called after the callback, not release as in most other branches.
            case 21: {
                RoomTipsParser parser = new RoomTipsParser(jsonObj);
                parser.parseBody();
                if(listener != null){
                    listener.onRoomTips(parser);
                }
                parser.reset();
                break;
            }
            // All of these tags go to the room's error callback, with -1 as the second argument.
            case 49:
            case 20020101:
            case 20020103:
            case 20020104:
            case 20020105:
            case 20020106:
            case 20020107:
            case 20020109:
            case 20020110:
            case 20020111:
            case 20020114:
            case 20020115:
            case 20020118:
            case 20020130:
            case 20020131:
            case 20020133:
            case 50010202: {
                if(listener != null){
                    listener.onIntPairC(msgTag, -1);
                }
                break;
            }
            // The login parser uses parse, and release runs only after onRoomLogin has returned.
            case 10010201: {
                RoomLoginParser parser = new RoomLoginParser(jsonObj);
                parser.parse();
                if(listener != null){
                    listener.onRoomLogin(parser);
                }
                parser.release();
                break;
            }
            case 10010204: {
                // parseRoomOwner is the only call on this parser. Nothing is released afterwards.
                RoomOwnerParser parser = new RoomOwnerParser(jsonObj);
                parser.parseRoomOwner();
                if(listener != null){
                    listener.onRoomOwner(parser);
                }
                break;
            }
            // Consumed with no parse and no callback. Because it has its own case, it also never
            // reaches the default onRawJsonEvent.
            case 10010207:
                break;
            case 10010208: {
                RoomSendGiftParser parser = new RoomSendGiftParser(jsonObj);
                parser.parseBody();
                if(listener != null){
                    listener.onSendGift(parser);
                }
                parser.release();
                break;
            }
            case 10010209: {
                MessageParser parser = new MessageParser(jsonObj);
                parser.parseMessage();
                if(listener != null){
                    listener.onMessageBroadcast(parser);
                }
                break;
            }
            case 10010238: {
                MoneyUpdateParser parser = new MoneyUpdateParser(jsonObj);
                parser.parseFields();
                if(listener != null){
                    listener.onMoneyUpdate(parser);
                }
                break;
            }
            case 10010265: {
                RoomConfigParser parser = new RoomConfigParser(jsonObj);
                parser.parse();
                if(listener != null){
                    listener.onRoomConfig(parser);
                }
                break;
            }
            case 10010266: {
                // The parser gets the context, and its result is not kept here. The listener is
                // only told to resync, so parseBody runs even when no listener exists.
                new StockGiftListParser(jsonObj, context).parseBody();
                if(listener != null){
                    listener.onRoomSync();
                }
                break;
            }
            case 10010267: {
                // Same parser and parse call as 10010268. Only the callback differs: onStockGift
                // here, onStockGiftUpdate there.
                StockGiftParser parser = new StockGiftParser(jsonObj, context);
                parser.parseBody();
                if(listener != null){
                    listener.onStockGift(parser);
                }
                break;
            }
            case 10010268: {
                StockGiftParser parser = new StockGiftParser(jsonObj, context);
                parser.parseBody();
                if(listener != null){
                    listener.onStockGiftUpdate(parser);
                }
                break;
            }
            case 10010300: {
                RoomDanMaParser parser = new RoomDanMaParser(jsonObj);
                parser.parse();
                if(listener != null){
                    listener.onDanMa(parser);
                }
                parser.release();
                break;
            }
            case 10010320: {
                // Uses the RoomUserInfoParser nested in ActivityGiftRedIconParser. Only the
                // RoomMember it yields reaches the listener, and release runs after the callback.
                ActivityGiftRedIconParser.RoomUserInfoParser parser = new ActivityGiftRedIconParser.RoomUserInfoParser(jsonObj);
                parser.parse();
                RoomMember member = parser.getMember();
                if(listener != null){
                    listener.onMemberInfo(member);
                }
                parser.release();
                break;
            }
            case 10010353: {
                // chance defaults to -1 when the key is missing, while leftTime falls back to
                // optInt's default of 0. A body of {"leftTime":30} gives onGiftCount(-1, 30).
                int chance = jsonObj.optInt("chance", -1);
                int leftTime = jsonObj.optInt("leftTime");

                if(listener != null){
                    listener.onGiftCount(chance, leftTime);
                }
                break;
            }
            case 10010354: {
                // Builds a Gift from three fields. Missing keys give id 0 and empty strings, per
                // org.json optInt and optString. The count is passed separately.
                Gift gift = new Gift();
                gift.setId(jsonObj.optInt("giftId"));
                gift.setName(jsonObj.optString("giftName"));
                gift.setUnit(jsonObj.optString("unit"));
                int count = jsonObj.optInt("count"); // 礼物数量
                if(listener != null){
                    listener.onGiftSent(gift, count);
                }

                break;
            }
            case 10010370: {
                // The arguments are passed as (all, total), the reverse of the order they are
                // read. Both default to 0 when missing.
                long total = jsonObj.optLong("total", 0);
                long all = jsonObj.optLong("all", 0);
                if(listener != null){
                    listener.onLongPair(all, total);
                }
                break;
            }
            case 10010373: {
                if(listener != null){
                    // The whole JSON object is handed over unparsed.
                    listener.onJsonMessage(jsonObj);
                }
                break;
            }
            case 10010375: {
                // The emoticon list is stored in CommonSetting only when it is non-null. The
                // listener receives it even when null.
                RoomEmoInfoParser roomEmoInfoParser = new RoomEmoInfoParser(jsonObj);
                roomEmoInfoParser.parse();
                ArrayList<RoomEmoInfo> infoList = roomEmoInfoParser.getEmoInfoList();
                if (infoList != null) {
                    CommonSetting.getInstance().setRoomEmoList(infoList);
                }
                if(listener != null){
                    listener.onEmoList(infoList);
                }
                break;
            }
            case 10010376: {
                // The three tags 10010376, 10010377 and 10010378 all use RoomLevelUpParser the
                // same way. They differ only in the callback: onLevelProgress, onLevelUp and
                // onLevelUpBroadcast.
                RoomLevelUpParser parser = new RoomLevelUpParser(jsonObj);
                parser.parse();

                if (listener != null) {
                    listener.onLevelProgress(parser);
                }
                parser.release();
                break;
            }
            case 10010377: {
                RoomLevelUpParser parser = new RoomLevelUpParser(jsonObj);
                parser.parse();

                if(listener != null){
                    listener.onLevelUp(parser);
                }
                parser.release();
                break;
            }
            case 10010378: {
                RoomLevelUpParser parser = new RoomLevelUpParser(jsonObj);
                parser.parse();
                if (listener != null) {
                    listener.onLevelUpBroadcast(parser);
                }
                parser.release();
                break;
            }
            case 10010382: {
                if(listener != null){
                    // onRoomLock fires before the lucky gifts are loaded, and onRoomStatusUpdate
                    // after. The listener sees the lock, the load runs in between, and then the
                    // update is signalled.
                    listener.onRoomLock();
                }
                new RoomLuckyGiftParser(jsonObj).loadLuckyGifts();
                if(listener != null){
                    listener.onRoomStatusUpdate();
                }
                break;
            }
            case 10010384:
            {
                // Handled only when ReleaseConfig.appId equals 10. For any other value the message
                // is dropped here, without parsing, callback or the default branch. The same gate
                // appears in the 10010385, 10010387, 10010439 and 10040312 branches.
                if(ReleaseConfig.appId != 10){
                    break;
                }
                new ActivityGiftListParser(jsonObj, context).parse();
                if (listener != null) {
                    listener.onRoomStateChanged();
                }
                break;
            }
            case 10010385:
            {
                if(ReleaseConfig.appId != 10){
                    break;
                }
                new ActivityGiftTimeParser(jsonObj, context).parse();
                if (listener != null) {
                    listener.onRoomPause();
                }
                break;
            }
            case 10010387:
            {
                if(ReleaseConfig.appId != 10){
                    break;
                }
                new ActivityGiftRedIconParser(jsonObj, context).parse();
                if (listener != null) {
                    listener.onRoomLeave();
                }
                break;
            }
            case 10010407:
            case 10010409:
            {
                // Both tags share this parser. Its result is not passed on; the listener only gets
                // onRoomStatusUpdate.
                new RoomGiftCatalogIdListParser(jsonObj).parse();
                if(listener != null){
                    listener.onRoomStatusUpdate();
                }
                break;
            }
            case 10010439:
            {
                if(ReleaseConfig.appId != 10){
                    break;
                }
                new UnlockGiftListParser(jsonObj).parseBody();
                if(listener != null){
                    listener.onRoomStatusUpdate();
                }
                break;
            }
            case 10010440:
            {
                String nickname = jsonObj.optString("nickname");
                if(listener != null){
                    listener.onStringNotice(nickname);
                }
                break;
            }
            case 10010441: {
                int userCount = jsonObj.optInt("userCount");
                int guestCount = jsonObj.optInt("guestCount");
                if(listener != null){
                    listener.onSeatChange(userCount, guestCount);
                }
                break;
            }
            case 10010455: {
                StockProductParser parser = new StockProductParser(jsonObj);
                parser.parseBody();
                if(listener != null){
                    listener.onStockProduct(parser);
                }
                break;
            }
            case 10010539:
            {
                // Same pattern as the catalog branch: parse for its effect, then signal
                // onRoomStatusUpdate with no payload.
                new RichLevelGiftListParser(jsonObj).parse();
                if(listener != null){
                    listener.onRoomStatusUpdate();
                }
                break;
            }
            case 10010800:
            case 10010898: {
                // Both tags produce the same RedPacketDetailInfo type. Writing msgTag into it is
                // what lets the listener tell 10010800 from 10010898. clear runs after the
                // callback.
                RedPacketArriveParser parser = new RedPacketArriveParser(jsonObj);
                parser.parse();
                RedPacketDetailInfo redPacketDetailInfo = parser.getDetailInfo();
                redPacketDetailInfo.msgTag = msgTag;

                if (listener != null) {
                    listener.onRedPacketDetail(redPacketDetailInfo);
                }
                parser.clear();
                break;
            }
            case 10010804:
            {
                // Same lock, parse, update order as 10010382, with RoomGiftIconParser in the
                // middle.
                if (listener != null) {
                    listener.onRoomLock();
                }
                new RoomGiftIconParser(jsonObj).parse();

                if(listener != null){
                    listener.onRoomStatusUpdate();
                }
                break;
            }
            case 10010824: {
                // The Box comes from the parser before clear is called. The listener gets the Box
                // object, not the parser.
                RoomBoxParser parser = new RoomBoxParser(jsonObj);
                parser.parse();
                Box box = parser.getBox();
                if (listener != null) {
                    listener.onBoxUpdate(box);
                }
                parser.clear();
                break;
            }
            case 10010825:
            {
                // Uses parseBox and onBox, unlike 10010824's parse and onBoxUpdate, and nothing is
                // cleared afterwards.
                OpenBoxParser parser = new OpenBoxParser(jsonObj);
                parser.parseBox();
                Box box = parser.getBox();

                if (listener != null) {
                    listener.onBox(box);
                }
                break;
            }
            case 10011456: {
                // Same callback as 10010208. In this branch the only difference is the true passed
                // to the constructor, so the listener gets the same parser type either way.
                RoomSendGiftParser parser = new RoomSendGiftParser(jsonObj, true);
                parser.parseBody();
                if(listener != null){
                    listener.onSendGift(parser);
                }
                parser.release();
                break;
            }
            case 10023000:
            {
                new RoomGiftRankIconParser(jsonObj).parse();
                if(listener != null){
                    listener.onRoomStatusUpdate();
                }
                break;
            }
            case 10023001:
            {
                RoomGiftRankParser parser = new RoomGiftRankParser(jsonObj);
                parser.parse();

                if (listener != null) {
                    listener.onGiftRank(parser);
                }
                break;
            }
            // Reuses onIntPairC, which the error tags above call as (tag, -1). Here it receives
            // (count, total), with both defaulting to 0.
            case 10024000:
            {
                int count = jsonObj.optInt("count");
                int total = jsonObj.optInt("total");
                if(listener != null){
                    listener.onIntPairC(count, total);
                }
                break;
            }
            case 10026000: {
                // Gson maps the whole message, re-serialised to a string, onto MixGiftInfo. The
                // same approach is used for SongDetailInfo, DelayRedPacket, WelfareLotteryInfo and
                // WelfareLotteryResultInfo below.
                MixGiftInfo mixGiftInfo = GsonUtil.fromJson(jsonObj.toString(), MixGiftInfo.class);
                if(listener != null){
                    listener.onMixGift(mixGiftInfo);
                }
                break;
            }
            case 10026001:
            {
                // The initial 0 is overwritten at once. A missing "code" also yields 0 from
                // optInt.
                int code = 0;
                code = jsonObj.optInt("code");
                if(listener != null){
                    listener.onRoomMode(code);
                }
                break;
            }
            case 10027000:
            {
                // Parsed like 10010209 and sent to the same onMessageBroadcast. Setting mysEnabled
                // after parseMessage and before the callback is the only thing that marks these
                // messages.
                MessageParser parser = new MessageParser(jsonObj);
                parser.parseMessage();
                parser.mysEnabled = true;
                if(listener != null){
                    listener.onMessageBroadcast(parser);
                }
                break;
            }
            case 10028000: {
                // The "uuid" value becomes the first argument and "content" the second. Missing
                // keys give empty strings.
                String action = jsonObj.optString("uuid");
                String perioid = jsonObj.optString("content");
                if(listener != null){
                    listener.onKeyValue(action, perioid);
                }

                break;
            }
            case 10028001: {
                int code = jsonObj.optInt("code");
                if(listener != null){
                    listener.onStatusCode(code);
                }
                break;
            }
            case 10032000: {
                // The member list parser is shared with 20020113 and 20020123. Each tag calls
                // parseRoomMember and then a different callback.
                RoomMemberParser parser = new RoomMemberParser(jsonObj);
                parser.parseRoomMember();
                if(listener != null){
                    listener.onMemberList(parser);
                }
                break;
            }
            case 10034000: {
                // The "actorIncome" value, 0 when missing, is what onTimeUpdate receives.
                long actorIncome = jsonObj.optLong("actorIncome");

                if(listener != null){
                    listener.onTimeUpdate(actorIncome);
                }
                break;
            }
            case 10034100:
            {
                int code = jsonObj.optInt("code");
                String message = jsonObj.optString("message");
                if(listener != null){
                    listener.onIntString(code, message);
                }
                break;
            }
            case 10034200:
            {
                // The state and background info are read from the parser's fields after parse. The
                // parser itself is not passed on.
                RoomBackgroundStateParser parser = new RoomBackgroundStateParser(jsonObj);
                parser.parse();
                if(listener != null){
                    listener.onBackgroundChanged(parser.state, parser.backgroundInfo);
                }
                break;
            }
            case 10038000:
            {
                String songName = jsonObj.optString("song");
                // The song name and sortLiveId go out together. A missing sortLiveId gives 0, and
                // a missing song gives an empty string.
                long sortLiveId = jsonObj.optLong("sortLiveId");
                if(listener != null){
                    listener.onNamedLong(songName, sortLiveId);
                }
                break;
            }
            case 10038001:
            {
                String songName = jsonObj.optString("song");
                if(listener != null){
                    listener.onStringEvent(songName);
                }
                break;
            }
            case 10038002:
            {
                // "ticket" and "totalTicket" are passed in that order. Both default to 0.
                int userPairTotal = jsonObj.optInt("ticket");
                int totalPair = jsonObj.optInt("totalTicket");
                if(listener != null){
                    listener.onPairChange(userPairTotal, totalPair);
                }
                break;
            }
            case 10038003:
            {
                SongDetailInfo songDetailInfo = GsonUtil.fromJson(jsonObj.toString(), SongDetailInfo.class);
                if(listener != null){
                    listener.onSongDetail(songDetailInfo);
                }
                break;
            }
            case 10041012: {
                // Parsed here for onRedPacketDelayed, then, because there is no break, parsed
                // again in the shared branch below for onDelayRedPacket. The listener receives two
                // separate objects from the same JSON, in that order.
                DelayRedPacket redPacket = GsonUtil.fromJson(jsonObj.toString(), DelayRedPacket.class);
                if(listener != null){
                    listener.onRedPacketDelayed(redPacket);
                }
            }
            // falls through to the delay red packet handling below
            case 10040003:
            case 10041011: {
                DelayRedPacket redPacket = GsonUtil.fromJson(jsonObj.toString(), DelayRedPacket.class);
                if(listener != null){
                    listener.onDelayRedPacket(redPacket);
                    // Only when the listener exists and the parsed packet has redType above 0. The
                    // listener then also gets onStringPair, the callback 10040006 uses, with the
                    // "sendId" value and a literal second string.
                    if (redPacket != null && redPacket.redType > 0) {
                        String redId = jsonObj.optString("sendId");
                        listener.onStringPair(redId, "1234");
                    }
                }
                break;
            }
            case 10040006: {
                // Both values come straight from the JSON, with empty strings when missing.
                String redId = jsonObj.optString("sendId");
                String secretKey = jsonObj.optString("secretKey");
                if(listener != null){
                    listener.onStringPair(redId, secretKey);
                }
                break;
            }
            case 10040312: {
                if(ReleaseConfig.appId != 10){
                    break;
                }
                if(listener != null){
                    listener.onRoomUpdate();
                }
                break;
            }
            case 10040321: {
                // A missing "times" gives 0.
                int times = jsonObj.optInt("times");
                if(listener != null){
                    listener.onIntNotice(times);
                }
                break;
            }
            case 10040341: {
                WelfareLotteryInfo lotteryInfo = GsonUtil.fromJson(jsonObj.toString(), WelfareLotteryInfo.class);
                if(listener != null){
                    listener.onWelfareLottery(lotteryInfo);
                }
                break;
            }
            case 10040342: {
                // 10040344 reads exactly the same three fields. Only the callback differs:
                // onTripleLong here, onTimestamps there.
                long actorDrawId = jsonObj.optLong("actorDrawId");
                long partInGiftNum = jsonObj.optLong("partInGiftNum");
                long partInUserNum = jsonObj.optLong("partInUserNum");
                if(listener != null){
                    listener.onTripleLong(actorDrawId, partInGiftNum, partInUserNum);
                }
                break;
            }
            case 10040343: {
                WelfareLotteryResultInfo resultInfo = GsonUtil.fromJson(jsonObj.toString(), WelfareLotteryResultInfo.class);
                if(listener != null){
                    listener.onWelfareLotteryResult(resultInfo);
                }
                break;
            }
            case 10040344: {
                long actorDrawId = jsonObj.optLong("actorDrawId");
                long partInGiftNum = jsonObj.optLong("partInGiftNum");
                long partInUserNum = jsonObj.optLong("partInUserNum");
                if(listener != null){
                    listener.onTimestamps(actorDrawId, partInGiftNum, partInUserNum);
                }
                break;
            }
            case 10040345: {
                // No field is read. The tag alone triggers the callback.
                if(listener != null){
                    listener.onRoomJoined();
                }
                break;
            }
            case 10060000:
            {
                // The intimacy parser is passed to the listener after parse and is never released
                // here.
                RoomIntimacyChangeParser parser = new RoomIntimacyChangeParser(jsonObj);
                parser.parse();
                if(listener != null){
                    listener.onIntimacyChange(parser);
                }
                break;
            }
            case 10070000:
            {
                RoomMessageTaskParser parser = new RoomMessageTaskParser(jsonObj);
                // Uses parseFields, and the parser is passed to onMessageTask.
                parser.parseFields();
                if(listener != null){
                    listener.onMessageTask(parser);
                }
                break;
            }
            case 10070001:
            {
                // The award parser's result stays inside it. The listener only gets onRoomReset.
                new RoomMessageTaskAwardParser(jsonObj).parse();
                if(listener != null){
                    listener.onRoomReset();
                }
                break;
            }
            case 20020112: {
                // 20020112 and 20020122 both use GuestInOutParser.parseFields and differ only in
                // the callback: onGuestEvent or onGuestInOut.
                GuestInOutParser parser = new GuestInOutParser(jsonObj);
                parser.parseFields();
                if(listener != null){
                    listener.onGuestEvent(parser);
                }
                break;
            }
            case 20020113: {
                RoomMemberParser parser = new RoomMemberParser(jsonObj);
                parser.parseRoomMember();
                if(listener != null){
                    listener.onMemberUpdate(parser);
                }
                break;
            }
            case 20020122: {
                GuestInOutParser parser = new GuestInOutParser(jsonObj);
                parser.parseFields();
                if(listener != null){
                    listener.onGuestInOut(parser);
                }
                break;
            }
            case 20020123: {
                RoomMemberParser parser = new RoomMemberParser(jsonObj);
                parser.parseRoomMember();
                if(listener != null){
                    listener.onMemberRemoved(parser);
                }
                break;
            }
            case 20020132: {
                // release runs after onGiftWin returns, as with the other parsers that are
                // released.
                GiftWinParser parser = new GiftWinParser(jsonObj);
                parser.parseWinInfo();
                if(listener != null){
                    listener.onGiftWin(parser);
                }
                parser.release();
                break;
            }
            case 30000001: {
                SystemMsgParser parser = new SystemMsgParser(jsonObj);
                // replaceAppName is the only processing call. The log line runs whatever the
                // listener state, and it appends whether a listener exists.
                parser.replaceAppName();
                Log.logHttpReturn("hsw", "addSystem msg get " + parser.getContent() + (listener != null));
                if (listener != null) {
                    // A system message with empty or null content is not delivered, even with a
                    // listener present.
                    if (!TextUtils.isEmpty(parser.getContent())) {
                        listener.onSystemMsg(parser);
                    }
                }
                break;
            }
            case 30000003:
            {
                // The parser is built only when a listener exists, so without one this message is
                // not parsed at all. clear runs after onForceExit.
                if(listener != null){
                    ForceExitParser parser = new ForceExitParser(jsonObj);
                    parser.parseBody();
                    if(listener != null){
                        listener.onForceExit(parser);
                    }
                    parser.clear();
                }
                break;
            }
            case 40000001:
            {
                // The three tags 40000001, 40000002 and 40000003 share ToastMsgParser.parseBody.
                // They differ only in the callback: onToast, onToastNotice or onToastWarning.
                ToastMsgParser parser = new ToastMsgParser(jsonObj);
                parser.parseBody();
                if(listener != null){
                    listener.onToast(parser);
                }
                break;
            }
            case 40000002:
            {
                ToastMsgParser parser = new ToastMsgParser(jsonObj);
                parser.parseBody();
                if(listener != null){
                    listener.onToastNotice(parser);
                }
                break;
            }
            case 40000003:
            {
                ToastMsgParser parser = new ToastMsgParser(jsonObj);
                parser.parseBody();
                if(listener != null){
                    listener.onToastWarning(parser);
                }
                break;
            }
            case 50010101: {
                // The horn parser is parsed and passed on, with no cleanup call afterwards.
                HornParser parser = new HornParser(jsonObj);
                parser.parse();
                if(listener != null){
                    listener.onHorn(parser);
                }
                break;
            }
            case 60000001: {
                // 60000001 and 60000002 use the same MessageParser.parseMessage as 10010209, but
                // call onMessageNotice and onMessage respectively.
                MessageParser parser = new MessageParser(jsonObj);
                parser.parseMessage();

                if (listener != null){
                    listener.onMessageNotice(parser);
                }
                break;
            }
            case 60000002: {
                MessageParser parser = new MessageParser(jsonObj);
                parser.parseMessage();

                if (listener != null){
                    listener.onMessage(parser);
                }
                break;
            }
            case 100103831: {
                // This tag has nine digits, yet still fits in an int.
                RoomGiftRecordingAllParser parser = new RoomGiftRecordingAllParser(jsonObj);
                parser.parse();
                if(listener != null){
                    listener.onGiftRecordAll(parser);
                }
                break;
            }
            default: {
                // Covers every unmatched tag, including -1 from a message without a readable tag,
                // and hands it on raw. The error log is written only when there is no listener.
                if (listener != null) {
                    listener.onRawJsonEvent(msgTag, jsonObj);
                } else {
                    Log.logError(tag, "uncache msgtag->" + msgTag);
                }
                break;
            }
        }
    }

    public interface IAction<T extends SocketBaseParser>{
    }

}
