package com.galmeto.meshow.struct;

public class LotteryBean {
    public static class ListBean {
        private long drawId;

        private String productImg;

        private int isGroup;

        private int status;

        private String drawName;

        private int prizeCount;

        private long drawingTime;

        private long startTime;

        public long getDrawId() {
            return drawId;
        }

        public String getProductImg() {
            return productImg;
        }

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
}
