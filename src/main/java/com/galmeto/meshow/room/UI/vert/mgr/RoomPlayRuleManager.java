/*
 * Shows a room play-rule popup at most once per calendar day for each room user id. At
 * construction the manager registers itself as an HTTP message callback, and app message -171
 * makes it request the rule text. A successful reply with non-empty text marks the rule loaded,
 * fires the constructor callback and, if the room is visible, shows the popup. onStart and
 * onRoomEvent mark the room visible and show a rule that is already loaded; pause and release2
 * clear both flags, so the rule must be fetched again before it can show.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.poplayout.RoomPlayRulePop;
import com.galmeto.meshow.room.sns.req.RoomPlayRuleReq;

public class RoomPlayRuleManager extends BaseMeshowVertManager implements IHttpCallback, IMeshowVertMgr.IRoomState {
    private boolean visible;
    private String ruleContent;
    private boolean ruleLoaded = false;
    private Context context;
    private long userId;
    private RoomPopStack popStack;
    private RoomPlayRulePop rulePop;
    private String callbackAlias;
    private Callback0 callback;

    public RoomPlayRuleManager(Context context, RoomPopStack popStack, long userId, Callback0 callback) {
        this.context = context;
        this.userId = userId;
        this.popStack = popStack;
        this.callback = callback;
        // The alias is the only handle destroy uses to unregister; destroy nulls it afterwards, so
        // a second destroy skips the unregister.
        callbackAlias = HttpMessageDump.getInstance().addCallback(this);
    }

    private void showIfNotToday() {
        // The last-shown time is stored under a key built from the user id; a missing entry reads
        // as 0, which is never the same day as now, so a user's first visit shows the popup.
        if (!Util.isSameDay(System.currentTimeMillis(), KKSpUtil.getSp().getLong("playRule" + userId, 0))) {
            showRulePop();
        }
    }

    private void onRuleParsed(SingleValueParser<String> parser) throws Exception {
        // The assignment sits inside the condition. A successful reply with empty text still
        // overwrites ruleContent, but ruleLoaded stays false and nothing is shown.
        if (!parser.isSuccess() || TextUtils.isEmpty(ruleContent = parser.getValue())) {
            return;
        }
        ruleLoaded = true;
        if (callback != null) callback.invoke();
        // If the room is not visible yet, showing waits for onStart, which checks ruleLoaded
        // through showIfReady.
        if (visible) showIfNotToday();
    }

    private void showIfReady() {
        if (ruleLoaded) showIfNotToday();
    }

    public void onVisibilityChanged(int visible) {

    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // A new user id changes which daily stamp is checked, but a pop that was already built
        // keeps the id it was created with.
        if (roomInfo != null) userId = roomInfo.getUserId();
    }

    public void onStart() {
        visible = true;
        runOnMain(this::showIfReady);
    }

    public void onStop() {
        visible = false;
    }

    @Override
    public void onRoomEvent() {
        onStart();
    }

    @Override
    public void onRoomStateChanged() {
        onStop();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (callbackAlias != null) {
            HttpMessageDump.getInstance().unregister(callbackAlias);
            callbackAlias = null;
        }
    }

    public void showRulePop() {
        if (rulePop == null) {
            rulePop = new RoomPlayRulePop(context, userId, new Callback0() {
                @Override
                public void invoke() {
                    popStack.dismissCurrent();
                }
            });
        }
        // The stamp is written before the show, so the day counts as shown once a show is
        // attempted; a pop that is already on screen is left alone.
        if (rulePop == null || rulePop.getPopWindow() == null || !rulePop.getPopWindow().isShowing()) {
            KKSpUtil.getSp().putLong("playRule" + userId, System.currentTimeMillis());
            popStack.setStackOptions(true, true).show(rulePop).showAtGravity(Gravity.BOTTOM);
            rulePop.setContentText(ruleContent);
        }
    }

    @Override
    public void onResult(Parser data) throws Exception {
        // app message -171 triggers the rule request
        data.notifyAppMsg(-171, this::requestRule);
    }

    private void requestRule(AppMsgParser data) {
        HttpTaskManager.getInstance().submit(new RoomPlayRuleReq(context, userId, this::onRuleParsed));
    }

    @Override
    public void release2() {
        super.release2();
        ruleLoaded = false;
        visible = false;
    }

    @Override
    public void pause() {
        super.pause();
        ruleLoaded = false;
        visible = false;
    }
}
