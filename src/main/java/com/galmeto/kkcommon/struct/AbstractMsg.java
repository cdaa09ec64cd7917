package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * Common part of the message-centre entries (system, leave, bulletin, dynamic messages, sheets,
 * IM conversations). Two messages are equal when type, id and owning account match.
 */
public class AbstractMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 标题 */
    public String mTitle;
    /** 内容 */
    public String mContent;
    /** 缩略图/头像 */
    public String mThumb;
    /** 消息时间 */
    public long mTime;
    /** 消息id */
    public long mMsgId;
    /** 已读标记 */
    public int mReadflag;
    /** 消息类型 */
    public int mType;
    /** 所属账号 */
    public long mAccountUserId;

    /** IM 会话项 */
    public String nickName;
    public String identify;
    public int userLevel;
    public int score;
    public String msgContent;
    public long timestamp;
    public long timeMillis;
    public int msgType;
    public int unreadNum;
    public boolean noDisturb;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbstractMsg msg = (AbstractMsg) o;
        return mType == msg.mType && mMsgId == msg.mMsgId && mAccountUserId == msg.mAccountUserId;
    }

    @Override
    public int hashCode() {
        int result = mType;
        result = 31 * result + (int) (mMsgId ^ (mMsgId >>> 32));
        result = 31 * result + (int) (mAccountUserId ^ (mAccountUserId >>> 32));
        return result;
    }
}
