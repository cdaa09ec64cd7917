package com.galmeto.bangim.frame.presentation.viewfeatures;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * View callbacks of the conversation list, driven by ConversationPresenter.
 */
public interface ConversationView extends MvpView {

    /** The full conversation list, before the last message of each one is fetched. */
    void initView(List<TIMConversation> conversationList);

    /** The last message of a conversation; null asks for a plain redraw. */
    void updateMessage(TIMMessage message);

    /** A new message arrived through MessageEvent. */
    void onNewMessage(TIMMessage message);

    void onRefresh();

    /** Every last message of the list has been fetched. */
    void initDataComplete();

    void onUpdate();
}
