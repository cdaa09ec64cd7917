/*
 * Extends the room chat view with a chat image that is shown while the keyboard is up and hidden
 * when it goes down. Tapping the image saves the input draft if the input panel is shown;
 * otherwise it opens the multi window.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.meshow.room.R;

public class DateSongChatViewManager extends ChatViewManager {

    /**
     * Stays null when initViews receives no parent view, which is why the keyboard callbacks check
     * for null.
     */
    private ImageView chatImage;

    public DateSongChatViewManager(Context context, ICommonAction commonAction, View parentView, IChatMessage.ChatClickListener clickListener, RoomPopStack popStack) {
        super(context, commonAction, parentView, clickListener, popStack);
    }

    private void onChatImageClick(View view) {
        // Saves the draft only when an input manager exists and its panel is showing; any other
        // case opens the multi window.
        if (getInputViewMgr() != null && getInputViewMgr().isPanelShown()) {
            getInputViewMgr().saveInputDraft();
        } else {
            openMultiWindow();
        }
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        if (chatImage != null) {
            chatImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        super.onKeyboardShown(height);
        if (chatImage != null) {
            chatImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews(Context context, View parentView) {
        super.initViews(context, parentView);
        // The base views are set up first, then the chat image is looked up and wired only when a
        // parent view exists.
        if (parentView != null) {
            chatImage = parentView.findViewById(R.id.date_song_chat_image);
            chatImage.setOnClickListener(this::onChatImageClick);
        }
    }
}
