/*
 * An int count and a list of withdrawal entries, each with an account string, long apply time,
 * long amount, status, type and id, all public fields.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class GetWithdrawList {
    public ArrayList<WithdrawListBean> withdrawList;

    public int count;

    public static class WithdrawListBean {
        public String withdrawAccount;

        public long applyTime;

        public long withdrawAmount;

        public int withdrawStatus;

        public int withdrawType;

        public long withdrawId;
    }
}
