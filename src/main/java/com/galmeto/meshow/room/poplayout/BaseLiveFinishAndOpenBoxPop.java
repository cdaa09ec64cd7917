/*
 * Full-screen pop that hosts a box whose behavior lives in a manager created by the subclass.
 * Showing the pop calls the manager's showBox. setOpenState and setCloseState forward visibility
 * changes to onShown and onHidden only while the pop is showing, the room is in the foreground and
 * the state actually changes. Dismissal resets the state and dismisses the manager. destroy
 * releases the manager and drops references, after which every manager call is skipped.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.BaseLiveFinishAndOpenBoxInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseLiveFinishAndOpenBoxManager;

public abstract class BaseLiveFinishAndOpenBoxPop extends BaseFullPopWindow  {

    protected Context context;
    protected RoomPopStack popStack;
    protected BaseLiveFinishAndOpenBoxManager.BaseLiveFinishAndOpenBoxListener listener;

    protected BaseLiveFinishAndOpenBoxManager manager;
    protected View contentView;

    /**
     * -1 before the first change and after each dismissal, 1 after onShown and 0 after onHidden.
     * Example: two setOpenState calls in a row call onShown only once.
     */
    private int openState = -1;

    public BaseLiveFinishAndOpenBoxPop(Context context, RoomPopStack popStack,
               BaseLiveFinishAndOpenBoxManager.BaseLiveFinishAndOpenBoxListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.live_finish_open_box_pop, null));
        this.setClippingEnabled(false);
        this.setAnimationStyle(getPopAnimationStyle());
        this.context = context;
        this.contentView = getContentView();
        this.listener = listener;
        this.popStack = popStack;

        this.manager = createManager();

        // dismissListener is already non-null here because field initializers run right after the
        // super constructor returns. The base class wraps this listener, so its dismiss event is
        // still reported.
        this.setOnDismissListener(dismissListener);
    }

    private OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            Log.logDoTaskMsgIn("LiveFinishPop", "LiveFinishAndOpenBoxPop *** onDismiss");
            // Resetting to -1 lets setOpenState call onShown again after the next show.
            openState = -1;

            if (manager != null) {
                manager.dismiss();
            }
        }
    };

    protected abstract BaseLiveFinishAndOpenBoxManager createManager();

    public abstract int getPopAnimationStyle();

    public void destroy() {
        context = null;
        listener = null;

        if (manager != null) {
            manager.release();
        }

        if (popStack != null && popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
        popStack = null;

        manager = null;
    }

    public void setOpenState() {
        if (!isShowing()) return;

        if (Global.isRoomForeground() && openState != 1) {
            openState = 1;
            if (manager != null) {
                manager.onShown();
            }
        }
    }

    public void setCloseState() {
        if (!isShowing()) return;

        if (Global.isRoomForeground() && openState != 0) {
            openState = 0;
            if (manager != null) {
                manager.onHidden();
            }
        }
    }

    @Override
    public void showPopAt(View parent) {
        // The early return keeps a second call from posting another show event and calling showBox
        // twice.
        if (isShowing()) return;
        super.showPopAt(parent);

        if (manager != null) {
            manager.showBox();
        }
    }

    public void updateBoxInfo(BaseLiveFinishAndOpenBoxInfo boxInfo) {
        if (manager != null) {
            manager.setBoxInfo(boxInfo);
        }
    }
}
