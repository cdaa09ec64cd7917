/*
 * Room card showing a user's avatar and nickname with a follow button. showPop inflates and wires
 * the views on its first call only. Later calls reuse them and just rebind the profile, so
 * setProfile followed by showPop refreshes the card. Tapping follow posts a three-value action
 * event, passes the user id to the chat click listener and dismisses the current pop from the
 * stack. getView returns null until showPop has run once.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

public class RoomFollowPop extends RoomPopableWithWindow implements RoomPopable {
    private CircleImageView avatarView;
    private TextView nicknameView;
    private Context context;
    private UserProfile profile;
    private View rootView;
    private IChatMessage.ChatClickListener chatClickListener;
    private RoomPopStack popStack;

    public RoomFollowPop(Context context, UserProfile profile, IChatMessage.ChatClickListener listener, RoomPopStack popStack) {
        this.context = context;
        this.profile = profile;
        this.chatClickListener = listener;
        this.popStack = popStack;
    }

    private void onFollowClicked(View v) {
        // Event values: a constant 3, the room source (0 without a profile), and 2 for a visitor
        // or 1 otherwise. A logged-in user from room source 5 gives ["3","5","1"].
        String []list = new String[] {
                String.valueOf(3),
                String.valueOf(null != profile ? profile.getRoomSource() : 0),
                String.valueOf(CommonSetting.getInstance().isVisitor() ? 2 : 1)
        };
        MeshowUtilActionEvent.postParamList("300","30006", list);
        if (null != chatClickListener && null != profile) {
            chatClickListener.onRoomClick(profile.getUserId());
        }
        // The stack is dismissed even when the listener or profile is null, so the tap always
        // closes the card.
        popStack.dismissCurrent();
    }

    private void bindProfile() {
        // Without a profile the views keep whatever was bound last.
        if (null == profile) {
            return;
        }
        // The gender icon is the placeholder shown while the portrait loads.
        int genderId = ResourceUtil.getGenderIconId(profile.getSex());
        // The image load is bound to the application instance rather than the passed context and
        // is resized to 45 dp square.
        Glide.with(KKCommonApplication.getInstance()).asBitmap()
                .load(profile.getPortraitUrl())
                .override(Util.dpToPx(context, 45f), Util.dpToPx(context, 45f))
                .placeholder(genderId)
                .into(avatarView);
        nicknameView.setText(profile.getNickName());
    }

    public void showPop() {
        // Inflating lazily here keeps construction cheap and leaves rootView null until the card
        // is first shown.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.followPopLayout, null);
            View followBtn = rootView.findViewById(R.id.followButtonId);
            followBtn.setOnClickListener(v -> this.onFollowClicked(v));
            avatarView = rootView.findViewById(R.id.avatarId);
            nicknameView = rootView.findViewById(R.id.nicknameId);
        }
        bindProfile();
    }

    /**
     * Only stores the profile; call showPop to redraw the views.
     */
    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getAnimStyle() {
        return R.style.popAnimStyle;
    }
}
