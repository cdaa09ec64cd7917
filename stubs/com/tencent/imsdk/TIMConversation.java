// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk;

import com.tencent.imsdk.v2.LocalIMStore;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/** The legacy view of a conversation of the logged-in user. */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        String me = LocalIMStore.get().getLoginUser();
        return me == null || type != TIMConversationType.C2C ? 0L : LocalIMStore.get().unreadCount(me, peer);
    }

    /** Marks every message of the conversation read (the message argument is not needed for that). */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callback) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(peer, callback == null ? null
                : new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    /** Up to count messages older than lastMsg (the newest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        V2TIMMessage before = lastMsg == null ? null : lastMsg.getV2Message();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(peer, count, before,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }

                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        List<TIMMessage> result = new ArrayList<>();
                        for (V2TIMMessage message : messages) {
                            result.add(new TIMMessage(message));
                        }
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
    }
}
