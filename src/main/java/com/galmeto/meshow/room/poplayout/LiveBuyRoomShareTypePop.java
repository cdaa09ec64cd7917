/*
 * Builds the share popup for live-buy rooms. initView inflates its own layout, sends each share
 * target to listeners held by LiveBuyShareTypePop, and logs page events through
 * MeshowUtilActionEvent. It picks the invite text from the share's subType, the popup type and the
 * visitor and reward settings, stores the measured content height and refreshes the view state. It
 * then requests the room's share coffers without waiting; on success it stores the amount and
 * limit, updates share.extraValue and refreshes the view again.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ActorShareCoffersParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetActorShareCoffersReq;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;

public class LiveBuyRoomShareTypePop extends LiveBuyShareTypePop {


    public LiveBuyRoomShareTypePop(Context context, RoomInfo shareInfo, int popType) {
        super(context, shareInfo, popType);
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    protected void initView() {
        popView = LayoutInflater.from(context).inflate(com.galmeto.meshow.room.R.layout.live_buy_room_share_pop, null);
        popView.setFocusable(true);
        // The two WeChat targets set isWechatShare before calling their own listeners and logging
        // their page events; QQ and Weibo use their listeners directly.
        popView.findViewById(com.galmeto.meshow.room.R.id.share_wechat_friend).setOnClickListener(v -> onShareTypeOneClick(v));
        popView.findViewById(com.galmeto.meshow.room.R.id.share_wechat_circle).setOnClickListener(v->onShareTypeTwoClick(v));
        popView.findViewById(com.galmeto.meshow.room.R.id.share_qq).setOnClickListener(qqShareListener);
        popView.findViewById(com.galmeto.meshow.room.R.id.share_weibo).setOnClickListener(weiboShareListener);
        // More and contact both forward to shareListener when it is set; contact logs a page event
        // first.
        popView.findViewById(com.galmeto.meshow.room.R.id.share_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shareListener != null) {
                    shareListener.onClick(v);
                }
            }
        });
        popView.findViewById(com.galmeto.kkcommon.R.id.share_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeshowUtilActionEvent.insertNormalPage(context, "21", "2115");
                if(shareListener != null) {
                    shareListener.onClick(v);
                }
            }
        });

        TextView textInvent = popView.findViewById(com.galmeto.kkcommon.R.id.share_invite_text);
        if (textInvent != null) {
            // Example: subType 2 for a non-visitor with the friend reward enabled gives true; a
            // visitor, a disabled reward or a subType other than 1, 2, 9 or 11 gives false.
            boolean isInvent = (share.subType == 9 || share.subType == 1
                    || share.subType == 2 || share.subType == 11)
                    && !CommonSetting.getInstance().isVisitor() && CommonSetting.getInstance().isInventFriendReward() ? true : false;
            // popType 9 or 11 forces the normal invite text whatever the check above gave.
            isInvent = (popType == 9 || popType == 11) ? false : isInvent;
            if (isInvent) {
                textInvent.setText(com.galmeto.kkcommon.R.string.share_invite_reward);
            } else {
                textInvent.setText(com.galmeto.kkcommon.R.string.share_invite_normal);
            }
        }
        LinearLayout layout = popView.findViewById(com.galmeto.kkcommon.R.id.share_content_layout);
        // Measuring with UNSPECIFIED on both axes gives the layout's natural size, so layoutHeight
        // holds its full content height before it has been laid out.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layoutHeight = layout.getMeasuredHeight();
        // Runs once here with the coffers values present before the request, and again from the
        // callback on success.
        refreshViewState();
        // The request is submitted without blocking; its results reach the popup only through the
        // callback below.
        HttpTaskManager.getInstance().submit(new GetActorShareCoffersReq(context,
                share.roomId, new IHttpCallback<ActorShareCoffersParser>() {

            @Override
            public void onResult(ActorShareCoffersParser parser) throws Exception {
                // A non-zero result code leaves the coffers values and the share unchanged.
                if(parser.getResultCode() == 0){
                    // The parser's amount becomes the coffers level and its limit becomes the
                    // total.
                    coffersLevel = parser.amount;
                    coffersTotal = parser.limit;
                    // A non-negative amount marks the share as carrying coffers by storing the
                    // room id; a negative amount resets it to 0.
                    if(coffersLevel >= 0){
                        share.extraValue = share.roomId;
                    }else{
                        share.extraValue = 0;
                    }
                    refreshViewState();
                }
            }
        }));
        // Logs the popup's own page event once per initView call, after the request has been
        // submitted.
        MeshowUtilActionEvent.insertNormalPage(context,"21","99");
    }

    private void onShareTypeTwoClick(View v) {
        isWechatShare = true;
        if (wechatCircleListener != null){
            wechatCircleListener.onClick(v);
        }
        MeshowUtilActionEvent.insertNormalPage(context,"300","30048");
    }

    private void onShareTypeOneClick(View v) {
        isWechatShare = true;
        if (wechatFriendListener != null){
            wechatFriendListener.onClick(v);
        }
        MeshowUtilActionEvent.insertNormalPage(context,"300","30047");
    }
}
