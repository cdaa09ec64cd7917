/*
 * Lists bound subs; each nested entry holds a nickname, an added time kept as a String and a sub
 * count.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class OrderShareBean {
    public List<SubBindListBean> subBindList;

    public static class SubBindListBean {
        public String nickName;

        public String addTime;

        public int subCount;
    }
}
