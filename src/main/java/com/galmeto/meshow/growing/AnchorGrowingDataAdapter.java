/*
 * Adapter for the horizontal row of live statistics in the growth header, where each cell shows a
 * large formatted number above a label. The owner hands over a list through setItems, which copies
 * it. Binding shows position 0 as its value divided by 3600 and every other position as a compact
 * count. It shrinks the last character once the number being tested reaches 10000.
 */
package com.galmeto.meshow.growing;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

import java.util.ArrayList;

public class AnchorGrowingDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Null until the first non-null setItems call, so getItemCount reports 0 until then.
     */
    private ArrayList<LiveItem> items;

    public AnchorGrowingDataAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items != null) {
            LiveItem liveItem = items.get(position);
            Spannable spannableStr;
            // Position 0 is the live-time item, which the activity adds first. Example: a value of
            // 7200 gives 2.0 for formatFloatCount; that is under 10000, so the whole string is
            // 26dp.
            if (position == 0) {
                String showStr = Util.formatFloatCount(liveItem.value / 3600f);
                spannableStr = new SpannableString(showStr);
                // At 10000 or more, every character but the last is 26dp and the last is 18dp. The
                // second AbsoluteSizeSpan argument, true, makes both sizes dip units.
                if ((liveItem.value / 3600f) >= 10000) {
                    spannableStr.setSpan(new AbsoluteSizeSpan(26, true), 0, showStr.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStr.setSpan(new AbsoluteSizeSpan(18, true), showStr.length() - 1, showStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    spannableStr.setSpan(new AbsoluteSizeSpan(26, true), 0, showStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } else {
                String showStr = Util.formatCountCompact(liveItem.value);
                spannableStr = new SpannableString(showStr);
                // Same split as above, but tested on the raw value; for example, 25000 takes the
                // two-size path.
                if (liveItem.value >= 10000) {
                    spannableStr.setSpan(new AbsoluteSizeSpan(26, true), 0, showStr.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStr.setSpan(new AbsoluteSizeSpan(18, true), showStr.length() - 1, showStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    spannableStr.setSpan(new AbsoluteSizeSpan(26, true), 0, showStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                }
            }

            ((ItemViewHolder) holder).numTextView.setText(spannableStr);
            ((ItemViewHolder) holder).contentTextView.setText(liveItem.label);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_anchor_growing_data_item, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView numTextView;

        private TextView contentTextView;

        public ItemViewHolder(View view) {
            super(view);
            numTextView = view.findViewById(R.id.num_tv);
            // The typeface is created from the asset file each time a holder is built.
            numTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
            contentTextView = view.findViewById(R.id.content_tv);
        }
    }

    /**
     * A null list is ignored and the current cells stay. Otherwise the items are copied into this
     * adapter's own list, so the activity clearing its list in buildLiveItems does not empty the
     * cells.
     */
    public void setItems(ArrayList<LiveItem> items) {
        if (items == null)
            return;
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
