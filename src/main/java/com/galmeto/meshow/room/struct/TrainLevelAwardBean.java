/*
 * A list of level awards, each an AwardListBean holding only a description text, with both read
 * through getters alone.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class TrainLevelAwardBean {
    private ArrayList<TrainLevelAwardBean.AwardListBean> awardList;

    public ArrayList<TrainLevelAwardBean.AwardListBean> getAwardList() {
        return awardList;
    }

    public static class AwardListBean {
        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
