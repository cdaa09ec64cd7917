/*
 * Has nested types and no fields of its own. ListBean describes a draw: an id, product images, a
 * group flag, status, name, prize count and two long times. ProductImgBean holds one product URL.
 * All nested fields are private with getters only, so nothing in these classes sets them.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class LotteryBean {
    public static class ListBean {
        private long drawId;

        private List<ProductImgBean> productImg;

        private int isGroup;

        private int status;

        private String drawName;

        private int prizeCount;

        private long drawingTime;

        private long startTime;

        public long getDrawId() {
            return drawId;
        }

        public List<ProductImgBean> getProductImg() {
            return productImg;
        }

        /**
         * Returns the raw int rather than a boolean; unlike CommodityInfo's flags, no test against
         * 1 is applied here.
         */
        public int getIsGroup() {
            return isGroup;
        }

        public int getStatus() {
            return status;
        }

        public String getDrawName() {
            return drawName;
        }

        public int getPrizeCount() {
            return prizeCount;
        }

        public long getDrawingTime() {
            return drawingTime;
        }

        public long getStartTime() {
            return startTime;
        }
    }

    public static class ProductImgBean {
        private String productUrl;

        public String getProductUrl() {
            return productUrl;
        }
    }
}
