/*
 * Turns app messages into H5 dialogs for the room. onResult dispatches the parser to handleAppMsg
 * through a type callback keyed on -10. handleAppMsg builds an H5DialogInfo and passes it to
 * addDialog, which posts showDialog to the main thread. There a dialog is shown at once if the
 * manager is foreground, or queued in pendingDialogs otherwise. setForeground replays the queue
 * when the manager returns to the foreground. Shown dialogs stay tracked in dialogs until they are
 * dismissed, and destroy closes them and unregisters the callback.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.RoomH5Dialog;
import com.galmeto.meshow.struct.H5DialogInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomH5DialogManager extends BaseMeshowVertManager
        implements IHttpCallback, IMeshowVertMgr.IActivityLifeCycle {
    /**
     * Infos that arrived while the manager was in the background. Only showDialog adds to it.
     * Dismissal, setForeground, room changes and destroy take entries out.
     */
    private List<H5DialogInfo> pendingDialogs;
    /**
     * Dialogs currently open. Each one removes itself on dismiss, and both onResume and destroy
     * walk this list.
     */
    private List<Dialog> dialogs;

    private Context context;

    private long roomId;
    String token;

    public RoomH5DialogManager(Context context, long roomId) {
        this.context = context;
        this.pendingDialogs = new ArrayList<>();
        this.dialogs = new ArrayList<>();
        this.roomId = roomId;
        this.token = HttpMessageDump.getInstance().addCallback(this);
    }


    private void handleAppMsg(Parser parser) {
        // Parsers that are not app messages are ignored. The message's second text becomes the
        // url, and type is fixed at 100.
        if (parser instanceof AppMsgParser) {
            H5DialogInfo h5DialogInfo = new H5DialogInfo();
            int viewType = ((AppMsgParser) parser).getType();
            h5DialogInfo.url = ((AppMsgParser) parser).getMessage2();
            h5DialogInfo.type = 100;
            h5DialogInfo.height = viewType;

            addDialog(h5DialogInfo);
        }


    }

    private void showDialog(final H5DialogInfo info) {
        if (isForeground()) {
            Dialog dialog = new RoomH5Dialog(context, info, roomId, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A pending entry that is still queued is removed here. It also drops the
                    // closed dialog from the shown list.
                    if (pendingDialogs.indexOf(info) != -1) {
                        pendingDialogs.remove(info);
                    }
                    dialogs.remove(dialog);
                }
            });
            dialog.show();
            // The dialog is added after show and removed by its dismiss listener, so the list
            // follows which dialogs are open for onResume and destroy.
            dialogs.add(dialog);
        } else {
            this.pendingDialogs.add(info);
        }

    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        if (roomInfo != null) {
            this.roomId = roomInfo.getUserId();

            // A room change discards queued dialogs instead of showing them later in the new room.
            this.pendingDialogs.clear();
        }

    }


    @Override
    public void destroy() {
        super.destroy();

        pendingDialogs.clear();

        for (Dialog dialog : dialogs) {
            if (dialog != null)
                dialog.dismiss();
        }
        dialogs.clear();

        HttpMessageDump.getInstance().unregister(token);
    }

    @Override
    public void setForeground(boolean isForeground) {
        super.setForeground(isForeground);

        if (isForeground()) {
            // Entries leave pendingDialogs here; one that cannot be shown yet is queued again.
            List<H5DialogInfo> toShow = new ArrayList<>(pendingDialogs);
            pendingDialogs.clear();
            for (H5DialogInfo h5DialogInfo : toShow) {
                addDialog(h5DialogInfo);
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Each tracked dialog can be cast to RoomH5Dialog, because showDialog is the only place
        // dialogs are added.
        for (Dialog dialog : dialogs) {
            if (dialog != null)
                ((RoomH5Dialog) dialog).notifyResume();
        }
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        parser.dispatch(Parser.typeCallback(this::handleAppMsg, -10));
    }

    public void addDialog(H5DialogInfo info) {
        // A null info is dropped before anything is posted.
        if (info == null)
            return;

        // Every show, including replays from setForeground, goes through runOnMain, so the
        // foreground check and both list updates happen on the main thread.
        runOnMain(() -> showDialog(info));
    }
}
