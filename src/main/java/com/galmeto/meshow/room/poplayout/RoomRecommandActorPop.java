/*
 * Builds and manages a recommendation pop-up for one actor: an avatar, a name, an optional
 * subtitle, a follow button and up to two room cards. getView inflates and binds everything once
 * and caches the root view. setSubtitle and setFollowed therefore work only after getView has run,
 * since they touch views it looks up. Each room card is filled by bindRoomItem, which hands the
 * corner badge to bindSideLabel and resizes it through setLayoutBounds. Close, follow and
 * room-cover taps go to an optional RoomRecommandClickListener; close and room taps first record
 * an action event under tag "311".
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class RoomRecommandActorPop implements RoomPopable {
    /**
     * Shared by every instance; -1 marks a value not yet set, which the getters below replace with
     * 0 on first read.
     */
    protected static int sPriority = -1;
    protected static int sPosition = -1;

    /**
     * Starts false by default; it is read both when the button is restyled and when a follow tap
     * is reported.
     */
    boolean followed;

    private RoomInfo actorInfo;
    Context context;
    private View rootView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView subtitleView;

    private TextView followButton;
    private View firstRoomView;
    private View secondRoomView;
    RoomNode firstRoomNode;
    RoomNode secondRoomNode;
    private RoomRecommandClickListener clickListener;

    /**
     * Switches the button between two fixed looks. The followed look also disables the button, so
     * it takes no taps until setFollowed(false) enables it again.
     */
    private void updateFollowButton() {
        if (followed) {
            followButton.setEnabled(false);
            followButton.setText(context.getString(R.string.followed_text));
            followButton.setBackgroundDrawable(ResourceUtil.getDrawableById(R.drawable.follow_button_followed_bg));
            followButton.setTextColor(ResourceUtil.getColorById(R.color.follow_button_followed_text));
        } else {
            followButton.setEnabled(true);
            followButton.setText(context.getString(R.string.follow_text));
            followButton.setBackgroundDrawable(ResourceUtil.getDrawableById(R.drawable.follow_button_bg));
            followButton.setTextColor(ResourceUtil.getColorById(R.color.follow_button_text));
        }
    }

    /**
     * Picks one badge style in a fixed order: an image icon first, then highlighted text when
     * sideLabelColor is 2, then a fixed label when roomIcon is 6, then plain text. For example, a
     * node with both an icon URL and text shows only the image. When no case matches, nothing is
     * touched and the label keeps the GONE state set by bindRoomItem.
     */
    private void bindSideLabel(TextView sideLabel, RoomNode roomNode, int roomIcon) {
        if (!TextUtils.isEmpty(roomNode.sideLabelIcon)) {
            GlideUtil.loadBackground(sideLabel, roomNode.sideLabelIcon, null);
            sideLabel.setVisibility(View.VISIBLE);
            // The image badge gets fixed bounds of 80 by 25 dp at a 5 dp offset and its text is
            // cleared, while the text badges below wrap their content.
            setLayoutBounds(sideLabel, Util.dpToPx2(5.0F), Util.dpToPx2(5.0F), Util.dpToPx2(80.0F), Util.dpToPx2(25.0F));
            sideLabel.setText("");
        } else if (roomNode.sideLabelColor == 2 && !TextUtils.isEmpty(roomNode.sideLabelContent)) {
            sideLabel.setBackgroundResource(R.drawable.side_label_highlight_bg);
            sideLabel.setVisibility(View.VISIBLE);
            setLayoutBounds(sideLabel, 0, Util.dpToPx2(8.0F), RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            sideLabel.setText(roomNode.sideLabelContent);
        } else if (roomIcon == 6) {
            sideLabel.setBackgroundResource(R.drawable.side_label_highlight_bg);
            sideLabel.setVisibility(View.VISIBLE);
            setLayoutBounds(sideLabel, 0, Util.dpToPx2(8.0F), RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            sideLabel.setText(R.string.room_icon_label);
        } else if (!TextUtils.isEmpty(roomNode.sideLabelContent)) {
            sideLabel.setBackgroundResource(R.drawable.side_label_default_bg);
            sideLabel.setVisibility(View.VISIBLE);
            setLayoutBounds(sideLabel, 0, Util.dpToPx2(8.0F), RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            sideLabel.setText(roomNode.sideLabelContent);
        }
    }

    /**
     * A missing card view is skipped and a missing node hides the card, so with only one
     * recommended room the second slot disappears.
     */
    private void bindRoomItem(View roomView, RoomNode roomNode) {
        if (roomView == null) {
            return;
        }
        if (roomNode == null) {
            roomView.setVisibility(View.GONE);
            return;
        }
        TextView roomNameView = roomView.findViewById(R.id.name_text);
        TextView themeView = roomView.findViewById(R.id.theme_text);
        TextView memberNumView = roomView.findViewById(R.id.member_count_text);

        TextView sideLabel = roomView.findViewById(R.id.side_label);
        ImageView roomCover = roomView.findViewById(R.id.avatar);
        roomNameView.setText(roomNode.roomName);
        themeView.setText(roomNode.roomTheme);
        memberNumView.setText(String.valueOf(roomNode.curMembers));
        // The threshold is inclusive: 9999 members gets the normal icon and 10000 gets the hot
        // one.
        if (roomNode.curMembers >= 10000) {
            memberNumView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.member_count_hot_icon), null, null, null);
        } else {
            memberNumView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.member_count_icon), null, null, null);
        }
        GlideUtil.loadImage(roomCover, roomNode.roomThumb_small, modifier -> modifier.setSize(60, 60));
        // The listener field is read when the tap happens, so with a null listener the tap still
        // records the event but sends no callback.
        roomCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeshowUtilActionEvent.insertRoomCateRemark(context, "311", "31103",
                        roomNode.roomId, "", "");
                if (clickListener != null) {
                    clickListener.onRoomClick(roomNode);
                }
            }
        });

        int roomIcon = roomNode.roomIcon;

        // Reset before binding so that a label shown for an earlier node does not stay visible
        // when the new node matches no badge rule.
        sideLabel.setVisibility(View.GONE);
        bindSideLabel(sideLabel,roomNode,roomIcon);
    }

    /**
     * The cast requires the view to sit in a RelativeLayout, or a ClassCastException is thrown.
     * Width and height take pixel values or the WRAP_CONTENT constant.
     */
    private void setLayoutBounds(View view, int leftMargin, int topMargin, int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }

    @Override
    public int getPriority() {
        if (sPriority == -1) {
            sPriority = 0;
        }
        return sPriority;
    }

    @Override
    public int getPosition() {
        if (sPosition == -1) {
            sPosition = 0;
        }
        return sPosition;
    }

    @Override
    public String getTag() {
        return "311";
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    @Override
    public int getHeight() {
        return Global.screenHeight;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getAnimStyle() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.pop_background);
    }

    /**
     * Builds the view only on the first call; later calls return the cached root without
     * rebinding. actorInfo must be set before the first call, because it is dereferenced without a
     * check.
     */
    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.room_recommend_actor_pop, null);
            rootView.setFocusable(true);
            ImageView closeBtn = rootView.findViewById(R.id.close_button);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MeshowUtilActionEvent.insertNormalPage(context, "311", "31101");
                        if (clickListener != null) {
                            clickListener.onCloseClick();
                        }
                    }
                });
            }
            avatarView = rootView.findViewById(R.id.actor_avatar);
            nameView = rootView.findViewById(R.id.name_text);
            subtitleView = rootView.findViewById(R.id.subtitle_text);
            followButton = rootView.findViewById(R.id.follow_button);
            // The gender placeholder is shown first. It stays if the portrait URL is empty;
            // otherwise it covers the wait until the image loads.
            int genderIconId = ResourceUtil.getGenderPlaceholderRes(actorInfo.getSex());
            avatarView.setImageDrawable(context.getResources().getDrawable(genderIconId));
            String avatarUrl = actorInfo.getPortraitUrl();
            if (!TextUtils.isEmpty(avatarUrl)) {
                GlideUtil.loadImage(avatarView, avatarUrl, modifier -> modifier.setSize(60, 60));
            }
            nameView.setText(actorInfo.getNickName());

            updateFollowButton();

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Passes the state as it is at tap time; the button itself changes only
                        // when setFollowed is called.
                        clickListener.onFollowClick(followed);
                    }
                }
            });
            firstRoomView = rootView.findViewById(R.id.room_item_first);
            secondRoomView = rootView.findViewById(R.id.room_item_second);

            bindRoomItem(firstRoomView, firstRoomNode);
            bindRoomItem(secondRoomView, secondRoomNode);
        }

        return rootView;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public void release() {

    }

    /**
     * Needs getView to have run, since subtitleView is assigned there. The text is passed to
     * Util.truncateWithEllipsis with a limit of 30, and null or empty input hides the line.
     */
    public void setSubtitle(String briefDesc) {
        subtitleView.setText((briefDesc == null ? "" : Util.truncateWithEllipsis(briefDesc, 30)));
        subtitleView.setVisibility(TextUtils.isEmpty(briefDesc) ? View.GONE : View.VISIBLE);
    }

    /**
     * Same precondition as setSubtitle: followButton exists only after getView.
     */
    public void setFollowed(boolean followed) {
        this.followed = followed;
        updateFollowButton();
    }

    public interface RoomRecommandClickListener {
        void onCloseClick();

        void onFollowClick(boolean followed);

        void onRoomClick(RoomNode node);
    }
}
