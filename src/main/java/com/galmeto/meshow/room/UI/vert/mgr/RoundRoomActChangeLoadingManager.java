/*
 * Shows and hides an overlay with the incoming actor's avatar and nickname while the room switches
 * actors, and ignores repeat shows within five seconds. The constructor finds the overlay and its
 * child views in rootView and sizes it to the video height. showActorChangeLoading fills in and
 * shows the overlay, and hideActorChangeLoading hides it only when it is visible.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;

public class RoundRoomActChangeLoadingManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle {

    protected Context context;
    protected View rootView;
    protected View loadingView;
    protected ImageView avatarView;
    protected TextView nickView;
    private long lastShowTime;

    public RoundRoomActChangeLoadingManager(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        this.loadingView = rootView.findViewById(R.id.actor_change_loading);
        loadingView.getLayoutParams().height = Global.roomVideoHeight;
        this.avatarView = loadingView.findViewById(R.id.actor_change_avatar);
        this.nickView = loadingView.findViewById(R.id.actor_change_nickname);

    }


    @Override
    public void onPause() {

    }


    @Override
    public void onResume() {

    }


    public void hideActorChangeLoading() {
        Log.logDoTaskMsgIn("TEST","RoundRoomActChangeLoadingManager     *****   hideActorChangeLoading");
        if (this.loadingView != null && this.loadingView.getVisibility() == View.VISIBLE) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        context = null;
    }

    public void showActorChangeLoading(String headPic, String nickName) {
        Log.logDoTaskMsgIn("TEST","RoundRoomActChangeLoadingManager     *****   showActorChangeLoading ****"
                + "  url = " + headPic +
                " **** nickName = " + nickName);
        //距上次显示不足 5 秒则不显示
        if (System.currentTimeMillis() - this.lastShowTime < 5000)
            return;
        // An empty URL sets the avatar to transparent so the previous actor's picture is not left
        // showing. An empty nickname leaves the earlier text unchanged.
        if (this.avatarView != null) {
            if (!TextUtils.isEmpty(headPic)) {
                Glide.with(this.context.getApplicationContext()).load(headPic).into(this.avatarView);
            } else {
                this.avatarView.setImageDrawable(this.context.getResources().getDrawable(android.R.color.transparent));
            }
        }
        if (this.nickView != null) {
            if (!TextUtils.isEmpty(nickName)) {
                this.nickView.setText(this.context.getResources().getString(R.string.actor_change_loading_nickname, nickName));
            }
        }
        if(this.loadingView != null) {
            // lastShowTime is recorded only when the overlay actually shows. For example, after a
            // show at time t, a call at t+3000 returns early and a call at t+5000 goes ahead.
            this.lastShowTime = System.currentTimeMillis();
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }
}
