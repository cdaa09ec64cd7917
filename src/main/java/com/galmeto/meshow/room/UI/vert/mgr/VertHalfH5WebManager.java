/*
 * Shows a half-height H5 web popup driven by app messages. The constructor registers this object
 * with HttpMessageDump and keeps the returned id so that destroy can unregister it. While the room
 * is in the foreground, onResult hands each message to notifyAppMsg, whose callback sizes the pop,
 * sets its URL and shows it at the bottom of the screen. Closing the page dismisses the poper, and
 * each dismissal calls onInit on the pop.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BaseH5WebPop;
import com.galmeto.meshow.room.poplayout.MeshowPoper;
import com.galmeto.meshow.room.poplayout.VertHalfH5WebPop;

public class VertHalfH5WebManager extends BaseMeshowVertManager
        implements IHttpCallback, IMeshowVertMgr.IActivityLifeCycle {

    private View rootView;
    private VertHalfH5WebPop halfWebPop;
    private Context context;

    private RoomPoper poper;
    /**
     * Registration id returned by HttpMessageDump; destroy passes it to unregister, so it must not
     * be reassigned.
     */
    String dumpId;

    public VertHalfH5WebManager(View rootView, Context context, long userId) {
        this.rootView = rootView;
        this.context = context;
        poper = new MeshowPoper(rootView.findViewById(R.id.pop_root));

        halfWebPop = new VertHalfH5WebPop(context, userId, () -> closePoper());
        dumpId = HttpMessageDump.getInstance().addCallback(this);
    }

    private void closePoper() {
        if (poper != null) {
            poper.dismissWindow();
        }
    }

    private void onAppMessage(AppMsgParser msgParser) {
        // The type value is a percentage of screen width: with type 60 on a 1080-pixel screen, 60
        // * 1080 / 100 = 648 pixels. Multiplying before dividing keeps integer division from
        // losing the fraction.
        int type = msgParser.getType() * Global.screenWidth / 100;
        if (halfWebPop != null) {
            halfWebPop.setSize(Global.screenWidth, type);
        }

        String url = msgParser.getMessage2();
        setText3(url);
        showPop();
    }

    private void dismissPop() {
        if (halfWebPop != null) {
            halfWebPop.onInit();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        HttpMessageDump.getInstance().unregister(dumpId);
    }

    public void showPop() {
        if (poper != null && halfWebPop != null ) {
            poper.attach(halfWebPop);
            poper.setOnDismissListener(() -> dismissPop());
            poper.showWithGravityX(Gravity.BOTTOM);
        }
    }

    @Override
    public void onResume() {
        if (halfWebPop != null) {
            halfWebPop.callJsOnResume();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    @Override
    public void onResult(Parser msg) throws Exception {
        // Messages that arrive while the room is in the background are dropped, not queued.
        if (!isForeground()) {
            return;
        }
        msg.notifyAppMsg(-9, msgParser -> onAppMessage(msgParser));
    }

    public void setText3(String text3) {
        if (halfWebPop != null) {
            halfWebPop.setUrl(text3);
        }
    }
}
