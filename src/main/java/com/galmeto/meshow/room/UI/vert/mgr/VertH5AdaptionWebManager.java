/*
 * Shows an H5 web page in a popup anchored to the bottom of the room screen. The constructor
 * builds a poper over the pop_root view and a web pop whose close callback dismisses that poper.
 * setText2 hands a URL to the pop, and showPop attaches and shows it. Each dismissal calls onInit
 * on the pop, and activity resume is forwarded to the page through callJsOnResume.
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
import com.galmeto.meshow.room.poplayout.MeshowPoper;
import com.galmeto.meshow.room.poplayout.VertH5AdaptionWebPop;

public class VertH5AdaptionWebManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle {

    private View rootView;
    private VertH5AdaptionWebPop webPop;
    private Context context;

    private RoomPoper poper;

    public VertH5AdaptionWebManager(View rootView, Context context, long userId, int type, int gId) {
        this.rootView = rootView;
        this.context = context;
        // The poper hosts the popup inside the pop_root view, which must exist in rootView's
        // layout.
        poper = new MeshowPoper(rootView.findViewById(R.id.pop_root));

        webPop = new VertH5AdaptionWebPop(context, userId, type, gId, new BaseH5WebPop.IVertH5WebPopListener() {
            @Override
            public void onClose() {
                if (poper != null) {
                    poper.dismissWindow();
                }
            }
        });
    }

    public void showPop() {
        if (poper != null && webPop != null ) {
            poper.attach(webPop);
            // The dismiss listener is set again on every show, so each dismissal runs onInit on
            // the pop.
            poper.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (webPop != null) {
                        webPop.onInit();
                    }
                }
            });
            poper.showWithGravityX(Gravity.BOTTOM);
        }
    }

    @Override
    public void onResume() {
        if (webPop != null) {
            // This is forwarded even while the popup is not showing; only the null check guards
            // it.
            webPop.callJsOnResume();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    public void setText2(String text2) {
        if (webPop != null) {
            webPop.setUrl(text2);
        }
    }
}
