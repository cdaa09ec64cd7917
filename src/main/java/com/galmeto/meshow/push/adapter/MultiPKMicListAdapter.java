/*
 * Lists multi-PK users with avatar and nickname, plus an action icon on every row except the
 * current user's own. The current user is recognised by comparing with CommonSetting's user id.
 * Tapping the icon passes the user id to the MultiPKMicListPop listener given at construction, but
 * ids of 0 or below are ignored. setUsers replaces the whole list and refreshes.
 */
package com.galmeto.meshow.push.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.MultiPKUserInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.poplayout.MultiPKMicListPop;

import java.util.ArrayList;

public class MultiPKMicListAdapter extends RecyclerView.Adapter<MultiPKMicListAdapter.ItemViewHolder> {
    private Context context;
    private MultiPKMicListPop.IMultiPKMicListPopListener listener;
    private ArrayList<MultiPKUserInfo> users;

    public MultiPKMicListAdapter(Context context, MultiPKMicListPop.IMultiPKMicListPopListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void onUserClick(MultiPKUserInfo user, View view) {
        // Rows with a userId of 0 or less still show an icon, but tapping it does nothing.
        if (user.userId <= 0) {
            return;
        }

        if (listener != null) {
            listener.onUserSelected(user.userId);
        }
    }

    /**
     * Entries are copied into the adapter's own list; a null argument leaves it empty.
     */
    public void setUsers(ArrayList<MultiPKUserInfo> _users) {
        if (users == null) {
            users = new ArrayList<>();
        } else {
            users.clear();
        }

        if (_users != null) {
            users.addAll(_users);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        MultiPKUserInfo user = users.get(position);
        GlideUtil.loadImageWithFallbackRes(user.gender, user.portrait, holder.avatar);
        holder.nickname.setText(user.nickname == null ? "" : user.nickname);
        // The own row's icon is only hidden, so a listener from an earlier binding may stay
        // attached, but a gone view gets no clicks.
        if (user.userId == CommonSetting.getInstance().getUserId()) {
            holder.actionIcon.setVisibility(View.GONE);
        } else {
            holder.actionIcon.setVisibility(View.VISIBLE);
            holder.actionIcon.setOnClickListener(v -> onUserClick(user, v));
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.〇8〇0, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nickname;
        ImageView actionIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.〇O〇〇8O0);
            nickname = itemView.findViewById(R.id.o8O8oo0);
            actionIcon = itemView.findViewById(R.id.OO〇800Oo8);
        }
    }
}
