package com.galmeto.meshow.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkim.common.KV2TIMConversationManager;
import com.galmeto.meshow.news.MsgImSheet;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

/**
 * The private-message list of a room, shown as a pop of the room's pop stack (RoomIMManager). It
 * lists the IM conversations (KV2TIMConversationManager) through MeshowIMListContentMgr; a tap on
 * a conversation goes to the room's ImListener, which opens the chat (MeshowRoomImDetailPop). The
 * room owner's conversation can be put first (selectConversation).
 */
public class MeshowRoomImPop implements RoomPopable {

    private final RoomPopStack popStack;
    private final View rootView;
    private final MeshowConversationListAdapter adapter;
    private final MeshowIMListContentMgr contentMgr;
    private Callback1<CommitReportV2> reportCallback;
    private boolean outsideTouchable = true;
    private boolean showing;

    public MeshowRoomImPop(Context context, RoomPopStack popStack, ImListener imListener) {
        this.popStack = popStack;
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_room_im_pop, null);
        adapter = new MeshowConversationListAdapter(context);
        contentMgr = new MeshowIMListContentMgr(context, adapter, rootView);
        contentMgr.setImListener(imListener);
        contentMgr.setDeleteListener(conversation -> refreshList());
        refreshList();
    }

    /** Reloads the conversations of the signed-in user, newest first (the owner's first if selected). */
    public void refreshList() {
        ArrayList<MsgImSheet> sheets = new ArrayList<>();
        KV2TIMConversationManager.Companion.getInstance().forEachConversation(c -> sheets.add(new MsgImSheet(c)));
        adapter.clearItems();
        adapter.sortSheets(sheets);
        adapter.addAll2(sheets);
        adapter.notifyDataSetChanged();
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        contentMgr.setRoomInfo(roomInfo);
    }

    /** Puts the conversation with this user first. */
    public void selectConversation(long userId) {
        adapter.setSelectedUserId(userId);
        adapter.sortConversations();
        adapter.notifyDataSetChanged();
    }

    /** No conversation is put first any more. */
    public void reset() {
        selectConversation(0);
    }

    /** Whether a touch outside the list closes it. */
    public void setVisible(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }

    public void setReportCallback(Callback1<CommitReportV2> reportCallback) {
        this.reportCallback = reportCallback;
    }

    public Callback1<CommitReportV2> getReportCallback() {
        return reportCallback;
    }

    /** The pop stack closed the list. */
    public void onPopDismissed() {
        showing = false;
    }

    /** The list has no page of its own that answers; a result only refreshes the list. */
    public void onActivityResult(long requestCode, int resultCode, Intent data) {
        refreshList();
    }

    /** The list has no input; the keyboard of a chat opened above it does not change it. */
    public void onKeyboardShown(boolean shown, int height) {
    }

    public void destroy() {
        showing = false;
        adapter.clearItems();
    }

    @Override
    public View getView() {
        showing = true;
        return rootView;
    }

    @Override
    public boolean isShowing2() {
        return showing && popStack != null && popStack.getCurrentPopable() == this;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return outsideTouchable;
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    @Override
    public int getHeight() {
        return Global.screenHeight / 2;
    }

    @Override
    public int getAnimStyle() {
        return R.style.popStyle;
    }

    @Override
    public String getTag() {
        return "MeshowRoomImPop";
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public void release() {
        showing = false;
    }
}
