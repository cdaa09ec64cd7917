/*
 * Binds a list of RoomNode entries to RecyclerView rows, and shows a single empty-state row when
 * the list holds nothing. appendRoomList and setRoomList fill the backing list and notify the
 * view. onBindViewHolder then draws each row's avatar, name, level icon, live badge and follow
 * button. The follow button switches between two states in updateFollowButton: tapping it either
 * sends a follow request or opens a confirmation dialog that sends a cancel request, and each
 * reply redraws the button only if the TextView's tag still holds the same id. Tapping a row
 * enters the live room or opens the user's profile, depending on play state and room source.
 */
package com.galmeto.meshow.main.myfollow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CancelFollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

public class EHLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; onBindViewHolder indexes it directly by adapter position while it is
     * non-empty.
     */
    private ArrayList<RoomNode> roomNodes = new ArrayList<RoomNode>();
    private Context context;
    /**
     * Compared in onBindViewHolder against one fixed value to decide whether rows show the follow
     * button.
     */
    private int pageType;

    public EHLiveAdapter(Context context, int pageType) {
        this.context = context;
        this.pageType = pageType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 comes from getItemViewType when rooms exist and gets the follow-row layout;
        // any other type gets the shared empty-page layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_eh_follow_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_layout_page_empty, parent, false);
            return new ItemEmptyViewHolder(view);
        }
    }

    /**
     * Adds a further page after the rows already held and redraws the whole list; roomList must
     * not be null, since its size is logged first.
     */
    public void appendRoomList(List<RoomNode> roomList) {
        Log.i("ViewHolderAdapter", "appendRoomList size = " + roomList.size());
        roomNodes.addAll(roomList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports one row when the list is empty so the placeholder can be drawn; for example 0
        // rooms gives 1 row, and 3 rooms give 3.
        return roomNodes.size() > 0 ? roomNodes.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, decided only by whether the list is empty, so the
        // empty row and real rows never appear together.
        if (roomNodes.size() > 0)
            return 0;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // This holder type is created for view type 0, which is returned only while the list
            // has rooms, so position indexes a real entry.
            RoomNode RoomNode = roomNodes.get(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            GlideUtil.loadImageWithResource(Util.dp2px(45), Util.dp2px(45), RoomNode.avatar, RoomNode.sex, viewHolder.avatarView);
            // An empty name clears whatever text the recycled row showed before.
            if (!TextUtils.isEmpty(RoomNode.roomName)) {
                viewHolder.nameText.setText(RoomNode.roomName);
            } else {
                viewHolder.nameText.setText("");
            }

            // The level icon's size is reset to wrap its content before either branch sets the
            // icon, so a size from the row's earlier use does not carry over.
            ViewGroup.LayoutParams lp = viewHolder.levelIcon.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Rows with actorTag 1 get the actor-level icon made visible; all others pass the rich
            // level and user id to ResourceUtil, which sets up the icon.
            if (RoomNode.actorTag == 1) {
                int levelResId = Util.getActorLevelIcon(RoomNode.actorLevel);
                viewHolder.levelIcon.setVisibility(View.VISIBLE);
                viewHolder.levelIcon.setImageResource(levelResId);
            } else {
                ResourceUtil.setVLevelIcon(RoomNode.richLevel, RoomNode.userId, viewHolder.levelIcon);
            }

            // For this one page type the follow button is hidden entirely; every other page type
            // shows it.
            if (pageType == 10003004) {
                //隐藏关注按钮
                viewHolder.statusText.setVisibility(View.GONE);
            } else {
                viewHolder.statusText.setVisibility(View.VISIBLE);
                //先显示关注按钮
                viewHolder.statusText.setTag(RoomNode.userId);
                // Each bind starts the button in the followed state, so a row that is bound again
                // shows followed whatever was tapped before.
                updateFollowButton(true, viewHolder.statusText, RoomNode.userId);
            }
            // The live layout shows only when liveAnimation exists and playState > 0, and the
            // animation starts if it is not already running. In every other case it is hidden.
            if (viewHolder.liveAnimation != null && RoomNode.playState > 0) {
                viewHolder.liveLayout.setVisibility(View.VISIBLE);
                if (!viewHolder.liveAnimation.isAnimating()) {
                    viewHolder.liveAnimation.playAnimation();
                    Log.d("ViewHolderAdapter", "lottie.start" + position);
                }
            } else {
                viewHolder.liveLayout.setVisibility(View.GONE);
                viewHolder.liveAnimation.cancelAnimation();
            }

            // The listener captures this bind's RoomNode and is replaced on each bind, so a
            // recycled row opens the room it currently shows.
            viewHolder.itemView.setOnClickListener(v -> {
                enterRoom(RoomNode, v);
            });
        } else if (holder instanceof ItemEmptyViewHolder) {
            ItemEmptyViewHolder viewHolder = (ItemEmptyViewHolder) holder;
            viewHolder.emptyText.setText(R.string.kk_nodata_my_follow);
            viewHolder.emptyImage.setVisibility(View.GONE);
        }
    }

    /**
     * A room is entered only when playState is above 0 and its source passes isBasicSource or
     * isSource8; in every other case the user profile opens, with actorLevel == 1 passed as the
     * last flag.
     */
    private void enterRoom(RoomNode RoomNode, View v) {
        if (RoomNode.playState > 0 && (KKType.RoomSourceType.isBasicSource(RoomNode.roomSource) || KKType.RoomSourceType.isSource8(RoomNode.roomSource))) {
            Util.enterLiveRoom(context, RoomNode);
        } else
            Util.openUserProfile(context, RoomNode.userId, false, false, RoomNode.avatar, RoomNode.actorLevel == 1);
    }

    /**
     * Runs when the follow request replies; on success it sets the button back to the followed
     * state, but only if the TextView still carries this id as its tag.
     */
    private void onFollowResult(TextView statusText, long roomId, FollowParser followParser) throws Exception {
        if (followParser.isSuccess() && Long.valueOf(roomId).equals(statusText.getTag())) {
            //更新成为取消关注
            updateFollowButton(true, statusText, roomId);
        }
    }

    /**
     * Counterpart of onFollowResult for cancelling: a successful reply turns the button into the
     * not-followed state when the tag still matches.
     */
    private void onCancelFollowResult(TextView statusText, long roomId, CancelFollowParser followParser) throws Exception {
        if (followParser.isSuccess() && Long.valueOf(roomId).equals(statusText.getTag())) {
            updateFollowButton(false, statusText, roomId);
        }
    }

    /**
     * Only the positive button has a handler here, and it sends the cancel request for this id and
     * button.
     */
    private void showCancelFollowDialog(long roomId, TextView statusText, View v) {
        KKDialog dialog = new KKDialog.Builder(context)
                .setTitle(R.string.kk_attention)
                .setMessage(R.string.kk_meshow_msg_cancle_attention).setPositiveButton(R.string.kk_okay,
                        (dialog1) -> cancelFollow(roomId, statusText, dialog1)
                )
                .create();
        dialog.show();

    }

    /**
     * Redraws the button for one of two states and swaps its click action: followed opens the
     * cancel-confirmation dialog, while not-followed sends a follow request at once. setBounds is
     * needed because setCompoundDrawables draws a drawable only within the bounds it already has.
     */
    private void updateFollowButton(boolean isFollow, TextView statusText, long roomId) {
        if (isFollow) {
            // 关注状态(如何取消关注)
            statusText.setText(R.string.kk_follow_status);
            statusText.setTextColor(Util.getColor(R.color.kk_FFBFBFBF));
            statusText.setBackgroundResource(R.drawable.kk_bg_my_follow_btn_un);
            Drawable drawable = context.getResources().getDrawable(R.drawable.kk_icon_my_follow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusText.setCompoundDrawables(drawable, null, null, null);
            statusText.setOnClickListener(v2 -> {
                showCancelFollowDialog(roomId, statusText, v2);
            });
        } else {
            // 未关注状态
            statusText.setText(R.string.kk_attent_it);
            statusText.setTextColor(Util.getColor(R.color.kk_ff3e64));
            statusText.setBackgroundResource(R.drawable.kk_nether_border_circle_bg);
            Drawable drawable = context.getResources().getDrawable(R.drawable.kk_icon_my_follow_no);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusText.setCompoundDrawables(drawable, null, null, null);
            //点击关注
            statusText.setOnClickListener(v2 -> {
                // 关注之前是未关注状态
                followRoom(roomId, statusText, v2);
            });

        }
    }

    /**
     * Queues the follow request; its reply goes to onFollowResult with the same TextView and id.
     */
    private void followRoom(long roomId, TextView statusText, View v) {
        // 关注之前是未关注状态
        HttpTaskManager.getInstance().addTask(new FollowReq(context, roomId, 0, followParser -> onFollowResult(statusText, roomId, followParser)));
    }

    /**
     * Reached from the dialog's positive button; queues the cancel request, whose reply goes to
     * onCancelFollowResult.
     */
    private void cancelFollow(long roomId, TextView statusText, KKDialog dialog) {
        //确定取消关注 (成为未关注状态)
        HttpTaskManager.getInstance().addTask(new CancelFollowReq(context, roomId, cancelFollowParser -> onCancelFollowResult(statusText, roomId, cancelFollowParser)));
    }

    /**
     * Empties the rows without notifying the view, so the screen changes only at the next notify,
     * such as the ones in setRoomList or appendRoomList.
     */
    public void clearRoomList() {
        if (roomNodes != null)
            roomNodes.clear();
    }

    /**
     * Replaces every row with roomList; the last notify makes the view rebind all positions
     * against the new contents.
     */
    public void setRoomList(List<RoomNode> roomList) {
        roomNodes.clear();
        notifyDataSetChanged();
        roomNodes.addAll(roomList);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views, looked up once when the holder is created so that binding does
     * no lookups.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameText;
        private ImageView levelIcon;
        private TextView statusText;
        private RelativeLayout liveLayout;
        private LottieAnimationView liveAnimation;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_view);
            nameText = itemView.findViewById(R.id.name_text);
            levelIcon = itemView.findViewById(R.id.level_icon);
            statusText = itemView.findViewById(R.id.status_text);
            liveLayout = itemView.findViewById(R.id.live_layout);
            liveAnimation = itemView.findViewById(R.id.live_animation);
        }
    }

    /**
     * Holds the placeholder's text and image views; onBindViewHolder sets the no-data text and
     * hides the image.
     */
    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;
        private ImageView emptyImage;

        public ItemEmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.empty_text);
            emptyImage = itemView.findViewById(R.id.empty_img);
        }
    }
}
