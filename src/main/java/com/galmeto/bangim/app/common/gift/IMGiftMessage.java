/*
 * Wraps a custom IM message that carries a gift as URL-encoded JSON. The constructor decodes the
 * custom element's bytes, parses them into dataJson and copies each known key into a field. toJson
 * hands back that parsed object. getDisplayText builds the one-line summary from dataJson,
 * choosing among three string resources by whether the current user sent the gift and whether the
 * message has been read.
 */
package com.galmeto.bangim.app.common.gift;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.galmeto.bangim.R;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkim.common.Message;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class IMGiftMessage extends Message {
    private int sendUserId;
    private int receiverUserId;
    private int giftId;
    private int giftCount;
    private long consumeMoney;
    private long time;
    private int appId;
    private String giftName;
    private String giftImg;
    private String pushMsgType;
    private int isSystemGift; // 0，非系统礼物 1，系统礼物
    private String tips;
    /**
     * Stays null when the message has no custom element or when decoding or parsing fails, and
     * getDisplayText then falls back to a plain string.
     */
    private JSONObject dataJson;

    public IMGiftMessage(V2TIMMessage v2TIMMessage) {
        v2Message = v2TIMMessage;
        V2TIMCustomElem elem = v2Message.getCustomElem();
        if (elem != null) {
            try {
                // The bytes are read as UTF-8 and then URL-decoded before parsing, so the payload
                // must be percent-encoded JSON; anything else throws and is caught below.
                String d = new String(elem.getData(), "UTF-8");
                dataJson = new JSONObject(URLDecoder.decode(d, "UTF-8"));
                Log.info("Message", "dataJson " + dataJson);
                // Each key is read only when present, so an absent key keeps the default of 0 or
                // null; a present key of the wrong type throws, and the keys after it are not
                // read.
                if (dataJson.has("sendUserId")) {
                    sendUserId = dataJson.getInt("sendUserId");
                }
                if (dataJson.has("receiverUserId")) {
                    receiverUserId = dataJson.getInt("receiverUserId");
                }
                if (dataJson.has("giftId")) {
                    giftId = dataJson.getInt("giftId");
                }
                if (dataJson.has("giftCount")) {
                    giftCount = dataJson.getInt("giftCount");
                }
                if (dataJson.has("consumeMoney")) {
                    consumeMoney = dataJson.getLong("consumeMoney");
                }
                if (dataJson.has("time")) {
                    time = dataJson.getLong("time");
                }
                if (dataJson.has("appId")) {
                    appId = dataJson.getInt("appId");
                }
                if (dataJson.has("giftName")) {
                    giftName = dataJson.getString("giftName");
                }
                if (dataJson.has("giftImg")) {
                    giftImg = dataJson.getString("giftImg");
                }
                if (dataJson.has("pushMsgType")) {
                    pushMsgType = dataJson.getString("pushMsgType");
                }
                if (dataJson.has("isSystemGift")) {
                    isSystemGift = dataJson.getInt("isSystemGift");
                }
                if (dataJson.has("tips")) {
                    tips = dataJson.getString("tips");
                }

            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.error("Message", "IMGiftMessage no Elements");
        }
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getTips() {
        return tips;
    }

    public String getGiftImg() {
        return giftImg;
    }

    /**
     * Only the value 1 counts; a missing key leaves 0 and gives false.
     */
    public boolean isSystemGift() {
        return isSystemGift == 1;
    }

    @Override
    public JSONObject toJson() {
        return dataJson;
    }

    @Override
    public CharSequence getDisplayText() {
        CharSequence displayText;
        if (dataJson != null) {
            // Reads the sender and gift name again from dataJson rather than from the fields;
            // optLong gives 0 when the key is missing.
            long senderId = dataJson.optLong("sendUserId");
            String giftName = dataJson.optString("giftName");
            if (CommonSetting.getInstance().getUserId() == senderId) {
                String msg = ResourceUtil.getStringById(R.string.Oo8) + giftName;
                displayText = new SpannableString(msg);
            } else {
                // A received gift that is already read gets plain text with a space before the
                // gift name; the sender's own text above has no space.
                if (v2Message != null && v2Message.isRead()) {
                    String msg = ResourceUtil.getStringById(R.string.OOo) + " " + giftName;
                    displayText = new SpannableString(msg);
                } else {
                    String msg = ResourceUtil.getStringById(R.string.OO〇800Oo8) + " " + giftName;
                    SpannableString spannableString = new SpannableString(msg);
                    int color = Color.parseColor("#fe5f75");
                    // Colors characters 0 to 5 of the unread text, so the resource string is
                    // expected to cover at least those six characters.
                    spannableString.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    displayText = spannableString;
                }
            }
        } else {
            // Without parsed data this returns the read-state resource alone, with no gift name
            // and no span.
            displayText = ResourceUtil.getStringById(R.string.OOo);
        }
        return displayText;
    }
}
