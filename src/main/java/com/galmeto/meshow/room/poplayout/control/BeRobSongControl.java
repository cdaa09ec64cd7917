/*
 * Drives a pop-up list of wait-song slots that the user can claim (rob) or release within a time
 * window. The constructor binds the views and builds an inner adapter whose click callback sends a
 * RobLiveReq of type 1 or 2. The response handlers then flip the matching item's state between 1
 * and 2 and redraw only that row. updateSongList switches between the list and an empty
 * placeholder. The outer canRob flag, which the adapter reads during binding, hides the action
 * button and changes the time hint.
 */
package com.galmeto.meshow.room.poplayout.control;

import android.content.Context;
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

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.RobLiveReq;
import com.galmeto.kkcommon.struct.BooleanData;
import com.galmeto.meshow.room.struct.WaitSongRobItemInfo;

import java.util.ArrayList;

public class BeRobSongControl {

    private View rootView;
    private Context context;
    private ImageView coverImage;
    private TextView hintText;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private RobSongAdapter adapter;
    private ArrayList<WaitSongRobItemInfo> songList;
    /**
     * Fixed at construction; the adapter reads it on every bind, so it affects each row as that
     * row is bound.
     */
    private boolean canRob;
    /**
     * May be null; it is notified only when a rob request fails with one particular result code.
     */
    private IBeRobSongControlListen listener;

    public BeRobSongControl(Context context,boolean canRob, View view, IBeRobSongControlListen listen) {
        this.context = context;
        this.rootView = view;
        this.listener = listen;
        this.canRob = canRob;
        // Must run here because the request, result and update methods use adapter, recyclerView
        // and emptyLayout without null checks.
        initViews();
    }

    // 请求类型 1: 抢歌
    private void requestRobSong(long liveId) {
        // The liveId captured here is passed to the result handler, since the parsed response is a
        // boolean and does not name the row.
        HttpTaskManager.getInstance().submit(new RobLiveReq(context, liveId, 1, parser -> onRobSongResult(liveId, parser)));
    }

    private void onCancelRobSongResult(long liveId, ObjectValueParser parser) throws Exception {
        // Only a successful response whose boolean is true moves the row back to state 1
        // (robbable); a false value or a failure leaves the row as it is and shows no message.
        if (parser.isSuccess()) {
            BooleanData obj = (BooleanData) parser.getValue();
            if (obj != null) {
                if (obj.data) {
                    adapter.updateState(liveId, 1);
                    Util.showToastById(R.string.cancel_rob_song_success);
                }

            }
        }
    }

    // 请求类型 2: 取消抢歌
    private void requestCancelRobSong(long liveId) {
        HttpTaskManager.getInstance().submit(new RobLiveReq(context, liveId, 2, parser -> onCancelRobSongResult(liveId, parser)));
    }

    private void initViews() {
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        // Starts hidden; updateSongList later chooses between this placeholder and the list.
        emptyLayout.setVisibility(View.GONE);
        coverImage = rootView.findViewById(R.id.empty_image);
        // Loads the placeholder artwork as a fixed 130dp square.
        GlideUtil.loadImageResWithModifier(coverImage, R.drawable.rob_song_empty, modifier -> modifier.setSize(Util.dpToPx2(130.0f),Util.dpToPx2(130.0f)));
        hintText = rootView.findViewById(R.id.empty_text);
        hintText.setText(R.string.rob_song_empty_hint);
        recyclerView = rootView.findViewById(R.id.rob_song_list);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter only reports the clicked slot's sortLiveId; the network call and the state
        // change stay in this class.
        adapter = new RobSongAdapter(context, new IRobSongAdapterLister() {
            @Override
            public void onRobClick(long liveId) {
                requestRobSong(liveId);
            }

            @Override
            public void onCancelClick(long liveId) {
                requestCancelRobSong(liveId);
            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void onRobSongResult(long liveId, ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            BooleanData obj = (BooleanData) parser.getValue();
            if (obj != null) {
                // Success with true moves the row to state 2, so on its next bind it renders as a
                // cancel button.
                if (obj.data) {
                    adapter.updateState(liveId, 2);
                    Util.showToastById(R.string.rob_song_success);
                }
            }
        } else if (parser.getResultCode() == 40001001L) {
            if (listener != null) {
                listener.onRobForbidden();
            }
        }
    }

    /**
     * 更新数据
     */
    public void updateSongList(ArrayList<WaitSongRobItemInfo> list) {
        songList = list;
        // Null or empty shows the placeholder and returns before setItems, so the adapter keeps
        // its previous rows, only hidden.
        if (songList == null || songList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // The adapter copies the references into its own list, so updateState later changes the
        // same WaitSongRobItemInfo objects the caller passed in.
        adapter.setItems(songList);
    }

    public interface IRobSongAdapterLister {
        void onRobClick(long liveId);

        void onCancelClick(long liveId);
    }

    /**
     * 适配器
     */
    class RobSongAdapter extends RecyclerView.Adapter<RobSongAdapter.ViewHolder> {

        private ArrayList<WaitSongRobItemInfo> items;
        private Context context;
        private IRobSongAdapterLister lister;

        public RobSongAdapter(Context context, IRobSongAdapterLister lister) {
            this.context = context;
            this.lister = lister;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rob_song, parent, false);
            return new ViewHolder(view);
        }

        /**
         * 抢歌点击事件
         */
        private void onItemClick(WaitSongRobItemInfo info, View view) {
            // With no listener, or with a state other than 1 or 2, the click is ignored.
            if (lister != null) {
                // 状态 2: 可取消抢歌; 状态 1: 可抢歌
                if (info.state == 2) {
                    lister.onCancelClick(info.sortLiveId);
                } else if (info.state == 1) {
                    lister.onRobClick(info.sortLiveId);
                }
            }
        }

        public void updateState(long liveId, int state) {
            // Non-positive ids are ignored; otherwise every item with this sortLiveId gets the
            // state, and each matching position is redrawn on its own rather than rebinding the
            // whole list.
            if (liveId > 0) {
                if (items != null && items.size() != 0) {
                    for (int i = 0; i < items.size(); i++) {
                        WaitSongRobItemInfo info = items.get(i);
                        if (info != null && info.sortLiveId == liveId) {
                            info.state = state;
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        }

        public void setItems(ArrayList<WaitSongRobItemInfo> items) {
            // Reuses one internal list and refills it, so later changes to the caller's ArrayList
            // do not add or remove rows; a null or empty argument leaves the adapter with no rows.
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            WaitSongRobItemInfo info = this.items.get(position);
            if (info == null) {
                return;
            }
            // Shows the performance window as two formatted times joined by " ~ ".
            holder.performTimeText.setText(Util.formatHourMinute(info.performStartTime, true) + " ~ " + Util.formatHourMinute(info.performEndTime, true));
            if (!TextUtils.isEmpty(info.song)) {
                holder.songText.setText(info.song);
            } else {
                holder.songText.setText("");
            }
            if (canRob) {
                holder.actionButton.setVisibility(View.VISIBLE);
            } else {
                holder.actionButton.setVisibility(View.GONE);
            }
            //当前时间
            long now = System.currentTimeMillis();
            // The width is edited on the existing params and reapplied at the end of the method,
            // once a branch has chosen it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.actionButton.getLayoutParams();
            // Both bounds are exclusive, so at exactly robLiveStartTime or robLiveEndTime the row
            // renders as not started; the clock is read only at bind time, so a row changes only
            // when it is rebound.
            if (now > info.robLiveStartTime && now < info.robLiveEndTime) {
                //到了可以抢歌的时间
                if (info.state == 2) {
                    holder.actionButton.setText(R.string.cancel_rob_song);
                    holder.actionButton.setBackgroundResource(R.drawable.bg_cancel_rob_song);
                    holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.rob_song_text_normal));
                    // Each case sets its own width (86dp here, 72dp for rob, 126dp outside the
                    // window) because a recycled holder carries the previous row's width.
                    layoutParams.width = Util.dpToPx2(86.0f);
                } else if (info.state == 1) {
                    holder.actionButton.setText(R.string.rob_song);
                    holder.actionButton.setBackgroundResource(R.drawable.bg_rob_song);
                    holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.rob_song_button_text));
                    layoutParams.width = Util.dpToPx2(72.0f);
                }
                holder.notStartText.setVisibility(View.GONE);
                holder.robTimeText.setVisibility(View.VISIBLE);
                if (canRob) {
                    holder.robTimeText.setTextColor(ContextCompat.getColor(context, R.color.rob_song_time_text));
                    holder.robTimeText.setText(context.getString(R.string.rob_song_end_time, Util.formatHourMinute(info.robLiveEndTime, true)));
                } else {
                    holder.robTimeText.setTextColor(ContextCompat.getColor(context, R.color.rob_song_text_normal));
                    holder.robTimeText.setText(R.string.rob_song_open_hint);
                }
                // Attached only inside the window; the lambda captures this info object, so
                // onItemClick acts on the state that object holds when clicked.
                holder.actionButton.setOnClickListener(view -> onItemClick(info, view));

            } else {
                //不在抢歌时间内
                holder.actionButton.setText(context.getString(R.string.rob_song_start_time, Util.formatHourMinute(info.robLiveStartTime, true)));
                layoutParams.width = Util.dpToPx2(126.0f);
                holder.actionButton.setBackgroundResource(R.drawable.bg_rob_song_not_started);
                holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.rob_song_text_normal));
                // Cleared because a recycled holder may still carry a listener from an in-window
                // row.
                holder.actionButton.setOnClickListener(null);
                holder.notStartText.setVisibility(View.VISIBLE);
                holder.robTimeText.setVisibility(View.GONE);
            }
            holder.actionButton.setLayoutParams(layoutParams);
        }


        /**
         * Looks up the five row views once, so onBindViewHolder only updates them.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView performTimeText;
            TextView notStartText;
            TextView songText;
            TextView actionButton;
            TextView robTimeText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                performTimeText = itemView.findViewById(R.id.perform_time_text);
                notStartText = itemView.findViewById(R.id.not_start_text);
                songText = itemView.findViewById(R.id.song_text);
                actionButton = itemView.findViewById(R.id.action_button);
                robTimeText = itemView.findViewById(R.id.rob_time_text);
            }
        }
    }

    /**
     * Implemented by the host to react when a rob request fails with the result code checked in
     * onRobSongResult.
     */
    public interface IBeRobSongControlListen {
        void onRobForbidden();
    }
}
