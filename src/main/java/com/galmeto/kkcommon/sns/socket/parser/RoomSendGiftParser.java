/*
 * Turns one gift-send socket message into a sender, a receiver and the gift's fields, which the
 * getters return after parseBody (or its alias parseSendGift) has run. When product is true, the
 * gift id, count, price and name come from product keys instead. The price is then scaled by ten,
 * and the combo fields get fixed values. Sender and receiver are RoomMember objects built from
 * keys prefixed s and d. Gift category and icon URL are looked up in the GiftDataManager singleton
 * by gift id, so they reflect what that manager holds at parse time.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.LevelNodeParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomSendGiftParser extends SocketBaseParser {
    private static final String TAG = RoomSendGiftParser.class.getSimpleName();
    private RoomMember sender;
    private RoomMember receiver;
    private int giftId;
    private long price;
    private String unit;
    private int gift;
    private int giftAppId;
    private int roomId;
    public long artistId;
    private String giftName;
    private int luxury;
    private String giftUrl;
    private int playType;
    /**
     * Set at construction; switches parseBody between gift keys and product keys.
     */
    private boolean product;
    public int inVideo;
    public int showCount;
    public int hitCount;
    public int sendCount;

    public int getRoomId() {
        return roomId;
    }

    public boolean isInVideo() {
        return inVideo == 1;
    }


    public RoomSendGiftParser(JSONObject jsonObject) {
        super(jsonObject);
    }

    public RoomSendGiftParser(JSONObject jsonObject, boolean product) {
        super(jsonObject);
        this.product = product;
    }

    /**
     * Fixed to 1 for product sends; otherwise taken from the message.
     */
    public int hitTimes;
    //组合礼物标识
    public String hitId;
    //钱包类型
    public int moneyType;
    /**
     * Left at 0 unless the message carries a code key.
     */
    public int code;

    /**
     * Must run before the getters, which otherwise return defaults or null. Parse errors in the
     * prop, medal and VIP blocks are caught and printed, so a bad sub-field leaves only that part
     * unset while the rest still fills.
     */
    public void parseBody() {
        int userId = getInt("sUserId");
        String nickName = getString("sNickname");
        boolean isMys = getInt("sIsMys") == 1;
        int gender = getInt("sGender");
        String portrait = getString("sPortrait");
        String propList = getString("sPropList");
        // Image prefix for the sender's portrait and props: the message's pathPrefix when present,
        // else the global one.
        String prePath = jsonObject.optString("pathPrefix", Global.getImagePrefix());
        // The sIsRoomAdmin value is stored as the sender's rank.
        int rank = getInt("sIsRoomAdmin");
        sender = new RoomMember();
        sender.setUserId(userId);
        sender.setNickName(nickName);
        sender.setMys(isMys);
        sender.setSuperMysType(getIntOrDefault("sXmanType", 0));
        sender.setSex(gender);
        sender.setRank(rank);
        sender.setStarLevel(getInt("sStarLevel"));
        String levelInfo = getString("sBLevel");
        // Without sBLevel the sender gets no level node.
        if (!TextUtils.isEmpty(levelInfo)) {
            LevelNodeParser parser = new LevelNodeParser();
            parser.parseBody(levelInfo);
            sender.setLevelNode(parser.getLevelNode());
        }

        try {
            // When sUserPropList is absent the sender still gets an empty list; each prop gets the
            // same prefix as the portrait.
            ArrayList<UserPropBean> userPropList = new ArrayList<>();
            if (jsonObject.has("sUserPropList")) {
                JsonParser parser = new JsonParser();
                // The key holds a JSON array as a string, so it is read as a string and re-parsed
                // with Gson.
                JsonArray array = parser.parse(jsonObject.getString("sUserPropList")).getAsJsonArray();
                for (JsonElement obj : array) {
                    UserPropBean userProp = GsonUtil.fromJson(obj, UserPropBean.class);
                    userProp.setPrePath(prePath);
                    userPropList.add(userProp);
                }
            }
            sender.setUserPropList(userPropList);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            if (jsonObject.has("sUserMedalList")) {
                String sMedalLevel = jsonObject.getString("sUserMedalList");
                sender.setMedalList(HtmlParser.parseUserMedals(sMedalLevel));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The !128 suffix is appended to the portrait path before it is resolved against the
        // prefix.
        if (portrait != null)
            sender.setPortraitUrl(HtmlParser.resolveUrl(prePath, portrait + "!128"));
        RoomNodeBinder.bindProfileAlt(sender, jsonObject);

        // A missing prop list only logs an error and leaves the VIP value unset.
        if (!TextUtils.isEmpty(propList)) {
            try {
                JSONArray propJson = new JSONArray(propList);
                int vip = Util.findTargetCode(propJson);
                sender.setVip(vip);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.logError(TAG, "no propList value");
        }

        // The receiver reuses the same locals, now read from d-prefixed keys; it gets no gender,
        // rank, level, props or medals.
        userId = getInt("dUserId");
        nickName = getString("dNickname");
        isMys = getInt("dIsMys") == 1;
        propList = getString("dPropList");


        receiver = new RoomMember();
        receiver.setUserId(userId);
        receiver.setNickName(nickName);
        receiver.setMys(isMys);
        receiver.setSuperMysType(getIntOrDefault("dXmanType", 0));

        if (!TextUtils.isEmpty(propList)) {
            try {
                JSONArray propJson = new JSONArray(propList);
                int vip = Util.findTargetCode(propJson);
                receiver.setVip(vip);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.logError(TAG, "no propList value");
        }

        portrait = getString("dPortrait");
        if (!TextUtils.isEmpty(portrait)) {
            // Unlike the sender, the receiver's portrait always uses the global prefix and goes
            // through setPortrait256Url, still with the !128 suffix.
            receiver.setPortrait256Url(Global.getImagePrefix() + portrait + "!128");
        }

        giftId = getInt(product ? "productId" : "giftId");
        sendCount = getInt(product ? "sendNum" : "giftCount");
        showCount = getInt("showCount");
        // Example: a product price of 5 becomes 50 after the scaling below; gift sends keep
        // sendPrice unchanged.
        price = getInt(product ? "productPrice" : "sendPrice");
        if (product) {
            price = price * 10;
        }
        //自动适配价格单位
        unit = jsonObject.optString("unit", ResourceUtil.getStringById(R.string.O8〇o0));


        roomId = getInt("roomId");
        artistId = getLong("artistId");
        giftName = getString(product ? "productName" : "giftName");
        luxury = getInt("luxury");
        playType = jsonObject.optInt("newPlayType", 0);
        hidden = jsonObject.optInt("hidden", 0) == 1;
        giftAppId = getInt("giftAppId");
        // Product sends carry no hitId, so the current time in milliseconds, as a string, is used
        // as the id, and hitTimes and hitCount are both 1.
        hitId = product ? System.currentTimeMillis() + "" : getString("hitId");
        hitTimes = product ? 1 : getInt("hitTimes");
        // hitCount defaults to 1 when the key is absent.
        hitCount = product ? 1 : jsonObject.optInt("hitCount", 1);
        inVideo = getInt("invideo");
        // Both the category index and the icon URL come from GiftDataManager. An icon is looked up
        // only for positive ids; product sends take productUrl instead.
        gift = GiftDataManager.getInstance().getCategoryIndexByGiftId(giftId);
        giftUrl = product ? getString("productUrl") : (giftId > 0 ? GiftDataManager.getInstance()
                .getGiftIconUrl(giftId) : null);
        //钱包类型
        moneyType = getInt("moneyType");
        if (jsonObject.has("code")) {
            code = getInt("code");
        }

    }

    public RoomMember getSender() {
        return sender;
    }

    public RoomMember getReceiver() {
        return receiver;
    }

    public int getGiftId() {
        return giftId;
    }

    public long getPrice() {
        return price;
    }

    public int getSendCount() {
        return sendCount;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Shifts the play type four bits left; e.g. newPlayType 3 gives 48, and a missing key gives 0.
     */
    public int getPlayTypeBits() {
        return playType << 4;
    }

    /** A send marked "hidden": listed with the gifts, but no animation plays for it. */
    public boolean isHidden() {
        return hidden;
    }

    private boolean hidden;

    public boolean isProduct() {
        return product;
    }

    public String getName() {
        return giftName;
    }

    public String getUrl() {
        return giftUrl;
    }

    // The callers also read these values under the following names.
    public void parseSendGift() {
        parseBody();
    }

    public int getGiftCount() {
        return sendCount;
    }

    public String getGiftUnit() {
        return unit;
    }

    public String getGiftName() {
        return giftName;
    }

    public RoomMember getSendTo() {
        return receiver;
    }

    public int getShowCount() {
        return showCount;
    }

    /**
     * True only for a positive showCount, so 0 or a missing key means no count.
     */
    public boolean isShowCount() {
        return showCount > 0;
    }

    /**
     * The luxury level of the gift.
     */
    public int getGiftType() {
        return luxury;
    }

    /**
     * Drops the JSON reference; fields already parsed stay readable.
     */
    public void release() {
        jsonObject = null;
    }
}
