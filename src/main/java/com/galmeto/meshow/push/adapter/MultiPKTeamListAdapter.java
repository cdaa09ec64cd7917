/*
 * Shows the members of a multi-PK team as a list of rows, each with an avatar and a nickname, and
 * optionally a remove button. The caller fills the adapter through setUserList, which replaces its
 * contents and rebinds every row. Tapping a row's remove button hands that row's user to the
 * callback passed to the constructor. The button only appears when the adapter was built as
 * removable and the list holds at least two users, so the last member can never be removed from
 * this view.
 */
package com.galmeto.meshow.push.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.struct.MultiPKUserInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.push.R;

import java.util.ArrayList;

public class MultiPKTeamListAdapter extends RecyclerView.Adapter<MultiPKTeamListAdapter.ItemViewHolder> {

    /**
     * Stays null until the first setUserList call; getItemCount then reports 0, so no row is bound
     * against a null list.
     */
    private ArrayList<MultiPKUserInfo> items;
    private Context context;
    private boolean removable;
    private Callback1<MultiPKUserInfo> itemClickCallback;

    public MultiPKTeamListAdapter(Context context, boolean removable, Callback1<MultiPKUserInfo> listener) {
        this.context = context;
        this.removable = removable; // 是否可以移除
        this.itemClickCallback = listener;
    }

    /**
     * The view argument is not used; only the user is forwarded, and the tap is dropped when no
     * callback was given.
     */
    private void onItemClick(MultiPKUserInfo user, View view) {
        if (itemClickCallback != null) {
            itemClickCallback.invoke(user);
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not shown until the next call; a null argument leaves the list empty.
     */
    public void setUserList(ArrayList<MultiPKUserInfo> users) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        if (users != null) {
            items.addAll(users);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        MultiPKUserInfo user = items.get(position);
        GlideUtil.loadImageWithFallbackRes(user.gender, user.portrait, holder.avatar); // 头像
        holder.nickname.setText(user.nickname == null ? "" : user.nickname); // 昵称
        // The check uses the size of the whole list, so with two users both rows show the button
        // and with one user it is hidden; notifyDataSetChanged in setUserList rebinds every row
        // when that size changes.
        if (removable && items.size() > 1) {
            // 显示移除按钮, 只有一个人不显示移除
            holder.removeButton.setVisibility(View.VISIBLE);
            // The listener is set again on each bind so that a recycled holder removes its current
            // user, not the one it showed before.
            holder.removeButton.setOnClickListener(view -> onItemClick(user, view));
        } else {
            holder.removeButton.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_multi_pk_team, parent, false);
        return new ItemViewHolder(root);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        CircleImageView avatar;
        TextView nickname;
        TextView removeButton; // 移除

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container);
            avatar = itemView.findViewById(R.id.avatar);
            nickname = itemView.findViewById(R.id.nickname);
            removeButton = itemView.findViewById(R.id.remove_button);
        }
    }

}
