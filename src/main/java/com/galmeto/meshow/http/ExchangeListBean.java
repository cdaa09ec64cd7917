/*
 * Holds a page of exchange records as GetExchangeReq's parser fills it, and @Keep preserves it
 * through code shrinking.
 */
package com.galmeto.meshow.http;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.struct.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 兑换列表
 */
@Keep
public class ExchangeListBean extends BaseBean {

    /**
     * Starts as an empty list rather than null.
     */
    public List<ListBean> list = new ArrayList<>();


    /**
     * @Description 兑换记录
     */
    public static class ListBean extends BaseBean {
        public String exchangeText;
        public long exchangeTime;
        public long kbi;
        public long rmb; //人民币数量
        public long showMoney;

    }
}
