/*
 * When the room goes idle, asks the server for pending invitation lucky-play entries and shows
 * them in a gift dialog, building on the lucky-play manager it extends. The list from a successful
 * reply goes to onInvitationsReceived; a failed reply is dropped with no retry here.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.UI.vert.mgr.pop.RoomLuckyPlayGiftDialog;
import com.galmeto.meshow.room.sns.req.GetInvitationLuckyPlayReq;
import com.galmeto.meshow.room.struct.InvitationLuckyPlayInfo;

import java.util.ArrayList;

public class RoomPushLuckyPlayManager extends RoomLuckyPlayManager {

    public RoomPushLuckyPlayManager(Context context, View rootView, long roomId, RoomPopStack popStack,
                                    IRoomLuckyPlayManagerListener roomLuckyPlayManagerListener,
                                    RoomTopActivityManager.ITopActivityListener topActivityListener) {
        super(context,rootView,roomId,popStack,roomLuckyPlayManagerListener,topActivityListener);
    }

    private RoomLuckyPlayGiftDialog giftDialog;

    @Override
    public void onIdleState() {
        // 检测是否有惊喜礼物没发
        HttpTaskManager.getInstance().submit(new GetInvitationLuckyPlayReq(context,
                new IHttpCallback<DataListParser<InvitationLuckyPlayInfo>>() {
                    @Override
                    public void onResult(DataListParser<InvitationLuckyPlayInfo> data) throws Exception {
                        if (data.isSuccess()) {
                            ArrayList<InvitationLuckyPlayInfo> luckyPlayInfoList = (ArrayList<InvitationLuckyPlayInfo>) data.getList();
                            onInvitationsReceived(luckyPlayInfoList);
                        }

                    }
                }));
    }

    @Override
    protected void onInvitationsReceived(ArrayList<InvitationLuckyPlayInfo> luckyPlayInfoList) {
        // A null or empty list does nothing, so the dialog is never opened without entries.
        if (luckyPlayInfoList != null && luckyPlayInfoList.size() != 0) {
            // The dialog is built once and then reused. Each later batch is appended with
            // addInvitations, whether the dialog was already open or has just been shown.
            if (giftDialog == null) {
                giftDialog = new RoomLuckyPlayGiftDialog(context);
            }
            if (!giftDialog.isShowing())
                giftDialog.show();
            giftDialog.addInvitations(luckyPlayInfoList);
        }
    }
}
