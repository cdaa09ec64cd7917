/*
 * Forwards a click on one catalogue entry to the channel page adapter. It carries the
 * sub-category, both view holders and the position captured when the row was bound. Keeping these
 * in final fields lets each listener pass its own row context to selectCatalogue.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.view.View;

import com.galmeto.meshow.room.struct.SubCata;

public final class ChannelCatalogueItemClickListener implements View.OnClickListener {
    public final ChannelWithCataloguePageAdapter adapter;
    public final SubCata subCata;
    public final ChannelWithCataloguePageAdapter.CatalogueViewHolder catalogueHolder;
    public final ChannelWithCataloguePageAdapter.ViewHolder itemHolder;
    public final int position;

    public ChannelCatalogueItemClickListener(ChannelWithCataloguePageAdapter adapter,
                                             SubCata subCata,
                                             ChannelWithCataloguePageAdapter.CatalogueViewHolder catalogueHolder,
                                             ChannelWithCataloguePageAdapter.ViewHolder itemHolder,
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
        adapter.selectCatalogue(subCata, catalogueHolder, itemHolder, position, view);
    }
}
