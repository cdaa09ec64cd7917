/*
 * Shows two bottom pops for VIP invitations through the room's pop stack: one offers props to
 * invite a given user with, and the other presents a received invitation. Clicking an offered prop
 * sends a built prop-info message to the room action and logs an event. Clicking a received prop
 * requests an order number over HTTP and, on success, hands the order id, amount, pay type and
 * description to the listener. Room info comes from onRoomInfoChanged; while it is null, the
 * invite message uses an empty nickname.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.InviteVipPop;
import com.galmeto.meshow.room.poplayout.InvitedVipPop;
import com.galmeto.meshow.room.sns.req.BuyVipOrderNoReq;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.struct.InvitedProp;

import java.math.BigDecimal;

public class RoomInviteVipManager extends BaseMeshowVertManager {
    private Context context;
    private InviteVipPop inviteVipPop;
    private InvitedVipPop invitedVipPop;
    private RoomInfo roomInfo;
    private ICommonAction action;
    private InvitedProp invitedProp;
    /**
     * Receives the order once the buy request succeeds; when it is null, no order is handed on.
     */
    private IRoomInviteVipManagerListener listener;
    private RoomPopStack popStack;

    public interface IRoomInviteVipManagerListener{
        /**
         * Called with the server order number, the amount derived in sendBuyVipOrder, a pay type
         * of 8 or 9, a display description and a page code.
         */
        void onInviteVipOrder(String orderId, long amount, int payType, String giftDesc, String pageCode);
    }

    public RoomInviteVipManager(Context context,ICommonAction action,RoomPopStack popStack,IRoomInviteVipManagerListener listener) {
        this.context = context;
        this.action = action;
        this.popStack = popStack;
        this.listener = listener;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Builds a profile from the given fields and reuses one lazily created pop. It does nothing
     * while that pop's window is already showing, and the profile is set only after the pop is
     * shown.
     */
    public void showInviteVipPop(long userId,String nickName,boolean isMys,String portraitPath,int sex){
        UserProfile userProfile = new UserProfile();
        userProfile.setUserId(userId);
        userProfile.setNickName(nickName);
        userProfile.setMys(isMys);
        userProfile.setPortraitUrl(portraitPath);
        userProfile.setSex(sex);
        if(inviteVipPop == null) {
            inviteVipPop = new InviteVipPop(context);
            inviteVipPop.setPropClickListener(v -> onInviteClick(v));
        }
        if (inviteVipPop.getPopWindow() != null && inviteVipPop.getPopWindow().isShowing()) {
            return;
        }
        popStack.setStackOptions(true, false).show(inviteVipPop).showAtGravityOnly(Gravity.BOTTOM);
        inviteVipPop.setProfile(userProfile);
    }

    private void onInviteClick(View v) {
        // The prop travels on the clicked view's tag; a missing tag ends the click silently,
        // otherwise the prop is kept in invitedProp.
        if(v.getTag() == null) {
            return;
        }
        invitedProp = (InvitedProp) v.getTag();
        if(invitedProp == null) {
            return;
        }
        // The room nickname is empty when no room info has arrived yet.
        action.onTitleChanged(MeshowSocketMessagFormer.buildPropInfoMessage(invitedProp.getPropId(), roomInfo == null ? "":roomInfo.getNickName(), invitedProp.getStatus(), invitedProp.getPropDesc(), invitedProp.getPropIcon(), invitedProp.getCount(),
                invitedProp.getInviteTime(),invitedProp.getEndTime(), invitedProp.getInviterId()));
        // Logs the prop id, description and count as an action event.
        MeshowUtilActionEvent.postParamList("341","34101",
                String.valueOf(invitedProp.getPropId()),invitedProp.getPropDesc(),String.valueOf(invitedProp.getCount()));
    }

    @Override
    public void release2() {
        super.release2();
    }

    public void showInvitedVipPop(InvitedProp invitedProp) {
        // A null invitation shows nothing.
        if (invitedProp == null) {
            return;
        }
        if(invitedVipPop == null) {
            invitedVipPop = new InvitedVipPop(context);
            invitedVipPop.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's tag carries the prop; an untagged click sends no order.
                    InvitedProp prop = (InvitedProp)v.getTag();
                    if(prop != null) {
                        sendBuyVipOrder(prop);
                    }
                }
            });
        }
        // Same guard as the invite pop: a call while the pop is already showing is ignored, so its
        // data is not replaced.
        if (invitedVipPop.getPopWindow() != null && invitedVipPop.getPopWindow().isShowing()) {
            return;
        }
        popStack.setStackOptions(true, false).show(invitedVipPop).showAtGravityOnly(Gravity.BOTTOM);
        invitedVipPop.setData(roomInfo, invitedProp);
    }

    private void sendBuyVipOrder(final InvitedProp prop) {
        if(prop == null) {
            return;
        }
        HttpTaskManager.getInstance().submit(new BuyVipOrderNoReq(context,prop.getUsedCount(),prop.getStatus(), prop.getCount(), new IHttpCallback<SingleValueParser<String>>() {
            @Override
            public void onResult(SingleValueParser<String> object) throws Exception {
                // The order is passed on only when the request succeeded, a listener exists, the
                // returned order id is non-empty and the status is 100001 or 100004; any other
                // status gets no callback.
                if(object.isSuccess() && listener != null && !TextUtils.isEmpty(object.getValue()) &&
                        (prop.getStatus() == 100001 || prop.getStatus() == 100004)) {
                    // The amount is inviteTime divided by 10, and longValue drops the fraction:
                    // 1995 gives 199.5 and then 199. Dividing by 10 always terminates, so divide
                    // without a rounding mode cannot throw here.
                    BigDecimal consume = new BigDecimal(prop.getInviteTime());
                    // Pay type is 8 for status 100001 and 9 otherwise, which here means 100004;
                    // the description joins the prefix, the prop description (empty when null),
                    // the count and the suffix.
                    listener.onInviteVipOrder(object.getValue(),consume.divide(new BigDecimal(10)).longValue(),
                            prop.getStatus() == 100001 ? 8 : 9,
                            context.getString(R.string.vip_order_desc_prefix) + (prop.getPropDesc() == null ? "" : prop.getPropDesc()) +String.valueOf(prop.getCount()) + context.getString(R.string.vip_order_desc_suffix),"342");
                }
            }
        }));
    }

    @Override
    public void pause() {
        super.pause();
    }
}
