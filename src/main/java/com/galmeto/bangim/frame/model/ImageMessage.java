/*
 * Wraps an IM SDK image message for the chat list. It is built either around a received message,
 * whose cloud custom data is URL-decoded and parsed as JSON, or around a new image message made
 * from a local file path. For friend-chat payloads it keeps the tips text and the gift flag, which
 * choose between the gift label and the plain image label.
 */
package com.galmeto.bangim.frame.model;

import com.galmeto.bangim.R;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkim.common.Message;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessage extends Message {

    private String tips;
    private int giftFrom;
    private JSONObject customData;

    public ImageMessage(V2TIMMessage msg) {
        this.v2Message = msg;
        String cd = msg.getCloudCustomData();
        try {
            // If decoding or parsing fails, the error is only logged and customData, tips and
            // giftFrom keep their defaults (null, null and 0).
            customData = new JSONObject(URLDecoder.decode(cd, "UTF-8"));
            if (customData.optString("pushMsgType").equals("friendChat")) {
                tips = customData.optString("tips");
                giftFrom = customData.optInt("giftFrom");
            }
        } catch (UnsupportedEncodingException | JSONException exception) {
            exception.printStackTrace();
        }
    }

    public String getTips() {
        return tips;
    }

    public int getGiftFrom() {
        return giftFrom;
    }

    @Override
    public JSONObject toJson() {
        return customData;
    }

    @Override
    public CharSequence getDisplayText() {
        // The gift wording needs both conditions: giftFrom 1 on a message from the peer still
        // shows the plain image label.
        if (getGiftFrom() == 1 && v2Message.isSelf()) {
            return ResourceUtil.getStringById(R.string.image_message_gift_self);
        }
        return ResourceUtil.getStringById(R.string.image_message);
    }

    /**
     * This path never sets customData, so toJson returns null and giftFrom stays 0.
     */
    public ImageMessage(String filePath) {
        this.v2Message = V2TIMManager.getMessageManager().createImageMessage(filePath);
    }
}
