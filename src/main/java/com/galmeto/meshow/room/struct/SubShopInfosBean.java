/*
 * A count and a list of sub-shops, each a SubShopInfoBean with user id, portrait, gender, nickname
 * and rich level. Every field is private, with a getter and no setter, and count is not tied to
 * the list size.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class SubShopInfosBean {
    private int count;

    private List<SubShopInfoBean> subShopInfos;

    public int getCount() {
        return count;
    }

    public List<SubShopInfoBean> getSubShopInfos() {
        return subShopInfos;
    }

    /**
     * One sub-shop user, whose fields can only be read.
     */
    public static class SubShopInfoBean {
        private long userId;

        private String portrait;

        private int gender;

        private String nickname;

        private int richLevel;

        public long getUserId() {
            return userId;
        }

        public String getPortrait() {
            return portrait;
        }

        public int getGender() {
            return gender;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRichLevel() {
            return richLevel;
        }
    }
}
