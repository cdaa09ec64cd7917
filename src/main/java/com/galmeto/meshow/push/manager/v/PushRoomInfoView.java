/*
 * Fills the push room info panel with the host's avatar and wear decoration, the viewer count and
 * the fan count, and passes taps on one view to the click listener. bindView must come first,
 * because every other method writes to the views it finds. setRoomInfo and updateFansCount post
 * their view work to the main looper, so they can be called off the UI thread. Both share
 * roomInfo, which updateFansCount changes in place.
 */
package com.galmeto.meshow.push.manager.v;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.push.manager.PushRoomListener;
import com.galmeto.meshow.room.R;

public class PushRoomInfoView implements IPushRoomInfoView {
    public TextView audienceCountView;
    public TextView fansCountView;
    public WearAvatarView avatarView;
    public View clickView;
    private RoomInfo roomInfo;

    @Override
    public void setViewerCount(long viewerCount) {
        audienceCountView.setText(ResourceUtil.getStringFormatted(R.string.o880〇oo8, Util.formatNumberWithRounding(viewerCount)));
    }

    @Override
    public void updateFansCount(int counts) {
        // The update is ignored while no room info is set; otherwise the new count is also written
        // into roomInfo, so the object stays in step with the label.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (roomInfo != null) {
                roomInfo.setFansCount(counts);
                fansCountView.setText(counts + ResourceUtil.getStringById(com.galmeto.meshow.push.R.string.〇〇Ooo80O));
            }
        });
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // The lambda reads the roomInfo parameter, not the field, so each post renders the object
        // it was given.
        new Handler(Looper.getMainLooper()).post(() -> {
            final int genderIconId = ResourceUtil.getGenderIconId(roomInfo.getSex());
            if (!TextUtils.isEmpty(roomInfo.getPortraitUrl())) {
                GlideUtil.loadImageWithConfig(avatarView.getAvatarView(), roomInfo.getPortraitUrl(), null, builder -> builder.setPlaceholderResId(genderIconId));
            } else {
                avatarView.getAvatarView().setImageResource(genderIconId);
            }
            boolean hasWear = false;
            // The first prop with type 8, isLight 1 and a non-empty small URL is shown, then the
            // loop stops; when none matches, the wear is cleared so an earlier one is not left
            // showing.
            for (UserPropBean userProp : roomInfo.getUserPropList()) {
                if (userProp.getType() == 8 && userProp.getIsLight() == 1 && !TextUtils.isEmpty(userProp.getSmallUrl())) {
                    avatarView.showWearByType(userProp.getImgType(), userProp.getSmallUrl());
                    hasWear = true;
                    break;
                }
            }
            if (!hasWear) {
                avatarView.clearWear();
            }
            fansCountView.setText(String.valueOf(roomInfo.getFansCount()) + ResourceUtil.getStringById(com.galmeto.meshow.push.R.string.〇〇Ooo80O));
        });
    }

    @Override
    public void bindView(View view, PushRoomListener.PushRoomInfoClick clickListener) {
        audienceCountView = view.findViewById(com.galmeto.meshow.push.R.id.〇〇8〇88o8);

        fansCountView = view.findViewById(com.galmeto.meshow.push.R.id.〇08O);
        avatarView = view.findViewById(com.galmeto.meshow.push.R.id.〇800〇O);
        clickView = view.findViewById(com.galmeto.meshow.push.R.id.〇8o〇〇OoOO);
        // clickListener must be non-null, because every tap calls it without a check.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onInfoClick();
            }
        });
    }
}
