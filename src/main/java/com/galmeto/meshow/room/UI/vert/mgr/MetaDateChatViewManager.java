/*
 * Adapts the room chat panel for a meta date room. It narrows the chat background, adds a toggle
 * icon that shows or hides the input bar, and forwards text chat from known audience members to
 * MetaEngine. The expanded flag records whether the user left the input bar open. Keyboard show
 * and hide use it, swapping the message view's anchor rule and the toggle area's click handler.
 * Global.isMetaDateChat is true from construction until release2. Several parent hooks, such as
 * share chest, share success, welcome, notification and follow pop, are overridden with empty
 * bodies.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.meta.MetaEngine;
import com.galmeto.kkcommon.meta.msg.send.MetaMsgBuilder;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.sns.socket.parser.RoomMessageTaskParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMsgShareChestParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomShareMsgParser;
import com.galmeto.kkcommon.struct.DateEmoji;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.MetaDateAudienceManager;
import com.galmeto.meshow.room.chat.MessageChatWith;

public class MetaDateChatViewManager extends ChatViewManager {
    private View chatToggleArea;
    private ImageView chatToggleIcon;
    private View placeholderView;
    /**
     * True while the user wants the input bar open; onKeyboardHidden restores the bar to this
     * state after the keyboard forced it visible.
     */
    protected boolean expanded = true;


    public MetaDateChatViewManager(Context context, ICommonAction action, View roomLayout,
                                   IChatMessage.ChatClickListener clickListener, RoomPopStack roomPopStack) {
        super(context, action, roomLayout, clickListener, roomPopStack);
        Global.isMetaDateChat = true;
    }

    @Override
    protected void initViews(Context context, View roomLayout) {
        super.initViews(context, roomLayout);
        // Background width is 45% of the screen, truncated by the cast; for example, a 1080 px
        // screen gives 486 px.
        chatBackgroundView.getLayoutParams().width = (int) (Global.screenWidth * 0.45);
        chatToggleArea = newMsgView.findViewById(R.id.meta_chat_toggle_area);
        placeholderView = newMsgView.findViewById(R.id.meta_chat_placeholder);
        // INVISIBLE rather than GONE, so the placeholder still takes up its space in the layout.
        placeholderView.setVisibility(View.INVISIBLE);
        chatToggleIcon = roomLayout.findViewById(R.id.meta_chat_toggle_icon);
        chatToggleIcon.setOnClickListener(this::onChatToggle);
        // Starts with the bar shown, matching expanded's initial true value.
        showInputBar();
    }

    /**
     * Decides from the bar's real visibility rather than the expanded flag, and does nothing if
     * the parent created no input bar.
     */
    private void onChatToggle(View view) {
        if (inputBarView != null) {
            if (inputBarView.getVisibility() == View.VISIBLE) {
                hideInputBar();
            } else {
                showInputBar();
            }
        }
    }

    /**
     * Attached to the toggle area only while the keyboard is shown. If the input panel is expanded
     * and has a listener, it closes the panel; otherwise it opens the multi window.
     */
    private void onActionClick(View view) {
        if(getInputViewMgr() != null && getInputViewMgr().isPanelExpanded && getInputViewMgr().listener != null){
            getInputViewMgr().listener.closePanel();
        }else{
            openMultiWindow();
        }
    }

    @Override
    public void addMessage(IChatMessage chatMessage) {
        // The parent shows the message first. Forwarding happens only for MessageChatWith messages
        // with non-empty raw content whose sender is found by the audience manager.
        super.addMessage(chatMessage);
        if (chatMessage instanceof MessageChatWith) {
            MessageChatWith messageChatWith = (MessageChatWith) chatMessage;
            if(!TextUtils.isEmpty(messageChatWith.getRawContent())) {
                RoomMember roomMember = MetaDateAudienceManager.Companion.getInstance().findMember(messageChatWith.sender.getUserId());
                if (roomMember != null) {
                    // Members flagged by isMys are addressed by mysUserId, all others by their
                    // user id.
                    MetaEngine.getInstance().sendMessage(MetaMsgBuilder.INSTANCE.createTextMessage(roomMember.isMys() ? roomMember.mysUserId : roomMember.getUserId(), messageChatWith.getRawContent().toString()));
                }
            }
        }
    }

    @Override
    public void hideInputBar() {
        super.hideInputBar();
        // A selected icon marks the collapsed state; showInputBar deselects it.
        expanded = false;
        if (chatToggleIcon != null) {
            chatToggleIcon.setSelected(true);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void showInputBar() {
        super.showInputBar();
        expanded = true;
        if (chatToggleIcon != null) {
            chatToggleIcon.setSelected(false);
        }
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        // onKeyboardShown forces the bar visible without touching expanded, so a bar the user had
        // collapsed is hidden again here.
        if (!expanded) {
            hideInputBar();
        }
        if(newMsgView != null){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newMsgView.getLayoutParams();
            // Re-anchors the message view below meta_chat_anchor, undoing the rule cleared in
            // onKeyboardShown.
            params.addRule(RelativeLayout.BELOW, R.id.meta_chat_anchor);
            newMsgView.setLayoutParams(params);
        }
        // The toggle area reacts only while the keyboard is up. This assumes initViews has set
        // chatToggleArea, or this line fails.
        chatToggleArea.setOnClickListener(null);
        chatToggleArea.setClickable(false);

    }

    public void sendEmoji(int emojiId, String nickname) {
        DateEmoji emoji = DownloadAndZipManager.getInstance().getEmojiByResourceId(emojiId);
        if (emoji != null) {
            // When no emoji matches the id, no system message is added.
            addSystemMessage(nickname + "发送表情\"" + emoji.emojiName + "\"");
        }
    }

    @Override
    public void onKeyboardShown(int inputHeight) {
        super.onKeyboardShown(inputHeight);
        if(chatToggleIcon != null){
            chatToggleIcon.setSelected(false);
        }
        if(inputBarView != null){
            // The bar is made visible here without setting expanded, so the user's collapsed
            // choice survives the keyboard session.
            inputBarView.setVisibility(View.VISIBLE);
        }
        if(newMsgView != null){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newMsgView.getLayoutParams();
            // A BELOW rule with anchor 0 removes the rule, letting the message view leave the
            // anchor while typing.
            params.addRule(RelativeLayout.BELOW, 0);
            newMsgView.setLayoutParams(params);
        }

        chatToggleArea.setOnClickListener(this::onActionClick);

        // The message view height becomes the parent's height minus the keyboard's, for example
        // 2000 − 800 = 1200 px. If the parent is not a ViewGroup, the height is left as it was.
        ViewParent parent = newMsgView.getParent();
        if (parent instanceof ViewGroup) {
            int height = ((ViewGroup) parent).getHeight();
            newMsgView.getLayoutParams().height = (height - inputHeight);
        }

    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        // Whatever size the parent computes, the chat height is then fixed at 285 dp.
        setFixedChatHeight(Util.dp2px(285.0F));
    }

    @Override
    public void release2() {
        super.release2();
        // Clears the flag set in the constructor.
        Global.isMetaDateChat = false;
    }

    @Override
    public void onShareChestMessage(RoomMsgShareChestParser parser) {

    }

    @Override
    public void addShareSuccessMessage(RoomShareMsgParser parser) {

    }

    /**
     * Not an override here; it always reports the task message as not handled.
     */
    public boolean handleTaskMessage(RoomMessageTaskParser parse) {
        return false;
    }

    @Override
    public void showWelcomeWhenReady(String nick) {

    }

    @Override
    public void addNotificationAllowMessage(long nobleId) {

    }

    @Override
    protected void showFollowPopIfNeeded() {

    }
}
