/*
 * Provides the invite entry point in the room's activity area. The constructor inflates an icon
 * view wrapped in an ActivityView, and a click on that icon opens a bottom popup built lazily from
 * RoomPoper and RoomInvitePop. onVisibilityChanged stores the hidden state. When the manager
 * becomes visible and is active, it reports the ActivityView to the function listener through
 * onActivityShown.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomInvitePop;
import com.galmeto.meshow.struct.ActivityView;

public class InviteManager extends BaseMeshowVertManager {
    private RoomActivityFunctionManager.IActivityFunctionListener functionListener;
    private ActivityView activityView = null;
    private ImageView activityIcon;
    private Context context;
    private View rootView;
    private RoomPoper poper;
    private RoomInvitePop invitePop;

    public InviteManager(Context context,
                         View rootView,
                         RoomActivityFunctionManager.IActivityFunctionListener functionListener) {
        this.context = context;
        this.rootView = rootView;
        this.functionListener = functionListener;
        // This must come after the context is assigned, because the icon layout is inflated with
        // it.
        this.initActivityIcon();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        
    }

    private void onInviteClick(View v) {
        this.showInvitePop();
    }

    private void notifyActivityClick() {
        if (activityView != null
                && activityView.view != null
                && isActive()) {
            if (functionListener != null) {
                functionListener.onActivityShown(activityView);
            }
        }
    }

    private void showInvitePop() {
        if (poper == null) {
            poper = new RoomPoper(rootView);
        }
        if (invitePop == null) {
            invitePop = new RoomInvitePop(context);
        }

        poper.attach(invitePop);
        // Data is loaded on every open, so a reused popup still gets fresh content.
        invitePop.loadData();
        // This check prevents a second show call on a popup that is already open.
        if (!poper.isShowing()) {
            poper.showWithGravityY(Gravity.BOTTOM);
        }
    }
     /**
     *  初始化活动Icon
     */
    private void initActivityIcon() {
        if (activityView == null) {
            activityView = new ActivityView(20);
            activityView.view = LayoutInflater.from(context)
                    .inflate(R.layout.invite_activity_icon, null);
        }
        if (activityView != null && activityView.view != null) {
            activityIcon = activityView.view.findViewById(R.id.activity_icon);
            activityIcon.setOnClickListener(this::onInviteClick);
        }
        GlideUtil.loadImageResWithModifier(activityIcon, R.drawable.invite_icon, (builder) -> {
            // The icon image is loaded with a size of 192 by 110.
            builder.setSize(192, 110);
        });
    }

    private void refreshActivityIcon() {
        if (this.hidden) {
            onInviteHidden();
        } else {
            notifyActivityClick();
        }
    }

    private void onInviteHidden() {
        
    }

    public void onVisibilityChanged(boolean visible) {
        // The hidden flag has to be stored before refreshActivityIcon, because that method
        // branches on it.
        super.setHidden(!visible);
        refreshActivityIcon();
    }
}
