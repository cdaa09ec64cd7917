/*
 * Manages two text-input popups that share one RoomPoper. The welcome popup sends its text through
 * commonAction.onTitleChanged. The auto-reply popup loads its text and saves it through HTTP
 * requests submitted to HttpTaskManager. A socket filter, added in the constructor and removed in
 * destroy, takes messages of one type, reads the text from field "a" and pushes it into the
 * welcome popup on the main thread.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomWelcomePop;
import com.galmeto.meshow.room.sns.req.GetAutoReplyLetterReq;
import com.galmeto.meshow.room.sns.req.SetAutoReplyLetterReq;

import org.json.JSONObject;

public class RoomWelcomeManager extends BaseMeshowVertManager {

    private Context context;
    private View rootView;
    private ICommonAction commonAction;

    private RoomPoper poper;
    private RoomWelcomePop welcomeMsgPop;
    private RoomWelcomePop autoReplyPop;


    private String welcomeText;

    public RoomWelcomeManager(Context context, View rootView, ICommonAction commonAction) {
        this.context = context;
        this.rootView = rootView;
        this.commonAction = commonAction;
        SocketManager.withInstance(s -> {
            addSocketFilter(s);
        });
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    public void showWelcome() {
        runOnMain(() -> {
            showWelcomePop();
        });
    }


    /**
     * A null message is ignored, so the last known welcome text is kept.
     */
    public void setWelcomeText(String msg) {
        if (msg == null) {
            return;
        }
        this.welcomeText = msg;
        runOnMain(() -> {
            updatePopText();
        });
    }

    private void updatePopText() {
        if (welcomeMsgPop != null) {
            welcomeMsgPop.setInputText(welcomeText);
        }
    }

    /**
     * The popup opens right away with whatever text it last held. The request then fills in the
     * stored reply if it succeeds.
     */
    public void showAutoReplyPop() {
        if (autoReplyPop == null) {
            autoReplyPop = new RoomWelcomePop(context, 2, input -> saveAutoReply(input));
        }
        showPop(autoReplyPop, null);
        HttpTaskManager.getInstance().submit(new GetAutoReplyLetterReq(context, 0,
                (parser) -> {
                    onGetAutoReplyResult(parser);
                }));
    }

    private void showWelcomePop() {
        if (welcomeMsgPop == null) {
            welcomeMsgPop = new RoomWelcomePop(context, 1, this::sendWelcomeText);
        }
        showPop(this.welcomeMsgPop, welcomeText);
    }

    /**
     * The sent text is remembered so that the next showWelcomePop prefills it. The popup closes
     * even when nothing was sent.
     */
    private void sendWelcomeText(String msg) {
        if (commonAction != null && msg != null) {
            this.welcomeText = msg;
            commonAction.onTitleChanged(SocketMessagFormer.formAttributeMessage(msg));
        }
        if (poper != null && poper.isShowing()) {
            poper.dismissWindow();
        }
    }

    /**
     * Because one poper is shared, attaching a popup replaces whichever one was shown before. The
     * input-method settings let the soft keyboard resize the window. On dismiss, the popup's
     * onPopShown is called. The keyboard toggle is posted only when the popup was not already
     * open.
     */
    public void showPop(RoomWelcomePop menuPop, String text) {
        if (this.poper == null) {
            this.poper = new RoomPoper(rootView);
        }
        this.poper.attach(menuPop);
        poper.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        poper.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        poper.setOnDismissListener(() -> {
            menuPop.onPopShown();
        });
        if (text != null) {
            menuPop.setInputText(text);
        }
        if (!poper.isShowing()) {
            poper.showWithGravityX(Gravity.BOTTOM);
            DelayedTaskHandler.post(() -> hideKeyboard7());
        }
    }

    /**
     * Returns true only for the handled type and false for every other type. A message without "a"
     * passes null to setWelcomeText, which leaves the text unchanged.
     */
    ISocketMsgFilter socketFilter = (type, json) -> {
        if (type == 10010248) {
            String msg = null;
            if (json.has("a")) {
                msg = json.optString("a");
            }
            setWelcomeText(msg);
            return true;
        }
        return false;
    };

    private void addSocketFilter(SocketManager s) {
        s.addFilter(socketFilter);
    }


    /**
     * Dropping both popups and the poper means a later show recreates them from scratch.
     */
    @Override
    public void destroy() {
        super.destroy();
        SocketManager.withInstance(s -> {
            removeSocketFilter(s);
        });
        if (poper != null) {
            poper.dismissWindow();
            poper = null;
        }
        if (welcomeMsgPop != null) {
            welcomeMsgPop = null;
        }
        if (autoReplyPop != null) {
            autoReplyPop = null;
        }
    }

    private void removeSocketFilter(SocketManager s) {
        s.removeFilter(socketFilter);
    }

    /**
     * The toast appears only on success, but the popup closes either way.
     */
    private void onSetAutoReplyResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            Util.showToastById(R.string.auto_reply_set_success);
        }
        if (poper != null && poper.isShowing()) {
            poper.dismissWindow();
        }
    }

    private void saveAutoReply(String content) {
        if (content == null) {
            return;
        }
        HttpTaskManager.getInstance().submit(new SetAutoReplyLetterReq(context, content
                , 0, parser -> {
            onSetAutoReplyResult(parser);
        }));
    }

    /**
     * A null value becomes an empty string. A failed request leaves the current text as it is.
     * autoReplyPop is non-null here because it is created before the request is submitted.
     */
    private void onGetAutoReplyResult(SingleValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            String content = "";
            if (parser.getValue() != null) {
                content = (String)parser.getValue();
            }
            autoReplyPop.setInputText(content);
        }
    }

    private void hideKeyboard7() {
        Util.toggleInputMethod(context);
    }

}
