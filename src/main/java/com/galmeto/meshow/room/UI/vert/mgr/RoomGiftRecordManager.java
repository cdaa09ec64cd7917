/*
 * Shows a gift record pop from the room's pop stack when the message dump delivers a -65392 mode
 * result to this manager's alias while the room is in the foreground. Results arrive in onResult,
 * which hands them to showGiftRecordPop. The pop reports a picked record's time stamp, and the
 * manager passes it on to its listener. destroy unregisters the token and dismisses the pop if it
 * is on top, while release2 only drops the pop reference.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.poplayout.GiftRecordPop;

public class RoomGiftRecordManager extends BaseMeshowVertManager implements IHttpCallback, IMeshowVertMgr.IActivityLifeCycle {
    private Context context;

    private View view;

    private RoomPopStack popStack;
    private IRoomGiftRecordManagerLister listener;

    /**
     * Built on the first show and reused afterwards. destroy and release2 both clear it, so the
     * next show builds a new one.
     */
    private GiftRecordPop giftRecordPop;

    /**
     * Registered while the instance is being built, before the constructor body runs, so results
     * can arrive as soon as the object exists. The gift pop sends its competitive gift taps (-65392)
     * to this alias, as the gift manager (alias "GiftPop") takes its own -65392 (open the panel).
     */
    private String dumpToken = HttpMessageDump.getInstance().addCallbackWithAlias(this, "GiftRecordPop");

    private long roomId;

    public RoomGiftRecordManager(View view, Context context, long roomId, RoomPopStack popStack, IRoomGiftRecordManagerLister listener) {
        this.view = view;
        this.context = context;
        this.roomId = roomId;
        this.popStack = popStack;
        this.listener = listener;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    private void showGiftRecordPop(final long oldType) {
        // Without a pop stack there is nowhere to place the pop, so the request is dropped.
        if (popStack == null)
            return;

        if (null == giftRecordPop) {
            // The callback forwards each picked record's time stamp to the manager's listener, if
            // one was given.
            giftRecordPop = new GiftRecordPop(context, roomId, new GiftRecordPop.IGiftRecordPopListener() {
                @Override
                public void onRecordResult(long timeStamp) {
                    if (listener != null) {
                        listener.onItemSelected(timeStamp);
                    }
                }

            });
        }
        // reload runs on every show, including when a held pop is reused, before the pop is pushed
        // and shown at the bottom.
        giftRecordPop.reload();
        popStack.pushPopable(giftRecordPop);
        popStack.showAtGravityOnly(Gravity.BOTTOM);

    }

    @Override
    public void destroy() {
        super.destroy();
        // The null check and reset make a second destroy skip the unregister call.
        if (dumpToken != null) {
            HttpMessageDump.getInstance().unregister(dumpToken);
            dumpToken = null;
        }

        dismissGiftRecordPop();
        giftRecordPop = null;
    }

    public void dismissGiftRecordPop() {
        // Only a GiftRecordPop on top is dismissed, so any other pop that is current stays open.
        if (popStack != null
                && popStack.getCurrentPopable() instanceof GiftRecordPop) {

            popStack.dismissCurrent();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onResult(Parser result) throws Exception {
        switch (result.getMode()) {
            case -65392: {
                // The result is acted on only while the manager is foreground and the parser is an
                // AppMsgParser. Otherwise it is ignored.
                if (isForeground() && result instanceof AppMsgParser)
                    showGiftRecordPop(((AppMsgParser) result).getType());
            }
            break;
        }
    }

    @Override
    public void release2() {
        super.release2();
        // Unlike destroy, this keeps the registration and does not dismiss anything. It only makes
        // the next show build a fresh pop.
        giftRecordPop = null;
    }

    public interface IRoomGiftRecordManagerLister {

        void onItemSelected(long timeStamp);
    }
}
