package com.galmeto.meshow.nft.nftdetail.items;

import com.galmeto.meshow.nft.nftdetail.response.NftDetailInfoBean;

/**
 * A row of the NFT detail list: itemType picks the provider, resourceBean is the row's resource.
 */
public class NftDetailItems {
    public int itemType;
    public String text;
    public NftDetailInfoBean.GoodsDetailResourceListBean resourceBean;

    public NftDetailItems(int itemType, String text, NftDetailInfoBean.GoodsDetailResourceListBean resourceBean) {
        this.itemType = itemType;
        this.text = text;
        this.resourceBean = resourceBean;
    }

    public int getItemType() {
        return itemType;
    }
}
