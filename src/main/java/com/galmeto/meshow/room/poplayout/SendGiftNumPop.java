/*
 * Builds a pop-up list of gift quantities: labels come from a string array, and each label's value
 * comes from numValues at the same index. Tapping a row reports that value to the
 * NumClickListener. getView inflates the view and creates the adapter on its first call, then
 * returns the cached view. selectValue moves the highlight, which only the large variant draws.
 * The isLarge flag picks the layouts, width, animation and background, and whether a divider is
 * added (small variant only) and a selection is drawn.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class SendGiftNumPop implements RoomPopable {

    private final String TAG = SendGiftNumPop.class.getSimpleName();

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Reported through getPosition; in this class only setSelectedNum changes it.
     */
    private int selectedNum = -1;
    /**
     * Reported through getPriority; in this class only setDefaultNum changes it.
     */
    private int defaultNum = -1;
    private Context context;
    private NumClickListener numClickListener;
    private NumAdapter numAdapter;
    /**
     * Indexed by adapter position, so the label array must not have more entries than this one;
     * for example row 6 sends 520 and row 0 sends -1.
     */
    private final int[] numValues = new int[]{
            -1, 1, 5, 20,
            66, 101, 520, 666,
            1314, 3344,
    };
    /**
     * Row highlighted in the large variant; it starts on row 1, whose value is 1.
     */
    private int selectedIndex = 1;

    private int popWidth;

    private boolean isLarge;

    public void selectValue(int value) {
        // Finds the first index holding value. A value not in the table falls back to row 0
        // through Math.max(-1, 0): 520 selects row 6, while 7 selects row 0.
        int position = -1;
        for (int i = 0; i < numValues.length; i++) {
            if (value == numValues[i]) {
                position = i;
                break;
            }
        }
        selectedIndex = Math.max(position, 0);
        // Before getView runs there is no adapter yet; the stored index takes effect when the rows
        // are first bound.
        if (numAdapter != null) {
            numAdapter.notifyDataSetChanged();
        }
    }

    public void setNumClickListener(NumClickListener numClickListener) {
        this.numClickListener = numClickListener;
    }

    @Override
    public Drawable getBackground() {
        if (isLarge) {
            return context.getResources().getDrawable(R.color.pop_bg);
        } else {
            return context.getResources().getDrawable(R.color.send_gift_num_bg);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // The view and adapter are built only once; later calls return the cached root.
        if (rootView != null) {
            return rootView;
        }
        if (isLarge) {
            rootView = LayoutInflater.from(context).inflate(R.layout.send_gift_num_pop_large, null);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.send_gift_num_pop, null);
        }
        rootView.setFocusable(true);

        recyclerView = rootView.findViewById(R.id.send_gift_num_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Dividers are added only to the small list.
        if (!isLarge) {
            DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            divider.setDrawable(ResourceUtil.getDrawableById(R.drawable.send_gift_num_divider));
            recyclerView.addItemDecoration(divider);
        }
        numAdapter = new NumAdapter(context, isLarge);
        recyclerView.setAdapter(numAdapter);
        return rootView;
    }

    @Override
    public int getWidth() {
        if (isLarge) {
            // Converts a dp width to pixels: 196dp or 125dp times Global.density, so 125dp at
            // density 2.0 gives 250 px.
            return (int) (196F * Global.density);
        } else {
            return (int) (125F * Global.density);
        }
    }

    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
    }

    public void setDefaultNum(int defaultNum) {
        this.defaultNum = defaultNum;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getAnimStyle() {
        if (isLarge) {
            return R.style.send_gift_num_anim_large;
        } else {
            return R.style.send_gift_num_anim;
        }
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPriority() {
        return defaultNum;
    }

    @Override
    public int getPosition() {
        return selectedNum;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    private class NumAdapter extends RecyclerView.Adapter<NumRecyclerViewHolder> {

        private final Context context;
        private final String[] numLabels;
        private final int itemCount;
        /**
         * Set from isLarge, so only the large variant highlights and enlarges the selected row.
         */
        private final boolean isSelectable;

        NumAdapter(Context context, boolean isSelectable) {
            this.context = context;
            // The row count follows the label array, not numValues.
            numLabels = context.getResources().getStringArray(R.array.send_gift_num_labels);
            itemCount = numLabels.length;
            this.isSelectable = isSelectable;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onBindViewHolder(@NonNull NumRecyclerViewHolder holder, final int position) {
            holder.textView.setText(numLabels[position]);
            if (isSelectable) {
                // The selected state drives the item's selected look. The text size is set on both
                // paths, so a recycled row does not keep 15sp.
                holder.textView.setSelected(selectedIndex == position);
                if (holder.textView.isSelected()) {
                    holder.textView.setTextSize(15);
                } else {
                    holder.textView.setTextSize(14);
                }
            }
            // The click handler captures the position at bind time and uses it to index numValues.
            holder.itemView.setOnClickListener(view -> onItemClick(position, view));
        }

        @Override
        @NonNull
        public NumRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            if (isSelectable) {
                return new NumRecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.send_gift_num_item_large, viewGroup, false));
            } else {
                return new NumRecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.send_gift_num_item, viewGroup, false));
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        private void onItemClick(int position, View v) {
            if (numClickListener != null) {
                int num = numValues[position];
                numClickListener.onNumClick(num);
            }
        }
    }


    private static class NumRecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public NumRecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root must be a TextView, because the whole item view is cast to
            // one.
            textView = (TextView) itemView;
        }
    }

    public interface NumClickListener {
        void onNumClick(int num);
    }

    public SendGiftNumPop(Context context) {
        // Uses the small variant.
        this(context, false);
    }

    public SendGiftNumPop(Context context, boolean isLarge) {
        this.context = context;
        // Casts context to Activity, so both constructors need an Activity context.
        this.popWidth = (int) (Util.getWindowWidthDp((Activity) context) * Global.density);
        this.isLarge = isLarge;
    }
}
