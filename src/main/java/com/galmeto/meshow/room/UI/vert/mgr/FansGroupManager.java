/*
 * Opens and refreshes fan-club pops in a room: the anchor's fan-club pop, the user's own fan-club
 * pop and a congratulation pop, all shown on one shared RoomPopStack. Each pop is created on first
 * request and reused afterwards. The manager listens to HTTP messages to show tips in the user's
 * pop, tracks the anchor id from room info changes and forwards activity results to the anchor
 * pop.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.fansgroup.ActorFansGroupCongratulationPop;
import com.galmeto.meshow.fansgroup.ActorFansGroupPop;
import com.galmeto.meshow.fansgroup.MyFansGroupPop;

/**
 * @Desc 粉丝团
 */
public class FansGroupManager extends BaseMeshowVertManager implements IHttpCallback<Parser> {
    private boolean isActor;
    private long actorUserId;
    private String httpTag;
    private Context context;
    private RoomPopStack popStack;
    private ActorFansGroupPop actorPop;
    private MyFansGroupPop myPop;
    private ActorFansGroupCongratulationPop congratulationPop;
    private FansGroupListener listener;
    /**
     * Passed to the anchor pop and the user pop when they are created.
     */
    private Callback1<Long> userCallback;

    public FansGroupManager(Context context, long actorUserId, RoomPopStack popStack, Callback1<Long> userCallback, FansGroupListener listener) {
        this.context = context;
        this.popStack = popStack;
        this.actorUserId = actorUserId;
        this.userCallback = userCallback;
        this.listener = listener;
        // The registration tag is kept so that destroy can unregister this callback.
        if (httpTag == null) {
            httpTag = HttpMessageDump.getInstance().addCallback(this);
        }
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Only app messages of mode -140 are routed to onGroupMessage.
        parser.notifyAppMsg(-140, this::onGroupMessage);
    }

    private void onGroupMessage(AppMsgParser appParser) {
        String message2 = appParser.getMessage2();
        // The tip is dropped when message2 is empty or when the user's pop has never been opened.
        if (!TextUtils.isEmpty(message2) && myPop != null) {
            myPop.showTip(message2);
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // A null room info clears isActor but keeps the previous anchor id.
        isActor = roomInfo != null && roomInfo.isActor();
        if (roomInfo != null) {
            actorUserId = roomInfo.getUserId();
        }
    }

    @Override
    public void onActivityResult2(long userId, int requestCode, Intent data) {
        super.onActivityResult2(userId, requestCode, data);
        // Only the anchor pop receives activity results, and only after it has been created.
        if (actorPop != null) {
            actorPop.handleActivityResult(userId, requestCode, data);
        }
    }

    /**
     * actorUserId is read at call time, so the latest room info decides which anchor is loaded.
     * The pop keeps the context, stack and callbacks it was given when first created.
     */
    public void showActorPop(long fansClubId, int thisRoom, int showActorCongWindow) {
        if (actorPop == null) {
            actorPop = new ActorFansGroupPop(context, popStack, userCallback, listener);
        }
        actorPop.loadData(fansClubId, actorUserId, thisRoom, showActorCongWindow);
        popStack.setStackOptions(false, false).show(actorPop).showAtGravity(Gravity.BOTTOM);
    }

    /**
     * Passes 0 for showActorCongWindow.
     */
    public void showActorPopSimple(long fansClubId, int thisRoom) {
        showActorPop(fansClubId, thisRoom, 0);
    }

    @Override
    public void destroy() {
        super.destroy();
        HttpMessageDump.getInstance().unregister(httpTag);
        context = null;
    }


    /**
     * Because the pop is reused, the user id is set again on every call. The UI refresh and the
     * fan-club load run after the pop is shown.
     */
    public void showMyPop(long userId) {
        if (myPop == null) {
            myPop = new MyFansGroupPop(context, popStack, userId, this.userCallback);
        }
        myPop.setUserId(userId);
        popStack.setStackOptions(false, false).show(myPop).showAtGravity(Gravity.BOTTOM);
        myPop.refreshUi();
        myPop.loadFanClubInfo();
    }


    /** The user's intimacy with the anchor went up: an open fan-club pop reloads its data. */
    public void refresh() {
        // Does nothing until showMyPop has created the pop.
        if (myPop != null) {
            myPop.refreshUi();
            myPop.loadFanClubInfo();
        }
    }

    public void showCongratulationPop() {
        if (congratulationPop == null) {
            congratulationPop = new ActorFansGroupCongratulationPop(context, popStack);
        }
        // Shown centered, with different stack options from the pops shown at the bottom.
        popStack.setStackOptions(true, false).show(congratulationPop).showAtGravity(Gravity.CENTER);
    }

    /**
     * Receives fan-club actions and join events; it is passed into the anchor pop.
     */
    public interface FansGroupListener {
        void onFansGroupAction(String fansClubTitle, String fanclubName, int[] args);

        void onFansGroupJoin(long userId, String nickName, int fanLevel, int photoStatus);
    }
}
