/*
 * Shows a room voting panel: the vote name, a countdown, the user's remaining tickets, an optional
 * interval hint and a list of options with vote buttons. getView must run first, because it builds
 * every view and the VoteTicketAdapter; bindVoteInfo, updateTimer, setUserTicket and
 * updateIntervalCountdown then push state into those views. The countdown and ticket count are
 * copied into the adapter, and each change rebinds every row so the buttons can switch between
 * ended, vote and no-ticket states. Close clicks and option clicks reach the caller only through
 * IRoomVotePopListener.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.VoteInfo;
import com.galmeto.meshow.room.struct.VoteOptionInfo;

import java.util.ArrayList;

public class RoomVotePop implements RoomPopable {
    private Context context;
    private View rootView;
    private ImageView closeButton;
    private TextView countdownText;
    private TextView voteNameText;
    private RecyclerView optionList;
    private VoteTicketAdapter adapter;
    private IRoomVotePopListener listener;
    private Handler handler;
    /**
     * Top window inset converted with Global.density; getPriority subtracts it only on smart-bar
     * devices.
     */
    private int maxHeight;
    private RelativeLayout votePanel;
    private TextView ticketCountText;
    private TextView intervalHintText;
    private TextView intervalText;
    /**
     * Copied from VoteInfo in bindVoteInfo and read by updateIntervalCountdown, so the interval
     * countdown stays hidden until bindVoteInfo has run with state 1.
     */
    private int intervalState;

    public RoomVotePop(Context context, IRoomVotePopListener listener) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        // The cast assumes the pop is always created from an Activity context; any other Context
        // throws ClassCastException here.
        maxHeight = (int) (Util.getWindowTopInset((Activity) context) * Global.density);
        this.listener = listener;
    }

    @Override
    public View getView() {
        // Inflates once and caches the result, so the view fields are only non-null after the
        // first call.
        if (rootView != null) {
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.room_vote_pop, null);
        closeButton = rootView.findViewById(R.id.vote_close);
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        countdownText = rootView.findViewById(R.id.vote_countdown);
        voteNameText = rootView.findViewById(R.id.vote_name);
        optionList = rootView.findViewById(R.id.vote_option_list);
        optionList.setLayoutManager(new LinearLayoutManager(context));
        optionList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 50dp of bottom space under the last row only, so it can scroll clear of
                // content drawn over the list's bottom edge.
                if (parent.getChildLayoutPosition(view) == parent.getLayoutManager().getItemCount() - 1) {
                    outRect.bottom = Util.dpToPx2(50F);
                }
            }
        });
        // Option clicks go through the adapter callback to onTicketSelected, which forwards the
        // option id to the listener.
        adapter = new VoteTicketAdapter(context, optionId -> {
            onTicketSelected(optionId);
        });
        optionList.setAdapter(adapter);

        votePanel = rootView.findViewById(R.id.vote_panel);
        ticketCountText = rootView.findViewById(R.id.vote_ticket_count);
        intervalHintText = rootView.findViewById(R.id.vote_interval_hint);
        intervalText = rootView.findViewById(R.id.vote_interval_time);
        return rootView;
    }

    private void onCloseClicked(View v) {
        if (null != listener) {
            listener.onClose();
        }
    }

    private void onTicketSelected(Long optionId) {
        if (null != listener) {
            listener.onOptionSelected(optionId);
        }
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        int smartTopBarH = 0;
        if (Util.isSmartBarDevice()) {
            smartTopBarH = maxHeight;
        }
        // Value the pop host uses for placement: screen height minus the 303dp pop height, minus
        // the top inset on smart-bar devices. For example, on a 1920 px screen where 303dp is 909
        // px and there is no smart bar, the result is 1011.
        return Global.screenHeight - Util.dpToPx2(303F) - smartTopBarH;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(303F);
    }

    @Override
    public int getAnimStyle() {
        return R.style.PopupAnimation;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Outside-touch handling is left to PopUtils for this pop instance.
        return PopUtils.isAllowed(RoomVotePop.this);
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    /**
     * Null input is ignored; otherwise the views built by getView are filled, so getView must have
     * been called first.
     */
    public void bindVoteInfo(VoteInfo voteInfo, boolean showInterval) {
        if (null == voteInfo) {
            return;
        }
        if (!TextUtils.isEmpty(voteInfo.roomVoteName)) {
            voteNameText.setText(voteInfo.roomVoteName);
        }
        // Negative ticket counts are clamped to 0 on the passed VoteInfo itself, so the caller's
        // object is changed as well.
        if (voteInfo.userTicket < 0) {
            voteInfo.userTicket = 0;
        }
        if (adapter != null) {
            adapter.setTicketCount(voteInfo.userTicket);
        }
        ticketCountText.setText(Util.formatCountWithUnit2(voteInfo.userTicket));
        // An empty or null option list leaves the previously shown options in place (see
        // setOptions).
        adapter.setOptions(voteInfo.optionDTOList);

        intervalState = voteInfo.intervalState;
        // The hint is hidden when intervalState is 0 or the caller turns it off; any other state
        // shows the hint with the interval ticket count inserted into an HTML-formatted string.
        if (intervalState == 0 || !showInterval) {
            intervalHintText.setVisibility(View.GONE);
            intervalText.setVisibility(View.GONE);
        } else {
            intervalHintText.setVisibility(View.VISIBLE);
            intervalText.setVisibility(View.VISIBLE);
            intervalHintText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.vote_interval_ticket_hint, String.valueOf(voteInfo.userIntervalTicket))));
        }
    }

    /**
     * Shows whole seconds left (for example, 65400 ms shows as the formatted value of 65 seconds)
     * and rebinds every row, because the rows switch to the ended state only when millisLeft is
     * exactly 0.
     */
    public void updateTimer(long millisLeft) {
        if (null != countdownText) {
            countdownText.setText(Util.formatMinSec(millisLeft / 1000));
        }
        if (adapter != null) {
            adapter.setCountdown(millisLeft);
        }
    }

    /**
     * Clamps negative counts to 0 like bindVoteInfo, then updates both the row buttons and the
     * header count.
     */
    public void setUserTicket(int ticket) {
        if (ticket < 0) {
            ticket = 0;
        }
        if (adapter != null) {
            adapter.setTicketCount(ticket);
        }
        if (null != ticketCountText) {
            ticketCountText.setText(Util.formatCountWithUnit2(ticket));
        }
    }

    public void updateIntervalCountdown(long intervalTime) {
        // Integer division truncates toward zero, so any time above -1000 ms passes this check:
        // -500 gives 0 > -1 and shows "0s", while -1000 gives -1 and hides the hint.
        if (intervalState == 1 && intervalTime / 1000 > -1) {
            intervalHintText.setVisibility(View.VISIBLE);
            intervalText.setVisibility(View.VISIBLE);
            if (intervalTime < 0) {
                intervalTime = 0;
            }
            if (null != intervalText) {
                intervalText.setText(intervalTime / 1000 + "s");
            }
        } else {
            intervalHintText.setVisibility(View.GONE);
            intervalText.setVisibility(View.GONE);
        }
    }

    public void showVotePanel() {
        if (null != votePanel) {
            votePanel.setVisibility(View.VISIBLE);
        }
    }

    public void hideVotePanel() {
        if (null != votePanel) {
            votePanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {

    }

    /**
     * Clears every pending Runnable and message on the main-thread handler.
     */
    public void cancelPendingCallbacks() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Binds VoteOptionInfo rows; the shared countdown and ticket count decide each row's button
     * state.
     */
    public class VoteTicketAdapter extends RecyclerView.Adapter<VoteTicketAdapter.TicketViewHolder> {

        private Context context;
        private Callback1<Long> selectCallback;
        private ArrayList<VoteOptionInfo> options;
        private long countdownMillis;
        private int userTicket;

        public VoteTicketAdapter(Context context, Callback1<Long> callback) {
            this.context = context;
            this.selectCallback = callback;
        }

        @Override
        public VoteTicketAdapter.TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_vote_option, parent, false);
            return new TicketViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(TicketViewHolder holder, int position) {
            VoteOptionInfo data = options.get(position);
            if (null != data) {
                if (!TextUtils.isEmpty(data.contentName)) {
                    holder.nameText.setText(data.contentName);
                }
                holder.totalText.setText(context.getString(R.string.vote_total_count, Util.formatCountWithUnit2(data.total)));

                // Only an exact 0 counts as ended; the early return skips the click setup and
                // leaves the listener cleared, so a recycled row cannot still vote.
                if (countdownMillis == 0) {
                    // 倒计时结束
                    holder.voteButton.setBackgroundResource(R.drawable.vote_button_disabled_bg);
                    holder.voteButton.setEnabled(false);
                    holder.voteButton.setText(R.string.vote_ended);
                    holder.voteButton.setTextColor(ContextCompat.getColor(context, R.color.vote_button_disabled_text));
                    holder.voteButton.setOnClickListener(null);
                    return;
                }
                // With tickets left, the button uses the normal style and votes through
                // onOptionVoteClick.
                if (userTicket > 0) {
                    // vote
                    holder.voteButton.setBackgroundResource(R.drawable.vote_button_bg);
                    holder.voteButton.setEnabled(true);
                    holder.voteButton.setText(R.string.vote);
                    holder.voteButton.setTextColor(ContextCompat.getColor(context, R.color.vote_button_text));
                    holder.voteButton.setOnClickListener(v -> onOptionVoteClick(data, v));
                } else {
                    // With no tickets the button stays enabled and still forwards the option id;
                    // only the background differs, with visitors keeping the normal background.
                    if (CommonSetting.getInstance().isVisitor()) {
                        holder.voteButton.setBackgroundResource(R.drawable.vote_button_bg);
                    } else {
                        holder.voteButton.setBackgroundResource(R.drawable.vote_no_ticket_button_bg);
                    }
                    holder.voteButton.setEnabled(true);
                    holder.voteButton.setText(R.string.vote);
                    holder.voteButton.setTextColor(ContextCompat.getColor(context, R.color.vote_button_text));
                    holder.voteButton.setOnClickListener(v -> onOptionClick(data, v));
                }
            }
        }

        @Override
        public int getItemCount() {
            return options == null ? 0 : options.size();
        }

        /**
         * Both click paths debounce through QuickClickHelper and send the same option id through
         * selectCallback.
         */
        private void onOptionClick(VoteOptionInfo info, View v) {
            if (QuickClickHelper.canClick()) {
                if (null != selectCallback && null != info) {
                    selectCallback.invoke(info.optionId);
                }
            }
        }

        private void onOptionVoteClick(VoteOptionInfo info, View v) {
            if (QuickClickHelper.canClick()) {
                if (null != selectCallback && null != info) {
                    selectCallback.invoke(info.optionId);
                }
            }
        }

        public class TicketViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView totalText;
            TextView voteButton;

            public TicketViewHolder(View itemView) {
                super(itemView);
                this.nameText = itemView.findViewById(R.id.option_name);
                this.totalText = itemView.findViewById(R.id.option_total);
                this.voteButton = itemView.findViewById(R.id.option_vote_button);
            }
        }

        public void setOptions(ArrayList<VoteOptionInfo> options) {
            // A null or empty list returns early without notifying, so an empty update never
            // clears the rows; otherwise the items are copied into the adapter's own list.
            if (null == options || options.size() == 0) {
                return;
            }
            if (this.options == null) {
                this.options = new ArrayList<>();
            } else {
                this.options.clear();
            }
            this.options.addAll(options);
            notifyDataSetChanged();
        }

        /**
         * Every countdown tick calls notifyDataSetChanged, rebinding all visible rows.
         */
        public void setCountdown(long millisLeft) {
            this.countdownMillis = millisLeft;
            notifyDataSetChanged();
        }

        public void setTicketCount(int ticket) {
            this.userTicket = ticket;
            notifyDataSetChanged();
        }
    }

    public interface IRoomVotePopListener {
        void onClose();

        void onOptionSelected(long optionId);
    }
}
