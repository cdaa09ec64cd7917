package com.galmeto.bangim.frame.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.StandardCharsets;

/**
 * Wraps a legacy TIMMessage in a Message whose content is the text the message carries: the text
 * and face elements, or the payload of a custom element. Messages made of other element types
 * (images, sounds, tips ...) give null, and an empty content marks a message to be hidden.
 */
public class MessageFactory {

    private MessageFactory() {
    }

    public static Message getMessage(TIMMessage message) {
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        boolean known = false;
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem == null) {
                continue;
            }
            TIMElemType type = elem.getType();
            if (type == TIMElemType.Text) {
                known = true;
                String text = ((TIMTextElem) elem).getText();
                if (text != null) {
                    content.append(text);
                }
            } else if (type == TIMElemType.Face) {
                known = true;
                byte[] data = ((TIMFaceElem) elem).getData();
                if (data != null) {
                    content.append(new String(data, StandardCharsets.UTF_8));
                }
            } else if (type == TIMElemType.Custom) {
                known = true;
                byte[] data = ((TIMCustomElem) elem).getData();
                if (data != null) {
                    content.append(new String(data, StandardCharsets.UTF_8));
                }
            }
        }
        if (!known) {
            return null;
        }
        return new ContentMessage(message, content.toString());
    }

    private static class ContentMessage extends Message {
        private final String content;

        ContentMessage(TIMMessage message, String content) {
            this.message = message;
            this.content = content;
        }

        @Override
        public CharSequence getContent() {
            return content;
        }
    }
}
