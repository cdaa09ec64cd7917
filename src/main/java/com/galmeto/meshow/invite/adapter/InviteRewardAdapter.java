/*
 * Feeds a RecyclerView with invitation records. replaceData or appendData fill the items list and
 * redraw everything. getItemCount and getItemViewType report a single placeholder row when the
 * list is empty, and onCreateViewHolder and onBindViewHolder pick the record layout or the empty
 * layout from that type. The showInvite flag is fixed at construction and decides, for every row,
 * whether it shows an invite button that opens InviteActorActivity or a recharge status text.
 */
package com.galmeto.meshow.invite.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.invite.InviteActorActivity;
import com.galmeto.meshow.struct.InviteActorBean;

import java.util.ArrayList;
import java.util.List;

public class InviteRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts empty and is never null; only replaceData and appendData change its contents.
     */
    private List<InviteActorBean.ListBean> items;

    /**
     * True gives clickable rows with an invite button; false gives read-only rows showing recharge
     * status.
     */
    private boolean showInvite;

    public InviteRewardAdapter(Context context, boolean showInvite) {
        this.context = context;
        this.items = new ArrayList<>();
        this.showInvite = showInvite;
    }

    /**
     * Holders are recycled, so every branch sets both views' visibility and the text, and nothing
     * from a previously bound row survives.
     */
    private void bindItem(ItemViewHolder holder, InviteActorBean.ListBean bean) {
        // Loads the portrait at 25 dp converted to pixels and passes the sender gender along with
        // it.
        GlideUtil.loadImageSized(context, bean.sendGender, Util.dp2px(25.0F),
                bean.portrait, holder.avatar);
        // A null or empty nickname clears the text, so a recycled row does not keep another user's
        // name.
        if (!TextUtils.isEmpty(bean.nickName)) {
            holder.nickname.setText(bean.nickName);
        } else {
            holder.nickname.setText("");
        }
        if (showInvite) {
            holder.inviteButton.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(view -> openInviteActor(bean, view));
        } else {
            holder.inviteButton.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            // Only the value 1 counts as recharged; 0 or any other value falls to the no-recharge
            // text and colour.
            if (bean.hasRecharge == 1) {
                holder.statusText.setText(R.string.kk_invite_history_has_recharge);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.kk_66ff88));
            } else {
                holder.statusText.setText(R.string.kk_invite_history_no_recharge);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.kk_c8c9cc));
            }
        }

    }

    /**
     * Passes the row's nickname, portrait, user id and gender to the started activity as
     * string-keyed extras.
     */
    private void openInviteActor(InviteActorBean.ListBean bean, View view) {
        Intent intent = new Intent(context, InviteActorActivity.class);
        intent.putExtra("key_name", bean.nickName);
        intent.putExtra("key_avatar", bean.portrait);
        intent.putExtra("key_userid", bean.userId);
        intent.putExtra("key_gender", bean.sendGender);
        context.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 only when items is non-empty, and any other type builds the
        // empty placeholder.
        if (viewType == 0) {
            /*列表项视图*/
            View v = LayoutInflater.from(context).inflate(R.layout.invite_item_invite_actor, parent, false);
            return new ItemViewHolder(v);
        } else {
            /*空数据占位视图*/
            View v = LayoutInflater.from(context).inflate(R.layout.kk_recycler_empty_default, parent, false);
            return new ItemEmptyViewHolder(v);
        }

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView nickname;
        ImageView inviteButton;
        TextView statusText;

        public ItemViewHolder(View v) {
            super(v);
            this.avatar = v.findViewById(R.id.head_icon);
            this.nickname = v.findViewById(R.id.name);
            this.inviteButton = v.findViewById(R.id.invite_btn);
            this.statusText = v.findViewById(R.id.recharge_status);
        }
    }

    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyText;

        public ItemEmptyViewHolder(View v) {
            super(v);
            this.emptyText = v.findViewById(R.id.empty_text);
        }
    }

    /**
     * The list is dereferenced for logging, so a null list throws before anything changes; old
     * rows are dropped before the new ones are copied in.
     */
    public void replaceData(List<InviteActorBean.ListBean> list) {
        Log.d("InviteRewardAdapter", "list = " + list.toString());
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Adds after the existing rows and then redraws the whole list, not only the inserted range.
     */
    public void appendData(List<InviteActorBean.ListBean> list) {
        Log.d("InviteRewardAdapter", "list = " + list.toString());
        items.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * An empty list still reports 1 so the placeholder row appears; for example, 0 items gives a
     * count of 1 and 3 items gives 3.
     */
    @Override
    public int getItemCount() {
        if (items.size() > 0) {
            return items.size();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: with an empty list, the single position 0 is type 1.
        if (items != null && items.size() > 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, so items.get is only reached when the list is non-empty and
        // the position is a real index.
        if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, items.get(position));
        } else if (holder instanceof ItemEmptyViewHolder) {
            ((ItemEmptyViewHolder)holder).emptyText.setText(R.string.kk_invite_history_empty);
        }
    }
}
