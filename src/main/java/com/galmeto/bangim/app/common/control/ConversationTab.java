/*
 * Contract for a message-list tab: attaching and destroying it, loading and refreshing
 * conversations, reporting the unread count, and holding an adapter and room info.
 */
package com.galmeto.bangim.app.common.control;

import android.content.Context;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkim.KV2TIMConversation;

/**
 * 消息列表
 */
public interface ConversationTab<T> {

    void refresh();

    void loadConversations();

    /**
     * 未读消息更新
     */
    void updateType(int type);

    void destroy();

    void attachView(Context context);

    void clearAll();

    void setRoomInfo(RoomInfo info);

    void deleteConversation(KV2TIMConversation conversation);

    void setAdapter(T adapter);
}
