/*
 * Holds the single private-message conversation tab and rebuilds its adapter from the conversation
 * manager. refresh picks a target user from ConversationTabConfig, collects visible conversations,
 * adds a placeholder for the target if needed, turns them into sheets, sorts and loads them into
 * the adapter, then posts a redraw to the handler. loadConversations skips all of this while the
 * manager is still loading from the server.
 */
package com.galmeto.meshow.im;

import com.galmeto.meshow.news.MsgImSheet;
import android.os.Handler;

import com.galmeto.bangim.ImGlobal;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.app.common.control.BaseConversationTab;
import com.galmeto.bangim.app.common.control.ConversationTabConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkim.IMConversationSetting;
import com.galmeto.kkim.KV2TIMConversation;
import com.galmeto.kkim.common.KV2TIMConversationManager;

import java.util.ArrayList;

/**
 * 私信用户列表
 */
public class MeshowConversationTab extends BaseConversationTab<MeshowConversationListAdapter> {

    public static final String TAG = MeshowConversationTab.class.getSimpleName();
    private static MeshowConversationTab instance;

    /**
     * Lazily creates the instance, checking again under the class lock.
     */
    public static MeshowConversationTab getInstance() {
        if (instance == null) {
            synchronized (MeshowConversationTab.class) {
                if (instance == null) {
                    instance = new MeshowConversationTab();
                }
            }
        }
        return instance;
    }

    private MeshowConversationTab() {
    }

    @Override
    public void updateType(int sType) {
    }

    /**
     * Hides any conversation whose user id ImGlobal.isAvailable reports true; all others are
     * shown.
     */
    public boolean isVisibleConversation(KV2TIMConversation item) {
        if (ImGlobal.isAvailable(item.getUserId())) {
            return false;
        }
        return true;
    }

    @Override
    public void loadConversations() {
        if (KV2TIMConversationManager.Companion.getInstance().isLoadingFromServer()) {
            return;
        }
        refresh();
    }

    @Override
    public void refresh() {
        Log.logHttpReturn(TAG, "loadConversationList");
        // Priority is sequence id, then second user id, then profile user id, each later one used
        // only when the earlier ones are not positive; for example sequence 0 and second user id
        // 123 picks 123.
        long targetUserId;
        if (ConversationTabConfig.getInstance().getSequenceId() > 0) {
            targetUserId = ConversationTabConfig.getInstance().getSequenceId();
        } else if (ConversationTabConfig.getInstance().getUserId2() > 0) {
            targetUserId = ConversationTabConfig.getInstance().getUserId2();
        } else {
            targetUserId = ConversationTabConfig.getInstance().getProfileUserId();
        }
        ConversationTabConfig.getInstance().getRoomSource();
        ArrayList<KV2TIMConversation> tmpConversations = new ArrayList<>();
        if (adapter != null) {
            adapter.clearItems();
            adapter.setSelectedUserId(targetUserId);
            KV2TIMConversationManager.Companion.getInstance().forEachConversation((item) -> {
                addConversationToList(targetUserId, tmpConversations, item);
            });

            // Skipped for zero or the signed-in user's own id; the placeholder is added only when
            // contains finds no equal conversation, which depends on the conversation type's
            // equality.
            if (targetUserId > 0 && CommonSetting.getInstance().getUserId() != targetUserId) {
                //单聊且未获取到单聊会话，优先显示出来
                KV2TIMConversation item = new KV2TIMConversation(ImUtil.formatBangId(targetUserId));
                item.setDoNotDisturb(true);
                if (!tmpConversations.contains(item)) {
                    tmpConversations.add(item);
                }
            }

            ArrayList<MsgImSheet> sheets = IMSheetUtil.createSheets(tmpConversations);
            if (adapter != null) {
                adapter.clearItems();
                adapter.sortSheets(sheets);
                adapter.addAll2(sheets);
            }

            // Copied to a local so the null check and the post use the same handler; the redraw
            // then runs on that handler's thread.
            Handler handler = this.handler;
            if (handler != null) handler.post(() -> refreshAdapter());

        }
    }

    public void reset() {
    }

    private void addConversationToList(long sequenceId, ArrayList<KV2TIMConversation> list, KV2TIMConversation item) {
        if (isVisibleConversation(item)) {
            // The target conversation is always marked do-not-disturb; others take the cached
            // setting.
            if (ImUtil.parseBangId(item.getUserId()) == sequenceId) {
                item.setDoNotDisturb(true);
            } else {
                item.setDoNotDisturb(IMConversationSetting.getCache().isDoNotDisturb(item.getUserId()));
            }
            list.add(item);
        }
    }


    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
