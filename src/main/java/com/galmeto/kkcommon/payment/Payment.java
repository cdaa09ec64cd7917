package com.galmeto.kkcommon.payment;

import java.io.Serializable;

/**
 * 支付方式
 */
public class Payment implements Serializable {
    /**
     * A fixed serialVersionUID; change it only to reject older serialized payments.
     */
    private static final long serialVersionUID = 1015397747277176254L;
    public int type;
    public String orderId;
    public int coins;
    public int amount;
    public boolean enabled;
    public int payType;
    public int status;
    public String payUrl;
}
