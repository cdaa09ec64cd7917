/*
 * Shows a room's song-performance entries in a vertical RecyclerView, or an empty placeholder when
 * there are none. The caller builds it on a root view that holds the list and empty-state views,
 * can set the viewer's user id, and then passes entries through setSongs. setSongs decides which
 * view is visible and hands the entries to the inner adapter, which keeps its own copy. At bind
 * time the adapter reads the outer isOwner and currentUserId fields, so rows bound after
 * setCurrentUserId see the new id. Rows in state 1 play a looping animation and may offer an
 * action that enters the actor's room.
 */
package com.galmeto.meshow.room.poplayout.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKLottieView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.SongPerformItemInfo;

import java.util.ArrayList;

public class InMicSongControl {

    private Context context;

    private View rootView;

    private ImageView coverImage;
    private LinearLayout emptyView;
    private RecyclerView songList;
    private TextView emptyText;

    /**
     * When true, the action link is never shown on state-1 rows, whatever the actor id.
     */
    private boolean isOwner;

    /**
     * Holds the caller's list as given; the adapter rows come from the adapter's own copy, not
     * from this reference.
     */
    private ArrayList<SongPerformItemInfo> songs;
    /**
     * Compared with each row's actorId at bind time; it stays 0 until setCurrentUserId is called.
     */
    private long currentUserId;

    private InMicSongAdapter adapter;

    public InMicSongControl(Context context, boolean isOwner, View rootView) {
        this.context = context;
        this.rootView = rootView;
        this.isOwner = isOwner;

        initViews();
    }

    private void initViews() {

        emptyView = rootView.findViewById(R.id.empty_layout);
        // The empty state stays hidden until setSongs receives a null or empty list.
        emptyView.setVisibility(View.GONE);

        coverImage = rootView.findViewById(R.id.empty_image);
        // The placeholder image is requested at a fixed 130dp square.
        GlideUtil.loadImageResWithModifier(coverImage, R.drawable.empty_placeholder,
                requestBuilder -> requestBuilder.setSize(Util.dpToPx2(130.0F), Util.dpToPx2(130.0F)));
        emptyText = rootView.findViewById(R.id.empty_text);
        emptyText.setText(R.string.in_mic_song_empty);

        songList = rootView.findViewById(R.id.recycler_view);
        songList.setVisibility(View.VISIBLE);

        songList.setLayoutManager(new LinearLayoutManager(context));
        songList.setItemAnimator(new DefaultItemAnimator());

        adapter = new InMicSongAdapter(context);
        songList.setAdapter(adapter);
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * A non-empty list shows the RecyclerView and refreshes the adapter; null or empty hides the
     * list and shows the empty view without touching the adapter, so the adapter keeps its earlier
     * rows behind the hidden list.
     */
    public void setSongs(ArrayList<SongPerformItemInfo> songs) {
        this.songs = songs;

        if (songs != null && songs.size() != 0) {
            songList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            adapter.updateSongs(this.songs);
        } else {
            songList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-static inner class, so binding can read isOwner and currentUserId from the enclosing
     * control.
     */
    class InMicSongAdapter extends RecyclerView.Adapter<InMicSongAdapter.ViewHolder> {

        private Context context;
        private ArrayList<SongPerformItemInfo> songs;

        public InMicSongAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.in_mic_song_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Copies the entries into the adapter's own list, creating it on first use and clearing it
         * afterwards, so later edits to the caller's list appear only after another call; null or
         * empty input leaves zero rows.
         */
        public void updateSongs(ArrayList<SongPerformItemInfo> songs) {
            if (this.songs == null) {
                this.songs = new ArrayList<>();
            } else {
                this.songs.clear();
            }

            if (songs != null && songs.size() > 0) {
                this.songs.addAll(songs);
            }
            // Rebinds every row on each update rather than animating individual changes.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return songs == null ? 0 : songs.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // A null entry skips the whole bind, so a recycled holder keeps whatever the previous
            // row showed.
            SongPerformItemInfo item = songs.get(position);
            if (item != null) {
                // Only states 1 and 2 set background, animation and visibilities; any other state
                // keeps those from the row the holder last showed, and only the texts below are
                // refreshed.
                if (item.state == 1) {
                    GlideUtil.setBackgroundRes(holder.container, R.drawable.song_item_performing_bg,
                            requestBuilder -> requestBuilder.setSize(Util.dpToPx2(355.0F), Util.dpToPx2(122.0F)));
                    holder.statusLayout.setVisibility(View.VISIBLE);
                    // The check keeps a rebind of the same holder from restarting an animation
                    // that is already running.
                    if (!holder.animView.isAnimating()) {
                        holder.animView.playAnimation();
                    }
                    holder.statusText.setVisibility(View.GONE);
                    // Example: with isOwner false, actorId 42 and currentUserId 42 the action is
                    // hidden; with currentUserId 7 it is shown.
                    if (!isOwner && item.actorId != currentUserId) {
                        holder.actionText.setVisibility(View.VISIBLE);
                        // The listener is replaced on every bind so it captures this row's entry
                        // and not one from an earlier use of the holder.
                        holder.actionText.setOnClickListener(v -> {
                            onSongActionClick(item, v);
                        });
                    } else {
                        holder.actionText.setVisibility(View.GONE);
                    }
                    holder.ticketText.setVisibility(View.GONE);
                } else if (item.state == 2) {
                    GlideUtil.setBackgroundResource(holder.container, R.drawable.song_item_bg);
                    holder.statusLayout.setVisibility(View.GONE);
                    // Stopping and rewinding to frame 0 keeps a holder reused from a state-1 row
                    // from still showing the animation.
                    if (holder.animView.isAnimating()) {
                        holder.animView.cancelAnimation();
                        holder.animView.setProgress(0f);
                    }
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.ticketText.setVisibility(View.VISIBLE);
                    holder.actionText.setVisibility(View.GONE);
                }
                holder.timeText.setText(Util.formatHourMinute(item.startTime, true) + " ~ " + Util.formatHourMinute(item.endTime, true));
                // Setting an explicit empty text stops a recycled holder from showing the previous
                // row's song name.
                if (!TextUtils.isEmpty(item.song)) {
                    holder.songText.setText(item.song);
                } else {
                    holder.songText.setText("");
                }

                GlideUtil.loadImageWithSizeFallback(item.gender, Util.dpToPx2(20.0F), item.portrait, holder.avatar);
                if (!TextUtils.isEmpty(item.nickname)) {
                    holder.nicknameText.setText(item.nickname);
                } else {
                    holder.nicknameText.setText("");
                }
                // The ticket text is filled for every state, though only state 2 makes it visible.
                holder.ticketText.setText(context.getString(R.string.song_endorsement_ticket, Util.formatNumber2(item.endorsementTicket)));
            }
        }

        /**
         * liveType 0 shows a toast instead of navigating; any other value enters the room using
         * actorId for both id arguments, roomsource narrowed to int, and the fixed value 2.
         */
        private void onSongActionClick(SongPerformItemInfo item, View view) {
            if (item.liveType == 0) {
                Util.showToastById(R.string.song_actor_not_live);
            } else {
                Util.enterRoomSimple(context, item.actorId, item.actorId, (int) item.roomsource, 2);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            TextView timeText;
            RelativeLayout statusLayout;
            KKLottieView animView;
            TextView statusText;
            TextView songText;
            CircleImageView avatar;
            TextView nicknameText;
            TextView ticketText;
            TextView actionText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                container = itemView.findViewById(R.id.item_layout);
                timeText = itemView.findViewById(R.id.time_text);
                statusLayout = itemView.findViewById(R.id.status_layout);
                animView = itemView.findViewById(R.id.anim_view);
                statusText = itemView.findViewById(R.id.status_text);
                songText = itemView.findViewById(R.id.song_name);
                avatar = itemView.findViewById(R.id.avatar);
                nicknameText = itemView.findViewById(R.id.nickname);
                ticketText = itemView.findViewById(R.id.ticket_text);
                actionText = itemView.findViewById(R.id.action_text);

                // The animation file and repeat count are set once per holder, not on every bind.
                animView.setAnimation("kktv/anim/kk_online_anim.json");
                animView.setRepeatCount(-1);

            }
        }
    }
}
