// Stand-in for the QQ wallet payment SDK (com.tencent.mobileqq.openpay), written from the project's calls.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/** Result of a payment: the order's serial number and whether it was paid. */
public class PayResponse extends BaseResponse {
    public String serialNumber;
}
