// Stand-in for the QQ wallet payment SDK (com.tencent.mobileqq.openpay), written from the project's calls.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    /** Hands the payment request to QQ; false when it could not be handed over. */
    boolean execApi(PayApi api);

    /** Reads the payment result carried by an intent and reports it to the listener. */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
