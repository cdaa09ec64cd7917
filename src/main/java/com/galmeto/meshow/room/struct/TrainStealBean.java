/*
 * A list of users and an isLimit flag; each ListBean holds a user's id, nickname, gender, portrait
 * and a canRubTag flag. All fields are read through getters only, named getIsLimit here and
 * isCanRubTag on ListBean.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class TrainStealBean {
    private boolean isLimit;

    private List<ListBean> list;

    public boolean getIsLimit() {
        return isLimit;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private long userId;

        private String nickname;

        private int gender;

        private String portrait;

        private boolean canRubTag;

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

        public boolean isCanRubTag() {
            return canRubTag;
        }
    }
}
