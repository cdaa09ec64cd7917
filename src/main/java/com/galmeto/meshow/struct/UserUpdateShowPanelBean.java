/*
 * Wraps a list of per-user panel entries, each holding a level-history id, show money, time left,
 * user id, nickname and level, a second long money amount, a gift-rate string and gift ids. Only
 * showMoney has a setter, and isOpenPannel is a public field; every other field is private and
 * only read here.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class UserUpdateShowPanelBean {
    private ArrayList<UserUpdateShowPanelBean.UpdatePanelBean> list;

    public ArrayList<UserUpdateShowPanelBean.UpdatePanelBean> getList() {
        return list;
    }

    public static class UpdatePanelBean {
        /**
         * Public and writable, unlike the other fields, so callers change it directly without a
         * setter.
         */
        public boolean isOpenPannel;

        private long userLevelHistId;

        private int showMoney;

        private long leftTime;

        private long userId;

        private String nickname;

        private int userLevel;

        private long kkShowMoney;

        private String giftRate;

        private int[] giftIds;

        public long getUserLevelHistId() {
            return userLevelHistId;
        }

        public int getShowMoney() {
            return showMoney;
        }

        /**
         * The only setter on the entry, so showMoney is the one private value a caller can
         * replace.
         */
        public void setShowMoney(int showMoney) {
            this.showMoney = showMoney;
        }

        public long getLeftTime() {
            return leftTime;
        }

        public long getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public long getKkShowMoney() {
            return kkShowMoney;
        }

        public String getGiftRate() {
            return giftRate;
        }

        /**
         * Returns the array itself, so changes made by the caller show in this entry.
         */
        public int[] getGiftIds() {
            return giftIds;
        }
    }
}
