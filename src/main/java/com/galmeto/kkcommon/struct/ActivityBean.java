/*
 * Holds a list of activity entries. Each entry has a title, description, image address, link
 * address and start and end times, all read through plain getters.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.List;

public class ActivityBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Has no initializer, so it is null until something assigns it. Callers must check before
     * iterating.
     */
    public List<ActivityListBean> activityList;

    public List<ActivityListBean> getActivityList() {
        return activityList;
    }

    public static class ActivityListBean implements Serializable {

        public String appActivityURL;
        public String activityTitle;
        public String activityDesc;
        public String imgURL;
        /**
         * startDate and endDate are longs; this code sets no unit for them and does not compare
         * them.
         */
        public long startDate;
        public long endDate;

        public String getAppActivityURL() {
            return appActivityURL;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public String getActivityDesc() {
            return activityDesc;
        }

        public String getImgURL() {
            return imgURL;
        }

        public long getStartDate() {
            return startDate;
        }

        public long getEndDate() {
            return endDate;
        }
    }
}
