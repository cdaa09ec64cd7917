/*
 * Offers new-user watch awards in a room and shows the award result. On the first room info after
 * a reset, it requests the award list. Entries with status 1 are offered at once and those with
 * status 0 after their watch time, each through a gift dialog whose callback returns to
 * showWatchAward. That method updates the stored entries, hides the effect view when no award is
 * left pending, and opens a result dialog whose actions go to the listener. pause, release2,
 * onRoomReset and onRoomClear drop the list and all scheduled offers, so the next room info asks
 * again.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetNewUserWatchAwardReq;
import com.galmeto.meshow.room.struct.NewUserWatchInfo;
import com.galmeto.meshow.room.widget.NewUserWatchAwardDialog;
import com.galmeto.meshow.room.widget.NewUserWatchGiftDialog;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;

public class RoomNewUserGiftManager extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState,
        IMeshowVertMgr.IKKState, IHttpCallback {
    /**
     * Receives the action and sub-action chosen in the award result dialog.
     */
    public interface IRoomNewUserGiftManagerListener {
        void onAwardAction(int action, int subAction);
    }

    private boolean stateReady = false;
    private boolean active = false;
    /**
     * Null means no request has been sent for this room yet. onWatchAwards only fills the list
     * while it is non-null, so a reply that arrives after a reset and before the next room info is
     * dropped.
     */
    private ArrayList<NewUserWatchInfo> watchInfos;
    private RoomInfo roomInfo;
    private Context context;
    SVGAImageView effectView;
    private int[] tipResIds = {R.string.new_user_gift_tip_one, R.string.new_user_gift_tip_two, R.string.new_user_gift_tip_three};
    private View rootView;
    private IRoomNewUserGiftManagerListener listener;
    /**
     * The last visibility asked for the effect view, reapplied on setResumed and stop.
     */
    private int visibility = View.GONE;
    /**
     * Key returned when this manager registered with HttpMessageDump, used in destroy to
     * unregister.
     */
    private String dumpKey;
    public RoomNewUserGiftManager(Context context, View rootView, IRoomNewUserGiftManagerListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;

        dumpKey = HttpMessageDump.getInstance().addCallback(this);
    }

    /**
     * Run on every room info change while set; each reset path sets it back to null.
     */
    Callback0 roomCallback = null;

    private void notifyListener(Integer action, Integer subAction) {
        if (listener != null) {
            listener.onAwardAction(action, subAction);
        }
    }

    /**
     * Does nothing while the effect view is null, so in that case the stored visibility keeps its
     * old value.
     */
    private void clearEffect() {
        ImageView view = effectView;
        if (view != null) {
            view.clearAnimation();
            setEffectVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(Parser result) throws Exception {
    }

    public void onTimeSync(boolean result, long serverTime) {

    }

    public void onStateChanged(int state) {
    }

    /**
     * Entries are matched by watchTime, so two entries with the same watch time both take the new
     * status. The effect hides only when no entry remains at status 1, and the result dialog opens
     * either way. A null info or an empty list shows nothing.
     */
    final void showWatchAward(NewUserWatchInfo info) {
        if (info == null) return;
        if (watchInfos == null || watchInfos.size() <= 0) return;

        boolean existAward = false;
        for (NewUserWatchInfo stored : watchInfos) {
            if(stored.watchTime == info.watchTime) {
                stored.status = info.status;
            }

            if (stored.status == 1) {
                existAward = true;
            }
        }

        if (!existAward) {
            clearEffect();
        }


        NewUserWatchAwardDialog dialog =
                new NewUserWatchAwardDialog(context, info, roomInfo,
                        (action, subAction) -> notifyListener(action, subAction));
        dialog.show();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (roomCallback != null)
            roomCallback.invoke();
        // a room's info asks once for the new user's watch awards (nothing else asked)
        if (roomInfo != null && watchInfos == null) {
            watchInfos = new ArrayList<>();
            HttpTaskManager.getInstance().sendRequest(new GetNewUserWatchAwardReq(roomInfo.getRoomSource(), this::onWatchAwards));
        }
    }

    /**
     * Each award not yet reached (status 0) is offered once its watch time (seconds) has
     * passed in the room; one reached and not received (status 1) at once.
     */
    private void onWatchAwards(DataListParser<NewUserWatchInfo> parser) {
        ArrayList<NewUserWatchInfo> infos = watchInfos;
        if (infos == null || !parser.isSuccess() || parser.getList() == null) return;
        // Kept so that showWatchAward can later match entries by watchTime.
        infos.addAll(parser.getList());
        for (NewUserWatchInfo info : parser.getList()) {
            if (info.status == 0) {
                // For example, watchTime 300 posts the offer 300000 ms later. onRoomLeave and the
                // reset paths cancel it through removeCallbacksAndMessages.
                handlerCheck.postDelayed(() -> offerWatchAward(info), info.watchTime * 1000);
            } else if (info.status == 1) {
                handlerCheck.post(() -> offerWatchAward(info));
            }
        }
    }

    /**
     * Marks the entry reached (status 1) before showing the gift dialog, and is skipped if the
     * room info was cleared in the meantime. The callback's owner is set first because the static
     * class has no other link back to this manager.
     */
    private void offerWatchAward(NewUserWatchInfo info) {
        if (roomInfo == null) return;
        info.status = 1;
        WatchAwardReceivedCallback received = new WatchAwardReceivedCallback();
        received.owner = this;
        new NewUserWatchGiftDialog(context, info, roomInfo.getRoomSource(), received).show();
    }

    public void onStateReady() {
        stateReady = true;
    }

    /**
     * Cancels scheduled offers but keeps watchInfos, so a later room info won't request the list
     * again until a reset path clears it.
     */
    @Override
    public void onRoomLeave() {
        stateReady = false;
        handlerCheck.removeCallbacksAndMessages(null);
    }

    @Override
    public void setResumed(int resumed) {
        super.setResumed(resumed);
        setEffectVisibility(visibility);
    }

    /**
     * Always stores the value, but while isActive() returns true the view stays GONE. A later
     * reapply shows the stored value once isActive() no longer returns true.
     */
    private void setEffectVisibility(int visibility) {
        this.visibility = visibility;

        if (effectView != null) {
            if(isActive())
                effectView.setVisibility(View.GONE);
            else
                effectView.setVisibility(visibility);
        }
    }

    @Override
    public void stop() {
        super.stop();
        setEffectVisibility(visibility);
    }

    @Override
    public void destroy() {
        super.destroy();
        if(dumpKey != null) {
            HttpMessageDump.getInstance().unregister(dumpKey);
        }
    }

    public void onRoomReset() {
        watchInfos = null;
        roomCallback = null;
        handlerCheck.removeCallbacksAndMessages(null);
        // Hide new user view
        clearEffect();
    }

    @Override
    public void release2() {
        super.release2();
        active = false;
        roomInfo = null;
        watchInfos = null;
        roomCallback = null;
        handlerCheck.removeCallbacksAndMessages(null);

        clearEffect();
    }

    /**
     * Hides the view without changing the stored visibility, so the next setResumed or stop
     * restores it.
     */
    @Override
    public void start2() {
        super.start2();
        if (effectView != null) {
            effectView.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the room, the list and the scheduled offers in the same way as release2, and sets
     * active to false.
     */
    @Override
    public void pause() {
        super.pause();
        active = false;
        roomInfo = null;
        watchInfos = null;
        roomCallback = null;
        handlerCheck.removeCallbacksAndMessages(null);

        clearEffect();
    }

    public void onRoomClear() {
        watchInfos = null;
        roomCallback = null;
        handlerCheck.removeCallbacksAndMessages(null);

        clearEffect();
    }

    /**
     * Puts a decoded SVGA on owner's effect view and restarts its animation. owner must be set
     * before the decode completes, and the result is ignored while the effect view is null.
     */
    static class EffectParseCompletion implements SVGAParser.ParseCompletion {
        RoomNewUserGiftManager owner;

        @Override
        public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
            final SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
            if (owner.effectView != null) {
                owner.effectView.setImageDrawable(drawable);
                owner.effectView.clearAnimation();
                owner.effectView.startAnimation();
            }
        }

        @Override
        public void onError() {
        }
    }

    /**
     * Static callback that holds its manager in owner. The gift dialog calls it with the received
     * award, which it passes to showWatchAward.
     */
    static class WatchAwardReceivedCallback implements Callback1<NewUserWatchInfo> {
        RoomNewUserGiftManager owner;

        @Override
        public void invoke(NewUserWatchInfo newUserWatchInfo) {
            owner.showWatchAward(newUserWatchInfo);
        }
    }
}
