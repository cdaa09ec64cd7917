/*
 * Turns one room socket message into sender, target, text and optional gift values that the caller
 * reads after parse. parse reads the sender block first, then the target block, then the plain
 * content, sender id and nickname, and last a gift block. Every step runs inside one try, so a
 * failure leaves the later fields holding whatever they held before. Sender and target members are
 * built only when both an id and a nickname are present, so their getters can return null.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomDanMaParser extends SocketBaseParser {
    /**
     * Read from the same "sUserId" key as the sender member, but as a long, and set even when no
     * sender member is built.
     */
    private long userId;
    private String content;
    private RoomMember senderMember;
    private String senderNickName;

    private RoomMember targetMember;

    private String contentKey = "content";
    private String userIdKey = "sUserId";
    private String nickNameKey = "sNickname";

    /**
     * Built only when the message carries a gift id above zero; otherwise it stays null.
     */
    private StockGift stockGift;

    private String giftIdKey = "giftId";
    private String giftNameKey = "giftName";
    private String unitKey = "unit";
    private String countKey = "count";

    public long getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public RoomDanMaParser(JSONObject json) {
        super(json);
    }

    public void parse() {
        try {
            // 解析sender
            int senderUserId = getInt("sUserId");
            String senderNickName = getString("sNickname");
            String senderPortraitPath = getString("sPortrait");
            String propList = getString("sPropList");
            boolean sIsMys = getInt("sIsMys") == 1;

            // An id of -1 or a missing nickname means no usable sender block, so senderMember
            // stays null instead of holding a half-filled member.
            if (senderUserId != -1 && senderNickName != null) {
                senderMember = new RoomMember();
                senderMember.setUserId(senderUserId);
                senderMember.setNickName(senderNickName);
                senderMember.setMys(sIsMys);
                if (senderPortraitPath != null) {
                    senderMember.setPortraitUrl(Global.getPathPrefix() + senderPortraitPath + "!60");
                }
                RoomNodeBinder.bindProfileAlt(senderMember, json);

                // propList arrives as a JSON array in string form. A malformed one is logged and
                // only the VIP value is skipped; the member is still kept.
                if (!TextUtils.isEmpty(propList)) {
                    try {
                        JSONArray jsonArray = new JSONArray(propList);
                        int targetCode = Util.findTargetCode(jsonArray);
                        senderMember.setVip(targetCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 解析dUserInfo
            int dUserId = getInt("dUserId");
            String dNickname = getString("dNickname");
            boolean dIsMys = getInt("dIsMys") == 1;
            if (dUserId != -1 && dNickname != null) {
                targetMember = new RoomMember();
                targetMember.setUserId(dUserId);
                targetMember.setNickName(dNickname);
                targetMember.setMys(dIsMys);
            }


            // These three are read even when no sender member was built, so content and the sender
            // nickname can be present while getSenderMember returns null.
            content = getString(contentKey);
            userId = getLong(userIdKey);
            this.senderNickName = getString(nickNameKey);

            int giftId = getInt(giftIdKey);
            // A zero or negative gift id means no gift; for example, giftId 0 leaves stockGift
            // null.
            if (giftId > 0) {
                stockGift = new StockGift();
                stockGift.setId(giftId);
                stockGift.setName(getString(giftNameKey));
                stockGift.setUnit(getString(unitKey));
                stockGift.setGiftCount(getLong(countKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RoomMember getTargetMember() {
        return targetMember;
    }

    public void release() {

    }

    public String getContent() {
        return content;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public RoomMember getSenderMember() {
        return senderMember;
    }

}
