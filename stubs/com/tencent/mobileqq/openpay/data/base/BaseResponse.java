// Stand-in for the QQ wallet payment SDK (com.tencent.mobileqq.openpay), written from the project's calls.
package com.tencent.mobileqq.openpay.data.base;

/** Result of a request to QQ; retCode 0 means success. */
public class BaseResponse {
    public int retCode = -1;
    public String retMsg;
    public String apiName;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
