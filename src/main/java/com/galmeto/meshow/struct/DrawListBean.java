/*
 * Holds withdrawal records and a count that is kept as a string. Each record carries an id,
 * amount, bank, apply time, status, account and type. The list starts empty rather than null.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class DrawListBean extends BaseBean {
    public List<ListBean> list = new ArrayList<>();
    public String count;


    public static class ListBean extends BaseBean {
        public long withdrawId;
        public long withdrawAmount;
        public String bankName;
        public long applyTime;
        public int withdrawStatus;
        public String withdrawAccount;
        public String withdrawType;
        public int accountType; //提现方式
    }
}
