/*
 * Binds a conversation RecyclerView inside the given root view to the adapter and reacts to row
 * gestures. Rows carry a MsgImSheet and their position as view tags. A tap reports the
 * conversation's user id to the ImListener with a count of 1, and a long press asks for
 * confirmation before handing the conversation to the DeleteConversationListener. The RoomInfo set
 * from outside keeps the current room's user from being offered for deletion.
 */
package com.galmeto.meshow.im;

import com.galmeto.meshow.news.MsgImSheet;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.bangim.ImGlobal;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkim.KV2TIMConversation;
import com.galmeto.meshow.room.R;

public class MeshowIMListContentMgr {
    private Context context;
    private View rootView;
    private MeshowConversationListAdapter adapter;
    private RecyclerView recyclerView;
    private ImListener imListener;
    private int selectedPosition;
    private RoomInfo roomInfo;
    public DeleteConversationListener deleteListener;

    public MeshowIMListContentMgr(Context context,
                                  MeshowConversationListAdapter adapter, View rootView) {
        this.context = context;
        this.adapter = adapter;
        this.rootView = rootView;
        setupRecyclerView();
    }

    /**
     * Created once and shared by every row through the adapter.
     */
    private final View.OnClickListener clickListener = this::onItemClick;
    private final View.OnLongClickListener longClickListener = this::onItemLongClick;

    /**
     * Always returns true, so every long press is consumed even when nothing happens; rows missing
     * either tag are ignored.
     */
    private boolean onItemLongClick(View v) {
        if (v.getTag(R.string.sheetTagKey) == null
                || v.getTag(R.string.sheetPositionKey) == null) {
            return true;
        }
        Object tagObject = v.getTag(R.string.sheetTagKey);
        selectedPosition = (int) v.getTag(R.string.sheetPositionKey);
        if (tagObject instanceof MsgImSheet) {
            KV2TIMConversation conversation = ((MsgImSheet) tagObject).conversation;
            long actId = ImUtil.parseBangId(conversation.getUserId());
            // The conversation with the current room's user gets no delete dialog.
            if (roomInfo != null && roomInfo.getUserId() == actId) {
                return true;
            }
            // Users accepted by ImGlobal.isAvailable also get no dialog.
            if (ImGlobal.isAvailable(conversation.getUserId())) {
                return true;
            }
            new KKDialog.Builder(context)
                    .setMessage(ResourceUtil.getStringByName("kk_remove_from_list_sure"))
                    .setNegativeButton(ResourceUtil.getStringByName("kk_remove"), dialog ->
                            deleteConversation(conversation, dialog))
                    .create2().show();
        }
        return true;
    }

    private void onItemClick(View v) {
        if (v.getTag(R.string.sheetTagKey) == null
                || v.getTag(R.string.sheetPositionKey) == null) {
            return;
        }
        Object tagObject = v.getTag(R.string.sheetTagKey);
        selectedPosition = (int) v.getTag(R.string.sheetPositionKey);
        if (tagObject instanceof MsgImSheet) {
            if (imListener != null) {
                // A tap is reported as a received message with count 1 for that user id; nothing
                // happens when no listener is set.
                imListener.onMessageReceived(((MsgImSheet) tagObject).conversation.getUserId(),
                        1);
            }
        }
    }

    /**
     * Runs from the constructor, so rootView and adapter must already be assigned.
     */
    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.conversationList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.setClickListener(clickListener);
        adapter.setLongClickListener(longClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public View getRootView() {
        return rootView;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setImListener(ImListener imListener) {
        this.imListener = imListener;
    }

    public interface DeleteConversationListener {
        void onDeleteConversation(KV2TIMConversation conversation);
    }

    private void deleteConversation(KV2TIMConversation conversation, KKDialog dialog) {
        if (deleteListener != null) {
            deleteListener.onDeleteConversation(conversation);
        }
    }

    public void setDeleteListener(DeleteConversationListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
