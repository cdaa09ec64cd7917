/*
 * Extends KGameManager so that each knowledge game it creates is a KnowledgeActorMgr, and forwards
 * match and quit calls to whatever getReadyGameMgr returns. Each forwarding method casts that
 * result to KnowledgeActorMgr and skips the call, or returns null, when no ready manager exists.
 */
package com.galmeto.meshow.push.game.mgr;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.meshow.room.game.IKnowledgeGameCallback;
import com.galmeto.meshow.room.game.KGameManager;
import com.galmeto.meshow.room.game.answer.KnowledgeMgr;

public class KGameActorManager extends KGameManager {

    public KGameActorManager(Context context, View parentView, ICommonAction commonAction, boolean isHost, IKnowledgeGameCallback callback) {
        super(context, parentView, commonAction, isHost, callback);
    }

    @Override
    protected KnowledgeMgr createKnowledgeMgr(int gameId) {
        return new KnowledgeActorMgr(context, view, commonAction, isHost, gameId, callback);
    }

    /**
     * Despite the name, nothing is stored here: the ready manager starts confluence with this user
     * in its match manager.
     */
    public void setMatchId(long userId) {
        KnowledgeActorMgr actorMgr = (KnowledgeActorMgr) getReadyGameMgr();
        if (actorMgr != null) {
            actorMgr.setMatchId(userId);
        }
    }

    /**
     * Null either when no manager is ready or when that manager has no match manager.
     */
    public Region getMatchRegion(long otherId) {
        KnowledgeActorMgr actorMgr = (KnowledgeActorMgr) getReadyGameMgr();
        if (actorMgr != null) {
            return actorMgr.getMatchRegion(otherId);
        }
        return null;
    }

    public void setMatchView(long otherId, SurfaceView view) {
        KnowledgeActorMgr actorMgr = (KnowledgeActorMgr) getReadyGameMgr();
        if (actorMgr != null) {
            actorMgr.setMatchView(otherId, view);
        }
    }

    /**
     * The matched user left: the ready manager drops that user's match view.
     */
    public void removeMatchId(long userId) {
        // Besides the base leave handling, the actor manager restarts confluence for this same
        // user id.
        KnowledgeActorMgr actorMgr = (KnowledgeActorMgr) getReadyGameMgr();
        if (actorMgr != null) {
            actorMgr.onUserLeave(userId);
        }
    }

    public void showQuitDialog() {
        KnowledgeActorMgr actorMgr = (KnowledgeActorMgr) getReadyGameMgr();
        // The dialog itself also returns early when the manager has no game info yet.
        if (actorMgr != null)
            actorMgr.showQuitDialog();

    }
}
