/*
 * Chat view for program rooms that ties follow messages and follow prompts to the program user set
 * through onProgramUser rather than to the room owner. getRoomProfile returns that user once it is
 * known, and the follow-count handler posts a follow message only for follows of that user.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.chat.MessageFollowMsg;
import com.galmeto.meshow.room.sns.socketparser.RefreshAttentionNumParser;

public class ProgramChatViewManager extends ChatViewManager implements IMeshowVertMgr.IProgramState {

    private UserProfile programUser;

    public ProgramChatViewManager(Context context, ICommonAction commonAction, View rootView, IChatMessage.ChatClickListener chatClickListener, RoomPopStack popStack) {
        super(context, commonAction, rootView, chatClickListener, popStack);
    }

    @Override
    public void onRefreshAttentionNum(RefreshAttentionNumParser parser) {
        // Only follows by non-isMys members get through. When a program user is set, follows of
        // anyone else are dropped entirely, including the base handling; a match adds a
        // MessageFollowMsg and then runs the base handler. Without a program user, only the base
        // handler runs.
        if (parser.isFollow && !parser.getMember().isMys()) {
            if(programUser != null) {
                if(programUser.getUserId() != parser.followedId){
                    return;
                }
                MessageFollowMsg msg = new MessageFollowMsg(parser, chatClickListener);
                addMessage(msg);
            }
            super.onRefreshAttentionNum(parser);
        }
    }

    @Override
    protected UserProfile getRoomProfile() {
        if(programUser != null) {
            return programUser;
        }
        // Falls back to the room's own profile until a program user is known.
        return roomInfo;
    }

    @Override
    protected void showFollowPopIfNeeded() {
        // The follow prompt is allowed only when the app is off its main page and the current
        // fragment's room flags lack flag two; both conditions must hold.
        if(!KKCommonApplication.getInstance().isInMainPage()
                && !KKType.FragmentType.hasFlagTwo(FragmentManager.getInstance().getCurrentFragment().getRoomFlags())) {
            super.showFollowPopIfNeeded();
        }
    }

    @Override
    public void onProgramUser(UserProfile userProfile) {
        programUser = userProfile;
    }

    @Override
    public void showWelcomeWhenReady(String welcomeText) {

    }
}
