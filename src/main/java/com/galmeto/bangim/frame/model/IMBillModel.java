/*
 * Holds one order notice: CustomMessage maps an orderMsgType payload onto it with GsonUtil and
 * reads getTotal, divided by 100, for its preview. toJson serializes it back with the same helper.
 * @Keep stops code shrinking from removing or renaming the class, which the reflective mapping
 * depends on.
 */
package com.galmeto.bangim.frame.model;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.util.GsonUtil;

@Keep
public class IMBillModel
{
    private String merchantPhone;
    private String orderNo;
    private long postage;
    private String productName;
    /**
     * The default equals the pushMsgType value CustomMessage checks to recognize order payloads.
     */
    private String pushMsgType = "orderMsgType";

    private long total;

    public String productUrl;

    public IMBillModel(String orderNo, String productName, long total, long postage, String merchantPhone, String productImgUrl) {
        this.orderNo = orderNo;
        this.productName = productName;
        this.total = total;
        this.postage = postage;
        this.merchantPhone = merchantPhone;
        this.productUrl = productImgUrl;
    }

    public String getMerchantPhone() {
        return merchantPhone;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public long getPostage() {
        return postage;
    }

    public String getProductName() {
        return productName;
    }

    public String getPushMsgType() {
        return pushMsgType;
    }

    public long getTotal() {
        return total;
    }

    public void setMerchantPhone(String merchantPhone) {
        this.merchantPhone = merchantPhone;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Takes an int while the field is a long, so postage values outside the int range can only be
     * set through the constructor.
     */
    public void setPostage(int postage) {
        this.postage = postage;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPushMsgType(String pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    /**
     * Like setPostage, this widens an int into the long field, so larger totals must come through
     * the constructor or the JSON mapping.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public String toJson() {
        return GsonUtil.toJson(this);
    }
}
