/*
 * Backs a RecyclerView of invited actors, with one row per entry or a single empty-state row when
 * the list is empty. getItemCount and getItemViewType follow the same rule: a non-empty list gives
 * type 0 rows, and an empty list gives one type 1 row with a fixed message. Callers supply data
 * through replaceData or appendData, and both refresh the whole list. Tapping a row opens an
 * InviteActorDialog for that entry.
 */
package com.galmeto.meshow.invite.adapter;

import android.content.Context;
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
import com.galmeto.meshow.invite.InviteActorDialog;
import com.galmeto.meshow.struct.InviteActorBean;

import java.util.ArrayList;
import java.util.List;

public class InviteActorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This list is created in the constructor and afterwards only cleared or added to, so it is
     * never reassigned.
     */
    private List<InviteActorBean.ListBean> items;
    private Context context;

    public InviteActorAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == 0) {
            itemView = LayoutInflater.from(context).inflate(2131493485, parent, false);
            return new ItemViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(context).inflate(2131493430, parent, false);
            return new ItemEmptyViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Only type 0 holders reach here, and they exist only while items is non-empty, so
            // position indexes items directly.
            bindItem((ItemViewHolder) holder, items.get(position));
        } else if (holder instanceof ItemEmptyViewHolder) {
            ((ItemEmptyViewHolder) holder).emptyText.setText(2131757686);
        }
    }


    /**
     * Returns 1 for an empty list so that the empty-state row is still drawn. For example, 0 items
     * give a count of 1 and 3 items give 3.
     */
    @Override
    public int getItemCount() {
        if (items.size() > 0) {
            return items.size();
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null && items.size() > 0) {
            return 0;
        } else {
            return 1;
        }
    }

    private void bindItem(ItemViewHolder holder, InviteActorBean.ListBean listBean) {

        //头像
        GlideUtil.loadImageSized(context, listBean.sendGender, Util.dp2px(25f), listBean.portrait, holder.avatar);

        //昵称
        if (!TextUtils.isEmpty(listBean.nickName)) {
            holder.nickName.setText(listBean.nickName);
        } else {
            // Cleared explicitly because holders are recycled, so a row without a nickname does
            // not keep an earlier row's text.
            holder.nickName.setText("");
        }

        // Reset on every bind, so each row shows the status icon and hides the hidden-text label.
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.hiddenText.setVisibility(View.GONE);

        // The lambda captures this row's entry, so rebinding a recycled holder replaces the
        // listener with one for the new entry.
        holder.itemView.setOnClickListener(v -> onItemClick(listBean, v));

    }


    private void onItemClick(InviteActorBean.ListBean listBean, View v) {
        InviteActorDialog dialog = new InviteActorDialog(context, listBean);
        dialog.show();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView nickName;
        ImageView statusIcon;
        TextView hiddenText;


        public ItemViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.actor_avatar);
            nickName = itemView.findViewById(R.id.nickname_text);
            statusIcon = itemView.findViewById(R.id.live_state_icon);
            hiddenText = itemView.findViewById(R.id.hidden_text);


        }

    }

    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyText;

        public ItemEmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.empty_text);
        }
    }


    /**
     * Calls toString on list, so list must be non-null. An empty list switches the view to the
     * single empty-state row.
     */
    public void replaceData(List<InviteActorBean.ListBean> list) {
        Log.i("InviteActorAdapter", "list = " + list.toString());
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void appendData(List<InviteActorBean.ListBean> list) {
        Log.i("InviteActorAdapter", "list = " + list.toString());
        items.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Calls no notify method, so the displayed rows change only at the next notify, such as the
     * one in replaceData or appendData.
     */
    public void clearData() {
        if (items != null) {
            items.clear();
        }
    }

}
