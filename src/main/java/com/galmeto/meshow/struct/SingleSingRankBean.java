/*
 * Holds a list of ranked RoomListBean rows and a shared path prefix. This RoomListBean is its own
 * class, separate from the one inside SingRankBean, and the outer class names it in qualified
 * form.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class SingleSingRankBean {
    private ArrayList<SingleSingRankBean.RoomListBean> roomList;

    private String pathPrefix;

    public ArrayList<SingleSingRankBean.RoomListBean> getRoomList() {
        return roomList;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    public static class RoomListBean {
        private String portrait;

        private int ranking;

        private int gender;

        private String nickName;

        private int score;

        private int richLevel;

        private long userId;

        /**
         * Read through isIsActor; the getter's name is the field name with is added in front.
         */
        private boolean isActor;

        private int actorLevel;

        public String getPortrait() {
            return portrait;
        }

        /**
         * portrait is the only field a caller can replace after a row exists; every other value
         * comes back through getters as received.
         */
        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public int getRanking() {
            return ranking;
        }

        public int getGender() {
            return gender;
        }

        public String getNickName() {
            return nickName;
        }

        public int getScore() {
            return score;
        }

        public int getRichLevel() {
            return richLevel;
        }

        public long getUserId() {
            return userId;
        }

        public boolean isIsActor() {
            return isActor;
        }

        public int getActorLevel() {
            return actorLevel;
        }
    }
}
