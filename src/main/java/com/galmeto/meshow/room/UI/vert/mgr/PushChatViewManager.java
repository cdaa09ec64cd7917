/*
 * Adapts the room chat view for the anchor's push side: it drops the welcome line and the room
 * profile, and adds free-gift notices from the socket. The constructor registers socketFilter with
 * SocketManager and destroy removes it. onSocketMessage turns one command into a FreeGiftInfo, and
 * showFreeGiftMessage builds a chat line from it and adds it on the main thread.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.struct.FreeGiftInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

import kotlin.Unit;

import org.json.JSONObject;

public class PushChatViewManager extends ChatViewManager {

    public PushChatViewManager(Context context, ICommonAction iCommonAction, View rootView, IChatMessage.ChatClickListener listener, RoomPopStack roomPopStack) {
        super(context, iCommonAction, rootView, listener, roomPopStack);
        // socketFilter is a field initializer, so it is already set when this runs after super.
        SocketManager.withInstance(this::addSocketFilter);
    }

    /**
     * The anchor's room has no mic request column on its right, so the chat list, the entry
     * banner and the runway take back the right margin that room_stub_chat leaves for it.
     */
    @Override
    protected void initViews(Context context, View view) {
        super.initViews(context, view);
        for (int id : new int[]{R.id.OoO0OOo〇O, R.id.O〇O〇O, R.id.〇80〇OOoo}) {
            ((ViewGroup.MarginLayoutParams) view.findViewById(id).getLayoutParams()).rightMargin = 0;
        }
    }

    @Override
    public void showWelcomeWhenReady(String nickName) {
    }

    @Override
    protected UserProfile getRoomProfile() {
        return null;
    }

    /**
     * Passes a tapped user id to chatClickListener when one is set; the kotlin Unit return is
     * always null.
     */
    private Unit notifyChatClick(Long userId) {
        if (chatClickListener != null) {
            chatClickListener.onUserIdClick(userId);
        }
        return null;
    }

    public Unit onChatClick(Long userId) {
        notifyChatClick(userId);
        return null;
    }

    private void addBuiltMessage(MessageBuilder messageBuilder) {
        addBuilderMessage(messageBuilder);
    }

    private void removeSocketFilter(SocketManager socketManager) {
        socketManager.removeFilter(socketFilter);
    }

    private void showFreeGiftMessage(FreeGiftInfo freeGiftInfo) {
        // The gift comes from GiftDataManager by giftId, and the count is formatted with
        // free_gift_count_format.
        Gift gift = GiftDataManager.getInstance().getGift(freeGiftInfo.giftId);
        String countText = Util.getStringWithArgs(R.string.free_gift_count_format, freeGiftInfo.giftCount);
        MessageBuilder messageBuilder = new MessageBuilder();
        // The line reads: prefix, then the sender's name in 0xFFDD73 with a PushChatIdCallback for
        // taps, then the middle text, the gift name, its icon and the count.
        messageBuilder
                .addText(ResourceUtil.getStringById(R.string.free_gift_msg_prefix))
                .addName(freeGiftInfo.userId, freeGiftInfo.userNickname, 0xFFDD73, new PushChatIdCallback(this))
                .addText(ResourceUtil.getStringById(R.string.free_gift_msg_middle))
                .addText(" " + gift.getName())
                .addGift(freeGiftInfo.giftId)
                .addText(countText);

        // The message is added through runOnMain, so the chat list changes on the main thread
        // whatever thread delivered the socket message.
        runOnMain(() -> addBuiltMessage(messageBuilder));
    }

    ISocketMsgFilter socketFilter = (command, replyParams) -> onSocketMessage(command, replyParams);

    private boolean onSocketMessage(int command, JSONObject jsonObject) {
        switch (command) {
            // Only this command is handled, and only while KKCommonApplication reports the main
            // page; every path through the switch returns false.
            case 10039000:
                if (KKCommonApplication.getInstance().isInMainPage()) {
                    showFreeGiftMessage(GsonUtil.fromJson(jsonObject.toString(), FreeGiftInfo.class));
                }
                break;
            default:
                return false;
        }
        return false;
    }

    private void addSocketFilter(SocketManager socketManager) {
        socketManager.addFilter(socketFilter);
    }

    public void adjustWidth() {
        if (inputBarView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = inputBarView.getLayoutParams();
        // The width is set to 400 dp on the current params at once, but setLayoutParams is applied
        // later, in a post on the input bar.
        lp.width = Util.dpToPx2(400);
        inputBarView.post(new Runnable() {
            @Override
            public void run() {
                inputBarView.setLayoutParams(lp);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removes the same socketFilter instance that the constructor added.
        SocketManager.withInstance(this::removeSocketFilter);
    }
}
