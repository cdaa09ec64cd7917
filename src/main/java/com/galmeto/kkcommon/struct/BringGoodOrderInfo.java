/*
 * Counts of orders that are unpaid, not yet delivered and not yet received.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class BringGoodOrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int unPayNum;
    public int unDeliveryNum;
    public int unReceipt;
}
