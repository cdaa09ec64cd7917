/*
 * Binds one catalog row whose options are shown as a three-column grid driven by
 * AiSettingModelAdapter. The constructor builds the grid, its spacing and its adapter once per
 * holder. bind can then run many times as the holder is recycled, refreshing the title, the
 * single-select hint and the adapter's items with the checked index. A tap in the grid travels
 * from the adapter to onSelectModel as the tapped position.
 */
package com.galmeto.kkai.ui.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkai.R;
import com.galmeto.kkai.ui.adapter.AiSettingModelAdapter;
import com.galmeto.kkai.ui.struct.AiCatalogInfo;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.util.Util;

public class AiSettingNextContentModelViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    private TextView titleView;
    private TextView singleSelectView;
    private RecyclerView modelRecyclerView;
    private AiSettingModelAdapter modelAdapter;

    public AiSettingNextContentModelViewHolder(Context context, @NonNull View itemView, Callback1<Integer> onSelectModel) {
        super(itemView);

        this.context = context;
        titleView = itemView.findViewById(R.id.tv_title);
        singleSelectView = itemView.findViewById(R.id.tv_single_select);
        modelRecyclerView = itemView.findViewById(R.id.rv_model);

        // The span count of 3 must match the modulo 3 in the item decoration below.
        modelRecyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        modelRecyclerView.setItemAnimator(new DefaultItemAnimator());
        modelRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Position modulo 3 gives the column. Positions 0, 1, 3 and 4 get an 8dp right
                // gap, while positions 2 and 5 in the last column get none. Every item gets 8dp
                // below it.
                if (parent.getChildLayoutPosition(view) % 3 != 2) {
                    outRect.right = Util.dp2px(8.0F);
                }
                outRect.bottom = Util.dp2px(8.0F);
            }
        });
        // A null onSelectModel is allowed; taps are then dropped.
        modelAdapter = new AiSettingModelAdapter(this.context, position -> {
            if (onSelectModel != null) {
                onSelectModel.invoke(position);
            }
        });
        modelRecyclerView.setAdapter(modelAdapter);
    }

    public void bind(AiCatalogInfo data, int checkedItem) {
        // With null data nothing is rebound, so a recycled holder keeps the content of its
        // previous row.
        if (data == null) return;
        titleView.setText(data.catalogName == null ? "" : data.catalogName);
        // The hint shows only when exactly one choice is allowed; 0 or anything above 1 hides it.
        if (data.maxSelect == 1) {
            singleSelectView.setVisibility(View.VISIBLE);
        } else {
            singleSelectView.setVisibility(View.GONE);
        }
        // checkedItem is handed to the adapter together with the list, so the grid marks it on
        // this bind.
        modelAdapter.setItems(data.paramList, checkedItem);
    }
}
