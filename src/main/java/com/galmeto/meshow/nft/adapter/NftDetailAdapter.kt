/*
 * Multi-type list adapter for NFT detail items: it registers a media data provider and routes each
 * row to a provider by the item's own itemType.
 */
package com.galmeto.meshow.nft.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.galmeto.meshow.nft.adapter.provider.MediaDataProvider
import com.galmeto.meshow.nft.nftdetail.items.NftDetailItems

class NftDetailAdapter : BaseProviderMultiAdapter<NftDetailItems>() {
    init {
        addItemProvider(MediaDataProvider())
    }

    override fun getItemType(data: List<NftDetailItems>, position: Int): Int {
        val item = getItem(position)
        // If getItem gives null for this position, type 0 is used.
        if (item == null) return 0
        return item.itemType
    }
}
