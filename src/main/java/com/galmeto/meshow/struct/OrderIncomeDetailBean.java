/*
 * Lists dividend entries, where each nested DividendDetailListBean carries a nickname, a dividend
 * time and an amount as public fields.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class OrderIncomeDetailBean {
    public List<DividendDetailListBean> dividendDetailList;

    public static class DividendDetailListBean {
        public String nickName;

        public long dividendTime;

        public long dividendAmount;
    }
}
