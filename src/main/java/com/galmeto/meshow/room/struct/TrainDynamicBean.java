/*
 * A feed of train actions, where each DynamicsListBean is one user with id, nickname, gender,
 * portrait, rub count and rub time. All fields are private and read through getters only.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class TrainDynamicBean {
    private List<DynamicsListBean> dynamicsList;

    /**
     * Returns the held list itself, or null if none was set.
     */
    public List<DynamicsListBean> getDynamicsList() {
        return dynamicsList;
    }

    public static class DynamicsListBean {
        private long userId;

        private String nickname;

        private int gender;

        private String portrait;

        private int rubNumber;

        /**
         * Kept as a long, unlike the int rubNumber.
         */
        private long rubTime;

        public long getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public int getGender() {
            return gender;
        }

        public String getPortrait() {
            return portrait;
        }

        public int getRubNumber() {
            return rubNumber;
        }

        public long getRubTime() {
            return rubTime;
        }
    }
}
