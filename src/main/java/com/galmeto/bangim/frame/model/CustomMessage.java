/*
 * Turns a custom IM message into a typed chat item. The constructor decodes the custom element's
 * bytes as UTF-8 JSON and picks an integer msgType from the "goto", "giftName" and "pushMsgType"
 * keys. It then copies the fields that type needs into this object or into the bill, userUpdate or
 * redEnvelopeUpdate models. Some types are checked against who sent the message, and when they
 * must not be shown, deleteMessage removes them from local storage and marks them filtered.
 * getDisplayText later switches on the same msgType to build the preview text, sometimes with
 * colored or clickable spans.
 */
package com.galmeto.bangim.frame.model;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.galmeto.bangim.R;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkim.common.Message;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessage extends Message {
    /**
     * Chosen by the constructor; 0 means no known type was recognized or parsing failed before one
     * was set, and getDisplayText then returns the unsupported-message string.
     */
    private int msgType = 0;
    /**
     * Defaults to 2 and is overwritten only by an audioAndVideo payload with type 0; checkShow
     * reads its own local value of the same name from the JSON, not this field.
     */
    public int show = 2;
    /**
     * Starts at 1, but an audioAndVideo payload with type 0 overwrites it through optInt with
     * default 0, so a payload without mediaType leaves 0, not 1.
     */
    public int mediaType = 1;
    /**
     * Set only for CustomMsg payloads whose type is 6, together with dialogType, which defaults to
     * 0 when the key is absent.
     */
    boolean dialog = false;
    int dialogType = 0;
    /**
     * Set from isCardMessage == 1 on CustomMsg payloads; it still drives isAudioVideo and the card
     * string in getDisplayText.
     */
    @Deprecated
    boolean cardMessage = false;
    /**
     * Parsed payload; stays null when the element is missing or both parse attempts fail, which
     * getContent and toJson guard against.
     */
    private JSONObject dataJson;
    private String image;
    private String text;
    private int gender;
    private long familyId;
    private String thumbnail;
    private String portrait;

    private int gotoType;
    private String title;
    private String param;
    private String url;
    private String highlighter;
    private String matchId;
    private CityCardInfo cardInfo;
    private String yueLaoContent;
    private String playType;
    private String tips;
    private int giftFrom;
    private int cardShow;
    private boolean hidden2;

    public boolean isHidden2() {
        return hidden2;
    }

    /**
     * Named setHidden but writes hidden2, the value isHidden2 returns.
     */
    public void setHidden(boolean hidden) {
        this.hidden2 = hidden;
    }

    public CityCardInfo getCardInfo() {
        return cardInfo;
    }

    public String getInviteContent() {
        return inviteContent;
    }

    private String inviteContent;


    public String getMatchId() {
        return matchId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getTips() {
        return tips;
    }

    /**
     * True for card messages as well as for audioAndVideo payloads (msgType 13).
     */
    public boolean isAudioVideo() {
        if (cardMessage) {
            return true;
        } else if (msgType == 13) {
            return true;
        }
        return false;
    }

    public int getDialogType() {
        return dialogType;
    }

    /**
     * Reads "content" straight from the payload on each call, so it ignores the content field,
     * which may hold the appContent value or a formatted auto-send string instead; returns "" when
     * nothing was parsed or the key is absent.
     */
    public String getContent() {
        return dataJson != null ? dataJson.optString("content") : "";
    }

    public int getGiftFrom() {
        return giftFrom;
    }


    public String getImage() {
        return image;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }


    public boolean hasMsgType(int type) {
        return msgType == type;
    }


    public String getYueLaoContent() {
        return yueLaoContent;
    }

    public String getPortrait() {
        return portrait;
    }


    public boolean isDialog() {
        return dialog;
    }

    @Override
    public JSONObject toJson() {
        // Never returns null: an empty object is returned when parsing failed.
        return dataJson == null ? new JSONObject() : dataJson;
    }

    public int getGender() {
        return gender;
    }

    @Override
    public int getType() {
        return msgType;
    }

    public String getText() {
        return text;
    }

    public String getPlayType() {
        return playType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getFamilyId() {
        return familyId;
    }

    public CustomMessage(V2TIMMessage message) {
        // Stored before parsing so isSelf, checkShow and deleteMessage can use it even if parsing
        // stops early.
        this.v2Message = message;
        V2TIMCustomElem element = message.getCustomElem();

        if (element != null) {
            try {
                // Any exception in this block, including a missing key read with getString or
                // getInt, lands in the outer catch and leaves msgType at whatever it was set to so
                // far.
                String mData = new String(element.getData(), "UTF-8");
                try {
                    // URL-decoding is tried first; if that or the JSON parse throws, the raw
                    // string is parsed instead, and if that also fails the outer catch leaves
                    // dataJson null.
                    dataJson = new JSONObject(URLDecoder.decode(mData, "UTF-8"));
                    Log.info("Message", "dataJson " + dataJson);
                } catch (Exception e) {
                    dataJson = new JSONObject(mData);
                    Log.info("Message", "dataJson URLDecoder error " + e.getMessage() + dataJson);
                }
                // Checks run in order and later ones overwrite msgType: a payload with both goto
                // and a known pushMsgType ends with the pushMsgType value, though the goto fields
                // stay parsed.
                if (dataJson.has("goto")) {
                    msgType = 1;
                    parseGoto(dataJson);
                }
                // A gift payload stays type 2 only if its pushMsgType matches none of the names
                // below, since a match reassigns msgType.
                if (dataJson.has("pushMsgType") && dataJson.has("giftName")) {
                    msgType = 2;
                }
                String pushMsgType = dataJson.optString("pushMsgType");
                if (!TextUtils.isEmpty(pushMsgType)) {
                    if (pushMsgType.equals("videoEnd")) {
                        //录屏结束
                        msgType = 3;
                    } else if (pushMsgType.equals("videoCancel")) {
                        //取消录屏
                        msgType = 4;
                    } else if (pushMsgType.equals("familyAudit")) {
                        //家族入驻申请
                        msgType = 5;
                        familyId = dataJson.optLong("familyId");
                        if (dataJson.has("portrait")) {
                            portrait = dataJson.optString("portrait");
                        }
                        if (dataJson.has("gender")) {
                            gender = dataJson.getInt("gender");
                        }
                    } else if (pushMsgType.equals("textAndImage")) {
                        msgType = 6;
                        text = dataJson.optString("text");
                        thumbnail = dataJson.optString("thumbnail");
                        image = dataJson.optString("image");
                    } else if (pushMsgType.equals("orderMsgType")) {
                        msgType = 7;
                        // The whole payload is mapped onto the model, so only keys matching the
                        // model's field names are picked up.
                        bill = GsonUtil.fromJson(dataJson.toString(), IMBillModel.class);
                    } else if (pushMsgType.equals("UserLevelUpdate")) {
                        msgType = 8;
                        userUpdate = GsonUtil.fromJson(dataJson.toString(), IMUserUpdateModel.class);
                    } else if (pushMsgType.equals("UserLevelUpdateRedEvelope")) {
                        msgType = 9;
                        redEnvelopeUpdate = GsonUtil.fromJson(dataJson.toString(), IMUserLevelUpdateRedEvelopeModel.class);
                    } else if (pushMsgType.equals("autoSend")) {
                        msgType = 10;
                        content = dataJson.getString("content");
                        // When the sender id parsed from the message equals the logged-in user id,
                        // the text is wrapped in the self format string.
                        if (ImUtil.parseBangId(message.getSender()) == CommonSetting.getInstance().getUserId()) {
                            content = ResourceUtil.getStringFormatted(R.string.auto_send_self_format, content);
                        }
                    } else if (pushMsgType.equals("CustomMsg")) {
                        msgType = 11;
                        cardMessage = dataJson.optInt("isCardMessage", 0) == 1 ? true : false;
                        // getInt throws when "type" is missing, which ends parsing here with
                        // msgType 11 and content unset.
                        if (dataJson.getInt("type") == 4) {
                            if (isSelf()) {
                                //发送本人过滤掉
                                deleteMessage(message);
                                // Returning here leaves content null and skips every other field
                                // for this type.
                                return;
                            }
                            matchId = dataJson.optString("matchId");
                            playType = dataJson.optString("playType");
                            String cardInfoStr = dataJson.optString("cardInfo");
                            try {
                                // A malformed cardInfo string only prints a stack trace and leaves
                                // cardInfo null; the rest of the payload is still read.
                                cardInfo = GsonUtil.fromJson(cardInfoStr, CityCardInfo.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            cardShow = dataJson.optInt("cardShow", 0);
                            yueLaoContent = dataJson.optString("yueLaoContent");
                            //2 发送者不可见，1 接收者不可见  0所有人都可以展示
                            if (cardShow == 2 && message.isSelf()) {
                                cardInfo = null;
                            }
                            if (cardShow == 1 && !message.isSelf()) {
                                cardInfo = null;
                            }
                        }
                        // Type 5 is kept only on the sender's side; on any other device it is
                        // deleted and flagged filtered.
                        if (dataJson.getInt("type") == 5) {
                            if (!isSelf()) {
                                deleteMessage(message);
                                return;
                            }
                        }
                        if (dataJson.getInt("type") == 6) {
                            dialog = true;
                            dialogType = dataJson.optInt("dialogType", 0);
                        }
                        // appContent takes priority over content when the key is present, even if
                        // its value is empty.
                        if (dataJson.has("appContent")) {
                            content = dataJson.optString("appContent");
                        } else {
                            content = dataJson.optString("content");
                        }
                    } else if (pushMsgType.equals("customSys")) {
                        // Shares type 1 with goto payloads, so getDisplayText shows parsed goto
                        // text when there is some and the highlighted content otherwise.
                        msgType = 1;
                        //客户端过滤掉双方不可见的消息
                        if (!checkShow()) {
                            return;
                        }
                        content = dataJson.optString("content");
                    } else if (pushMsgType.equals("friendChat")) {
                        msgType = 12;
                        // Visibility is checked before any field is read, so a hidden message
                        // keeps content, tips and cardInfo unset.
                        if (!checkShow()) {
                            return;
                        }
                        // getString throws when content is missing, ending parsing before tips and
                        // the card fields are read.
                        content = dataJson.getString("content");
                        tips = dataJson.optString("tips");
                        giftFrom = dataJson.optInt("giftFrom");
                        String cardInfoStr = dataJson.optString("cardInfo");
                        try {
                            cardInfo = GsonUtil.fromJson(cardInfoStr, CityCardInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cardShow = dataJson.optInt("cardShow", 0);
                        yueLaoContent = dataJson.optString("yueLaoContent");
                        //2 发送者不可见，1 接收者不可见  0所有人都可以展示
                        if (cardShow == 2 && message.isSelf()) {
                            cardInfo = null;
                        }
                        if (cardShow == 1 && !message.isSelf()) {
                            cardInfo = null;
                        }
                        inviteContent = dataJson.optString("inviteContent");
                    } else if (pushMsgType.equals("audioAndVideo")) {
                        msgType = 13;
                        // Only type 0 is displayed; any other type is deleted and flagged
                        // filtered, while msgType stays 13 and the fields stay unset.
                        if (dataJson.optInt("type", 0) == 0) {
                            show = dataJson.optInt("show", show);
                            content = dataJson.getString("content");
                            tips = dataJson.optString("tips");
                            mediaType = dataJson.optInt("mediaType");
                        } else {
                            deleteMessage(message);
                        }
                    } else if (pushMsgType.equals("notesMsg")) {
                        // No fields are copied; getDisplayText reads the note text from the
                        // payload itself.
                        msgType = 14;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.error("Message", "CustomMessage no Elements");
        }

    }

    /**
     * The goto value is a JSON string nested in the payload, so it is parsed a second time. If it
     * is not valid JSON, every goto field and text stay unset while msgType remains 1. text comes
     * from the outer payload's "message" key, and because optString returns "" for a missing key,
     * text is non-null whenever that line runs.
     */
    private void parseGoto(JSONObject dataJson) {
        try {
            String gotoStr = dataJson.optString("goto");
            JSONObject data = new JSONObject(gotoStr);
            gotoType = data.optInt("type");
            title = data.optString("title");
            param = data.optString("param");
            url = data.optString("url");
            highlighter = data.optString("highlighter");
            text = dataJson.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the message from the SDK's local storage with no callback, so the outcome is not
     * observed, and sets the inherited filtered flag.
     */
    private void deleteMessage(V2TIMMessage message) {
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(message, null);
        filtered = true;
    }

    /**
     * Deletes the message and returns false when the payload's show value hides it on this side,
     * and returns true for a missing show key or any other value. For example, show 1 on a message
     * received from someone else is deleted, while the same message on the sender's device is
     * kept.
     */
    private boolean checkShow() {
        //客户端控制 0不展示 1仅发送者可见 2仅接收者可见
        if (dataJson.has("show")) {
            int show = dataJson.optInt("show", 0);
            if (show == 0) {
                deleteMessage(v2Message);
                return false;
            }
            if (show == 1 && !v2Message.isSelf()) {
                deleteMessage(v2Message);
                return false;
            }
            if (show == 2 && v2Message.isSelf()) {
                deleteMessage(v2Message);
                return false;
            }
        }
        return true;
    }

    @Override
    public CharSequence getDisplayText() {
        // Branches follow the msgType set by the constructor; types 3 and 5 fall through to the
        // unsupported string when dataJson is null.
        if (msgType == 2) {
            SpannableString spannableString;
            if (dataJson != null) {
                long giftSender = dataJson.optLong("sendUserId");
                String giftName = dataJson.optString("giftName");
                // Compares the payload's sendUserId with the current user's id to choose between
                // the sent and the received wording.
                if (CommonSetting.getInstance().getUserId() == giftSender) {
                    spannableString = new SpannableString(ResourceUtil.getStringById(R.string.gift_sent) + giftName);//送出了
                } else {
                    if (v2Message != null && v2Message.isRead()) {
                        spannableString = new SpannableString(ResourceUtil.getStringById(R.string.gift_received) + " " + giftName);
                        //送来了
                    } else {
                        spannableString = new SpannableString(ResourceUtil.getStringById(R.string.gift_received_unread) + " " + giftName);
                        // Colors the first six characters, so setSpan throws if the unread string
                        // plus the space and gift name is shorter than six characters.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fe5f75")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //重点颜色fe5f75
                    }
                }
                return spannableString;
            } else {
                return ResourceUtil.getStringById(R.string.gift_received);
            }
        } else if (msgType == 1) {
            // Goto text takes priority. Otherwise each comma-separated entry of "params" that
            // occurs in the content is colored and made clickable, paired by index with the entry
            // at the same position in "appParamActions". For example, content "Join room 123" with
            // params "room 123" gets spans over indexes 5 to 13 that open the first action, and a
            // missing action opens an empty string.
            if (text != null) return text;
            if (content != null) {
                SpannableStringBuilder builder = new SpannableStringBuilder((String) content);
                String[] msgParamString = dataJson.optString("params").split(",");
                String[] msgParamActionString = dataJson.optString("appParamActions").split(",");
                int appMsgType = dataJson.optInt("msgType", 0);
                for (int i = 0; i < msgParamString.length; i++) {
                    if (((String) content).contains(msgParamString[i])) {
                        // Only the first occurrence of each parameter gets a span, since indexOf
                        // finds the first match.
                        int startIndex = ((String) content).indexOf(msgParamString[i]);
                        int endIndex = startIndex + msgParamString[i].length();
                        String msgParamAction = i < msgParamActionString.length ? msgParamActionString[i] : "";

                        // A payload msgType of 1 tints the whole text, and the parameter span
                        // added next overrides that color for its range; because this sits inside
                        // the match check, the tint applies only when some parameter is found.
                        if (appMsgType == 1) {
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#50D595")), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ef9f62")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                UrlChecker.INSTANCE.open(msgParamAction);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#ef9f62"));
                                ds.setUnderlineText(false);
                            }
                        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                return builder;
            }
            return "";
        } else if (msgType == 3 && dataJson != null) {
            return getContent();
        } else if (msgType == 4) {
            if (isSelf()) {
                return ResourceUtil.getStringById(R.string.video_cancel_self);
            } else {
                return ResourceUtil.getStringById(R.string.video_cancel_other);
            }
        } else if (msgType == 5 && dataJson != null) {
            return getContent();
        } else if (msgType == 6) {
            if (!TextUtils.isEmpty(thumbnail) && !TextUtils.isEmpty(image)) {
                return Util.getStringRes(R.string.text_and_image_msg);
            } else {
                return text;
            }
        } else if (msgType == 7) {
            // Divides total by 100 and formats it with two decimals under Locale.US, so the
            // separator is always a dot: a total of 12345 gives "123.45".
            return ResourceUtil.getStringFormatted(R.string.order_total_format, String.format(Locale.US, "%.2f", (float) bill.getTotal() / 100f));
        } else if (msgType == 8) {
            if (userUpdate != null && !TextUtils.isEmpty(userUpdate.getContent())) {
                return userUpdate.getContent();
            }
            return "";
        } else if (msgType == 9) {
            if (redEnvelopeUpdate != null && !TextUtils.isEmpty(redEnvelopeUpdate.getContent())) {
                return redEnvelopeUpdate.getContent();
            }
            return "";
        } else if (msgType == 10) {
            // Returns the self-formatted auto-send text when the constructor built it, and "" when
            // getString failed before content was set.
            return content != null ? (String) content : "";
        } else if (msgType == 11) {
            if (cardMessage) {
                return Util.getStringRes(R.string.card_msg);
            } else {
                return getContent();
            }
        } else if (msgType == 12) {
            return getContent();
        } else if (msgType == 13) {
            return getContent();
        } else if (msgType == 14) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // This local value shadows the content field and is read from the payload.
            String content = getContent();
            int colorId = isSelf() ? R.color.note_tag_self : R.color.note_tag_other;


            builder.append("#小纸条# ").append(content);

            // The tag "#小纸条# " is six characters including its trailing space, so the span from 0
            // to 6 colors exactly the tag, with a color chosen by whether the note is the user's
            // own.
            builder.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(colorId)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        } else {
            return ResourceUtil.getStringById(R.string.unsupported_msg);
        }
    }

    /**
     * Filled only for types 7, 8 and 9, by mapping the whole payload with GsonUtil; null for every
     * other type.
     */
    public IMBillModel bill;
    public IMUserUpdateModel userUpdate;
    public IMUserLevelUpdateRedEvelopeModel redEnvelopeUpdate;
    /**
     * Always holds a String when it is set, which the casts in getDisplayText rely on; it is null
     * when parsing stopped before it was assigned.
     */
    public Object content;

}
