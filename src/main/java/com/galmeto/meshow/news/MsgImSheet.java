package com.galmeto.meshow.news;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.struct.AbstractMsg;
import com.galmeto.kkim.KV2TIMConversation;
import com.galmeto.kkim.common.KV2TIMUserInfo;
import com.galmeto.kkim.common.KV2TIMUserInfoCache;

/**
 * List row for one IM conversation. It is filled from the conversation first, then filled again
 * once the peer's user info is available.
 */
public class MsgImSheet extends AbstractMsg {
    public static final String TAG = "MsgImSheet";
    /** msgType and mType of conversation rows. */
    public static final int TYPE_CONVERSATION = 99;
    public long userId = -1L;
    public String identity;
    public int level;
    public int gender;
    public int age;
    public int unreadCount;
    /** Pinned rows sort before the others. */
    public boolean isTop;
    public KV2TIMConversation conversation;

    public interface IAction {
        void onSheetReady(MsgImSheet sheet);
    }

    /** An empty row, e.g. a probe that only carries identify and mType for a lookup. */
    public MsgImSheet() {
    }

    public MsgImSheet(KV2TIMConversation conversation) {
        this.conversation = conversation;
        identity = conversation.getUserId();
        identify = identity;
        initFromConversation();
    }

    /**
     * onSheetReady is called from this constructor when the user info is cached, and from the load
     * callback when it arrives later. A listener must tolerate being called before the constructor
     * returns.
     */
    public MsgImSheet(KV2TIMConversation conversation, IAction listener) {
        this(conversation);
        Log.debug(TAG, "constructor sheet identity = " + identity + " content = " + msgContent);
        KV2TIMUserInfoCache.getInstance().getUserInfoAsync(identity, info -> {
            init(info);
            if (listener != null) {
                listener.onSheetReady(MsgImSheet.this);
            }
        });
    }

    /**
     * Fills the peer's fields from the user info and re-reads the conversation, so the row reflects
     * its state when the user info arrived. A null info only re-reads the conversation.
     */
    public void init(KV2TIMUserInfo info) {
        if (info != null) {
            userId = info.getUserId();
            userLevel = info.getRichLevel();
            level = info.getActorLevel();
            nickName = info.getName();
            gender = info.getGender();
        }
        if (conversation != null) {
            initFromConversation();
        }
    }

    private void initFromConversation() {
        msgContent = conversation.getLastMessageSummary().toString();
        // The message time is in seconds; for example, 1,700,000,000 becomes 1,700,000,000,000 ms.
        timestamp = conversation.getLastMessageTime();
        mTime = timestamp;
        timeMillis = timestamp * 1000L;
        msgType = TYPE_CONVERSATION;
        mType = TYPE_CONVERSATION;
        unreadNum = conversation.getUnreadCount();
        unreadCount = unreadNum;
        noDisturb = conversation.getDoNotDisturb();
    }

    /**
     * Two sheets are equal when their peer identify matches; two null identifies also count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MsgImSheet sheet = (MsgImSheet) o;

        return identify != null ? identify.equals(sheet.identify) : sheet.identify == null;
    }

    @Override
    public int hashCode() {
        return identify != null ? identify.hashCode() : 0;
    }
}
