/*
 * Lays out a row of overlapping seat avatars in a FrameLayout, anchored to the right edge for type
 * 0 and to the left edge otherwise. setAvatars rebuilds all children from the seat list each time.
 * The avatar size and overlap are fixed pixel values set when the view is created.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.GameSeat;

import java.util.List;

public class AvatarCoverLayout extends FrameLayout{

    private int type = 0;
    private int avatarWidth = Util.dpToPx2(32.0f);
    private int avatarHeight = Util.dpToPx2(46.0f);
    private int overlap = Util.dpToPx2(12.0f);

    private LayoutInflater inflater;

    public AvatarCoverLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
    }

    public void setAvatars(List<GameSeat> seatList){
        // A null or empty list returns before removeAllViews, so the previously shown avatars
        // stay.
        if (null == seatList || seatList.isEmpty())
            return;

        removeAllViews();

        // Seats are added from last to first. The FrameLayout draws later children on top, so seat
        // 0 ends up above the others.
        for (int i = seatList.size()-1; i >= 0; i--){
            GameSeat seat = seatList.get(i);

            RelativeLayout seatLayout = (RelativeLayout) inflater.inflate(R.layout.kk_game_apply_seat_header, this, false);
            RoundedImageView avatarView = seatLayout.findViewById(R.id.iv_seat_avatar);
            ImageView crownView = seatLayout.findViewById(R.id.iv_seat_crown);

            // A null seat still gets a slot and a border, but no image is loaded.
            if (null != seat)
                GlideUtil.loadImageSized(getContext(), seat.gender, avatarWidth, seat.portrait, avatarView);

            // avatars overlap each other, stacked from the right (type 0) or from the left
            LayoutParams params = new LayoutParams(avatarWidth, avatarHeight);
            if (0 == type) {
                params.gravity = Gravity.RIGHT;
                // Each seat is shifted by the avatar width minus the overlap. With 32dp and 12dp,
                // that is 20dp per seat, so seat 2 sits 40dp from the edge.
                params.rightMargin = (avatarWidth - overlap) * i;
                avatarView.setBorderColor(Util.getColorById(R.color.kk_seat_border_right));
            } else {
                params.gravity = Gravity.LEFT;
                params.leftMargin = (avatarWidth - overlap) * i;
                avatarView.setBorderColor(Util.getColorById(R.color.kk_seat_border_left));
            }

            // The first seat's border colour replaces the side colour set above, and its crown is
            // shown.
            if (null != seat && seat.isFirst) {
                crownView.setVisibility(VISIBLE);
                avatarView.setBorderColor(Util.getColorById(R.color.kk_seat_border_first));
            } else
                crownView.setVisibility(GONE);

            seatLayout.setLayoutParams(params);

            addView(seatLayout);
        }

    }


    /**
     * type is only read inside setAvatars, so a change takes effect on the next call.
     */
    public void setType(int type){
        this.type = type;
    }

}
