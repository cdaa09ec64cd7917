package com.galmeto.meshow.nft.nftdetail.response;

/**
 * Detail resources of an NFT.
 */
public class NftDetailInfoBean {

    /**
     * One picture or media resource of the detail list; mimeType 2 is a picture.
     */
    public static class GoodsDetailResourceListBean {
        private String imageUrl;
        private int mimeType;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getMimeType() {
            return mimeType;
        }

        public void setMimeType(int mimeType) {
            this.mimeType = mimeType;
        }
    }
}
