/*
 * Turns a socket message's MsgList JSON array into runway display items and global win records.
 * parseMessages must be called first; it dispatches each entry by type: 1 builds a tagged gift
 * line through parseGiftItem, 2 goes to GiftWinParser, 7 wraps prewritten text through
 * parseTextItem. parseGiftItem fills the sender, receiver, gift and hitTimes fields, which
 * buildWinnerMessage then reads, so the two must run in that order. The texts embed inline tags
 * such as #rlv=N#, #alv=N#, #nobilityId=N#, #giftId=N# and a nickname between # marks.
 */
package com.galmeto.meshow.room.runway;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.socket.GiftWinParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomNodeBinder;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeshowFlyWayParser extends SocketBaseParser {
    private final String TAG = MeshowFlyWayParser.class.getSimpleName();
    final String unitKey = "unit";
    final String giftNameKey = "giftName";
    final String roomIdKey = "roomId";
    final String timeKey = "time";
    final String valueTypeKey = "valueType";
    final String totalMoneyKey = "totalMoney";
    final String countKey = "count";
    final String nicknameKey = "nickname";
    final String userMedalListKey = "userMedalList";
    final String isMysKey = "isMys";
    /**
     * Gift of the entry being parsed. Each parseGiftItem call resets and refills it, and
     * buildWinnerMessage reads it.
     */
    FlywayGift gift;

    /**
     * Sender and receiver of the current gift entry. Each parseGiftItem call overwrites them.
     */
    private RoomMember sender;
    private RoomMember receiver;
    private Context context;
    private int hitTimes;//单次暴击倍率
    private ArrayList<GiftWinParser> giftWinParsers;
    private ArrayList<NormalRunwayItem> runwayItems;

    public MeshowFlyWayParser(Context ctx, JSONObject jsonObject) {
        super(jsonObject);
        this.context = ctx;
    }


    /**
     * When MsgList is empty, both lists keep their previous values, which are null before any
     * successful call. Otherwise both lists are replaced before parsing, so earlier results are
     * dropped. A JSONException stops the loop but keeps the entries already parsed.
     */
    public void parseMessages() {
        String msgList = getString("MsgList");
        Log.logVerbose(TAG, "fly msg:" + msgList);
        if (!TextUtils.isEmpty(msgList)) {
            try {
                runwayItems = new ArrayList<>();
                giftWinParsers = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(msgList);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    // Entries without a type key are skipped rather than failing the whole list.
                    if (!item.has("type")) {
                        continue;
                    }
                    final int type = item.getInt("type");
                    Log.logDoTaskMsgIn(TAG, "type:" + type);
                    NormalRunwayItem runwayItem;
                    // Types other than 1, 2 and 7 fall through and are ignored.
                    switch (type) {
                        case 1: //giftFlySwf
                            runwayItem = parseGiftItem(item);
                            runwayItems.add(runwayItem);
                            break;
                        case 2: //win gift //全局暴击
                            GiftWinParser giftWinParser = new GiftWinParser(item);
                            giftWinParser.parseWinInfo();
                            giftWinParsers.add(giftWinParser);
                            break;
                        case 7: // plain text
                            runwayItem = parseTextItem(item);
                            runwayItems.add(runwayItem);
                            break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null until parseMessages has parsed a non-empty MsgList; the same holds for getRunwayItems.
     */
    public ArrayList<GiftWinParser> getGiftWinParsers() {
        return giftWinParsers;
    }

    public ArrayList<NormalRunwayItem> getRunwayItems() {
        return runwayItems;
    }

    /**
     * Filled from the entry's gift value, which is a JSON string rather than a nested object.
     * Missing keys give 0 or an empty string through optInt and optString.
     */
    public static class FlywayGift {
        public int giftId;
        public String unit;
        public String giftName;
    }

    /**
     * Reads the entry's fields and parses sUser, dUser and gift, each of which is a JSON string.
     * It then builds the display line and the optional win text and returns a NormalRunwayItem.
     * Any exception thrown along the way is caught and null is returned.
     */
    private NormalRunwayItem parseGiftItem(JSONObject item) {
        try {
            final int roomSource = item.optInt("roomSource");
            final int screenType = item.optInt("screenType");
            final long roomId = item.optLong("roomId");
            long time = item.optLong("time");
            int count = item.optInt("count");
            final int valueType = item.optInt("valueType");
            long totalMoney = item.optLong("totalMoney");
            String timeStr = Util.formatElapsedTime(time);// 格式化时间
            hitTimes = item.optInt("hitTimes");
            // Reset so that values from the previous entry never carry into this one.
            sender = null;
            receiver = null;
            gift = null;
            if (item.has("sUser")) {
                String text = item.getString("sUser");
                if (!TextUtils.isEmpty(text)) {
                    sender = parseMember(text);
                }
            }
            if (item.has("dUser")) {
                String text = item.getString("dUser");
                if (!TextUtils.isEmpty(text)) {
                    receiver = parseMember(text);
                }
            }
            if (item.has("gift")) {
                String text = item.getString("gift");
                if (!TextUtils.isEmpty(text)) {
                    gift = new FlywayGift();
                    JSONObject giftObject = new JSONObject(text);
                    gift.giftId = giftObject.optInt("giftId");
                    gift.unit = giftObject.optString("unit");
                    gift.giftName = giftObject.optString("giftName");
                }
            }

            //send user
            int privilegeLevel = 0;//贵族id
            // The count of the first medal whose id is 2 becomes the level written as
            // #nobilityId=N#. If there is no such medal the level stays 0 and no tag is written.
            ArrayList<UserMedal> userMedalList = sender.getMedalList();
            if (null != userMedalList && userMedalList.size() > 0) {
                UserMedal userMedal;
                for (int i = 0; i < userMedalList.size(); i++) {
                    userMedal = userMedalList.get(i);
                    if (userMedal.getMedalId() == 2) {
                        privilegeLevel = userMedal.getCount();
                        break;
                    }
                }
            }

            int receiverPrivilegeLevel = 0;//贵族id
            userMedalList = receiver.getMedalList();
            if (null != userMedalList && userMedalList.size() > 0) {
                UserMedal userMedal;
                for (int i = 0; i < userMedalList.size(); i++) {
                    userMedal = userMedalList.get(i);
                    if (userMedal.getMedalId() == 2) {
                        receiverPrivilegeLevel = userMedal.getCount();
                        break;
                    }
                }
            }

            // build value:

            StringBuilder sb = new StringBuilder();
            // For example, the line is the time, then #rlv=8#, optional #nobilityId=N#, #nick#,
            // the gift-to text, the receiver's tags and nickname, then the multiplier, count,
            // unit, name and #giftId=N#.
            sb.append(timeStr);
            //#rlv=8# #alv=20#
            if(sender.isMys()){
                sb.append(" #rlv=" + (sender.isSuperMys() ? -2 : -1) + "#" );
            }else{
                sb.append(" #rlv=" + sender.getRichLevel() + "#" );
            }
            // Collects user ids for the item. The sender is always added; the receiver is added
            // only when not an actor (actorTag != 1), because actors get #alv= instead of #rlv=.
            ArrayList<Long> list = new ArrayList<>();
            list.add(sender.getUserId());
            if (privilegeLevel > 0) {//有贵族信息
                sb.append("#nobilityId=" + privilegeLevel + "#");
            }
            sb.append("#" + sender.getNickName() + "#");
            sb.append(ResourceUtil.getStringById(R.string.runway_gift_to));
            if (receiver.getActorTag() == 1) {
                sb.append("#alv=" + receiver.actorLevel + "#");
            } else {
                list.add(receiver.getUserId());
                sb.append("#rlv=" + receiver.getRichLevel() + "#");
            }

            if (receiverPrivilegeLevel > 0) {//有贵族信息
                sb.append("#nobilityId=" + receiverPrivilegeLevel + "#");
            }
            sb.append("#" + receiver.getNickName() + "#");
            // The multiplier is shown only above 1. For example, hitTimes 3 prints 3 followed by
            // the kk_group string.
            if (hitTimes > 1) {
                sb.append(hitTimes + ResourceUtil.getStringByName("kk_group"));
            }
            if (count > 0) {
                sb.append(count);
            }

            if (null != gift.unit) {
                sb.append(gift.unit);
            }
            if (null != gift.giftName) {
                sb.append(gift.giftName);
            }
            sb.append("#giftId=" + gift.giftId + "#");

            StringBuilder barrage = null;
            // barrage starts null and stays null unless buildWinnerMessage's condition holds. Ids
            // it appends land in list before the builder receives it.
            barrage = buildWinnerMessage(count, valueType, privilegeLevel, receiverPrivilegeLevel, list, barrage);
            // A valueType of 0 or less gives queue level 0; otherwise it is shifted by 2, so
            // valueType 1 gives 3. NormalRunwayDrawer uses this value as its loop type.
            final int queueLevel =valueType > 0 ? valueType + 2 : 0;
            NormalRunwayItem item1 = new NormalRunwayItem.Builder(context)
                    .setItemId(roomSource)
                    .setDuration(time)
                    .setCreateTime(roomId)
                    .setLane(screenType)
                    .setText(sb.toString())
                    .setCount(valueType)
                    .setQueueLevel(queueLevel)
                    .setSortTime(totalMoney)
                    .setGiftIds(list)
                    .build();
            item1.setContent(barrage);
            item1.setSpeed(gift.giftId);
            // Layer is the total gift amount, hitTimes times count. For example, 3 hits of 10
            // gives 30.
            item1.setLayer(hitTimes * count);
            item1.queueLevel = queueLevel;
            Log.logDoTaskMsgIn(TAG, "red setMarqueeMaxCount valueType = " + valueType + ",count=" + queueLevel);
            item1.sortTime = totalMoney;
            return item1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Builds win text when valueType is positive, or for gift 40002522 when hitTimes * count
     * exceeds 1313; for example, 2 * 700 = 1400 qualifies. Otherwise it returns the passed-in
     * barrage unchanged. It reads the shared fields set by parseGiftItem and appends the ids it
     * adds to the caller's list.
     */
    private StringBuilder buildWinnerMessage(int count, int valueType, int privilegeLevel, int receiverPrivilegeLevel, ArrayList<Long> list, StringBuilder barrage) {
        if (valueType > 0 ||(40002522L==gift.giftId && hitTimes *count > 1313)) {
            barrage = new StringBuilder();
            if (sender.isMys()) {
                barrage.append( "#rlv=" + (sender.isSuperMys() ? -2 : -1) + "#" );
            } else {
                barrage.append("#rlv=" + sender.getRichLevel() + "#" );
            }
            list.add(sender.getUserId());
            if (privilegeLevel > 0) {//有贵族信息
                barrage.append("#nobilityId=" + privilegeLevel + "#");
            }
            barrage.append("#" + sender.getNickName() + "#");
            barrage.append(ResourceUtil.getStringById(R.string.runway_gift_win));
            if (hitTimes > 1) {
                barrage.append(hitTimes + ResourceUtil.getStringByName("kk_group"));
            }
            if (count > 0) {
                barrage.append(count);
            }
            if (null != gift.unit) {
                barrage.append(gift.unit);
            }
            // Unlike the main line, the giftId tag here comes before the gift name and is followed
            // by a space.
            barrage.append("#giftId=" + gift.giftId + "# ");
            if (null != gift.giftName) {
                barrage.append(gift.giftName);
            }
            // gift 40002522 uses its own wording
            if (40002522L==gift.giftId){
                barrage.append("," + ResourceUtil.getStringByName("kk_to"));
            }else {
                barrage.append("," + ResourceUtil.getStringByName("kk_help"));
            }
            // Same actor rule as the main line: an actor gets #alv= and is left out of the id
            // list.
            if (receiver.getActorTag() == 1) {
                barrage.append("#alv=" + receiver.actorLevel + "#");
            } else {
                list.add(receiver.getUserId());
                barrage.append("#rlv=" + receiver.getRichLevel() + "#");
            }
            if (receiverPrivilegeLevel > 0) {//有贵族信息
                barrage.append("#nobilityId=" + receiverPrivilegeLevel + "#");
            }
            barrage.append( "#" + receiver.getNickName() + "#");
            // gift 40002522 uses its own wording
            if (40002522L==gift.giftId){
                barrage.append(ResourceUtil.getStringByName("kk_say_love"));
                barrage.append(" " + ResourceUtil.getStringByName("kk_goto_look"));
            }else {
                barrage.append(ResourceUtil.getStringByName("kk_to_top"));
                barrage.append(" " + ResourceUtil.getStringByName("kk_click_into"));
            }
        }
        return barrage;
    }

    /**
     * Absent keys default to 0 or an empty string, and the member counts as a mystery user only
     * when isMys equals 1. A malformed medal list is caught and leaves the medals unset, but
     * malformed outer JSON throws to the caller. bindProfile then reads more fields from the same
     * object.
     */
    @NonNull
    private RoomMember parseMember(String text) throws JSONException {
        RoomMember user = new RoomMember();
        JSONObject itemSender = new JSONObject(text);
        user.setNickName(itemSender.optString(nicknameKey));
        user.setMys(itemSender.optInt(isMysKey) == 1);
        user.setActorTag(itemSender.optInt("actorTag"));
        user.actorLevel = itemSender.optInt("actorLevel");
        user.setUserId(itemSender.optInt("userId"));
        user.setSuperMysType(itemSender.optInt("xmanType"));
        try {
            if (itemSender.has(userMedalListKey)) {
                String medalListStr = itemSender.getString(userMedalListKey);
                ArrayList<UserMedal> userMedals = HtmlParser.parseUserMedals(medalListStr);
                user.setMedalList(userMedals);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomNodeBinder.bindProfile(user, itemSender);
        return user;
    }

    /**
     * Returns null when content is empty. If userIds is present it becomes the id list; a
     * non-numeric element stops the copy but keeps the ids read before it. Without userIds the
     * list stays null.
     */
    private NormalRunwayItem parseTextItem(JSONObject msg) {
        String content = msg.optString("content");
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        long receiverId = msg.optLong("roomId", 0);
        int itemId = msg.optInt("roomSource");
        int lane = msg.optInt("screenType");
        int level = msg.optInt("valueType");
        String label = msg.optString("title");
        String jumpUrl = msg.optString("url");
        long sortTime = msg.optLong("totalMoney");
        JSONArray jsonArray1 = msg.optJSONArray("userIds");
        ArrayList<Long> list = null;
        if (null != jsonArray1) {
            try {
                list = new ArrayList<>();
                for (int j = 0; j < jsonArray1.length(); j++) {
                    list.add(jsonArray1.getLong(j));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new NormalRunwayItem(context, itemId, receiverId, lane, content, level, label, jumpUrl, sortTime, list);
    }
}
