/*
 * Shows one HoriH5WebPop as a right-aligned popup inside the view with id pop_root_view. The pop
 * and its poper are built once in the constructor, and the pop's own close callback dismisses the
 * poper. showPop attaches and shows the pop, and every dismissal calls onInit on it. onResume
 * forwards to the page's JavaScript; destroy closes the window and nulls both, after which showPop
 * and closeWeb do nothing.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BaseH5WebPop;
import com.galmeto.meshow.room.poplayout.HoriH5WebPop;
import com.galmeto.meshow.room.poplayout.MeshowPoper;

public class HoriH5WebManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle {
    private RoomPoper poper;
    private Context context;
    private HoriH5WebPop webPop;
    private View rootView;

    public HoriH5WebManager(View rootView, Context c, long roomId) {
        this.rootView = rootView;
        this.context = c;
        poper = new MeshowPoper(this.rootView.findViewById(R.id.pop_root_view));
        webPop = new HoriH5WebPop(context, roomId, new BaseH5WebPop.IVertH5WebPopListener() {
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
        closeWeb();
        poper = null;
        webPop = null;
    }


    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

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

    /** Closes the web pop when it is open (the gift panel takes its place). */
    public void closeWeb() {
        if (poper != null) {
            poper.dismissWindow();
        }
    }

    public void showPop() {
        if (poper != null && webPop != null) {
            poper.attach(webPop);
            // The listener is set on every show, and onInit runs after each dismissal, whether it
            // comes from closeWeb, the pop's onClose or the poper itself.
            poper.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (webPop != null) {
                        webPop.onInit();
                    }
                }
            });
            poper.showWithGravityX(Gravity.RIGHT);
        }
    }
}
