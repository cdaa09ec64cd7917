/*
 * Abstract base that wraps a Tencent IM V2TIMMessage; subclasses supply the display text and may
 * override getType and toJson. Equality and hashing use the message ID only. shouldIgnore decides
 * whether a message is dropped, using the "type" field of the cloud custom data and the filtered
 * flag. Further helpers test expiry against another message and read the custom element as JSON.
 */
package com.galmeto.kkim.common;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.Log;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Message {
    protected final String tag = "Message";
    private boolean expired;
    public boolean filtered;

    public V2TIMMessage v2Message;
    private String summary;
    public boolean pending = false;

    /**
     * Null message or null v2Message gives false. If the cloud data parses with type
     * RECEIVER_IGNORE and the message is not from self, returns true; e.g.
     * {"type":"RECEIVER_IGNORE"} hides a received message, while the sender's own copy falls
     * through to filtered. Malformed JSON is printed and also falls through.
     */
    public static boolean shouldIgnore(@Nullable Message message) {
        if (message != null && message.v2Message != null) {
            String cloudCustomData = message.v2Message.getCloudCustomData();
            Log.logHttpReturn("hsw", "cloud=" + cloudCustomData + message + "\n" +
                    message.isSelf());
            if (!TextUtils.isEmpty(cloudCustomData)) {
                try {
                    JSONObject object = new JSONObject(cloudCustomData);

                    String type = object.optString("type");
                    if (TextUtils.equals("RECEIVER_IGNORE", type)) {
                        if (!message.isSelf()) {
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return message.filtered;
        }
        return false;
    }

    /**
     * Needs a non-null v2Message.
     */
    public boolean isSent() {
        return v2Message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
    }

    boolean hidden = false;

    public abstract CharSequence getDisplayText();

    public String getSummary() {
        return summary;
    }


    /**
     * V2TIMMessage timestamps are in seconds, so the limit is 300 seconds; e.g. a 400-second gap
     * sets expired to true, and a negative gap sets it to false. A null reference also counts as
     * expired. The result is stored for isExpired.
     */
    public boolean checkExpired(V2TIMMessage conversationInfo) {
        if (conversationInfo == null) {
            return expired = true;
        }
        long diff = v2Message.getTimestamp() - conversationInfo.getTimestamp();
        return expired = diff > 5 * 60;
    }

    /**
     * Needs both messages to have a non-null v2Message, and requires the same subclass, so two
     * subclasses with one ID are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Message message = (Message) o;
        return Objects.equals(v2Message.getMsgID(), message.v2Message.getMsgID());
    }

    @Override
    public int hashCode() {
        return Objects.hash(v2Message.getMsgID());
    }

    public boolean isSelf(){
        return v2Message != null && v2Message.isSelf();
    }

    /**
     * Returns "" rather than null when the SDK reports no sender.
     */
    public String getSender() {
        if (v2Message.getSender()==null) return "";
        else return v2Message.getSender();
    }

    /**
     * Base type 0; subclasses return their own type, which ConversationMessageFilter checks
     * against its user-update types.
     */
    public int getType(){
        return 0;
    }

    public JSONObject toJson() {
        return new JSONObject();
    }

    public boolean isExpired() {
        return expired;
    }

    public V2TIMMessage getV2Message() {
        return v2Message;
    }

    /**
     * The custom element's data read as a JSON object; empty when there is none or it is not JSON.
     */
    public JSONObject getContentJson() {
        if (v2Message != null && v2Message.getCustomElem() != null && v2Message.getCustomElem().getData() != null) {
            try {
                return new JSONObject(new String(v2Message.getCustomElem().getData(), java.nio.charset.StandardCharsets.UTF_8));
            } catch (JSONException e) {
                Log.logError("Message", "content is not json: " + e);
            }
        }
        return new JSONObject();
    }

    public boolean isHidden() {
        return hidden;
    }
}
