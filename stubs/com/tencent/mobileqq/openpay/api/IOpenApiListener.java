// Stand-in for the QQ wallet payment SDK (com.tencent.mobileqq.openpay), written from the project's calls.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
