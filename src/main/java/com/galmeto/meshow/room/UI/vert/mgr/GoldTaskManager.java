/*
 * Shows the gold task popup and a discount popup in a room through the shared pop stack. Popups
 * open from app messages delivered through the HTTP message dump under the key goldTask, or from
 * showTaskList with a task list parser. In both cases the old gold task popup is released and a
 * new one is built, pushed and shown, with a stack dismiss listener that releases it. Leaving the
 * room, a room info change, activity stop and destroy dismiss the popup, while onRelease releases
 * it.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.DiscountPop;
import com.galmeto.meshow.goldtask.RoomGoldTaskPop;

public class GoldTaskManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle,
        IMeshowVertMgr.IKKState, IHttpCallback {
    private static final String TAG = GoldTaskManager.class.getSimpleName();

    private RoomGoldTaskPop goldTaskPop;

    private Context context;
    private View view;
    private RoomPopStack popStack;
    private long roomId;
    /**
     * Key from registering with the message dump; destroy uses it to unregister.
     */
    private final String dumpKey;

    public interface IGoldTaskClickListener {
    }

    public GoldTaskManager(Context context, View view, RoomPopStack popStack, long roomId) {
        this.context = context;
        this.view = view;
        this.popStack = popStack;
        this.roomId = roomId;

        dumpKey = HttpMessageDump.getInstance().register(this, "goldTask");
    }

    /**
     * Releases the popup and clears the field, so the next show builds a new one.
     */
    private void releasePop() {
        if (goldTaskPop != null) {
            goldTaskPop.release();
            goldTaskPop = null;
        }
    }

    /**
     * Dismisses the window and clears the field without calling release; when the popup or its
     * window is null, nothing happens and the field is kept.
     */
    private void dismissPop() {
        if (goldTaskPop != null && goldTaskPop.getPopWindow() != null) {
            goldTaskPop.getPopWindow().dismiss();
            goldTaskPop = null;
        }
    }

    /**
     * Releases without clearing the field and skips a null popup; installed as the stack's dismiss
     * listener.
     */
    private void releasePopSafely() {
        KKNullCheck.runIfNotNull(goldTaskPop, pop -> pop.release());
    }

    public void onLeaveRoom() {
        dismissPop();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo data) {
        dismissPop();
    }

    public void onRelease() {
        releasePop();
    }

    /**
     * Unregisters from the message dump, then dismisses any open popup.
     */
    @Override
    public void destroy() {
        super.destroy();
        HttpMessageDump.getInstance().unregister(dumpKey);
        dismissPop();
    }

    /**
     * Only AppMsgParser replies are handled, branching on message type; other types fall through
     * to no action.
     */
    @Override
    public void onResult(Parser parser) throws Exception {
        if (parser instanceof AppMsgParser) {
            switch (parser.getMsgType()) {
                case -120:
                    DiscountPop discountPop = new DiscountPop();
                    // Message type -120 shows a new DiscountPop at the bottom through show and
                    // showAtGravityOnly rather than pushPopable.
                    popStack.setStackOptions(true, false).show(discountPop).showAtGravityOnly(Gravity.BOTTOM);
                    break;
                case -65399:
                    releasePop();
                    // releasePop has just cleared the field, so a new popup is built for every
                    // such message.
                    if (goldTaskPop == null) {
                        goldTaskPop = new RoomGoldTaskPop(context, popStack, roomId);
                    }
                    // Opens on tab index 1 with no task list parser.
                    goldTaskPop.setTabIndex(1);
                    goldTaskPop.setBackListener(this::dismissPop);
                    goldTaskPop.setTaskListParser(null);
                    popStack.pushPopable(goldTaskPop);
                    // The stack's dismiss listener is replaced each time, so a dismiss releases
                    // whichever popup the field holds at that moment.
                    popStack.setOnDismissListener(this::releasePopSafely);

                    if (!popStack.isCurrentShowing()) {
                        popStack.showAtGravity(Gravity.BOTTOM);
                    }

                    // Logs an action event carrying the room id as a string.
                    MeshowUtilActionEvent.postParamList("190", "19015", "" + roomId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing in teenager mode. Otherwise it rebuilds the popup on the main thread with the
     * given parser and, if nothing is showing, shows the stack at its anchor rather than at the
     * bottom.
     */
    public void showTaskList(final GetUserTaskListParser parser) {
        if (TeenagerManager.isTeenagerMode()) {
            return;
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                releasePop();
                if (goldTaskPop== null)
                {
                    goldTaskPop = new RoomGoldTaskPop(context,  popStack, roomId);
                }
                goldTaskPop.setTaskListParser(parser);
                goldTaskPop.setBackListener(GoldTaskManager.this::dismissPop);
                popStack.pushPopable(goldTaskPop);
                popStack.setOnDismissListener(this::releaseCurrentPop);

                if(!popStack.isCurrentShowing()) {
                    popStack.showCurrentAtAnchor();
                }

            }

            private void releaseCurrentPop() {
                KKNullCheck.runIfNotNull(goldTaskPop, pop -> pop.release());
            }
        });
    }

    public void onActivityStopped() {
        dismissPop();
    }

    @Override
    public void onStateChanged(boolean liveType, long roomId) {

    }

    /**
     * The hidden flag is the inverse of visible.
     */
    public void onVisibilityChanged(boolean visible) {
        super.setHidden(!visible);
    }

    @Override
    public void onPause() {

    }

    public void onFocusChanged(boolean hasFocus) {
    }

    /**
     * Resumes the popup only while its window is showing; a closed or missing popup is left alone.
     */
    public void refreshPop() {
        if (goldTaskPop != null && goldTaskPop.getPopWindow() != null && goldTaskPop.getPopWindow().isShowing()) {
            goldTaskPop.onResume();
        }
    }
}
