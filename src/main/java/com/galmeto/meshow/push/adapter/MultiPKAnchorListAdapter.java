/*
 * Feeds a RecyclerView with room rows, each showing avatar, room name, member count and an action
 * button, plus an optional trailing "more" row. Clicks are passed to one
 * IMultiPKAnchorListAdapterListener, as user ids or as a plain more event. After setPkStarted,
 * rooms whose playState is 0 show different button text and lose the action click. Data is
 * replaced by setRooms, extended by appendRooms or emptied by clearRooms, and each of these
 * refreshes the whole list.
 */
package com.galmeto.meshow.push.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.push.R;

import java.util.ArrayList;

public class MultiPKAnchorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<RoomNode> roomNodes;
    private IMultiPKAnchorListAdapterListener listener;
    /**
     * When true, one extra row follows the rooms, but only while at least one room exists.
     */
    private boolean moreEnabled = false;
    /**
     * Set once by setPkStarted; nothing in this class resets it.
     */
    private boolean pkStarted = false;

    public MultiPKAnchorListAdapter(Context context) {
        this.context = context;
    }

    private void onAvatarClick(RoomNode roomNode, View view) {
        if (listener != null) {
            listener.onAvatarClicked(roomNode.userId);
        }
    }

    private void onActionClick(RoomNode roomNode, View view) {
        // This guard is needed besides the binding rule, because setPkStarted does not rebind
        // rows, so rows bound earlier still carry a listener. It also blocks negative playState
        // values, which binding leaves clickable.
        if (pkStarted && roomNode.playState <= 0) {
            return;
        }

        if (listener != null) {
            listener.onActionClicked(roomNode.userId);
        }
    }

    private void onMoreClick(View view) {
        if (listener != null) {
            listener.onMoreClicked();
        }
    }

    public void setListener(IMultiPKAnchorListAdapterListener listener) {
        this.listener = listener;
    }

    public void setMoreEnabled(boolean enabled) {
        this.moreEnabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 even with moreEnabled, so the more row never appears
        // alone. Example: 3 rooms with moreEnabled give 4 items, rooms at positions 0 to 2 and the
        // more row at 3.
        if (roomNodes == null || roomNodes.size() == 0) {
            return 0;
        } else {
            if (moreEnabled) {
                return roomNodes.size() + 1;
            } else {
                return roomNodes.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The more row sits exactly at position roomNodes.size() and is type 1; every other
        // position is a room row of type 0.
        if (moreEnabled && roomNodes != null && position == roomNodes.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Unlike getItemCount, this excludes the more row.
     */
    public int getRoomCount() {
        return roomNodes == null ? 0 : roomNodes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Item holders are only created for positions below roomNodes.size(), so this index
            // stays in range.
            RoomNode roomNode = roomNodes.get(position);
            // Only playState exactly 0 changes the button here; negative values keep the listener,
            // and onActionClick then ignores them.
            if (pkStarted && roomNode.playState == 0) {
                ((ItemViewHolder)holder).actionButton.setText(R.string.OO0O);
                ((ItemViewHolder)holder).actionButton.setOnClickListener(null);
            } else {
                ((ItemViewHolder)holder).actionButton.setText(R.string.o〇);
                ((ItemViewHolder)holder).actionButton.setOnClickListener(v -> onActionClick(roomNode, v));
            }
            GlideUtil.loadImageWithFallbackRes(roomNode.sex, roomNode.avatar, ((ItemViewHolder) holder).avatar);
            ((ItemViewHolder)holder).avatar.setOnClickListener(v -> onAvatarClick(roomNode, v));
            ((ItemViewHolder)holder).roomName.setText(roomNode.roomName == null ? "" : roomNode.roomName);
            ((ItemViewHolder)holder).memberCount.setText(String.valueOf(roomNode.curMembers));
        } else if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder)holder).moreButton.setOnClickListener(v -> onMoreClick(v));
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 inflates a room row; any other type, in practice 1, inflates the more row.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.o0o8〇, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.o〇0〇8o〇, parent, false);
            return new MoreViewHolder(view);
        }
    }

    /**
     * No refresh is triggered here, so visible rows keep their old button text until rebound,
     * while onActionClick already applies the new rule.
     */
    public void setPkStarted() {
        this.pkStarted = true;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView roomName;
        TextView memberCount;
        TextView actionButton;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.〇O〇〇8O0);
            roomName = itemView.findViewById(R.id.o8O8oo0);
            memberCount = itemView.findViewById(R.id.o〇8〇);
            actionButton = itemView.findViewById(R.id.〇0880);
        }
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {
        TextView moreButton;

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.OO〇);
        }
    }

    public void appendRooms(ArrayList<RoomNode> rooms) {
        // The list is created lazily, and a null argument still causes a full refresh.
        if (roomNodes == null) {
            roomNodes = new ArrayList<>();
        }
        if (rooms != null) {
            roomNodes.addAll(rooms);
        }
        notifyDataSetChanged();
    }

    /**
     * Rooms are copied into the adapter's own list, so later changes to the caller's list do not
     * reach the adapter.
     */
    public void setRooms(ArrayList<RoomNode> rooms) {
        if (roomNodes == null) {
            roomNodes = new ArrayList<>();
        } else {
            roomNodes.clear();
        }
        if (rooms != null) {
            roomNodes.addAll(rooms);
        }
        notifyDataSetChanged();
    }

    public void clearRooms() {
        // Before any rooms were set this does nothing, not even a refresh.
        if (roomNodes != null) {
            roomNodes.clear();
            notifyDataSetChanged();
        }
    }

    //region ---Listener---
    public interface IMultiPKAnchorListAdapterListener {
        void onAvatarClicked(long userId);
        void onActionClicked(long userId);
        void onMoreClicked();
    }
    //endregion
}
