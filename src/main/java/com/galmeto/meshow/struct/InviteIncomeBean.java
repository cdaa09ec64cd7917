/*
 * A double monthAccAmount and a list of entries, each with a long dtime, an int statistics value
 * and five double incomes.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class InviteIncomeBean {
    public double monthAccAmount;

    public List<ListBean> list;

    public static class ListBean {
        public long dtime;

        public int statistics;

        public double liveTaskIncome;

        public double liveIncome;

        public double dayIncome;

        public double inviteIncome;

        public double rechargeIncome;
    }
}
