/*
 * Shows and dismisses two guard half-screen pops, a show pop and a buy pop, through the room pop
 * stack. Each pop is created on first use and then reused. The manager keeps the current anchor
 * id: the show and buy methods overwrite it, and a room-info change with a different anchor
 * updates it and dismisses any guard pop. The caller's listener is wrapped so that each callback
 * is forwarded only when a delegate exists. A guard change first reopens the buy pop. Pause and
 * destroy both dismiss the guard pops.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.poplayout.GuardBuyHalfPop;
import com.galmeto.meshow.room.poplayout.GuardShowHalfPop;

import java.util.ArrayList;

/**
 * 守护管理类
 */
public class GuardManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle {

    private ICommonAction action;
    private Context context;
    private View view;
    private long userId; //主播ID
    private RoomPopStack popStack;

    private GuardBuyHalfPop guardBuyPop;
    private GuardShowHalfPop guardShowPop;

    private boolean guardEnabled;
    private RoomListener.RoomGuardListener guardListener;

    public GuardManager(Context context, ICommonAction action, View view, RoomPopStack popStack, RoomListener.RoomGuardListener delegate){
        this.action = action;
        this.context = context;
        this.view = view;
        this.popStack = popStack;
        // The wrapper lets a null delegate be passed; in that case isGuardEnabled reports false.
        guardListener = new RoomListener.RoomGuardListener() {
            @Override
            public boolean isGuardEnabled() {
                return delegate != null ? delegate.isGuardEnabled() : false;
            }

            @Override
            public void onGuardAdd(long userId) {
                if (delegate != null) {
                    delegate.onGuardAdd(userId);
                }
            }

            @Override
            public void onMoneyNotEnough() {
                if (delegate != null) {
                    delegate.onMoneyNotEnough();
                }
            }

            @Override
            public void onGuardChanged(int type, boolean isRenew) {
                // userId here is the manager's field, so the buy pop reopens for the current
                // anchor with the new type and renew flag.
                showGuardBuy(userId, type, isRenew, false);
                if (delegate != null) {
                    delegate.onGuardChanged(type, isRenew);
                }
            }

            @Override
            public void onGuardNotice(long userId, String nickname) {
                if (delegate != null) {
                    delegate.onGuardNotice(userId, nickname);
                }
            }
        };
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // The pops are dismissed only when the anchor id actually differs. The dismissal goes
        // through runOnMain, and the new id is stored afterwards.
        if (null != roomInfo
                && userId != roomInfo.getUserId()) {
            runOnMain(() -> dismissGuardPops());
            userId = roomInfo.getUserId();
        }
    }

    @Override
    public void destroy(){
        super.destroy();
        // The show methods build pops from context and pass view, so they must not be called after
        // these fields are set to null.
        dismissGuardPops();
        context = null;
        view = null;
    }


    public void showGuardShow(long userId){
        this.userId = userId;
        if (guardShowPop == null) {
            guardShowPop = new GuardShowHalfPop(context);
        }
        guardShowPop.show(this.userId,view,guardListener, false);
        popStack.show(guardShowPop)
                .showAtGravityOnly(Gravity.BOTTOM);
    }

    public void dismissGuardPops(){
        // dismissCurrent runs only when one of the guard pops is showing, so when neither is
        // showing nothing is dismissed.
        if(isGuardPopShowing()){
            popStack.dismissCurrent();
        }
    }

    public boolean isGuardPopShowing(){
        if(popStack.isShowingAny(guardBuyPop, guardShowPop)){
            return true;
        }
        return false;
    }

    public void showGuardBuy(long userId, int type, boolean isAutoRenew, boolean isFromShow){
        this.userId = userId;
        // The listener is attached once, when the pop is created, because the same instance is
        // reused on every show.
        if (guardBuyPop == null) {
            guardBuyPop = new GuardBuyHalfPop(context);
            guardBuyPop.setGuardListener(guardListener);
        }
        guardBuyPop.show5(this.userId, type, isAutoRenew, isFromShow);

        popStack.setStackOptions(true, true)
                .show(guardBuyPop)
                .showAtGravityOnly(Gravity.BOTTOM);
    }

    /**
     * Uses the same pop instance as showGuardShow, with the brief flag set to true and anchored to
     * the right instead of the bottom.
     */
    public void showGuardShowBrief(long userId){
        this.userId = userId;
        if (guardShowPop == null) {
            guardShowPop = new GuardShowHalfPop(context);
        }
        guardShowPop.show(this.userId,view,guardListener, true);
        popStack.show(guardShowPop)
                .showAtGravityOnly(Gravity.RIGHT);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void pause(){
        super.pause();
        dismissGuardPops();
    }

    @Override
    public void onPause() {
    }

    public void setGuardEnabled(boolean enabled) {
        this.guardEnabled = enabled;
    }

    public void onGuardUsersUpdate(ArrayList<Long> guardUids, ArrayList<Integer> vipGuardLevels) {

    }
}
