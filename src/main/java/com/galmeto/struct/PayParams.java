package com.galmeto.struct;

/**
 * Plain holder for one payment request; callers set fields directly.
 */
public class PayParams {
    public long productId;     // 商品的id
    public String payToken;    // 支付token
    public long amount;        // 商品价格
    public int channel;        // 支付渠道
    public int payType;        // 支付方式
    public String orderId;     // 定单号
}
