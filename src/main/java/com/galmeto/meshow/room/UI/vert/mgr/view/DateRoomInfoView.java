/*
 * Drives the room header's nickname label and follow button. initView must run first: it finds
 * both views and forwards their clicks to the RoomInfoClick callbacks. bindRoomInfo then hides the
 * follow button only for a logged-in viewer who already follows the host or is the host. resetView
 * shows it again, and refreshView hides it and records a guide flag.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class DateRoomInfoView implements IRoomInfoView {
    public TextView nickNameView;
    public TextView actionButton;

    @Override
    public void bindRoomInfo(RoomInfo roomInfo) {
        String nick = roomInfo.getNickName();
        // Passes the nickname through Util.shortenText with a limit of 5.
        nickNameView.setText(Util.shortenText(nick, 5));

        // With no token the viewer counts as logged out, so the button stays visible even in the
        // viewer's own room.
        final boolean hasToken = !TextUtils.isEmpty(MeshowSetting.getInstance().getToken());
        if (hasToken &&
                (MeshowSetting.getInstance().hasInFollows(roomInfo.getUserId())
                || MeshowSetting.getInstance().getUserId() == roomInfo.getUserId())) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void resetView() {
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView(View view, RoomListener.RoomInfoClick clickListener) {
        nickNameView = view.findViewById(R.id.room_nick_name);
        actionButton = view.findViewById(R.id.room_follow_button);

        nickNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onRoomInfoClick();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onFollowClick();
            }
        });
    }

    @Override
    public void refreshView() {
        // Hides the button whatever the follow state, then marks guide 2 as shown in
        // CommonSetting.
        actionButton.setVisibility(View.GONE);
        CommonSetting.getInstance().setGuideShowed(2);
    }

    /**
     * The hooks below do nothing in this view.
     */
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void updateCountdown(long userId) {

    }

    public void onRoomNameChanged(String roomName) {

    }

}
