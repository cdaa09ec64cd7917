/*
 * Wraps an SDK message, either a received one or a new one made from a string, and renders it as
 * plain text. Text elements give their text, and face elements give their raw data decoded as
 * UTF-8.
 */
package com.galmeto.bangim.frame.model;

import com.galmeto.kkim.common.Message;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

public class TextMessage extends Message {

    public TextMessage(V2TIMMessage msg) {
        this.v2Message = msg;
    }

    @Override
    public CharSequence getDisplayText() {
        StringBuilder builder = new StringBuilder();
        // Any other element type matches neither case and yields an empty string, as does a face
        // element with null data.
        switch (v2Message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                builder.append(v2Message.getTextElem().getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                byte[] data = v2Message.getFaceElem().getData();
                if (data != null) {
                    builder.append(new String(data, StandardCharsets.UTF_8));
                }
                break;
        }
        return builder.toString();
    }

    public TextMessage(String msg) {
        this.v2Message = V2TIMManager.getMessageManager().createTextMessage(msg);
    }
}
