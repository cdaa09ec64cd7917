/*
 * One shop order: its products, address, seller and supplier, order, settle and payment state,
 * money amounts, times, express and refund details. It implements Serializable, so serializing it
 * also serializes the objects its fields hold.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.AddressInfoBean;
import com.galmeto.kkcommon.struct.ProductInfo;
import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo implements Serializable {
    public ArrayList<ProductInfo> products;

    public AddressInfoBean addrInfo;

    public int orderState;

    public String supplierMobile;

    public int orderType;

    public long couponAmount;

    public long supplierId;

    public String sellerNickname;

    public String orderNo;

    public long waitPayMoney;

    public ExpressInfo expressInfo;

    public long orderMoney;

    public long expressMoney;

    public long refundMoney;

    public long payMoney;

    public long addTime;

    public String paymentName;

    /**
     * payTime, sendTime and receiveTime are ints, unlike the long addTime, so they cannot hold a
     * millisecond epoch time.
     */
    public int payTime;

    public int sendTime;

    public int receiveTime;

    public String nickname;

    public int settleStatus;

    public String consigneeName;

    public String ownShopNickname;

    public long sellerId;

    public RefundInfo refundInfo;
}
