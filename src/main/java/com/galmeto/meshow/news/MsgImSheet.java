package com.galmeto.meshow.news;

import com.galmeto.bangim.BangIM;
import com.galmeto.bangim.app.common.IMConversationSetting;
import com.galmeto.bangim.app.common.ImUserInfo;
import com.galmeto.bangim.app.common.UserInfoCache;
import com.galmeto.bangim.app.common.gift.IMGiftMessage;
import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.bangim.frame.model.Message;
import com.galmeto.bangim.frame.model.NormalConversation;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.struct.AbstractMsg;

/**
 * List row for one IM conversation. It is filled from the conversation first, then filled again
 * once the peer's user info is available.
 */
public class MsgImSheet extends AbstractMsg {
    public static final String TAG = "MsgImSheet";
    public long userId = -1L;
    public String identity;
    public int level;
    public int gender;
    public int age;
    public int unreadCount;
    public NormalConversation conversation;

    interface IAction {
        void onSheetReady(MsgImSheet sheet);
    }

    /**
     * Overwrites the fields set by initFromConversation and re-reads the conversation, so the row
     * reflects its state when the user info arrived.
     */
    private void applyUserInfo(ImUserInfo info) {
        userId = info.getUserId();
        userLevel = info.getLevel();

        nickName = info.getNickName();// 昵称
        identify = info.getIdentify();
        score = info.getScore();// 积分
        level = info.getAge();
        gender = info.getStatus();
        age = info.getSex();
        // 消息描述
        msgContent = describeMessage(conversation.getLastMessage());

        // 时间戳
        timeMillis = conversation.getTimestamp() * 1000L;

        msgType = 99;
        unreadNum = (int) conversation.getUnreadCount();// 未读数
        unreadCount = (int) conversation.getUnreadCount();
        // 免打扰
        noDisturb = IMConversationSetting.getCache().isNoDisturb(conversation.getPeer());
    }

    /**
     * Returns an empty string when there is no last message. Custom type 2 uses the gift summary,
     * types 3 and 4 get a fixed prefix before the content, and unknown custom types get a fixed
     * placeholder text.
     */
    private String describeMessage(Message lastMsg) {
        String content = "";
        if (lastMsg != null) {
            if (lastMsg instanceof CustomMessage) {
                switch (((CustomMessage) lastMsg).getCustomType()) {
                    case 2:
                        content = new IMGiftMessage(lastMsg.getMessage()).getSummary().toString();
                        break;
                    case 3:
                    case 4:
                        content = BangIM.getAppContext().getString(2131760693) + lastMsg.getContent().toString();
                        break;
                    case 5:
                        content = lastMsg.getContent().toString();
                        break;
                    case 6:
                        content = lastMsg.getContent().toString();
                        break;
                    case 7:
                        content = lastMsg.getContent().toString();
                        break;
                    case 8:
                    case 9:
                        content = lastMsg.getContent().toString();
                        break;
                    case 10:
                        content = lastMsg.getContent().toString();
                        break;
                    case 11:
                        return lastMsg.getContent().toString();
                    default:
                        content = BangIM.getAppContext().getString(2131757538);
                        break;
                }
            } else {
                content = lastMsg.getContent().toString();
            }
        }
        return content;
    }

    /**
     * onSheetReady is called from this constructor when loadUserInfo returns info at once, and
     * from the load callback whenever that delivers. A listener must tolerate being called before
     * the constructor returns, and more than once.
     */
    public MsgImSheet(NormalConversation conversation, IAction listener) {
        this.conversation = conversation;
        identity = conversation.getPeer();
        timestamp = conversation.getTimestamp();
        Log.d(TAG, "constructor sheet identity = " + identity + " content = " + conversation.getLastContent());
        // Must come after the conversation field is set, because describeMessage reads
        // this.conversation. It gives the row content even if user info never arrives.
        initFromConversation(conversation);
        ImUserInfo userInfo = UserInfoCache.getInstance().loadUserInfo(conversation.getPeer(), new UserInfoCache.UserInfoLoadGetter() {
            @Override
            public void onUserInfoLoaded(ImUserInfo info) {
                Log.d(TAG, "http onInfoGetted identity = " + identity + " info = " + info.getIdentify());
                applyUserInfo(info);
                if (listener != null) {
                    listener.onSheetReady(MsgImSheet.this);
                }
            }
        });

        if (userInfo != null) {
            Log.d(TAG, "cache onInfoGetted identity = " + identity + " info = " + userInfo.getIdentify());
            applyUserInfo(userInfo);
            if (listener != null) {
                listener.onSheetReady(this);
            }
        }
    }

    private void initFromConversation(NormalConversation conversation) {
        msgContent = describeMessage(this.conversation.getLastMessage());
        // The conversation timestamp is in seconds; for example, 1,700,000,000 becomes
        // 1,700,000,000,000 ms.
        timeMillis = conversation.getTimestamp() * 1000L;
        msgType = 99;
        unreadNum = (int) conversation.getUnreadCount();
        unreadCount = (int) conversation.getUnreadCount();
        noDisturb = IMConversationSetting.getCache().isNoDisturb(conversation.getPeer());
    }

    /**
     * Two sheets are equal when their peer identity matches; two null identities also count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MsgImSheet sheet = (MsgImSheet) o;

        return identity != null ? identity.equals(sheet.identity) : sheet.identity == null;
    }

    @Override
    public int hashCode() {
        int result = identity != null ? identity.hashCode() : 0;
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        return result;
    }
}
