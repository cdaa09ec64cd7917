/*
 * Shows an auction product list in a RecyclerView and counts each auction's time down once per
 * second. startAuction replaces the list and starts a Timer. Its thread only posts tick message
 * 257 to a main-looper Handler, so all changes to bean countdowns happen on the UI thread
 * alongside binding. Each tick decrements auctionTimeDown on items of productType 1 and posts
 * message 17 for each one, and message 17 refreshes that row. When a countdown reaches zero while
 * popListener is set, the adapter stops and clears itself and asks refreshListener to reload.
 * Tapping a row or its bid button opens the auction detail route unless popListener intercepts it.
 */
package com.galmeto.meshow.room.livebuy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkcommon.struct.AuctionProductsBean;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BringGoodsPop;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AuctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<AuctionProductsBean> beans;
    private BringGoodsPop.IBringGoodsPopListener popListener;
    /**
     * Non-null only between startAuction and stopAndClear. Replacing it without cancelling would
     * leave two tickers running.
     */
    private Timer refreshTimer;

    public interface OnRefreshListListener {
        void onRefreshRequested();
    }

    private OnRefreshListListener refreshListener;

    public AuctionAdapter(Context context, BringGoodsPop.IBringGoodsPopListener popListener, OnRefreshListListener refreshListener) {
        this.context = context;
        this.popListener = popListener;
        this.refreshListener = refreshListener;
    }

    /**
     * Appends without touching the timer, so new auction items start counting at the next tick
     * that is already running.
     */
    public void addItems(List<AuctionProductsBean> items) {
        if (items == null) {
            return;
        }
        if (beans == null) {
            beans = new ArrayList<>();
        }
        beans.addAll(items);
        notifyDataSetChanged();
    }

    public void setPopListener(BringGoodsPop.IBringGoodsPopListener popListener) {
        this.popListener = popListener;
    }

    /**
     * Removes queued row refreshes and stops the ticker. A tick already queued then finds the list
     * empty and returns at the isEmpty check.
     */
    public void stopAndClear() {
        handler.removeMessages(17);
        if (refreshTimer != null) {
            refreshTimer.cancel();
            // Drops cancelled tasks from the timer's queue before the reference is released.
            refreshTimer.purge();
            refreshTimer = null;
        }

        if (beans != null) {
            beans.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_auction_product, parent, false);
        return new ItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        AuctionProductsBean bean = beans.get(position);
        if (bean != null) {
            // Cleared first so a recycled row does not show the previous product's image while
            // Glide loads the new one.
            viewHolder.productImage.setImageDrawable(null);
            if (!TextUtils.isEmpty(bean.productUrl)) {
                GlideUtil.loadImage(viewHolder.productImage, bean.productUrl, null);
            }
            viewHolder.indexText.setText("" + (position + 1));
            if (bean.stockNum <= 0) {
                viewHolder.soldOutText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.soldOutText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.productName)) {
                viewHolder.nameText.setText(bean.productName);
            }
            int nowPrice = bean.nowPrice; //当前拍卖价

            // Shows whichever is higher, the current bid or the reserve. For example, nowPrice 0
            // with upsetPrice 500 displays 500.
            long nPrice = (nowPrice > bean.upsetPrice) ? nowPrice : bean.upsetPrice;
            viewHolder.priceText.setText(Util.formatYuan(nPrice));
            viewHolder.countdownText.setText(
                    Util.getFormatString(R.string.auction_countdown, Util.formatDuration(bean.auctionTimeDown)));
            viewHolder.increaseText.setText(
                    Util.getFormatString(R.string.auction_min_increase, Util.formatYuan(bean.minIncrease)));

            // A positive bid from the user that matches or beats the displayed price marks the row
            // as leading.
            if(bean.userBiddingPrice > 0 && bean.userBiddingPrice >= nPrice) { //成功，对自己价格已经高于拍卖价了
                viewHolder.bidButton.setText(R.string.auction_bid_leading);
                viewHolder.bidButton.setTextColor(Util.getColor(R.color.auction_bid_leading_text));
                viewHolder.bidButton.setBackgroundResource(R.drawable.bg_auction_bid_leading);
            }else {  //普通的竞价
                viewHolder.bidButton.setText(R.string.auction_bid);
                viewHolder.bidButton.setTextColor(Util.getColor(R.color.auction_bid_text));
                viewHolder.bidButton.setBackgroundResource(R.drawable.bg_auction_bid);
            }

            viewHolder.itemView.setOnClickListener((v) -> openDetailFromItem(bean, v));
            viewHolder.bidButton.setOnClickListener((v) -> openDetailFromBuy(bean, v));
        }
    }

    /**
     * Both tap targets build the same detail URI with request code 101. With no popListener, taps
     * do nothing.
     */
    private void openDetailFromItem(AuctionProductsBean bean, View v) {
        if (popListener != null) {
            if (popListener.interceptBringGoods()) {
                return;
            }
            String uri = "KKComp://meshow/auctionDetail?sellerId=" + bean.supplierId + "&productId="
                    + bean.productId + "&isPreview=false" + "&actorStockNum=" + bean.actorStockNum;
            UIRouter.getInstance().openUri(context, uri, null, 101);
        }
    }

    private void openDetailFromBuy(AuctionProductsBean bean, View v) {
        if(popListener != null) {
            if(popListener.interceptBringGoods()) return;
            String uri = "KKComp://meshow/auctionDetail?sellerId=" + bean.supplierId + "&productId="
                    + bean.productId + "&isPreview=false" + "&actorStockNum=" + bean.actorStockNum;
            UIRouter.getInstance().openUri(context, uri, null, 101);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView productImage;
        TextView indexText;
        TextView soldOutText;

        TextView nameText;
        TextView priceText;
        TextView countdownText;
        TextView increaseText;
        TextView bidButton;

        public ItemViewHolder(View root) {
            super(root);
            this.rootLayout = root.findViewById(R.id.auction_item_root);
            this.productImage = root.findViewById(R.id.product_image);
            this.indexText = root.findViewById(R.id.index_text);
            // Forced visible because onBindViewHolder always fills the index with position + 1.
            indexText.setVisibility(View.VISIBLE);
            this.soldOutText = root.findViewById(R.id.sold_out_text);

            this.nameText = root.findViewById(R.id.product_name);
            this.priceText = root.findViewById(R.id.price_text);
            this.countdownText = root.findViewById(R.id.countdown_text);
            this.increaseText = root.findViewById(R.id.min_increase_text);

            this.bidButton = root.findViewById(R.id.bid_button);
        }
    }

    /**
     * A null list is ignored and keeps the current items and timer.
     */
    public void startAuction(List<AuctionProductsBean> auctionList) {
        if(auctionList == null) {
            return;
        }
        if(beans == null) {
            beans = new ArrayList<>();
        } else {
            beans.clear();
        }
        beans.addAll(auctionList);
        notifyDataSetChanged();

        // a running countdown would otherwise keep ticking alongside the new one
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if(handler != null) {
                    handler.sendEmptyMessage(257);
                }
            }
        }, 0, 1000);
    }

    /**
     * Built on the main looper so handleMessage runs on the UI thread, both for the timer's
     * messages and for the messages it posts to itself.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 257:
                    if (beans.isEmpty()) {
                        return;
                    }
                    for (int i = 0; i < beans.size(); i++) {
                        AuctionProductsBean bean = beans.get(i);
                        if (bean.productType == 1) { //拍卖类型
                            int timeDown = bean.auctionTimeDown;
                            // Finished auctions are skipped, so they never trigger another refresh
                            // or row update.
                            if(timeDown <= 0) {
                                continue;
                            }
                            timeDown--;
                            bean.auctionTimeDown = timeDown;
                            // Clamped to zero; for example, a value of 2 shows 1 on the next tick,
                            // then hits 0 and triggers the reload.
                            if (timeDown <= 0) {
                                bean.auctionTimeDown = 0;

                                if(popListener != null) {
                                    // Returning here skips the remaining items, because
                                    // stopAndClear has just emptied the list.
                                    stopAndClear();
                                    refreshListener.onRefreshRequested();
                                    return;
                                }
                            }
                            // Row index in arg1. The 17 case reads it back to refresh only that
                            // row.
                            Message innerMsg = handler.obtainMessage(17);
                            innerMsg.arg1 = i;
                            handler.sendMessage(innerMsg);
                        }
                    }
                    break;
                case 17:
                    // Guards against updating rows after the list has been cleared.
                    if(getItemCount() > 0) {
                        notifyItemChanged(msg.arg1, "update-time");
                    }
                    break;
            }
        }
    };
}
