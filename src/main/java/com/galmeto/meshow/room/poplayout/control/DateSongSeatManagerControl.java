/*
 * Drives the seat-management list of the date-song room, and is built entirely in the constructor
 * from views already inside rootView. updateSeats switches between the empty-state layout and the
 * RecyclerView, then gives the rows to the inner adapter, which copies them and redraws. Each row
 * shows the seat's avatar, nickname and level, actor and noble icons. A seat marked onSeat gets a
 * mic toggle and a leave action, and any other seat gets an invite row. Taps become calls on
 * DateSongMsgRequestor, except the invite text, which reports the user id to the listener.
 */
package com.galmeto.meshow.room.poplayout.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongIdentityModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongMsgRequestor;

import java.util.ArrayList;

/**
 * 麦位管理列表控制类
 */
public class DateSongSeatManagerControl {
    private Context context;
    private View rootView;

    // 数据
    private DateSongMsgRequestor requestor;
    /**
     * Receives onUserSelected when the invite text of an off-seat row is tapped; it may be null
     * and is checked before each call.
     */
    private IDateSongSeatControlListener listener;

    // 视图
    private RecyclerView recyclerView;
    private SeatManagerAdapter adapter;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;

    /**
     * initViews runs here, so rootView must already hold seat_list, empty_layout, empty_icon and
     * empty_text before the control is built.
     */
    public DateSongSeatManagerControl(Context context, View rootView, DateSongMsgRequestor requestor, IDateSongSeatControlListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.requestor = requestor;
        this.listener = listener;
        initViews();
    }

    /**
     * Starts in the empty state: list hidden, empty layout shown with its text and without its
     * icon, until updateSeats supplies rows.
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.seat_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SeatManagerAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.GONE);

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyIcon = rootView.findViewById(R.id.empty_icon);
        emptyIcon.setVisibility(View.GONE);
        emptyText = rootView.findViewById(R.id.empty_text);
        emptyText.setText(R.string.date_song_seat_empty);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 更新上麦用户列表
     */
    public void updateSeats(ArrayList<DateSeat> seats) {
        // 显示或隐藏无数据视图
        if (seats == null || seats.size() == 0) {
            // Both null and an empty list give the empty state; e.g. updateSeats(null) shows the
            // empty layout, and setData below then clears the adapter.
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // The adapter is created in initViews, so this normally passes; null seats are still
        // forwarded so that old rows are cleared.
        if (adapter != null) {
            adapter.setData(seats);
        }
    }

    /**
     * Declared as an inner class rather than a static one so its click handlers can reach the
     * outer requestor and listener.
     */
    class SeatManagerAdapter extends RecyclerView.Adapter<SeatManagerAdapter.SeatManagerViewHolder> {
        private Context context;
        private ArrayList<DateSeat> seats;

        public SeatManagerAdapter(Context context) {
            this.context = context;
        }

        private void notifyUserClick(DateSeat seat, View v) {
            if (listener != null) {
                listener.onUserSelected(seat.getUserId());
            }
        }

        /**
         * seatType is 1 for a primary seat, 2 for a secondary one and 0 otherwise, checked in that
         * order. auditStatus is the inverse of the current mic state: micState 1 sends 0, and any
         * other value sends 1, so each tap asks for the opposite state.
         */
        private void onManageClick(DateSeat seat, View v) {
            int seatType;
            if (seat.isPrimarySeat()) {
                seatType = 1;
            } else if (seat.isSecondarySeat()) {
                seatType = 2;
            } else {
                seatType = 0;
            }
            int auditStatus = seat.micState == 1 ? 0 : 1;
            requestor.requestSeatStatus(seat.getUserId(), auditStatus, seatType);
        }

        /**
         * A role-2 seat, when DateSongIdentityModel reports the self identity, uses the leave
         * request that takes no user id; every other case asks for that seat's user to leave.
         * Nothing is sent when requestor is null.
         */
        private void onSeatClick(DateSeat seat, View v) {
            if (requestor != null) {
                if (seat.role == 2 &&
                        DateSongIdentityModel.isSelfIdentity()) {
                    requestor.requestUserSeatLeave();
                } else {
                    requestor.requestSeatLeave(seat.getUserId());
                }
            }
        }

        /**
         * Bound to kickText on off-seat rows (see the binding below), and sends an invite for that
         * seat's user.
         */
        private void onInviteClick(DateSeat seat, View v) {
            requestor.inviteToSeat(seat.getUserId());
        }

        @NonNull
        @Override
        public SeatManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_date_song_seat_manager, parent, false);
            return new SeatManagerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull SeatManagerViewHolder holder, int position) {
            // seats is non-null here, because getItemCount reports 0 until setData has created the
            // list.
            DateSeat seat = seats.get(position);
            if (seat != null) {
                // Loads a 40 dp square avatar, passing the seat's sex along with the portrait URL.
                GlideUtil.loadImageWithFallback(
                        context,
                        Util.dp2px(40),
                        Util.dp2px(40),
                        seat.getPortraitUrl(),
                        seat.getSex(),
                        holder.avatarImage);

                // An empty nickname clears the text from whatever row this holder showed before.
                holder.nicknameText.setText(seat.getNickName());

                ResourceUtil.setVLevelIcon(seat.getRichLevel(), seat.getUserId(), holder.richLevelIcon);

                // The actor icon appears only when actorTag is 1 and the level maps to a resource.
                // Each branch sets visibility explicitly because a recycled holder may still show
                // the previous row's icon.
                if (seat.getActorTag() == 1) {
                    int resId = Util.getActorLevelIcon(
                            seat.actorLevel);
                    // -1 means no icon for this level; the tag view is then hidden.
                    if (resId != -1) {
                        holder.actorTagIcon.setVisibility(View.VISIBLE);
                        holder.actorTagIcon.setImageResource(resId);
                    } else {
                        holder.actorTagIcon.setVisibility(View.GONE);
                    }

                } else {
                    holder.actorTagIcon.setVisibility(View.GONE);

                }

                ResourceUtil.setOpenPlatformIcon(seat.getNobalLevel(), holder.nobleIcon);

                // Click listeners are attached again on each bind so that a recycled holder acts
                // on the current seat. The mic icon is drawn selected when micState is 1.
                if (seat.onSeat) {
                    holder.manageLayout.setVisibility(View.VISIBLE);
                    holder.inviteLayout.setVisibility(View.GONE);
                    holder.seatActionText.setOnClickListener(v -> onSeatClick(seat, v));
                    holder.manageIcon.setSelected(seat.micState == 1);
                    holder.manageIcon.setOnClickListener(v -> onManageClick(seat, v));
                } else {
                    holder.manageLayout.setVisibility(View.GONE);
                    holder.inviteLayout.setVisibility(View.VISIBLE);
                    holder.inviteText.setOnClickListener(v -> notifyUserClick(seat, v));
                    // kickText is forced visible on off-seat rows, whatever state the recycled
                    // holder was left in.
                    holder.kickText.setVisibility(View.VISIBLE);
                    holder.kickText.setOnClickListener(v -> onInviteClick(seat, v));
                }
            }
        }

        @Override
        public int getItemCount() {
            return seats == null ? 0 : seats.size();
        }

        /**
         * Copies the caller's rows into the adapter's own list, so later changes to the caller's
         * list stay hidden until the next call. notifyDataSetChanged then rebinds every row.
         */
        public void setData(ArrayList<DateSeat> seats) {
            if (this.seats == null) {
                this.seats = new ArrayList<>();
            } else {
                this.seats.clear();
            }
            if (seats != null && seats.size() > 0) {
                this.seats.addAll(seats);
            }

            notifyDataSetChanged();
        }

        /**
         * Looks up each child view once per inflated row so binding does not search the layout
         * again.
         */
        class SeatManagerViewHolder extends RecyclerView.ViewHolder {
            RoundAngleImageView avatarImage;
            TextView nicknameText;
            ImageView richLevelIcon;
            ImageView actorTagIcon;
            ImageView nobleIcon;

            View manageLayout;
            ImageView manageIcon;
            TextView seatActionText;

            View inviteLayout;
            TextView inviteText;
            TextView kickText;

            public SeatManagerViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarImage = itemView.findViewById(R.id.avatar);
                nicknameText = itemView.findViewById(R.id.nickname);
                richLevelIcon = itemView.findViewById(R.id.rich_level_icon);
                actorTagIcon = itemView.findViewById(R.id.actor_tag_icon);
                nobleIcon = itemView.findViewById(R.id.noble_icon);

                manageLayout = itemView.findViewById(R.id.manage_layout);
                manageIcon = itemView.findViewById(R.id.manage_icon);
                seatActionText = itemView.findViewById(R.id.seat_action_text);

                inviteLayout = itemView.findViewById(R.id.invite_layout);
                inviteText = itemView.findViewById(R.id.invite_text);
                kickText = itemView.findViewById(R.id.kick_text);
            }
        }
    }

    /**
     * Implemented by the owner of this control to react when an off-seat user is picked from the
     * list.
     */
    public interface IDateSongSeatControlListener {
        /**
         * 选择用户
         */
        void onUserSelected(long userId);
    }
}
