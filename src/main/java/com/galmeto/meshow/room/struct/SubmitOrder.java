/*
 * Serializable payment order record whose eighteen public string fields are compared as a whole.
 * equals and hashCode read the same fields with the same null handling, so orders that are equal
 * also hash equally and work as HashMap keys or HashSet members.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

public class SubmitOrder implements Serializable {

    /**
     * A fixed serial id keeps stored or passed instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 3860457806454063103L;

    public String amount;
    public String orderNo;
    public String productName;
    public String channelName;
    public String goodsName;
    public String payType;
    public String remark;
    public String buyerPhone;
    public String deliveryAddress;
    public String openId;
    public String nickName;
    public String productId;
    public String createTime;
    public String payTime;
    public String tradeNo;
    public String buyerName;
    public String sellerName;
    public String currency;

    /**
     * Two orders match only if every field matches, and a null matches only a null. Values are
     * compared as text, so an amount of "10" and one of "10.00" differ. getClass is compared, so a
     * subclass instance never equals a SubmitOrder.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubmitOrder that = (SubmitOrder) o;

        if (orderNo != null ? !orderNo.equals(that.orderNo) : that.orderNo != null) return false;
        if (productName != null ? !productName.equals(that.productName) : that.productName != null)
            return false;
        if (channelName != null ? !channelName.equals(that.channelName) : that.channelName != null)
            return false;
        if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null)
            return false;
        if (payType != null ? !payType.equals(that.payType) : that.payType != null) return false;
        if (remark != null ? !remark.equals(that.remark) : that.remark != null) return false;
        if (buyerPhone != null ? !buyerPhone.equals(that.buyerPhone) : that.buyerPhone != null)
            return false;
        if (deliveryAddress != null ? !deliveryAddress.equals(that.deliveryAddress) : that.deliveryAddress != null)
            return false;
        if (openId != null ? !openId.equals(that.openId) : that.openId != null) return false;
        if (nickName != null ? !nickName.equals(that.nickName) : that.nickName != null)
            return false;
        if (productId != null ? !productId.equals(that.productId) : that.productId != null)
            return false;
        if (createTime != null ? !createTime.equals(that.createTime) : that.createTime != null)
            return false;
        if (payTime != null ? !payTime.equals(that.payTime) : that.payTime != null) return false;
        if (tradeNo != null ? !tradeNo.equals(that.tradeNo) : that.tradeNo != null) return false;
        if (buyerName != null ? !buyerName.equals(that.buyerName) : that.buyerName != null)
            return false;
        if (sellerName != null ? !sellerName.equals(that.sellerName) : that.sellerName != null)
            return false;
        if (amount != null ? !amount.equals(that.amount) : that.amount != null) return false;
        return currency != null ? currency.equals(that.currency) : that.currency == null;
    }

    /**
     * Starts from orderNo, and for each later field multiplies by 31 and adds that field's hash,
     * or 0 for null, wrapping on int overflow. With only orderNo set to "A" (hash 65), the result
     * is 65 multiplied by 31 seventeen times, wrapped. The fields are public and mutable, so
     * changing one after storing the order in a hash collection makes it unfindable there.
     */
    @Override
    public int hashCode() {
        int result = orderNo != null ? orderNo.hashCode() : 0;
        result = 31 * result + (productName != null ? productName.hashCode() : 0);
        result = 31 * result + (channelName != null ? channelName.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (payType != null ? payType.hashCode() : 0);
        result = 31 * result + (remark != null ? remark.hashCode() : 0);
        result = 31 * result + (buyerPhone != null ? buyerPhone.hashCode() : 0);
        result = 31 * result + (deliveryAddress != null ? deliveryAddress.hashCode() : 0);
        result = 31 * result + (openId != null ? openId.hashCode() : 0);
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
        result = 31 * result + (productId != null ? productId.hashCode() : 0);
        result = 31 * result + (createTime != null ? createTime.hashCode() : 0);
        result = 31 * result + (payTime != null ? payTime.hashCode() : 0);
        result = 31 * result + (tradeNo != null ? tradeNo.hashCode() : 0);
        result = 31 * result + (buyerName != null ? buyerName.hashCode() : 0);
        result = 31 * result + (sellerName != null ? sellerName.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        return result;
    }
}
