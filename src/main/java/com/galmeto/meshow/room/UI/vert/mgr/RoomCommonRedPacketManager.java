/*
 * Shows a centered red-packet pop whenever the socket delivers message type 10035156. The filter
 * copies the countdown, envelope id, background and cartoon URLs into fields, then shows the pop
 * on the main thread through a RoomPopStack bound to the root view. The filter is added when the
 * manager is constructed and removed in destroy, and pause and release2 dismiss any open pop
 * window.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.poplayout.CommonRedPacketPop;

import org.json.JSONObject;

public class RoomCommonRedPacketManager extends BaseMeshowVertManager {
    private Context context;
    private CommonRedPacketPop redPacketPop;
    private RoomPopStack popStack;
    private IRoomCommonRedPacketManagerListener listener;
    /**
     * Reacts only to type 10035156 and returns true for it alone; every other message gets false.
     */
    private ISocketMsgFilter socketFilter = new ISocketMsgFilter() {
        @Override
        public boolean filter(int type, JSONObject data) {
            if (type == 10035156) {
                // The optInt and optString calls fall back to 0 and an empty string when a key is
                // missing, so a partial message still shows the pop.
                countDown = data.optInt("countDown");
                redEnvelopeId = data.optString("redEnvelopesId");
                backgroundUrl = data.optString("redEnvelopesBackgroundUrl");
                cartoonUrl = data.optString("redEnvelopesCartoonUrl");
                // Socket messages may arrive off the main thread, so the pop is shown from a
                // posted task.
                runOnMain(() -> {
                    notifyShow();
                });
                return true;
            }
            return false;
        }

        private void notifyShow() {
            showRedPacketPop();
        }
    };
    private int countDown;
    private String redEnvelopeId;
    private String backgroundUrl;
    private String cartoonUrl;

    public RoomCommonRedPacketManager(Context context, View rootView, IRoomCommonRedPacketManagerListener listener) {
        this.context = context;
        popStack = new RoomPopStack(rootView);
        this.listener = listener;
        // The filter is added as soon as the manager exists, so packets are caught from the moment
        // the room view is built.
        SocketManager.withInstance(this::registerFilter);
    }

    private void registerFilter(SocketManager socketManager) {
        socketManager.addFilter(socketFilter);
    }

    private void unregisterFilter(SocketManager socketManager) {
        socketManager.removeFilter(socketFilter);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    /**
     * Reuses a single pop across messages, creating it on first use, and shows the latest stored
     * fields each time.
     */
    private void showRedPacketPop() {
        if (null == popStack) {
            return;
        }
        // The listener reaches the pop only when it is created, so later messages keep the first
        // listener.
        if (redPacketPop == null) {
            redPacketPop = new CommonRedPacketPop(context, listener);
        }
        // The pop is put on the stack and centered before its content is filled in from the stored
        // fields.
        popStack.setStackOptions(true, true)
                .show(redPacketPop).showAtGravityOnly(Gravity.CENTER);
        redPacketPop.show(countDown, redEnvelopeId, backgroundUrl, cartoonUrl);
    }

    /**
     * Does nothing when the pop was never created or has no window.
     */
    private void dismissRedPacketPop() {
        if (redPacketPop != null && redPacketPop.getPopWindow() != null) {
            redPacketPop.getPopWindow().dismiss();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removing the filter stops later packets from opening a pop after teardown.
        SocketManager.withInstance(this::unregisterFilter);
    }

    @Override
    public void release2() {
        super.release2();
        dismissRedPacketPop();
    }

    /**
     * Backgrounding closes the pop; the stored fields stay, and the next packet shows it again.
     */
    @Override
    public void pause() {
        super.pause();
        dismissRedPacketPop();
    }

    /**
     * Implemented by the room and passed to each pop the manager creates.
     */
    public interface IRoomCommonRedPacketManagerListener {
        boolean shouldShowRedPacket();
    }
}
