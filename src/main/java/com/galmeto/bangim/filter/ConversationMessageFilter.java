/*
 * Routes incoming IM messages from one shared instance. setupFilters must run first: it creates a
 * presenter whose update hook passes each message event to dispatchMessage and registers UI
 * filters for types 7, 8 and 9. dispatchMessage converts the message to a CustomMessage. A type
 * with a UI filter is dropped if stale, otherwise attached to the current top activity. Any other
 * type goes to the listeners, newest first, until one returns true. release detaches the presenter
 * and clears the UI filters but keeps the listeners.
 */
package com.galmeto.bangim.filter;

import android.app.Activity;
import android.util.SparseArray;

import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.bangim.frame.model.Message;
import com.galmeto.bangim.frame.model.MessageFactory;
import com.galmeto.bangim.frame.presentation.event.MessageEvent;
import com.galmeto.bangim.frame.presentation.presenter.ConversationPresenter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkim.filter.CommonUiFilter;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.v2.V2TIMManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Observable;

public class ConversationMessageFilter {
    /**
     * Created on the first getInstance call and kept for the process lifetime.
     */
    private static ConversationMessageFilter instance;

    private ConversationPresenter presenter;

    /**
     * Walked from the end in dispatchMessage, so the most recently added listener gets the first
     * chance to consume a message.
     */
    ArrayList<Listener> listeners = new ArrayList<>();

    /**
     * Keyed by CustomMessage type; a type present here never reaches the listeners.
     */
    SparseArray<CommonUiFilter> uiFilters = new SparseArray<>();


    public static ConversationMessageFilter getInstance() {
        if(instance == null){
            Builder builder = new Builder();
            instance = builder.instance;
        }

        return instance;
    }

    public void release(){
        if(presenter != null) {
            presenter.detachView();
        }

        if(uiFilters != null){
            uiFilters.clear();
        }
    }

    /**
     * 包含三个步骤
     * 1.转成 CustomMessage
     * 2.直接处理前台 Ui, 进行展示
     * 3.分发
     * @param msgTim
     */
    public void dispatchMessage(TIMMessage msgTim){
        Message content = MessageFactory.getMessage(msgTim);
        // MessageFactory returns null for messages it cannot convert, and those are dropped
        // silently.
        if (content == null) return;
        // The content text is encoded as UTF-8 bytes into a new V2 custom message, and the
        // CustomMessage built from it supplies the type used for routing.
        final CustomMessage customMessage = new CustomMessage(V2TIMManager.getMessageManager().createCustomMessage(content.getContent().toString().getBytes(StandardCharsets.UTF_8)));
        /**
         * 获取对应类型的 UI 过滤器
         */
        CommonUiFilter uiFilter = uiFilters.get(customMessage.getType());
        if(uiFilter != null){
            // Only types 8 and 9 can be stale, so type 7 is always shown.
            if(isStale(customMessage, msgTim.timestamp())){
                return;
            }
            // The UI work runs in the top-activity callback; the early return keeps UI-filtered
            // types away from the listeners even if no activity is available.
            KKCommonApplication.getInstance().getTopActivity(activity -> dispatchToUi(customMessage, activity));

            return;
        }

        /**
         * 分发消息
         */
        for(int i = listeners.size() - 1; i >= 0; i--){
            // A true result stops the loop, so older listeners never see a message that a newer
            // one consumed.
            if(listeners.get(i).handle(customMessage)){
                break;
            }
        }
    }

    /**
     * 显示足够新到消息
     * 2小时之前的升级消息没有时效性，都过滤不显示
     * @param message
     * @return
     */
    private boolean isStale(CustomMessage message, long timestamp){
        // A message without a V2 payload is treated as fresh.
        if (message == null || message.getV2Message() == null) return false;
        //只对升级消息(类型 8、9)做时效过滤
        if (message.getType() != 8 && message.getType() != 9) {
            return false;
        }

        long now = System.currentTimeMillis();
        // The SDK timestamp is in seconds, so it is scaled to milliseconds to match
        // currentTimeMillis.
        long timesTamp = timestamp * 1000L;
        long durTime = now - timesTamp;
        Log.d("ConversationMessageFilter", "filterUserUpdateMsgTime now = " + now + " timesTamp = " + timesTamp + " durTime = " + durTime);

        // 7,200,000 ms is two hours. For example, a message sent three hours ago gives a durTime
        // of 10,800,000, which is stale and dropped; one sent ninety minutes ago gives 5,400,000
        // and is shown.
        return durTime > 7200000L;
    }


    private void dispatchToUi(CustomMessage msg, Activity activity) {
        // The filter is looked up again by type. Because setMessage returns the same filter,
        // attach runs on the instance that now holds this message.
        CommonUiFilter filter = uiFilters.get(msg.getType());
        filter.setMessage(msg).attach(activity);

    }

    /**
     * Receives the messages that have no UI filter, the last registered first; returning true
     * stops the dispatch.
     */
    public interface Listener {
        boolean handle(CustomMessage message);
    }

    static class Builder{
        ConversationMessageFilter instance = new ConversationMessageFilter();
    }

    /**
     * 设置根据不同消息类别到过滤器
     */
    public void setupFilters(){
        // The presenter is built with a null view. Its update override is what feeds SDK message
        // events into dispatchMessage.
        presenter = new ConversationPresenter(null){
            @Override
            public void update(Observable observable, Object arg) {
                try {
                    if (observable instanceof MessageEvent) {
                        // Any exception in this block, including a failed cast of arg, is caught
                        // and the event is dropped without a trace.
                        TIMMessage msg = (TIMMessage)arg;
                        if(msg != null){
                            String peer = ((TIMMessage) arg).getConversation().getPeer();
                            // Messages from peers that isFiltered accepts are discarded before
                            // dispatch.
                            if(isFiltered(peer)){
                                return;
                            }
                            Log.d("ConversationMessageFilter", "msg.timestamp = "+msg.timestamp());
                            ConversationMessageFilter.getInstance().dispatchMessage(msg);
                        }

                    }
                } catch (Exception ignored) {
                }
            }
        };

        // Registering a type again replaces its earlier filter, because SparseArray keeps one
        // value per key.
        uiFilters.put(7, new OrderTestUiFilter());
        uiFilters.put(8, new UserLevelUpdateUiFilter());
        uiFilters.put(9, new UserLevelUpdateRedEvelopeUiFilter());
    }
}
