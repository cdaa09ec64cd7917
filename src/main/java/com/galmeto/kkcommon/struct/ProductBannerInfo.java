package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class ProductBannerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String videoUrl;
    public String productUrl;
    public String productUrlBig;
    public int type;

    /**
     * Banners taken from a product's videoUrls are tagged with type 1.
     */
    public boolean isVideo() {
        return type == 1;
    }
}
