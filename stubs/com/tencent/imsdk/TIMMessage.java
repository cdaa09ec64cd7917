// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk;

import com.tencent.imsdk.v2.LocalIMStore;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;

/**
 * The legacy view of a message: a stored message of the in-process store, or an empty local
 * message made with the public constructor.
 */
public class TIMMessage {
    private final V2TIMMessage message;
    private final ArrayList<TIMElem> elements = new ArrayList<>();
    private final long localTimestamp;

    public TIMMessage() {
        this(null);
    }

    TIMMessage(V2TIMMessage message) {
        this.message = message;
        this.localTimestamp = System.currentTimeMillis() / 1000L;
        if (message == null) {
            return;
        }
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT: {
                TIMTextElem text = new TIMTextElem();
                text.setText(message.getTextElem().getText());
                elements.add(text);
                break;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM: {
                V2TIMCustomElem source = message.getCustomElem();
                TIMCustomElem custom = new TIMCustomElem();
                custom.setData(source.getData());
                elements.add(custom);
                break;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE: {
                TIMElem image = new TIMElem();
                image.type = TIMElemType.Image;
                elements.add(image);
                break;
            }
            default:
                break;
        }
    }

    V2TIMMessage getV2Message() {
        return message;
    }

    public TIMElem getElement(int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    public boolean isSelf() {
        return message == null || message.isSelf();
    }

    public String getSender() {
        return message == null ? LocalIMStore.get().getLoginUser() : message.getSender();
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return message == null ? localTimestamp : message.getTimestamp();
    }

    public long getSeq() {
        return message == null ? 0L : message.getSeq();
    }

    /** The one-to-one conversation of the message, null for an empty local message. */
    public TIMConversation getConversation() {
        return message == null ? null : new TIMConversation(TIMConversationType.C2C, message.getUserID());
    }

    /** Deletes the message from the store. */
    public boolean remove() {
        return message != null && LocalIMStore.get().deleteMessage(message);
    }
}
