/*
 * Holds a list of audio news items with one shared pathPrefix; each NewsListBean carries image
 * URLs, a title, a play count, an id and text content. Only the four image URL fields have
 * setters, so they are the only values code can change through methods once the object is filled.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class AudioListBean {
    /**
     * Null until filled; the getter returns the list itself, so changes made through it reach this
     * bean.
     */
    private ArrayList<AudioListBean.NewsListBean> newsList;

    private String pathPrefix;

    public ArrayList<AudioListBean.NewsListBean> getNewsList() {
        return newsList;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    public static class NewsListBean {
        /**
         * Four image fields, three with a number in the name and one plain imageUrl; each can be
         * replaced through its setter.
         */
        private String imageUrl_128;

        private String imageUrl_272;

        private String imageUrl_1280;

        private String imageUrl;

        private String newsTitle;

        private long playTimes;

        private long newsId;

        private String content;

        public String getImageUrl_128() {
            return imageUrl_128;
        }

        public void setImageUrl_128(String imageUrl_128) {
            this.imageUrl_128 = imageUrl_128;
        }

        public String getImageUrl_272() {
            return imageUrl_272;
        }

        public void setImageUrl_272(String imageUrl_272) {
            this.imageUrl_272 = imageUrl_272;
        }

        public String getImageUrl_1280() {
            return imageUrl_1280;
        }

        public void setImageUrl_1280(String imageUrl_1280) {
            this.imageUrl_1280 = imageUrl_1280;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getNewsTitle() {
            return newsTitle;
        }

        public long getPlayTimes() {
            return playTimes;
        }

        public long getNewsId() {
            return newsId;
        }

        public String getContent() {
            return content;
        }
    }
}
