/*
 * Shows a gift rank pop at the bottom of the shared pop stack when an HTTP app message of mode
 * -65407 arrives while in the foreground. The pop is filled with the most recent rank data pushed
 * through setRankParser. Picking an entry forwards its user id to the listener. destroy and
 * release2 both dismiss the pop and drop the cached data and the pop itself, and destroy also
 * unregisters the HTTP callback.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRankParser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.poplayout.GiftRankPop;

public class RoomGiftRankManager extends BaseMeshowVertManager implements IHttpCallback, IMeshowVertMgr.IActivityLifeCycle {
    // 是否显示
    private boolean shouldShow = true;
    private String httpKey;
    private RoomGiftRankParser lastParser;
    private Context context;
    private View view;
    private GiftRankPop rankPop;
    private IRoomGiftRankManagerLister lister;
    private RoomPopStack popStack;
    private ICommonAction commonAction;

    public RoomGiftRankManager(View view, Context context, RoomPopStack popStack, ICommonAction commonAction, IRoomGiftRankManagerLister lister) {
        this.httpKey = HttpMessageDump.getInstance().addCallback(this);
        this.view = view;
        this.context = context;
        this.popStack = popStack;
        this.commonAction = commonAction;
        this.lister = lister;
    }

    private void notifyLister(Long targetUserId) {
        if (null != lister) {
            lister.onRankSelected(targetUserId);
        }
    }

    /*
     * show gift rankpop
     */
    private void showRankPop(long rankType) {
        // The message type becomes the title through formGiftMessage. The pop is then created
        // lazily and given any cached rank data, so data that arrived before the first show still
        // appears.
        commonAction.onTitleChanged(SocketMessagFormer.formGiftMessage(rankType));
        shouldShow = true;
        if (null == rankPop) {
            rankPop = new GiftRankPop(context, this::notifyLister);
        }
        if (null != lastParser) {
            rankPop.setRankData(lastParser);
        }
        // 通用栈
        popStack.setStackOptions(true, true)
                .show(rankPop).showAtGravityOnly(Gravity.BOTTOM);
    }

    public void dismissRankPop() {
        // Dismisses only when the top of the stack is a showing GiftRankPop, so a different pop on
        // top is left alone.
        if (null != rankPop && null != popStack && popStack.getCurrentPopable() instanceof GiftRankPop && popStack.isCurrentShowing()) {
            shouldShow = false;
            popStack.dismissCurrent();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The null check and reset let destroy run twice without unregistering again.
        if (null != httpKey) {
            HttpMessageDump.getInstance().unregister(httpKey);
            httpKey = null;
        }
        dismissRankPop();
        shouldShow = true;
        lastParser = null;
        rankPop = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isSudGameRunning(boolean isRunning) {
        return super.isSudGameRunning(isRunning);
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Only app messages are handled. Mode -65407 opens the pop only in the foreground, and
        // other modes are ignored.
        if (!(parser instanceof AppMsgParser)) return;

        switch (parser.getMode()) {
            case -65407:
                if (isForeground()) {
                    showRankPop(((AppMsgParser) parser).getType());
                }
                break;

        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    public void setRankParser(RoomGiftRankParser parser) {
        // Null data is ignored, so the cache keeps the last ranking. The cache is set at once,
        // while the pop update is posted to the main thread.
        if (null == parser) return;

        lastParser = parser;
        runOnMain(() -> {
            if (null != rankPop) {
                rankPop.setRankData(parser);
            }
        });
    }

    @Override
    public void release2() {
        super.release2();
        dismissRankPop();
        shouldShow = true;
        lastParser = null;
        rankPop = null;
    }

    public interface IRoomGiftRankManagerLister {
        void onRankSelected(long targetUserId);
    }
}
