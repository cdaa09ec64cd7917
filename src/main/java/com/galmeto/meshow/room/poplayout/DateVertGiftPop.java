/*
 * Shows the in-room gift panel with a recipient picker that runs in one of two modes read from the
 * GiftSendManager singleton. In single mode it shows one member card and hides the list and the
 * right-hand layout. Otherwise it shows a horizontal RecyclerView of room members with per-member
 * and select-all toggles. The adapter keeps no copy of the members: every bind and count reads the
 * singleton, so each selection change ends in updateSelectAllState plus a full
 * notifyDataSetChanged. Gift-layout visibility is re-derived from the current category and the
 * member count whenever the category or the member list changes.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftItem;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class DateVertGiftPop extends VertRoomGiftPop {

    private TextView selectAllButton;
    private LinearLayout emptyMemberLayout;
    private CircleImageView avatarView2;
    private TextView nicknameView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Carries the deferred list scrolls, which release() cancels by clearing every pending
     * message.
     */
    private Handler handler5 = new Handler();
    private DateSelectRecyclerAdapter memberAdapter;

    public DateVertGiftPop(Context context, View contentView) {
        super(context, contentView);
    }

    @Override
    public View getView() {
        // The superclass builds the root and the inherited layouts (giftLayout, anchorLayout,
        // rightLayout), so it must run before they are touched below.
        View rootView = super.getView();
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        recyclerView = contentView.findViewById(R.id.member_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter must be attached before hidesGiftLayout runs, because the empty-list test in
        // multi mode reads the adapter's item count.
        memberAdapter = new DateSelectRecyclerAdapter(context);
        recyclerView.setAdapter(memberAdapter);
        GiftCategory category = GiftDataManager.getInstance()
                .getGiftCategory(GiftSendManager.getInstance().position);
        if (hidesGiftLayout(category)) {
            giftLayout.setVisibility(View.GONE);
        } else {
            giftLayout.setVisibility(View.VISIBLE);
        }
        anchorLayout.setVisibility(View.GONE);
        selectAllButton = contentView.findViewById(R.id.select_all_button);
        selectAllButton.setOnClickListener(view -> onLastTabClick(view));
        emptyMemberLayout = contentView.findViewById(R.id.single_member_layout);
        avatarView2 = contentView.findViewById(R.id.member_avatar);
        nicknameView = contentView.findViewById(R.id.member_name);
        updateSelectAllState();
        if (GiftSendManager.getInstance().isSingleMode()) {//单人
            emptyMemberLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            KKNullCheck.ifNotNull(GiftSendManager.getInstance().getFirstSelected(),
                    member -> showMemberCard(member));
        } else {
            emptyMemberLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            // Index 0 or a negative value posts nothing, since a freshly laid-out list already
            // starts at position 0; a larger index, e.g. 5, is scrolled to the left edge (offset
            // 0) on a later message-loop turn, after this method has returned.
            int pos = GiftSendManager.getInstance().getSingleSelectedIndex();
            if (pos > 0 && handler5 != null && layoutManager != null) {
                handler5.post(() -> scrollListToPositionLater(pos));
            }
        }
        return rootView;
    }

    /**
     * Unlike refreshMemberCard, this also applies the selected-border styling, and it relies on
     * getView having already looked up both views.
     */
    private void showMemberCard(GiftRoomMember member) {
        nicknameView.setText(member.getNickName());
        GlideUtil.loadImageSized(context, member.getSex(), Util.dpToPx(36.0F), member.getPortrait256Url(), avatarView2);
        avatarView2.setBorderWidth(Util.dpToPx(1.0F));
        avatarView2.setBorderColor(ContextCompat.getColor(context, R.color.member_selected_border));
        avatarView2.setDrawBackground(true);
    }

    /**
     * Null checks are needed because initPopData can run this before getView has looked up the
     * card views; only the name and avatar are refreshed, and the border styling is left as
     * showMemberCard set it.
     */
    private void refreshMemberCard(GiftRoomMember member) {
        if (nicknameView != null) {
            nicknameView.setText(member.getNickName());
        }
        if (avatarView2 != null) {
            GlideUtil.loadImageSized(context, member.getSex(), Util.dpToPx(36.0F), member.getPortrait256Url(), avatarView2);
        }
    }

    @Override
    public void showGiftDetail(boolean fromCategory) {
        super.showGiftDetail(fromCategory);
        anchorLayout.setVisibility(View.GONE);
        // The right-hand layout is visible only in multi mode, the same rule getView and
        // initPopData apply.
        rightLayout.setVisibility(GiftSendManager.getInstance().isSingleMode() ? View.GONE : View.VISIBLE);
        if (giftLayout != null) {
            GiftItem item = GiftSendManager.getInstance().getCurrentItem();
            if (item != null && item.special) {
                giftLayout.setVisibility(View.GONE);
            } else {
                // When the list is empty, this branch does not force the gift layout back to GONE,
                // so it keeps whatever visibility it had before.
                if (!isMemberListEmpty()) {//有人时
                    giftLayout.setVisibility(View.VISIBLE);
                }
                if (fromCategory && giftScroller != null) {
                    giftScroller.postScrollToCurrent();
                }
            }
        }
    }

    /**
     * Single mode never counts as empty, and a null adapter (before getView) also returns false;
     * in multi mode the count is the size of the singleton's room-member list.
     */
    private boolean isMemberListEmpty() {
        if (GiftSendManager.getInstance().isSingleMode()) {
            return false;
        } else {
            return memberAdapter != null && memberAdapter.getItemCount() == 0;
        }
    }

    /**
     * The gift layout is hidden for special or exclusive categories, and in multi mode when there
     * are no members.
     */
    private boolean hidesGiftLayout(GiftCategory category) {
        return (category != null && (category.isSpecialCategory() || category.isExclusiveCategory())) || isMemberListEmpty();
    }

    @Override
    protected void onCategoryChanged2(GiftCategory category) {
        super.onCategoryChanged2(category);
        updateGiftLayout(category);
    }

    private void updateGiftLayout(GiftCategory category) {
        if (giftLayout != null) {
            giftLayout.setVisibility(hidesGiftLayout(category) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void release() {
        super.release();
        // The selection lives in the GiftSendManager singleton and outlives this pop, so it is
        // cleared here; otherwise the next pop would start with the old picks.
        GiftSendManager.getInstance().clearSelectedMembers();
        if (handler5 != null) {
            handler5.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Toggles the same shared selection as the adapter's "all" row; the list is rebound afterwards
     * so that every row's border redraws.
     */
    private void onLastTabClick(View view) {
        if (GiftSendManager.getInstance().isAllSelected()) {//取消全选
            GiftSendManager.getInstance().clearSelectedMembers();
        } else {//全选
            GiftSendManager.getInstance().clearSelectedMembers();//首先清空单人选择
            GiftSendManager.getInstance().fillSelectedFromRoom();//全选
        }
        updateSelectAllState();
        refreshMemberList();
    }

    private void scrollListToPositionLater(int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    private void scrollListToPosition(int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Re-applies the mode layout for reuse after the view exists, and returns early if no content
     * view has been built yet.
     */
    @Override
    public void initPopData() {
        super.initPopData();
        if (contentView == null) {
            return;
        }
        updateSelectAllState();
        if (GiftSendManager.getInstance().isSingleMode()) {//单人
            if (emptyMemberLayout != null) {
                emptyMemberLayout.setVisibility(View.VISIBLE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (rightLayout != null) {
                rightLayout.setVisibility(View.GONE);
            }
            KKNullCheck.ifNotNull(GiftSendManager.getInstance().getFirstSelected(),
                    member -> refreshMemberCard(member));
        } else {//多人、全选
            if (emptyMemberLayout != null) {
                emptyMemberLayout.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (rightLayout != null) {
                rightLayout.setVisibility(View.VISIBLE);
            }
            int pos = GiftSendManager.getInstance().getSingleSelectedIndex();
            if (pos > 0 && handler5 != null && layoutManager != null) {
                // Same deferred-scroll rule as in getView; only positions above 0 trigger a
                // scroll.
                handler5.post(() -> scrollListToPosition(pos));
            }
        }

    }

    /**
     * Returns without effect before getView has found the button; both the label and the selected
     * state follow isAllSelected, so the two always match.
     */
    private void updateSelectAllState() {
        if (selectAllButton == null) {
            return;
        }
        if (GiftSendManager.getInstance().isAllSelected()) {//全选样式
            selectAllButton.setText(R.string.select_all_on_text);
        } else {//非全选样式
            selectAllButton.setText(R.string.select_all_off_text);
        }
        selectAllButton.setSelected(GiftSendManager.getInstance().isAllSelected());
    }

    /**
     * Rebinds every row from the singleton, then re-evaluates the gift layout, because a change in
     * member count can toggle the multi-mode empty rule.
     */
    public void refreshMemberList() {
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
            if (giftLayout != null) {
                updateGiftLayout(GiftDataManager.getInstance()
                        .getGiftCategory(GiftSendManager.getInstance().position));
            }
        }
    }

    class DateSelectRecyclerAdapter extends RecyclerView.Adapter<DateSelectRecyclerAdapter.SelectViewHolder> {

        private Context adapterContext;

        public DateSelectRecyclerAdapter(Context context) {
            this.adapterContext = context;
        }

        @NonNull
        @Override
        public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(adapterContext)
                    .inflate(R.layout.item_date_select_member, parent, false);
            return new SelectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SelectViewHolder holder, int position) {
            // The position indexes straight into the singleton's live list, which getItemCount
            // also sizes, so the two must see the same list between a notify and its binds.
            GiftRoomMember member = GiftSendManager.getInstance().getRoomMembers().get(position);
            if (member != null) {
                ArrayList<GiftRoomMember> list = GiftSendManager.getInstance().getSelectedMembers();
                if (member.isAll) {//全部
                    // Clears the avatar that a recycled holder may still show from an ordinary
                    // member before the "all" icon is set.
                    holder.avatarView.setImageDrawable(null);
                    if (GiftSendManager.getInstance().isAllSelected()) {//全选
                        holder.avatarView.setImageResource(R.drawable.ic_all_selected);
                        holder.avatarView.setBorderWidth(Util.dpToPx(1.0F));
                        holder.avatarView.setBorderColor(ContextCompat.getColor(adapterContext, R.color.all_selected_color));
                        holder.avatarView.setDrawBackground(true);
                        holder.nameView.setTextColor(ContextCompat.getColor(adapterContext, R.color.all_selected_color));
                    } else {
                        holder.avatarView.setImageResource(R.drawable.ic_all_unselected);
                        holder.avatarView.setBorderWidth(Util.dpToPx(1.0F));
                        holder.avatarView.setBorderColor(ContextCompat.getColor(adapterContext, R.color.member_unselected_border));
                        holder.avatarView.setDrawBackground(false);
                        holder.nameView.setTextColor(ContextCompat.getColor(adapterContext, R.color.all_unselected_text));
                    }
                    holder.nameView.setText(adapterContext.getString(R.string.all_members_label));
                } else {//普通
                    // Selection is tested by list membership, so it depends on GiftRoomMember
                    // equality; a null selected list leaves every ordinary row unselected.
                    boolean check = list != null && list.contains(member);
                    // Restores the layout's own text colours, which the "all" branch may have
                    // overwritten on this recycled holder; setSelected then lets that colour state
                    // list pick the selected colour.
                    holder.nameView.setTextColor(holder.defaultNameColors);
                    holder.nameView.setSelected(check);
                    if (check) {
                        holder.avatarView.setBorderWidth(Util.dpToPx(1.0F));
                        holder.avatarView.setBorderColor(ContextCompat.getColor(adapterContext, R.color.member_selected_border));
                        holder.avatarView.setDrawBackground(true);
                    } else {
                        holder.avatarView.setBorderWidth(Util.dpToPx(1.0F));
                        holder.avatarView.setBorderColor(ContextCompat.getColor(adapterContext, R.color.member_unselected_border));
                        holder.avatarView.setDrawBackground(false);
                    }
                    GlideUtil.loadImageSized(adapterContext, member.getSex(), Util.dpToPx(36.0F),
                            member.getPortrait256Url(), holder.avatarView);
                    // Label priority is anchor, then host, then nickname, so a member flagged as
                    // both shows only the anchor label.
                    if (member.anchor) {
                        holder.nameView.setText(adapterContext.getString(R.string.anchor_label));
                    } else if (member.isHost) {
                        holder.nameView.setText(adapterContext.getString(R.string.host_label));
                    } else {
                        holder.nameView.setText(member.getNickName());
                    }
                }
                // The lambda captures this bind's member and list; each click ends in
                // notifyDataSetChanged, so rows are rebound with fresh values.
                holder.itemLayout.setOnClickListener(view -> onMemberClicked(member, list, view));
            }
        }

        @Override
        public int getItemCount() {
            return GiftSendManager.getInstance().getRoomMembers() == null ? 0 :
                    GiftSendManager.getInstance().getRoomMembers().size();
        }

        /**
         * The "all" row toggles the whole room like the select-all button; an ordinary row adds or
         * removes just that member. Unlike refreshMemberList, this path does not re-evaluate the
         * gift layout.
         */
        private void onMemberClicked(GiftRoomMember member, ArrayList<GiftRoomMember> list, View view) {
            if (member.isAll) {//全选
                if (GiftSendManager.getInstance().isAllSelected()) {//取消全选
                    GiftSendManager.getInstance().clearSelectedMembers();
                } else {//全选
                    GiftSendManager.getInstance().clearSelectedMembers();//首先清空单人选择
                    GiftSendManager.getInstance().fillSelectedFromRoom();
                }
            } else {//普通
                if (list != null && list.contains(member)) {//取消选中
                    GiftSendManager.getInstance().removeSelectedMember(member);
                } else {//选中
                    GiftSendManager.getInstance().addSelectedMember(member);
                }
            }
            updateSelectAllState();
            notifyDataSetChanged();
        }

        class SelectViewHolder extends RecyclerView.ViewHolder {
            CircleImageView avatarView;
            TextView nameView;
            RelativeLayout itemLayout;
            ColorStateList defaultNameColors;

            public SelectViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.member_item_layout);
                avatarView = itemView.findViewById(R.id.member_avatar);
                nameView = itemView.findViewById(R.id.member_name);
                // The colours are read once at inflation so they can be restored on every later
                // bind of a recycled holder.
                defaultNameColors = nameView.getTextColors();
            }
        }

    }
}
