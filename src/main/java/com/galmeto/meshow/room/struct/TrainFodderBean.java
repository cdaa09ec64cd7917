/*
 * A list of fodder items, each a FodderListBean with ripe countdown and status, rub status, source
 * type, id, full status and a number text. Ripe countdown, ripe status, rub status and number have
 * setters and can change on a held item; source type, id and full status can only be read.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class TrainFodderBean {
    private ArrayList<FodderListBean> fodderList;

    /**
     * Returns the held list itself, so changes made through FodderListBean setters show in this
     * bean.
     */
    public ArrayList<FodderListBean> getFodderList() {
        return fodderList;
    }

    public static class FodderListBean {
        private int ripeCountdown;

        private int ripeStatus;

        private int rubStatus;

        private int sourceType;

        private long fodderId;

        private int fullStatus;

        /**
         * A String rather than an int, and one of the four fields with a setter.
         */
        private String number;

        public int getRipeCountdown() {
            return ripeCountdown;
        }

        public void setRipeCountdown(int ripeCountdown) {
            this.ripeCountdown = ripeCountdown;
        }

        public int getRipeStatus() {
            return ripeStatus;
        }

        public void setRipeStatus(int ripeStatus) {
            this.ripeStatus = ripeStatus;
        }

        public int getRubStatus() {
            return rubStatus;
        }

        public void setRubStatus(int rubStatus) {
            this.rubStatus = rubStatus;
        }

        public int getSourceType() {
            return sourceType;
        }

        public long getFodderId() {
            return fodderId;
        }

        public int getFullStatus() {
            return fullStatus;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
