// Stand-in for the QQ wallet payment SDK (com.tencent.mobileqq.openpay), written from the project's calls.
// QQ and its wallet are not part of this build: a payment request is never handed over (execApi
// answers false) and any result intent is answered as unpaid. Only a test's own PayResponse can
// carry a paid result.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    /** Result code of a payment that did not take place. */
    private static final int RET_NOT_PAID = -1;

    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean execApi(PayApi api) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || listener == null) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.apiName = "pay";
                response.retCode = RET_NOT_PAID;
                response.retMsg = "QQ wallet payment is not available";
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
