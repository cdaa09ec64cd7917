/*
 * Forwards a click on one catalogue entry to the live-buy page adapter. It carries the
 * sub-category, both view holders and the position captured when the row was bound. Keeping these
 * in final fields lets each listener pass its own row context to onCatalogueItemClick.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.view.View;

import com.galmeto.meshow.room.struct.SubCata;

public final class LiveBuyCatalogueItemClickListener implements View.OnClickListener {
    public final LiveBuyCataloguePageAdapter adapter;
    public final SubCata subCata;
    public final LiveBuyCataloguePageAdapter.CatalogueViewHolder catalogueHolder;
    public final LiveBuyCataloguePageAdapter.ViewHolder itemHolder;
    public final int position;

    public LiveBuyCatalogueItemClickListener(LiveBuyCataloguePageAdapter adapter,
                                             SubCata subCata,
                                             LiveBuyCataloguePageAdapter.CatalogueViewHolder catalogueHolder,
                                             LiveBuyCataloguePageAdapter.ViewHolder itemHolder,
                                             int position) {
        this.adapter = adapter;
        this.subCata = subCata;
        this.catalogueHolder = catalogueHolder;
        this.itemHolder = itemHolder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The position is the value fixed at construction, not one looked up at click time, so it
        // stays whatever the row was at bind time.
        adapter.onCatalogueItemClick(subCata, catalogueHolder, itemHolder, position, view);
    }
}
