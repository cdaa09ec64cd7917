/*
 * Shows the hosts of the room passed in the launching intent and lets the user add or remove
 * hosts. onCreate reads the RoomInfo, builds a pull-to-refresh list with its adapter, and fetches
 * the hosts. SongSetHostDialog hands a user id to setHost, which refuses the room owner's own id
 * locally before sending SongSetHostReq. Removal runs from a row's button through
 * confirmRemoveHost to removeHost. Responses arrive at onHostListLoaded, onSetHostResult and
 * onRemoveHostResult. Each pull, and each successful set or remove, reloads the full list, and the
 * set and remove paths also set RESULT_OK.
 */
package com.galmeto.kkcommon.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.http.parser.SongHostListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SongGetHostListReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SongRemoveHostReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SongSetHostReq;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.kkcommon.widget.SongSetHostDialog;

import java.util.ArrayList;

public class DateSongSetHostActivity extends BaseActivity {
    /**
     * Read from the "room_info" extra; while null, loading and setting hosts send nothing.
     */
    private RoomInfo roomInfo;
    /**
     * Created on the first tap of the add action and reused; the result handlers dismiss it, and
     * they are only reached through a request the dialog started.
     */
    private SongSetHostDialog hostDialog;
    private IRecyclerView recyclerView;
    /**
     * Root view handed to the host dialog as its container.
     */
    private ViewGroup dialogContainer;
    private SetHostAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_song_set_host);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives null, and the screen is still built.
            roomInfo = (RoomInfo) intent.getSerializableExtra("room_info");
        }

        initView();
        // Must follow initView, because the list callback uses adapter and recyclerView.
        loadHostList();
    }

    private void initView() {
        TextView titleView = findViewById(R.id.title_text);
        titleView.setText(getString(R.string.date_song_host_title));

        findViewById(R.id.left_button).setOnClickListener(
                this::onBackClick
        );

        TextView action = findViewById(R.id.right_text);
        action.setText(R.string.add);
        action.setTextColor(ContextCompat.getColor(this, R.color.title_action_text));
        dialogContainer = findViewById(R.id.root_view);
        action.setOnClickListener(this::showHostDialog);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        KKRefreshHeaderView header = new KKRefreshHeaderView(this);
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(80.0F)));
        recyclerView.setRefreshHeaderView(header);
        recyclerView.setRefreshEnabled(true);
        // A pull simply repeats the full list request; load-more is off because that request has
        // no paging.
        recyclerView.setOnRefreshListener(this::refreshHostList);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Remove taps from rows go to confirmRemoveHost, so each removal is confirmed first.
        adapter = new SetHostAdapter(this, this::confirmRemoveHost);
        recyclerView.setIAdapter(adapter);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void showHostDialog(View view) {
        if (hostDialog == null) {
            hostDialog = new SongSetHostDialog(this, dialogContainer, this::setHost);
        }

        if (!hostDialog.isShowing()) {
            hostDialog.show();
        }
    }

    private void loadHostList() {
        if (roomInfo != null) {
            // The method reference receives the parsed host list once the request completes.
            HttpTaskManager.getInstance().addTask(new SongGetHostListReq(this, roomInfo.getUserId(),
                    this::onHostListLoaded));
        }
    }

    /**
     * Replaces the rows only on success, but stops the refresh spinner in either case so a pull
     * always ends.
     */
    private void onHostListLoaded(SongHostListParser parser) throws Exception {
        if (parser.isSuccess()) {
            // A null seat list clears the adapter rather than keeping stale rows.
            ArrayList<DateSeat> seats = parser.seats;
            adapter.setSeats(seats);
        }
        recyclerView.setRefreshing(false);
    }

    private void setHost(Long userId) {
        // The room owner cannot be made a host
        if (roomInfo != null && userId == roomInfo.getUserId()) {
            // The owner's id is rejected locally with a toast and a closed dialog, and no request
            // is sent.
            Util.showToastRes(R.string.set_host_invalid_user);
            hostDialog.dismiss();
            return;
        }
        // Ids of zero or below are ignored, and the dialog stays open.
        if (userId > 0 && roomInfo != null) {
            // Unlike the list request, this one takes the callback first, then the target user,
            // then the room key.
            HttpTaskManager.getInstance().addTask(new SongSetHostReq(this, this::onSetHostResult, userId, roomInfo.getUserId()));
        }
    }

    private void onSetHostResult(RcParser parser) throws Exception {
        // Success closes the dialog, refetches the list and marks the result so the caller knows
        // the hosts changed.
        if (parser.isSuccess()) {
            Util.showToastRes(R.string.set_host_success);
            hostDialog.dismiss();
            loadHostList();
            setResult(RESULT_OK);
        } else if (parser.getRc() == 1018) {
            Util.showToastRes(R.string.set_host_error_1018);
            hostDialog.dismiss();
        } else if (parser.getRc() == 1009) {
            Util.showToastRes(R.string.set_host_invalid_user);
            hostDialog.dismiss();
        } else if (parser.getRc() == 1000) {
            Util.showToastRes(R.string.set_host_error_1000);
            hostDialog.dismiss();
        } else if (parser.getRc() == 1019) {
            Util.showToastRes(R.string.set_host_error_1019);
            // Each listed code shows its own message and closes the dialog; any other failing code
            // does nothing, leaving the dialog open.
            hostDialog.dismiss();
        }
    }

    private void refreshHostList() {
        loadHostList();
    }

    private void confirmRemoveHost(Long userId) {
        // Checking roomInfo here is what lets removeHost use it without a check of its own.
        if (userId > 0 && roomInfo != null) {
            new KKDialog.Builder(this)
                    .setMessage(R.string.confirm_remove_host)
                    .setPositiveButton(R.string.confirm, dialog -> removeHost(userId, dialog))
                    .setNegativeButton(R.string.cancel)
                    .create()
                    .show();
        }
    }

    private void removeHost(long userId, KKDialog dialog) {
        // Sends the target user first and the room key second, with the result going to
        // onRemoveHostResult.
        HttpTaskManager.getInstance().addTask(new SongRemoveHostReq(this, this::onRemoveHostResult, userId, roomInfo.getUserId()));
    }

    private void onRemoveHostResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            Util.showToast(getString(R.string.remove_success));
            loadHostList();
            // Removal also marks the result, so the launching screen can refresh its view of the
            // hosts.
            setResult(RESULT_OK);
        }
    }

    /**
     * Holds its own copy of the host seats, filled only by setSeats, and forwards remove taps
     * through the callback.
     */
    class SetHostAdapter extends RecyclerView.Adapter<SetHostAdapter.ItemViewHolder> {
        private Context context;
        private ArrayList<DateSeat> seats;
        private Callback1<Long> callback;

        public SetHostAdapter(Context context, Callback1<Long> callback) {
            this.context = context;
            this.callback = callback;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_date_song_host, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // seats is non-null whenever a row exists, because getItemCount returns zero until
            // setSeats has run.
            DateSeat seat = seats.get(position);
            if (seat != null) {
                GlideUtil.loadImageSized(context, seat.getSex(), Util.dp2px(44.0F), seat.getPortraitUrl(), holder.avatarView);

                if (!TextUtils.isEmpty(seat.getNickName())) {
                    holder.nicknameView.setText(seat.getNickName());
                } else {
                    // Clearing the text stops a recycled row from keeping the previous nickname.
                    holder.nicknameView.setText("");
                }

                ResourceUtil.setVLevelIcon(seat.getRichLevel(), seat.getUserId(), holder.levelView);
                // The noble icon view is filled from the seat's noble level.
                ResourceUtil.setOpenPlatformIcon(seat.getNobalLevel(), holder.nobleView);

                // The tag shows only when getActorTag() is 1 and an icon exists for the actor
                // level; for example tag 1 with a level that maps to -1 hides it. Both else
                // branches hide it, so a recycled row never keeps an old icon.
                if (seat.getActorTag() == 1) {
                    int actorRes = Util.getActorLevelIcon(seat.actorLevel);
                    if (actorRes != -1) {
                        holder.tagView.setVisibility(View.VISIBLE);
                        holder.tagView.setImageResource(actorRes);
                    } else {
                        holder.tagView.setVisibility(View.GONE);
                    }
                } else {
                    holder.tagView.setVisibility(View.GONE);
                }

                // Listeners are rebound on each bind so they capture the seat now in this holder.
                holder.removeButton.setOnClickListener(v -> onRemoveClick(seat, v));
                holder.avatarView.setOnClickListener(v -> openProfileOnAvatar(seat, v));
                holder.nicknameView.setOnClickListener(v -> openProfileOnName(seat, v));
            }
        }

        @Override
        public int getItemCount() {
            // A null list, before the first load, reports zero rows.
            return seats == null ? 0 : seats.size();
        }

        /**
         * Copies the given seats into the adapter's own list, reusing it after the first call;
         * null clears the rows. The whole list is redrawn in both cases.
         */
        public void setSeats(ArrayList<DateSeat> newSeats) {
            if (newSeats == null) {
                if (seats != null) {
                    seats.clear();
                }
                notifyDataSetChanged();
                return;
            }
            if (seats == null) {
                seats = new ArrayList<>();
            } else {
                seats.clear();
            }
            seats.addAll(newSeats);
            notifyDataSetChanged();
        }

        private void onRemoveClick(DateSeat seat, View v) {
            if (callback != null) {
                // Forwards the seat's user id to confirmRemoveHost in the activity.
                callback.invoke(seat.getUserId());
            }
        }

        private void openProfileOnAvatar(DateSeat seat, View view) {
            // Avatar and nickname taps open the same profile for the seat's user.
            Util.showUserProfile(context, seat.getUserId(), false, false, "", true);
        }

        private void openProfileOnName(DateSeat seat, View view) {
            Util.showUserProfile(context, seat.getUserId(), false, false, "", true);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            CircleImageView avatarView;
            TextView nicknameView;
            TextView removeButton;
            ImageView levelView;
            ImageView tagView;
            ImageView nobleView;

            /**
             * Each child view is looked up once and cached in the holder, and the avatar border is
             * removed.
             */
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.avatar);
                avatarView.setBorderWidth(0);
                nicknameView = itemView.findViewById(R.id.nickname);
                removeButton = itemView.findViewById(R.id.remove_button);
                levelView = itemView.findViewById(R.id.rich_level);
                tagView = itemView.findViewById(R.id.actor_tag);
                nobleView = itemView.findViewById(R.id.noble_level);
            }
        }
    }
}
