/*
 * Defines the callbacks a chat screen implements so its presenter can pass in loaded message
 * history, sent and received messages, errors with code and description, and clearing.
 */
package com.galmeto.bangim.frame.presentation.viewfeatures;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public interface ChatView extends MvpView {

    public void showMessages(List<V2TIMMessage> list, boolean allMessagesReceived, final int errorCode);

    public void showError(final int errorCode, final String desc);

    public void showSentMessage(V2TIMMessage message);

    public void showReceivedMessage(V2TIMMessage message);

    public void onMessagesCleared();
}
