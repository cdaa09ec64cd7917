/*
 * Shows a list of commodities in a RecyclerView, followed by one extra footer row, and runs a
 * one-second countdown for auction items. setProducts loads the data and restarts a Timer; each
 * tick posts message 257 to a main-thread Handler. That handler lowers each auction item's
 * auctionTimeDown and posts message 17 to redraw the changed row. Drag reordering records the
 * first origin and the product id in onMove, and onClearView sends one sort request when the drag
 * ends. The mark and unmark methods change one product's flags by id and redraw only that row.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SortSellingOrderProductReq;
import com.galmeto.kkcommon.util.ItemTouchListener;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every row except the footer uses the single viewType given to the constructor, so one adapter
 * shows only one kind of item holder.
 */
public class CommodityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchListener {

    private Context context;
    private List<CommodityInfo> products = new ArrayList<>();
    private CommodityListAdapterListener listener;
    private int viewType;
    /**
     * Passed unchanged to the holders for view types 2, 3 and 5.
     */
    private int listMode;
    private boolean footVisible;
    private Timer refreshTimer;

    /**
     * Index where the current drag started; it is recorded only on the first onMove of a drag.
     */
    private int fromPosition;
    /**
     * Latest drop index of the current drag; onMove updates it on every step.
     */
    private int toPosition;
    /**
     * -1 means no drag is in progress. onMove fills it in, and onClearView resets it after
     * submitting the sort.
     */
    private long movedProductId = -1L;

    private CommodityListPageUI.ICommodityListUICallback uiCallback;
    
    /**
     * Bound to the main looper, so list changes made from Timer ticks run on the UI thread.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Redraws the single row in arg1, passing "update-time" as the payload. This
                // adapter does not override the payload form of onBindViewHolder, so
                // RecyclerView's default falls back to a full rebind of that row.
                case 17:
                    if (getItemCount() > 0) {
                        notifyItemChanged(msg.arg1, "update-time");
                    }
                    break;
                case 257:
                    //timer 1s
                    if (products.isEmpty()) {
                        return;
                    }
                    // An item counting from 2 goes to 1 on this tick and its row is redrawn; on
                    // the next tick it reaches 0 and is clamped there.
                    for (int i = 0; i < products.size(); i++) {
                        CommodityInfo commodityInfo = products.get(i);
                        // Only items with productType 1 count down; every other item is skipped.
                        if (commodityInfo.productType != 1) {
                            continue;
                        }
                        if (commodityInfo.auctionTimeDown <= 0) {
                            continue;
                        }
                        commodityInfo.auctionTimeDown -= 1;
                        // If uiCallback is set when a countdown reaches zero, release() stops the
                        // timer and empties the list, so the loop must return at once. Without a
                        // callback the row just shows 0, and later ticks skip it.
                        if (commodityInfo.auctionTimeDown <= 0) {
                            commodityInfo.auctionTimeDown = 0;
                            if (uiCallback != null) {
                                release();
                                uiCallback.onRefresh2();
                                return;
                            }
                        }

                        //notify UI
                        Message message = timerHandler.obtainMessage(17);
                        // Row index for message 17, so only this item is redrawn.
                        message.arg1 = i;
                        timerHandler.sendMessage(message);
                    }
                    break;
            }
        }
    };

    /**
     * Type is 0 when the item moved down the list and 1 when it moved up. The request sends the
     * item's id and its final index.
     */
    private void submitSort() {
        int type = 0;
        if (fromPosition > toPosition) {
            type = 1;
        }
        HttpTaskManager.getInstance().submit(new SortSellingOrderProductReq(context,
                movedProductId,
                toPosition, type, this::onSortResponse));
    }

    /**
     * Runs when the sort request answers and reads the current fromPosition and toPosition fields.
     * On failure it undoes the drag with adjacent swaps, walking the item from toPosition back to
     * fromPosition.
     */
    private void onSortResponse(RcParser parser) throws Exception {
        if(!parser.isSuccess()) {
            // Example: after a drag from 1 to 3, the loop swaps (3,2) and then (2,1), which puts
            // the item back at index 1.
            for (int i = 0; i < Math.abs(toPosition - fromPosition); i++) {
                if (toPosition > fromPosition) {
                    Collections.swap(products, toPosition - i, toPosition - i - 1);
                } else {
                    Collections.swap(products, toPosition + i, toPosition + i + 1);
                }
            }
            notifyItemMoved(toPosition, fromPosition);
            fromPosition = 0;
            toPosition = 0;
        }
    }

    public CommodityListAdapter(Context context, int viewType, int listMode, CommodityListAdapterListener listener) {
        this.context = context;
        this.viewType = viewType;
        this.listMode = listMode;
        this.listener = listener;
    }


    /**
     * Holder for the trailing footer row; its visibility is set in onBindViewHolder.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Types 2, 3 and 5 share the item_commodity layout but use different holders.
     */
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_source_commodity, parent, false);
            return new SourceCommodityViewHolder(view, listener);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commodity, parent, false);
            return new SellingCommodityViewHolder(view, listMode, listener);
        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commodity, parent, false);
            return new UndercarriagedCommodityViewHolder(view, listMode, listener);
        } else if (viewType == 4) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_selling_commodity, parent, false);
            return new RoomSellingCommodityViewHolder(view, listener);
        } else if (viewType == 5) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commodity, parent, false);
            return new CashBackCommodityViewHolder(view, listMode, listener);
        }
        // Any viewType other than 1 to 5 falls back to the source-commodity holder.
        return new SourceCommodityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_source_commodity, parent, false), listener);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * affect it. A null or empty argument leaves the list empty.
     */
    public void setProducts(List<CommodityInfo> products) {
        // 初始化倒计时
        this.products.clear();
        if (products != null && products.size() > 0) {
            this.products.addAll(products);
        }
        notifyDataSetChanged();

        timerHandler.removeMessages(17);
        // Cancels any previous timer before starting a new one, so each call leaves exactly one
        // ticking timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
        // Runs on the Timer's background thread, fires first with no delay and then every 1000 ms,
        // and only posts to the handler.
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (timerHandler != null) {
                    timerHandler.sendEmptyMessage(257);
                }
            }
        }, 0, 1000);
    }

    @Override
    public int getItemCount() {
        // products is created at construction and never reassigned, so the result is size + 1: the
        // extra row is the footer. An empty list still has a count of 1.
        return products == null ? 1 : products.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last product is the footer and gets type -1.
        if (position == products.size()) {
            return -1;
        }
        return this.viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A change to footVisible shows only after the footer is bound again, because
        // setFootVisible does not notify.
        if (getItemViewType(position) == -1) {
            if (footVisible){
                holder.itemView.setVisibility(View.VISIBLE);
            }else {
                holder.itemView.setVisibility(View.GONE);
            }
            return;
        }

        // Only instances of CommodityViewHolder or RoomSellingCommodityViewHolder receive data;
        // any other holder is left unbound.
        if (products != null && position < products.size()) {
            if (holder instanceof CommodityViewHolder) {
                ((CommodityViewHolder) holder).bindData(products.get(position), position);
            }else if (holder instanceof RoomSellingCommodityViewHolder){
                ((RoomSellingCommodityViewHolder) holder).bindData(products.get(position), position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commodity_foot, parent, false);
            return new FootViewHolder(view);
        }
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Stops the footer from being a source or a target of a move.
        if (fromPosition >= products.size() || toPosition >= products.size()) {
            return ;
        }
        // RecyclerView calls onMove once for each step of a drag, so the origin and product id are
        // captured only on the first step, while toPosition follows the latest step.
        if (movedProductId == -1) {
            CommodityInfo fromItem = products.get(fromPosition);
            if (fromItem != null) {
                movedProductId = fromItem.productId;
                this.fromPosition = fromPosition;
            }
        }
        this.toPosition = toPosition;
        Collections.swap(products, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int position) {

    }

    /**
     * Refreshes the whole list instead of inserting rows; null or empty data changes nothing.
     */
    public void appendProducts(List<CommodityInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        int position = getItemCount();
        products.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * This method and the four below it change only the first product whose id matches, then
     * redraw that row; an unknown id does nothing.
     */
    public void markProxy(long productId) {
        if (products == null) {
            return;
        }
        for (CommodityInfo entity : products) {
            if (productId == entity.productId) {
                int position = products.indexOf(entity);
                entity.proxy = 1;
                notifyItemChanged(position);
                break;
            }
        }
    }

    public void unmarkKeyAgent(long productId) {
        if (products == null) {
            return;
        }
        for (CommodityInfo entity : products) {
            if (productId == entity.productId) {
                int position = products.indexOf(entity);
                entity.isKeyAgent = 0;
                notifyItemChanged(position);
                break;
            }
        }
    }

    public void markKeyAgent(long productId) {
        if (products == null) {
            return;
        }
        for (CommodityInfo entity : products) {
            if (productId == entity.productId) {
                int position = products.indexOf(entity);
                entity.isKeyAgent = 1;
                notifyItemChanged(position);
                break;
            }
        }
    }

    public void markDistribution(long productId, int subordinateCommissionRate, long subordinateCommissionAmount){
        if (products == null) {
            return;
        }
        for (CommodityInfo entity : products) {
            if (productId == entity.productId) {
                int position = products.indexOf(entity);
                entity.isDistribution = 1;
                entity.subordinateCommissionRate = subordinateCommissionRate;
                entity.subordinateCommissionAmount = subordinateCommissionAmount;
                notifyItemChanged(position);
                break;
            }
        }
    }

    public void unmarkDistribution(long productId) {
        if (products == null) {
            return;
        }
        for (CommodityInfo entity : products) {
            if (productId == entity.productId) {
                int position = products.indexOf(entity);
                entity.isDistribution = 0;
                notifyItemChanged(position);
                break;
            }
        }
    }

    /**
     * Called when a drag ends. A sort request is sent only if onMove recorded a product id greater
     * than zero, and the whole list is redrawn either way.
     */
    @Override
    public void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (movedProductId > 0) {
            submitSort();
            movedProductId = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * Only view types 2 and 5 allow drag reordering.
     */
    @Override
    public boolean isDragEnabled() {
        return viewType == 2 || viewType == 5;
    }

    /**
     * The listener is passed to the item holders. Within this adapter only onListEmpty is called,
     * from removeProduct.
     */
    public interface CommodityListAdapterListener {

        void onSellingPriceSet(long productId, long sellingPrice, String sellingPriceString,
                               int page, int position);

        void onCommissionSet(long productId, long minCommission, String commissionString,
                             int page, int commissionType, int position);

        void onAgentToggled(boolean agent, long productId);

        void onProxyMarked(long productId);

        void onShelfToggled(long productId, boolean onSale);

        void onKeyAgentCleared(long productId);

        void onDistributionToggled(boolean onDistribution, long productId);

        void onProductUpdated(long productId, CommodityInfo commodityInfo);

        void onListEmpty();

        void onProductRemoved(long productId);

        void onProductClicked(long productId);
    }

    /**
     * Stops the countdown and clears the list. Because the listener is set to null, removeProduct
     * no longer reports an empty list after this call.
     */
    public void release() {
        listener = null;
        timerHandler.removeMessages(17);
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        if (products != null) {
            products.clear();
            notifyDataSetChanged();
        }
    }

    public void removeProduct(long productId) {
        if (products == null) {
            return;
        }
        for (CommodityInfo entity : products) {
            if (productId == entity.productId) {
                int position = this.products.indexOf(entity);
                this.products.remove(entity);
                notifyDataSetChanged();
                break;
            }
        }
        // Checked even when no product matched, so removing from an already empty list also calls
        // onListEmpty while a listener is set.
        if (products.size() == 0 && listener != null) {
            listener.onListEmpty();
        }
    }
    public void setUiCallback(CommodityListPageUI.ICommodityListUICallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    /**
     * Does not redraw anything by itself; the footer picks up the value on its next bind.
     */
    public void setFootVisible(boolean visible) {
        footVisible = visible;
    }
}
