// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

/** A message; each user keeps an own copy in the store, so isSelf/isRead are per owner. */
public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;

    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;

    String msgID;
    String owner;
    String sender;
    String userID;
    long timestamp;
    long seq;
    int status = V2TIM_MSG_STATUS_SENDING;
    boolean self = true;
    boolean read = true;
    V2TIMElem elem;
    String cloudCustomData = ""; // as the SDK's: empty, never null, when none is set

    public V2TIMMessage() {
        msgID = LocalIMStore.get().nextMessageId();
        sender = LocalIMStore.get().getLoginUser();
        timestamp = LocalIMStore.nowSeconds();
    }

    /** The receiver's copy of a sent message. */
    V2TIMMessage copyFor(String newOwner) {
        V2TIMMessage copy = new V2TIMMessage();
        copy.msgID = msgID;
        copy.owner = newOwner;
        copy.sender = sender;
        copy.userID = userID;
        copy.timestamp = timestamp;
        copy.seq = seq;
        copy.status = status;
        copy.elem = elem == null ? null : elem.copy();
        copy.cloudCustomData = cloudCustomData;
        return copy;
    }

    public String getMsgID() {
        return msgID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** The peer of the owner's one-to-one conversation this message belongs to. */
    public String getUserID() {
        return userID;
    }

    /** Messages of the in-process store are one-to-one only, so there is no group id. */
    public String getGroupID() {
        return null;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elem == null ? V2TIM_ELEM_TYPE_NONE : elem.type();
    }

    public V2TIMTextElem getTextElem() {
        return elem instanceof V2TIMTextElem ? (V2TIMTextElem) elem : null;
    }

    public V2TIMCustomElem getCustomElem() {
        return elem instanceof V2TIMCustomElem ? (V2TIMCustomElem) elem : null;
    }

    public V2TIMFaceElem getFaceElem() {
        return elem instanceof V2TIMFaceElem ? (V2TIMFaceElem) elem : null;
    }

    public V2TIMImageElem getImageElem() {
        return elem instanceof V2TIMImageElem ? (V2TIMImageElem) elem : null;
    }

    public void setCloudCustomData(String data) {
        cloudCustomData = data == null ? "" : data;
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public long getSeq() {
        return seq;
    }
}
