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
    /** Order states answered by the charge server's order query (QueryOrderReq): not yet paid, and paid. */
    public static final int PAY_STATE_PENDING = 0;
    public static final int PAY_STATE_SUCCESS = 1;
    public int type;
    public String orderId;
    public int coins;
    public int amount;
    public boolean enabled;
    public int payType;
    public int status;
    public String payUrl;
}
