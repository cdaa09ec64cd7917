/*
 * Owns a full H5 web pop and the poper that hosts it, and forwards activity resume to the page
 * through callJsOnResume. The web pop's close callback dismisses the poper. The listener and
 * webPop fields are package-visible so that VertH5WebManagerDismissListener can reset the pop and
 * notify the listener when the popup is dismissed.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BaseH5WebPop;
import com.galmeto.meshow.room.poplayout.MeshowPoper;
import com.galmeto.meshow.room.poplayout.VertH5WebPop;

public class VertH5WebManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle {

    private View rootView;
    /**
     * VertH5WebManagerDismissListener calls onDismiss on this listener after resetting the pop,
     * and skips it when it is null.
     */
    RoomListener.RoomVertH5WebListener listener;
    VertH5WebPop webPop;
    private Context context;
    private RoomPoper poper;

    public VertH5WebManager(View rootView, Context context, long userId, RoomListener.RoomVertH5WebListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        this.context = context;
        poper = new MeshowPoper(rootView.findViewById(R.id.pop_root));

        webPop = new VertH5WebPop(context, userId, new BaseH5WebPop.IVertH5WebPopListener() {
            @Override
            public void onClose() {
                if (poper != null) {
                    poper.dismissWindow();
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onResume() {
        if (webPop != null) {
            webPop.callJsOnResume();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }
}
