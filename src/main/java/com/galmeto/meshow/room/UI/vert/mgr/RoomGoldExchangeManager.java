/*
 * Shows a gold exchange pop at the bottom of the room's pop stack, either when showExchangePop is
 * called or when the message dump delivers a -130 mode result, which is posted to the main thread
 * first. The pop is built once and reset on every show. Its close callback reaches the manager's
 * listener through notifyExchangeClosed. Pausing or destroying the manager dismisses the pop when
 * the stack is showing it, and destroy also unregisters the callback token.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.poplayout.RoomGoldExchangePop;

public class RoomGoldExchangeManager extends BaseMeshowVertManager implements IHttpCallback {

    private Context context;
    private View view;
    private RoomPopStack popStack;
    private IRoomGoldExchangeManagerListener listener;
    private RoomGoldExchangePop exchangePop;
    private long userId;

    //用于取消接口回调
    private String token;

    public RoomGoldExchangeManager(Context context, View view, RoomPopStack popStack, long userId, IRoomGoldExchangeManagerListener listener) {
        // token has no initializer, so it is null here, and each construction registers the
        // manager with the message dump.
        if (token == null)
            token = HttpMessageDump.getInstance().addCallback(this);
        this.context = context;
        this.view = view;
        this.popStack = popStack;
        this.userId = userId;
        this.listener = listener;
    }

    private void notifyExchangeClosed() {
        if (listener != null) listener.onClose();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // A null room info leaves the previous user id in place.
        if (roomInfo == null)
            return;

        this.userId = roomInfo.getUserId();
    }

    public void dismissExchangePop() {
        // isShowingAny keeps the dismiss from closing some other pop. popStack is dereferenced
        // without a null check, so it must be non-null once the pop exists.
        if (exchangePop != null
                && popStack.isShowingAny(exchangePop)) {
            popStack.dismissCurrent();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        HttpMessageDump.getInstance().unregister(token);
        dismissExchangePop();
    }

    @Override
    public void onResult(final Parser result) throws Exception {
        switch (result.getMode()) {
            case -130:
                // Other modes are ignored. For -130 the show is posted through runOnMain rather
                // than run inside the callback.
                runOnMain(this::onShowRequested);
                break;
        }

    }


    private void onShowRequested() {
        showExchangePop();
    }

    public void showExchangePop() {
        if (exchangePop == null)
            exchangePop = new RoomGoldExchangePop(context, () -> notifyExchangeClosed());

        // After the stack is asked to show the pop, the input method is marked as needed and the
        // window is set to adjust-resize, so the soft keyboard resizes the layout instead of
        // covering it.
        popStack.setStackOptions(false, false).show(exchangePop);
        popStack.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popStack.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // reset runs on every show, including when the pop is reused.
        exchangePop.reset();

        // The explicit bottom-gravity show runs only if the earlier show call did not already
        // leave the pop showing.
        if (!popStack.isShowingAny(exchangePop)) {
            popStack.showAtGravityOnly(Gravity.BOTTOM);
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing closes the pop instead of leaving it open over the paused screen.
        dismissExchangePop();
    }

    public interface IRoomGoldExchangeManagerListener {

        void onClose();
    }
}
