/*
 * Receives incoming IM messages, drops ignorable ones and ones the conversation filter rejects,
 * then hands each remaining message to a registered UI filter that attaches it to a foreground
 * activity. onMessage wraps the raw message in a CustomMessage only to run these checks, and
 * dispatchToUiFilter then rebuilds it through MessageFactory. Dispatch first looks up a filter by
 * message type, and otherwise lets a custom dialog message use a filter keyed by its flagged
 * dialog type. Both paths read the filter registry held by the ConversationMessageFilter
 * singleton.
 */
package com.galmeto.bangim.filter;

import android.app.Activity;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkim.MessageFactory;
import com.galmeto.kkim.common.Message;
import com.galmeto.kkim.filter.CommonUiFilter;
import com.galmeto.kkim.filter.ConversationMessageFilter;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageFilterImp implements ConversationMessageFilter.MessageFilter {

    public void dispatchToUiFilter(V2TIMMessage v2Message) {
        Message message = MessageFactory.createMessage(v2Message);
        // A null or already filtered message has no UI to show, so dispatch stops here.
        if (message == null || message.filtered) {
            return;
        } else {
            SparseArray<CommonUiFilter> uiFilters = ConversationMessageFilter.getInstance().getUiFilters();
            if (uiFilters.get(message.getType()) != null) {
                // An update that the singleton treats as expired is dropped before any activity is
                // looked up.
                if (ConversationMessageFilter.getInstance().isUserUpdateExpired(message)){
                    return;
                }

                KKCommonApplication.getInstance()
                        .getTopActivity((Activity context) -> uiFilters.get(message.getType()).setMessage(message).attach(context));

            } else if (message instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) message;
                // Only a dialog message with a positive dialog type reaches the flagged lookup,
                // and the same flagged key is computed again inside the callback.
                if (customMessage.isDialog() && customMessage.getDialogType() > 0 &&
                        uiFilters.get(ConversationMessageFilter.getInstance().withUiFlag(customMessage.getDialogType())) != null) {
                    KKCommonApplication.getInstance()
                            .getTopRunningActivity((Activity context) ->
                                    uiFilters.get(ConversationMessageFilter.getInstance().withUiFlag(customMessage.getDialogType()))
                                    .setMessage(customMessage).attach(context));
                }
            }
        }
    }

    @Override
    public void onMessage(@NonNull V2TIMMessage v2Message) {

        CustomMessage customMessage = new CustomMessage(v2Message);
        if (Message.shouldIgnore(customMessage)) {
            // An ignored message is also deleted from local storage instead of only being skipped.
            V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(v2Message, null);
            return;
        }

        if (!ConversationMessageFilter.getInstance().getConversationFilter().accepts(customMessage.getV2Message().getUserID())) {
            return;
        }

        Log.logDoTaskMsgIn("MessageFilterImp", "msg.timestamp = " + v2Message.getTimestamp());
        // dispatch to the matching ui filter
        dispatchToUiFilter(v2Message);
    }

}
