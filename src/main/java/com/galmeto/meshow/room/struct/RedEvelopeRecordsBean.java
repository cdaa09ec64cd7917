/*
 * Red envelope records: a list of entries, their count and a path prefix, all readable only
 * through getters. count is not checked against the list size, and getGetList returns null when no
 * list was set.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class RedEvelopeRecordsBean {
    private List<EvelopeRecordBean> getList;

    private String pathPrefix;

    private int count;

    public List<EvelopeRecordBean> getGetList() {
        return getList;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    public int getCount() {
        return count;
    }

    /**
     * One record, with a gender, a portrait, a nickname and a long amount, and getters only.
     */
    public static class EvelopeRecordBean {
        private int gender;

        private String portrait;

        private String nickname;

        private long amount;

        public int getGender() {
            return gender;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getNickname() {
            return nickname;
        }

        public long getAmount() {
            return amount;
        }
    }
}
