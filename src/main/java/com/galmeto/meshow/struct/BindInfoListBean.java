/*
 * Holds a list of bound accounts, each giving its account type, card number, bank name and a
 * default flag.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class BindInfoListBean extends BaseBean {
    public List<ListBean> list = new ArrayList<>();

    public static class ListBean extends BaseBean {
        public long accountType;
        public String bankCard;
        public String bankName;
        public int isDefault;
    }
}
