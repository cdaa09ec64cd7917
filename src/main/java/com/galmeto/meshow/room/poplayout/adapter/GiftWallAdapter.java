/*
 * Lays out a grid of gift cells, each showing a gift's icon, name, price and received count, with
 * an optional full-width header in front. Whenever headerView is set, positions shift by one:
 * getItemCount adds one, getItemViewType reports the header at position 0, and onBindViewHolder
 * subtracts one before indexing giftCounts. Cell and icon widths are computed once in the
 * constructor and applied to each inflated cell. Name, icon and price come per row through
 * GiftDataManager's callback. Count, selection state and colour filter are bound straight from the
 * GiftCountInfo entries that setGiftCounts copies in.
 */
package com.galmeto.meshow.room.poplayout.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.GiftCountInfo;

import java.util.ArrayList;

public class GiftWallAdapter extends RecyclerView.Adapter<GiftWallAdapter.ViewHolder> {

    public Context context;
    private ArrayList<GiftCountInfo> giftCounts;
    private int imageWidth = 0, cellWidth = 0;
    private boolean compact = false;
    private View headerView;

    public GiftWallAdapter(Context context, boolean compact) {
        this.context = context;
        this.compact = compact;
        // The value from Util.getGlobalStatus(), minus dpToPx2(48), is split into quarters. For
        // example, if those return 1080 and 144, each cell is (1080 - 144) / 4 = 234 wide, and the
        // icon is 234 minus dpToPx2(16).
        cellWidth = (Util.getGlobalStatus() - Util.dpToPx2(48.0F)) / 4;
        imageWidth = cellWidth - Util.dpToPx2(16.0F);
    }

    public void setHeaderView(View view) {
        // notifyItemInserted(0) tells the list a row appeared at the top, which matches
        // getItemCount now counting the header.
        this.headerView = view;
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        if (headerView == null) {
            return giftCounts == null ? 0 : giftCounts.size();
        }
        // With a header, a null list still yields one row, so the header shows before any gift
        // data arrives.
        return giftCounts == null ? 1 : giftCounts.size() + 1;
    }

    private static final int HEADER_ITEM_TYPE = 0;
    private static final int NORMAL_ITEM_TYPE = 1;

    @Override
    public int getItemViewType(int position) {
        // Without a header every position is a gift cell, including position 0.
        if (headerView == null) return NORMAL_ITEM_TYPE;
        if (position == 0) {
            return HEADER_ITEM_TYPE;
        }
        return NORMAL_ITEM_TYPE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header reuses the single supplied view rather than inflating one, so the header
        // position gets a holder built around headerView itself.
        if (headerView != null && viewType == HEADER_ITEM_TYPE) {
            return new ViewHolder(headerView);
        }
        View v = LayoutInflater.from(context).inflate(R.layout.item_gift_wall, parent, false);
        ViewHolder holder = new ViewHolder(v);
        // Widths are written into the inflated layout params before the holder is returned, so
        // every gift cell uses the constructor's sizes.
        holder.itemLayout.getLayoutParams().width = cellWidth;
        holder.giftImage.getLayoutParams().width = imageWidth;
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only for a GridLayoutManager; with any other manager the
        // header gets no special width.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The header takes a full row
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // The header spans the whole row, e.g. 4 spans when getSpanCount() is 4; each
                    // gift cell takes one span.
                    return type == HEADER_ITEM_TYPE ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        RoundAngleImageView giftImage;

        TextView nameText, priceText, countText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The header holder skips the view lookups and leaves its fields null.
            // onBindViewHolder returns early for that position, so those fields are never read.
            if (itemView == headerView) return;
            itemLayout = itemView.findViewById(R.id.item_layout);
            giftImage = itemView.findViewById(R.id.gift_image);
            nameText = itemView.findViewById(R.id.gift_name_text);
            priceText = itemView.findViewById(R.id.gift_price_text);
            countText = itemView.findViewById(R.id.gift_count_text);
        }

    }

    public void setGiftCounts(ArrayList<GiftCountInfo> giftCounts) {
        // The list is created on the first call and reused afterwards, so entries are copied
        // rather than sharing the caller's list. A null argument just leaves it empty.
        if (this.giftCounts == null) {
            this.giftCounts = new ArrayList<>();
        } else {
            this.giftCounts.clear();
        }
        if (giftCounts != null) {
            this.giftCounts.addAll(giftCounts);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Header content is whatever the caller put in headerView; nothing is bound here.
        if (getItemViewType(position) == HEADER_ITEM_TYPE) return;
        // Shifts by one when a header occupies position 0, e.g. adapter position 3 maps to
        // giftCounts index 2.
        GiftCountInfo info = giftCounts.get(headerView != null ? position - 1 : position);
        if (info != null) {
            // Name, icon and price are blanked before the lookup, so a recycled cell shows nothing
            // rather than the previous gift until the callback fills them. If the gift comes back
            // null, they stay blank.
            holder.nameText.setText("");
            holder.giftImage.setImageDrawable(null);
            holder.priceText.setText("");
            GiftDataManager.getInstance().getGift(info.giftId, new Callback1<Gift>() {
                @Override
                public void invoke(Gift gift) {
                    if (gift != null) {
                        if (!TextUtils.isEmpty(gift.getName()))
                            holder.nameText.setText(gift.getName());
                        int id = gift.getId();
                        String url = GiftDataManager.getInstance().getGiftIconUrl(id);
                        // Glide is given the application instance, and the placeholder drawable
                        // covers both the loading and the failure case.
                        Glide.with(KKCommonApplication.getInstance()).asBitmap().load(url).placeholder(R.drawable.gift_placeholder).error(R.drawable.gift_placeholder).into(holder.giftImage);
                        holder.priceText.setText(String.valueOf(gift.getPrice()));
                    }
                }
            });

            holder.countText.setText(context.getString(R.string.gift_count, info.giftCount));

            // A count above zero marks the cell, count and price as selected, so their state
            // drawables can show the received look.
            holder.itemLayout.setSelected(info.giftCount > 0);
            holder.countText.setSelected(info.giftCount > 0);
            holder.priceText.setSelected(info.giftCount > 0);
            // Gifts not received yet are shown in grayscale
            ColorMatrix cm = new ColorMatrix();
            // Saturation 1 keeps full colour. The filter is set on every bind, so a recycled cell
            // never keeps the previous row's grayscale.
            cm.setSaturation(info.giftCount > 0 ? 1 : 0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            holder.giftImage.setColorFilter(filter);
        }
    }
}
