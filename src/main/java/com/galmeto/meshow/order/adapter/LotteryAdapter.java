/*
 * Lists lottery draws in a RecyclerView, or a single empty-state row when there are none.
 * getItemCount and getItemViewType both depend only on list size: no beans gives one typeEmpty
 * row, otherwise every row is typeItem. onCreateViewHolder inflates the matching layout and
 * onBindViewHolder dispatches on the holder class. bindItem resets every button on each bind, then
 * shows the ones the draw's status allows. Each click forwards the draw id, or the position and
 * bean, to the OnLotteryListener given to setListener.
 */
package com.galmeto.meshow.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.LotteryBean;

import java.util.ArrayList;
import java.util.List;

public class LotteryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Row action callbacks; every handler checks for a null listener first, so clicks made before
     * setListener are dropped.
     */
    public interface OnLotteryListener {
        void onItemClick(int position, LotteryBean.ListBean bean);

        void onDrawRequest(long drawId);

        void onDrawDetail(long drawId);

        void onDrawOpen(long drawId);

    }

    private OnLotteryListener listener;

    private final int typeHeader = 2;

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder compares only against
     * typeEmpty and treats any other value as an item row.
     */
    private final int typeEmpty = 1;

    private final int typeItem = 0;

    private List<LotteryBean.ListBean> lotteryBeans;

    public LotteryAdapter(Context context) {
        this.context = context;
        lotteryBeans = new ArrayList<>();
    }

    private void handlePrizeClick(int position, LotteryBean.ListBean bean, View view) {
        if (listener != null) {
            listener.onItemClick(position, bean);
        }
    }

    private void handleDrawRequest(LotteryBean.ListBean bean, View view) {
        if (listener != null)
            listener.onDrawRequest(bean.getDrawId());
    }

    private void handleDrawDetail(LotteryBean.ListBean bean, View view) {
        if (listener != null)
            listener.onDrawDetail(bean.getDrawId());
    }

    private void bindItem(final ItemViewHolder holder, int position) {
        final LotteryBean.ListBean bean = lotteryBeans.get(position);

        // The cover comes from the first product image, so each bean needs at least one entry in
        // getProductImg.
        String cover = bean.getProductImg().get(0).getProductUrl();
        // With an empty cover no load starts and the placeholder is shown instead.
        if (!TextUtils.isEmpty(cover)) {
            // The cover is decoded as a bitmap at 92dp square in pixels, with the placeholder
            // shown while loading and on failure. Using the application instance ties the request
            // to the app lifecycle rather than to a screen.
            Glide.with(KKCommonApplication.getInstance())
                    .asBitmap().load(cover)
                    .override(Util.dpToPx2(92f), Util.dpToPx2(92f))
                    .placeholder(R.drawable.lottery_product_placeholder)
                    .error(R.drawable.lottery_product_placeholder)
                    .into(holder.productImage);
        } else {
            // Clearing cancels any load still pending on this recycled view, which could otherwise
            // finish later and replace the placeholder with another draw's cover.
            Glide.with(KKCommonApplication.getInstance()).clear(holder.productImage);
            holder.productImage.setImageResource(R.drawable.lottery_product_placeholder);
        }

        // Only isGroup == 1 shows the group tag; 0 or any other value hides it.
        if (bean.getIsGroup() == 1) {
            holder.groupTag.setVisibility(View.VISIBLE);
        } else {
            holder.groupTag.setVisibility(View.GONE);
        }
        // Each action button is hidden and rebound on every bind, then the status switch re-shows
        // the allowed ones. A recycled row therefore never keeps an earlier draw's buttons, or
        // listeners that captured an earlier bean.
        holder.detailButton.setVisibility(View.GONE);
        holder.detailButton.setOnClickListener(v -> handleDrawDetail(bean, v));

        holder.prizeButton.setVisibility(View.GONE);
        // The position passed to onItemClick is the one captured at bind time.
        holder.prizeButton.setOnClickListener(v -> handlePrizeClick(position, bean, v));

        holder.requestButton.setVisibility(View.GONE);
        holder.requestButton.setOnClickListener(v -> handleDrawRequest(bean, v));

        holder.openButton.setVisibility(View.VISIBLE);
        holder.openButton.setOnClickListener(v -> handleDrawOpen(bean, v));

        holder.statusView.setVisibility(View.VISIBLE);
        // Status 0 is not started, 1 is pending and adds the request and prize buttons, and 2 is
        // drawn and adds the detail button. Any other value hides the status label and leaves only
        // the open button. For example, status 1 shows the pending label with the open, request
        // and prize buttons.
        switch (bean.getStatus()) {
            case 0:
                holder.statusView.setBackgroundResource(R.drawable.bg_status_not_started);
                holder.statusView.setText(R.string.status_not_started);
                break;
            case 1:
                holder.statusView.setBackgroundResource(R.drawable.bg_status_pending);
                holder.statusView.setText(R.string.status_pending);
                holder.requestButton.setVisibility(View.VISIBLE);
                holder.prizeButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.statusView.setBackgroundResource(R.drawable.bg_status_drawn);
                holder.statusView.setText(R.string.drawn);
                holder.detailButton.setVisibility(View.VISIBLE);
                break;
            default:
                holder.statusView.setVisibility(View.GONE);
                break;
        }

        // An empty draw name clears the previous text on a reused row.
        if (!TextUtils.isEmpty(bean.getDrawName())) {
            holder.nameView.setText(bean.getDrawName());
        } else {
            holder.nameView.setText("");
        }

        // The count and both times are filled into string resources; the drawing and start times
        // go through Util.formatDateTime first.
        holder.prizeCountView.setText(Util.getStringWithArgs(R.string.prize_count, bean.getPrizeCount()));
        holder.drawingTimeView.setText(Util.getStringWithArgs(R.string.drawing_time, Util.formatDateTime(bean.getDrawingTime())));
        holder.startTimeView.setText(Util.getStringWithArgs(R.string.start_time, Util.formatDateTime(bean.getStartTime())));
    }

    private void handleDrawOpen(LotteryBean.ListBean bean, View view) {
        if (listener != null) {
            listener.onDrawOpen(bean.getDrawId());
        }
    }

    @Override
    public int getItemCount() {
        // The count is never below 1: a null or empty list yields the single empty-state row. For
        // example, 0 beans gives a count of 1, and 3 beans give 3.
        return lotteryBeans != null && lotteryBeans.size() > 0 ? lotteryBeans.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type ignores position, so the empty row and item rows never appear together.
        return lotteryBeans != null && lotteryBeans.size() > 0 ? typeItem : typeEmpty;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder)
            bindItem((ItemViewHolder) holder, position);
        else if (holder instanceof ItemEmptyViewHolder) {
            ((ItemEmptyViewHolder) holder).messageView.setText(R.string.no_lottery);
            ((ItemEmptyViewHolder) holder).iconView.setImageResource(R.drawable.lottery_empty_icon);

            // The cast holds only if the icon sits in a LinearLayout within item_lottery_empty.
            // Width and height are set to wrap_content so the icon takes the drawable's own size.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((ItemEmptyViewHolder) holder).iconView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Only typeEmpty gets the empty layout; any other viewType is inflated as an item row.
        if (viewType == this.typeEmpty) {
            view = LayoutInflater.from(context).inflate(R.layout.item_lottery_empty, parent, false);
            ItemEmptyViewHolder viewHolder = new ItemEmptyViewHolder(view);
            return viewHolder;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_lottery, parent, false);
            ItemViewHolder viewHolder = new ItemViewHolder(view);
            return viewHolder;
        }
    }

    public void setListener(OnLotteryListener listener) {
        this.listener = listener;
    }

    /**
     * Clears without notifying. After the caller refreshes, the count reports the single empty
     * row.
     */
    public void clear() {
        this.lotteryBeans.clear();
    }

    /**
     * Looks up every row view once at creation, so bindItem can set them without repeating
     * findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView groupTag;
        TextView statusView;
        TextView nameView;
        TextView prizeCountView;
        TextView drawingTimeView;
        TextView startTimeView;
        Button openButton;
        Button requestButton;
        Button prizeButton;
        Button detailButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.product_image);
            groupTag = itemView.findViewById(R.id.group_tag);
            statusView = itemView.findViewById(R.id.status);
            nameView = itemView.findViewById(R.id.name);
            prizeCountView = itemView.findViewById(R.id.prize_count);
            drawingTimeView = itemView.findViewById(R.id.drawing_time);
            startTimeView = itemView.findViewById(R.id.start_time);
            openButton = itemView.findViewById(R.id.open_button);
            requestButton = itemView.findViewById(R.id.request_button);
            prizeButton = itemView.findViewById(R.id.prize_button);
            detailButton = itemView.findViewById(R.id.detail_button);
        }
    }

    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;
        ImageView iconView;

        public ItemEmptyViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.empty_message);
            iconView = itemView.findViewById(R.id.empty_icon);
        }
    }
}
