/*
 * Turns server toast messages into short toasts, confirm dialogs or forwarded messages. Each post
 * method queues its work on the inherited handlerCheck. Code 6001 is diverted before any dialog is
 * built. At most one dialog is held at a time, and destroy dismisses it.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.socket.parser.ToastMsgParser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.txt2html.Html;

public class RoomToastAndDialogManager extends BaseMeshowVertManager {

    private BaseKKFragment fragment;
    private Context context;
    private Dialog dialog;

    public RoomToastAndDialogManager(BaseKKFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getCommonRoom();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    // code 6001 is forwarded as a message instead of being shown as a dialog
    private boolean handleSpecialToast(ToastMsgParser parser) {
        // Returning true makes showDialog stop before touching the current dialog.
        if (parser.getCode() == 6001) {
            HttpMessageDump.getInstance().sendNow(-65229, new String[]{parser.getContent()});
            return true;
        }
        return false;
    }

    public void showToast(ToastMsgParser parser) {
        // The toast text itself is never shown; the parsed content is only searched for keywords.
        CharSequence content = Html.fromHtml(parser.getContent(), null, 11119017);
        boolean isContainLinkFlag = false;
        // Remembered so the page event is logged only after the toast is shown.
        if (!TextUtils.isEmpty(content) && content.toString().contains(ResourceUtil.getStringById(R.string.toast_link_keyword))) {
            isContainLinkFlag = true;
        }
        // The tip shown is always a fixed string: the match tip when the keyword is present and
        // the default tip otherwise, including for empty content.
        if (!TextUtils.isEmpty(content) && content.toString().contains(ResourceUtil.getStringById(R.string.toast_match_keyword))) {
            Util.showToastById(R.string.toast_match_tip);
        } else {
            Util.showToastById(R.string.toast_default_tip);
        }

        if (isContainLinkFlag) {
            MeshowUtilActionEvent.insertNormalPage(context, "8", "804");
        }
    }

    public void showDialog(ToastMsgParser parser) {
        if (handleSpecialToast(parser)) {
            return;
        }
        // Dismissing the earlier dialog before replacing the reference leaves only one open dialog
        // that this manager still tracks.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = Util.showConfirmDialog(context, parser.getContent());
        // The dialog closes only through its own buttons, never through a tap outside it.
        KKNullCheck.ifNotEmpty(dialog, dialog -> dialog.setCanceledOnTouchOutside(false));
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        // Dismissed before the parent's destroy so no dialog outlives the room.
        dismissDialog();
        super.destroy();
    }

    public void postToast(ToastMsgParser parser) {
        handlerCheck.post(() -> showToast(parser));
    }

    public void postDialog(ToastMsgParser parser) {
        handlerCheck.post(() -> showDialog(parser));
    }

    /**
     * Unlike postToast, the raw content is shown as is, and nothing is shown when it is empty.
     */
    public void postSimpleToast(ToastMsgParser parser) {
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                String content = parser.getContent();
                if (!TextUtils.isEmpty(content)) {
                    Util.showToastOnUiThread(content);
                }
            }
        });
    }
}
