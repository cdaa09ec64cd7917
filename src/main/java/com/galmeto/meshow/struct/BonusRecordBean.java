/*
 * A list of records, each with a nick name, long amount and redId.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class BonusRecordBean {
    public List<ListBean> list;

    public static class ListBean {
        public String nickName;

        public long amount;

        public String redId;
    }
}
