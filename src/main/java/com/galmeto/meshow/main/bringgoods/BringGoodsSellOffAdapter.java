/*
 * Shows the seller's goods as RecyclerView rows and, in room mode, lets them be reordered by
 * long-press drag. The page passes in a list through setGoodsList, which fills both goodsList and
 * backupList; backupList is the last order the server accepted. During a drag, onMove swaps rows
 * and records the dragged product and its target index. clearView then sends one sort request, and
 * applySortResult either keeps the new order as the backup or restores the backup. Row button taps
 * go to the listener, which chooses pull-off or pull-on by mode.
 */
package com.galmeto.meshow.main.bringgoods;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SortBringGoodsReq;
import com.galmeto.kkcommon.struct.BringGoodInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ItemTouchListener;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class BringGoodsSellOffAdapter extends RecyclerView.Adapter<BringGoodsSellOffAdapter.ViewHolder> implements ItemTouchListener {

    /**
     * Rows as currently shown, including unsaved drag moves; setGoodsList copies entries in, so
     * the caller's list is a different object.
     */
    private ArrayList<BringGoodInfo> goodsList;
    private IBringGoodsAdapterListener listener;

    private Context context;
    /**
     * Zero-based index the dragged row last moved to; it is sent plus one, so a drop at index 2 is
     * sent as position 3.
     */
    private int sortIndex;
    /**
     * Id of the product dragged in the current gesture, or -1 while no drag is pending; clearView
     * sends a request only when it is above zero.
     */
    private long movedProductId = -1;

    /**
     * Compared with BringGoodsSellOffPage.TYPE_ROOM_GOODS and TYPE_OFF_SHELF to pick the button
     * text, the delete button's visibility and which listener method a toggle tap calls.
     */
    private int mode;

    /**
     * Order last confirmed, set by setGoodsList and by a successful sort, and used to roll
     * goodsList back when a sort fails.
     */
    private ArrayList<BringGoodInfo> backupList;

    // On success the new order becomes the backup; on failure the previous order is restored.
    private void applySortResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            backupList.clear();
            // The clone is a separate list holding the same element objects, so later swaps in
            // goodsList leave the backup's order intact.
            backupList.addAll((Collection) goodsList.clone());
        } else {
            goodsList.clear();
            goodsList.addAll((Collection) backupList.clone());
            // Full refresh, because the restore can move any number of rows at once.
            notifyDataSetChanged();
        }
    }

    private void onToggleClick(BringGoodInfo product, View v) {
        if (listener != null) {
            // In room mode the toggle takes the product off the shelf; in any other mode it puts
            // the product back on.
            if (mode == BringGoodsSellOffPage.TYPE_ROOM_GOODS) {
                listener.onPullOff(product);
            } else {
                listener.onPullOn(product);
            }
        }
    }

    private void sendSortRequest() {
        // The request carries only the one moved product and its one-based target; the server's
        // answer arrives in applySortResult.
        HttpTaskManager.getInstance().submit(
                new SortBringGoodsReq(context, sortIndex + 1, movedProductId, parser -> applySortResult(parser)));
    }

    private void onDeleteClick(BringGoodInfo product, View v) {
        // Delete is acted on only in off-shelf mode, the same mode in which onBindViewHolder shows
        // the delete button.
        if (mode == BringGoodsSellOffPage.TYPE_OFF_SHELF) {
            if (listener != null) {
                listener.onDelete(product);
            }
        }
    }

    // Called when a drag ends: sends the moved product's new position once.
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Example: a drag from index 0 to 2 goes through onMove(0,1) and then onMove(1,2), so
        // movedProductId is the first row's id, sortIndex is 2 and one request with position 3 is
        // sent. Resetting to -1 lets the next drag record its own product.
        if (movedProductId > 0) {
            sendSortRequest();
            movedProductId = -1;
        }
        // Rebinds every row so the displayed position numbers match the new order.
        notifyDataSetChanged();
    }

    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getItemCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Only the first step of a drag records the product, because later steps find the id
        // already set. A null entry at fromPosition leaves the id at -1, and then no request is
        // sent.
        if (movedProductId == -1) {
            BringGoodInfo product = goodsList.get(fromPosition);
            if (product != null) {
                movedProductId = product.productId;
            }
        }
        sortIndex = toPosition;
        // Each step swaps neighbouring rows, so a long drag moves the row one place at a time.
        Collections.swap(goodsList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int pos) {

    }

    public void removeProduct(long productId) {
        // Stops at the first match and removes the same object from the backup, so a later
        // rollback does not bring the product back.
        for (int i = 0; i < goodsList.size() ; i++){
            BringGoodInfo bringGoodInfo = goodsList.get(i);
            if(bringGoodInfo != null && bringGoodInfo.productId == productId){
                goodsList.remove(i);
                backupList.remove(bringGoodInfo);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public interface IBringGoodsAdapterListener {
        void onPullOff(BringGoodInfo product);
        void onDelete(BringGoodInfo product);
        void onPullOn(BringGoodInfo product);
    }

    public BringGoodsSellOffAdapter(Context context, int mode, IBringGoodsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        this.goodsList = new ArrayList<>();
        backupList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_bring_goods_sell_off_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry returns before any view is set, so the row keeps whatever it showed before.
        BringGoodInfo product = goodsList.get(position);
        if (product == null) {
            return;
        }

        // Cleared first so a recycled row doesn't keep the previous product's picture while
        // loading or when there is no URL.
        holder.goodImage.setImageDrawable(null);
        if (!TextUtils.isEmpty(product.itemPicUrl)) {
            GlideUtil.loadImage(holder.goodImage, product.itemPicUrl, null);
        }

        // One-based position, so index 0 shows "1".
        holder.positionText.setText(position + 1 + "");
        // The status label appears when stock is zero or negative.
        if (product.stockNum <= 0) {
            holder.statusText.setVisibility(View.VISIBLE);
        } else {
            holder.statusText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(product.itemName)) {
            holder.introText.setText(product.itemName);
        } else {
            holder.introText.setText("");
        }
        // The price is held in hundredths: 1999 becomes 19.99 before formatDecimal, and the yuan
        // sign is prefixed.
        BigDecimal priceDec = new BigDecimal(product.itemPrice);
        BigDecimal hundredDec = new BigDecimal(100);
        holder.priceText.setText("¥" + Util.formatDecimal(priceDec.divide(hundredDec)));

        // Listeners are set on every bind so each lambda captures the product now bound to this
        // row.
        holder.deleteText.setOnClickListener((v) -> onDeleteClick(product, v));
        holder.offOnText.setOnClickListener((v) -> onToggleClick(product, v));

        if (mode == BringGoodsSellOffPage.TYPE_ROOM_GOODS) {
            holder.deleteText.setVisibility(View.GONE);
            holder.offOnText.setText(R.string.kk_commodity_undercarriage);
        } else {
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.offOnText.setText(R.string.kk_commodity_carriage);
        }
    }

    /**
     * A null list is ignored and the current rows stay; otherwise both lists are replaced,
     * discarding any pending drag order.
     */
    public void setGoodsList(ArrayList<BringGoodInfo> goodsList) {
        if (goodsList == null)
            return;
        this.goodsList.clear();
        this.goodsList.addAll(goodsList);
        backupList.clear();
        backupList.addAll((Collection) goodsList.clone());
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootView;
        ImageView goodImage;
        TextView positionText;
        TextView statusText;
        TextView introText;
        TextView priceText;
        TextView deleteText;
        TextView offOnText;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            goodImage = itemView.findViewById(R.id.good_iv);
            positionText = itemView.findViewById(R.id.good_position_tv);
            statusText = itemView.findViewById(R.id.good_status_tv);
            introText = itemView.findViewById(R.id.good_introduction_tv);
            priceText = itemView.findViewById(R.id.good_price_tv);
            deleteText = itemView.findViewById(R.id.delete_tv);
            offOnText = itemView.findViewById(R.id.off_on_tv);
        }
    }
}
