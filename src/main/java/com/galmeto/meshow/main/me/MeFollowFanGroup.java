/*
 * Runs the fans, follows, reserved-room and friend counters of a profile section. It finds their
 * views under a given root, routes taps to the matching list or screen, and writes counts from the
 * stored user profile and the friendship manager. Profile counts refresh only when updateCounts is
 * called, while the friend count is kept current by a listener the constructor registers, which
 * recounts on each add, delete or update event. unregisterListener undoes that registration and
 * should run when the section is discarded.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkim.common.KV2TIMFriendShipListener;
import com.galmeto.kkim.common.KV2TIMFriendShipManager;
import com.galmeto.meshow.KKMeshowUtil;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.tencent.imsdk.v2.V2TIMFriendInfo;

import java.util.List;

class MeFollowFanGroup implements View.OnClickListener{

    //粉丝
    private TextView fansCountView;
    //关注
    private TextView followsCountView;
    //预约
    private TextView orderRoomCountView;
    //朋友
    private TextView friendCountView;
    private View rootView;
    private Context context;

    /**
     * Views are found before the listener is added so its callbacks have the friend count view to
     * write to.
     */
    MeFollowFanGroup(Context context, View view) {
        this.rootView = view;
        this.context = context;
        initViews();
        KV2TIMFriendShipManager.Companion.getInstance().addListener(friendShipListener);
    }

    private void initViews(){
        View fansView = rootView.findViewById(R.id.me_fansview);
        fansCountView = rootView.findViewById(R.id.fans_count);
        View followsView = rootView.findViewById(R.id.me_followsview);
        followsCountView = rootView.findViewById(R.id.follows_count);
        orderRoomCountView = rootView.findViewById(R.id.order_room_count);
        View orderRoomView = rootView.findViewById(R.id.me_order_room);
        friendCountView = rootView.findViewById(R.id.me_friend_count);
        rootView.findViewById(R.id.me_friend).setOnClickListener(this);
        fansView.setOnClickListener(this);
        followsView.setOnClickListener(this);
        orderRoomView.setOnClickListener(this);
        // Starts from the current friend snapshot; later changes come through friendShipListener.
        friendCountView.setText(String.valueOf(KV2TIMFriendShipManager.Companion.getInstance().getFriendListSnapshot().size()));

        // Visitor sessions start with the section hidden, though setVisible can still show it.
        if (MeshowSetting.getInstance().isVisitor()) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // In teenager mode every tap on the section is ignored.
        if (TeenagerManager.isTeenagerMode()) {
            return;
        }

        // Taps are matched by view id, and ids without a case do nothing.
        switch (v.getId()) {
            case R.id.me_fansview:

                KKMeshowUtil.showFansList(context,
                        MeshowSetting.getInstance().getUserProfile());
                break;
            case R.id.me_followsview:

                KKMeshowUtil.showFollowsList(context,
                        MeshowSetting.getInstance().getUserProfile());
                break;
            case R.id.me_order_room:
                UIRouter.getInstance().openUri(context, "KKComp://app/follow?type=51050507", null);
                break;
            case R.id.me_friend:
                // The flag is set before the message is dispatched so any receiver reading it sees
                // it set; this class opens no screen for the friend tap itself.
                Global.openFriendTab = true;
                HttpMessageDump.getInstance().dispatchMessage(-231, new Integer[]{2});
                break;
            default:
                break;
        }
    }

    /**
     * Undoes the constructor's addListener so no further friend events reach this section's views.
     */
    public void unregisterListener() {
        KV2TIMFriendShipManager.Companion.getInstance().removeListener(friendShipListener);
    }

    void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing without a stored profile; any negative count is shown as 0, so -3 fans shows 0.
     */
    void updateCounts() {
        UserProfile userProfile = MeshowSetting.getInstance().getUserProfile();
        if (null != userProfile) {
            int fansCount = userProfile.getFansCount();
            if (fansCount < 0) {
                fansCount = 0;
            }
            fansCountView.setText(String.valueOf(fansCount));

            int followCount = userProfile.getFollowsCount();
            if (followCount < 0) {
                followCount = 0;
            }
            followsCountView.setText(String.valueOf(followCount));

            int roomCount = userProfile.getFollowRoomNum();
            if (roomCount < 0) {
                roomCount = 0;
            }

            // The reserved-room view is written only if the root had that view.
            if (null != orderRoomCountView) {
                orderRoomCountView.setText(String.valueOf(roomCount));
            }
        }
    }


    /**
     * Each callback runs the parent's handling first and then rewrites the friend count text,
     * skipping it if the view was not found.
     */
    private final KV2TIMFriendShipListener friendShipListener = new KV2TIMFriendShipListener(){
        @Override
        public void onFriendListAdded(List<V2TIMFriendInfo> v2TIMFriendInfoList) {
            super.onFriendListAdded(v2TIMFriendInfoList);

            if (null != friendCountView) {
                friendCountView.setText(String.valueOf(KV2TIMFriendShipManager.Companion.getInstance().getFriendListSnapshot().size()));
            }
        }

        @Override
        public void onFriendListDeleted(List<String> list) {
            super.onFriendListDeleted(list);

            if (null != friendCountView) {
                friendCountView.setText(String.valueOf(KV2TIMFriendShipManager.Companion.getInstance().getFriendListSnapshot().size()));
            }
        }

        @Override
        public void onFriendListUpdated(@NonNull List<? extends V2TIMFriendInfo> infoList) {
            super.onFriendListUpdated(infoList);

            if (null != friendCountView) {
                // Here the count is the size of the manager's full list, as for added and deleted
                // events.
                friendCountView.setText(String.valueOf(KV2TIMFriendShipManager.Companion.getInstance().getFriendListSnapshot().size()));
            }
        }
    };
}
