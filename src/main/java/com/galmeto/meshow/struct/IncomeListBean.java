/*
 * Holds income records, each a double amount with a long date, plus a count string; the list
 * starts empty.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class IncomeListBean extends BaseBean {

    public String count;
    public List<ListBean> list = new ArrayList<>();


    public static class ListBean extends BaseBean {
        public double amount;
        public long date;
    }
}
