/*
 * Relays instant-messaging SDK message arrivals to java.util.Observable observers through one
 * process-wide instance. Building that instance registers it as a message listener with
 * TIMManager, so getInstance must run before any message can be relayed. Both entry points parse
 * each TIMMessage with MessageFactory, remove messages whose parsed content is empty, and pass
 * every other message to observers as the raw TIMMessage.
 */
package com.galmeto.bangim.frame.presentation.event;

import android.text.TextUtils;

import com.galmeto.bangim.frame.model.Message;
import com.galmeto.bangim.frame.model.MessageFactory;
import com.galmeto.kkcommon.util.Log;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

//消息事件的监听，都能监听到
public class MessageEvent extends Observable implements TIMMessageListener {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MessageEvent instance;

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    /**
     * Only drops the stored reference, so the next getInstance call builds a new instance and
     * registers it with the SDK again.
     */
    public void clearInstance() {
        instance = null;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        if (list != null) {
            for (TIMMessage msg : list) {
                if (msg == null) {
                    continue;
                }
                Message message = MessageFactory.getMessage(msg);
                // A null parse result is still passed to observers; only a parsed message with
                // empty content is removed and skipped.
                if (message != null && TextUtils.isEmpty(message.getContent())) {
                    msg.remove();
                    continue;
                }
                // Observable ignores notifyObservers unless setChanged was called first, so this
                // call is made once for each message.
                setChanged();
                Log.d("hsw", "onNewMessages " + 
                        msg.getConversation().getUnreadMessageNum() + "," + msg.getSeq());
                notifyObservers(msg);
            }
        }
        //如果返回true，后面就不会副本分发了
        return false;
    }
    public void dispatchMessage(TIMMessage msg) {
        //过滤需要隐藏的
        Message message = MessageFactory.getMessage(msg);
        if (message != null && TextUtils.isEmpty(message.getContent())) {
            //空消息删除
            msg.remove();
            return;
        }
        setChanged();
        notifyObservers(msg);
    }
}
