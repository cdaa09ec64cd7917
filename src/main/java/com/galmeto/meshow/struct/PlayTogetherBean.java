/*
 * Holds a list of CataListBean entries and a shared path prefix, both read-only through getters.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class PlayTogetherBean {
    private List<CataListBean> cataList;

    private String pathPrefix;

    public List<CataListBean> getCataList() {
        return cataList;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    /**
     * Each entry carries two poster strings, a type, a category id and a title. Only the two
     * posters have setters, so they are the only values a caller can replace after an entry
     * exists; the other getters return null or 0 for anything never filled.
     */
    public static class CataListBean {
        private String hall_poster;

        private String title_poster;

        private int type;

        private int cataId;

        private String title;

        public String getHall_poster() {
            return hall_poster;
        }

        public void setHall_poster(String hall_poster) {
            this.hall_poster = hall_poster;
        }

        public String getTitle_poster() {
            return title_poster;
        }

        public void setTitle_poster(String title_poster) {
            this.title_poster = title_poster;
        }

        public int getType() {
            return type;
        }

        public int getCataId() {
            return cataId;
        }

        public String getTitle() {
            return title;
        }
    }
}
