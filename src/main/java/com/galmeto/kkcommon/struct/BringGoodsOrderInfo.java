/*
 * One order: the buyer's nickname, gender and portrait; the product's picture, name, price and
 * count; the order price and state; and its creation time.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class BringGoodsOrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userNickname;
    public int orderState;
    public int gender;
    public String userPortrait_60;
    public String productPic;
    public String productName;
    public long productPrice;
    public long productNum;
    public long orderPrice;
    public long createTime;
}
