/*
 * Keeps a conversation list view in step with server-ordered session ids and the IM SDK.
 * refreshConversation fetches session ids from the server, merges them, stores NormalConversation
 * wrappers in ConversationListManager and then calls updateConversations. That method hands the
 * SDK conversations to the view and fetches each one's latest message, calling initDataComplete
 * once every fetch has called back. The presenter also observes MessageEvent and forwards new
 * messages from unfiltered peers to the view. The view is held weakly, and after detachView both
 * update and updateConversations return at once.
 */
package com.galmeto.bangim.frame.presentation.presenter;

import com.galmeto.kkim.IMConversationSetting;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.app.common.control.ConversationListManager;
import com.galmeto.bangim.app.common.filter.IConversationFilter;
import com.galmeto.bangim.app.common.model.GetTopConversionDataTask;
import com.galmeto.bangim.app.common.model.ImSetTopOrRemoveTopParser;
import com.galmeto.bangim.app.common.model.ImTopConversionDataParser;
import com.galmeto.bangim.app.common.model.RemovePrivateSessionTask;
import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.bangim.app.meshow.filter.MeshowConversationFilter;
import com.galmeto.bangim.frame.model.NormalConversation;
import com.galmeto.bangim.frame.presentation.event.MessageEvent;
import com.galmeto.bangim.frame.presentation.viewfeatures.ConversationView;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

public class ConversationPresenter implements Observer {
    /**
     * Null when the presenter was built with a null view or after detachView, and every
     * view-facing method checks this first.
     */
    private WeakReference<ConversationView> viewRef;
    /**
     * Decides which peers are hidden, both for incoming messages and for latest-message fetches.
     */
    IConversationFilter filter = new MeshowConversationFilter();


    /**
     * Registering here also creates the MessageEvent singleton, which hooks it into the SDK's
     * message listener.
     */
    public ConversationPresenter(ConversationView view) {
        MessageEvent.getInstance().addObserver(this);
        if (view != null) {
            viewRef = new WeakReference<>(view);
        }
    }

    /**
     * Wraps a C2C conversation for each id in existIds order, turning the id into a peer with
     * ImUtil.formatBangId.
     */
    private ArrayList<NormalConversation> buildConversations(ArrayList<Long> existIds) {
        List<TIMConversation> timConservations = TIMManager.getInstance().getConversationList();
        ArrayList<NormalConversation> conversationList = new ArrayList<NormalConversation>();
        try {
            for (int i = 0; i < existIds.size(); i++) {
                TIMConversation con = TIMManager.getInstance().getConversation(TIMConversationType.C2C, ImUtil.formatBangId(existIds.get(i)));
                NormalConversation conversation = new NormalConversation(con);
                conversationList.add(conversation);
            }
            if (conversationList.size() > 0) {
                for(int i = 0; i < conversationList.size(); i++) {
                    String peerID = conversationList.get(i).getConversation().getPeer();
                    for(int j = 0; j < timConservations.size(); j++) {
                        if(timConservations.get(j).getPeer().equals(peerID)) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // An exception ends the loop early, and only the conversations built so far are returned.
        return conversationList;
    }

    /**
     * Must be called when the view goes away, or MessageEvent keeps this presenter registered as
     * an observer.
     */
    public void detachView() {
        MessageEvent.getInstance().deleteObserver(this);
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (viewRef == null) {
            return;
        }
        if (o instanceof MessageEvent) {  //新消息监听事件
            TIMMessage timMessage = (TIMMessage) arg;
            // Messages with no conversation skip the filter check and still reach the view.
            if (timMessage != null && timMessage.getConversation() != null && isFiltered(timMessage.getConversation().getPeer())) {
                return;
            }
            KKNullCheck.callIfAlive(viewRef, v->v.onNewMessage(timMessage));
        }
    }

    public void refreshConversation(long userId, String userToken) {
        Log.d("ConversationPresenter", "llll refreshConversation");
        //从后台获取会话列表，结果在回调中处理
        HttpTaskManager.getInstance().addTask(new GetTopConversionDataTask(userId, userToken, new IHttpCallback<ImTopConversionDataParser>() {
            @Override
            public void onResult(ImTopConversionDataParser cd) {
                // A nonzero result code leaves the stored list and the view unchanged.
                if (cd.getResultCode() == 0) {
                    Log.d("ConversationPresenter", "refreshConversionDataFromServer onResponse");
                    Log.d("ConversationPresenter", "thread = " + Thread.currentThread().getName());
                    ArrayList<Long> normalConversations = cd.sessionIds;
                    ArrayList<Long> general = cd.generalSessionIds;
                    // Inserting at index i puts all session ids ahead of the general ones in their
                    // own order: sessionIds [5, 7] with generalSessionIds [3] gives [5, 7, 3].
                    for (int i = 0; i < normalConversations.size(); i++) {
                        general.add(i, normalConversations.get(i));
                    }
                    // Ids 10 and 8 are appended only when absent, so [5, 7, 3] becomes [5, 7, 3,
                    // 10, 8].
                    if (!general.contains(10L)) {
                        general.add(Long.valueOf(10L));
                    }
                    if (!general.contains(8L)) {
                        general.add(Long.valueOf(8L));
                    }

                    ArrayList<NormalConversation> conversations = buildConversations(general);
                    ConversationListManager.getInstance().setConversations(conversations);
                    // Only the sessionIds list is saved to the setting, not the merged list with
                    // general ids.
                    IMConversationSetting.getInstance().setConversationIds(normalConversations);

                    updateConversations();
                }
            }
        }));

    }

    public interface DeleteConversationListener {
        void onDeleteFailed(NormalConversation conversation);

        void onDeleteSucceeded(NormalConversation conversation);
    }

    /**
     * The server session is removed first, and the local conversation and messages are deleted
     * only when the server returns result code 0.
     */
    public void deleteConversation(final TIMConversationType type, final String peer, final DeleteConversationListener listener) {
        HttpTaskManager.getInstance().addTask(new RemovePrivateSessionTask(ImUtil.parseBangId(peer), new IHttpCallback<ImSetTopOrRemoveTopParser>() {
            @Override
            public void onResult(ImSetTopOrRemoveTopParser res) throws Exception {
                // Built before the result check so that both the success and the failure listener
                // receive the same wrapper.
                NormalConversation conversation = new NormalConversation(TIMManager.getInstance().getConversation(type, peer));
                if (res.getResultCode() == 0) {
                    TIMManager.getInstance().deleteConversationAndLocalMsgs(type, peer);
                    if (listener != null) {
                        listener.onDeleteSucceeded(conversation);
                    }
                } else {
                    if (listener != null) {
                        listener.onDeleteFailed(conversation);
                    }
                }
            }
        }));
    }

    protected boolean isFiltered(String peerId) {
        if (filter.shouldFilter(peerId)) {
            return true;
        }
        return false;
    }

    public void updateConversations() {
        if (viewRef == null) {
            return;
        }
        List<TIMConversation> list;
        // A raw list whose elements are cast to NormalConversation below.
        List conversations = ConversationListManager.getInstance().getConversations();
        list = new ArrayList<>();
        for (int i = 0; i < conversations.size(); i++) {
            list.add(((NormalConversation) conversations.get(i)).getConversation());
        }
        KKNullCheck.callIfAlive(viewRef, v->v.initView(list));

        // Starts at 1 as a guard so the count cannot reach zero while the loop is still starting
        // fetches. With three eligible conversations it climbs to 4, and the final decrement after
        // the loop removes the guard.
        final AtomicInteger pending = new AtomicInteger(1);
        for (int i = 0; i < conversations.size(); i++) {
            TIMConversation item = ((NormalConversation) conversations.get(i)).getConversation();
            // Skipped conversations never touch the counter, so they cannot hold back completion.
            if (item == null || item.getType() == TIMConversationType.System || isFiltered(item.getPeer())) {
                continue;
            }
            final int index = i;
            pending.incrementAndGet();
            //最后一个会话的消息取到后，通知界面加载完成
            item.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                    KKNullCheck.callIfAlive(viewRef, v-> {
                        // Completion is signalled once every started fetch has called back.
                        if (pending.decrementAndGet() == 0) {
                            v.initDataComplete();
                        }
                    });

                }

                @Override
                public void onSuccess(List<TIMMessage> timMessageList) {
                    KKNullCheck.callIfAlive(viewRef, v-> {
                        if (timMessageList != null) {
                            if (timMessageList.size() > 0) {
                                TIMMessage timMessage = timMessageList.get(0);
                                // The shared manager is refreshed only when the view is neither
                                // ConversationListManager nor IMMessageCounter, but the view gets
                                // updateMessage in every case.
                                if (!(v instanceof ConversationListManager) && !(v instanceof IMMessageCounter)) {
                                    ConversationListManager.getInstance().refreshMessage(timMessage);
                                }
                                v.updateMessage(timMessage);
                            }
                        }
                        // A null result list still counts as a finished fetch.
                        if (pending.decrementAndGet() == 0) {
                            v.initDataComplete();
                        }
                    });

                }
            });
        }

        KKNullCheck.callIfAlive(viewRef, v-> {
            // When no fetch was started, or all have already finished, completion is signalled here.
            if (pending.decrementAndGet() == 0) {
                v.initDataComplete();
            }
        });
    }
}
