// Stand-in for the Reyun tracking SDK (com.reyun.tracking.sdk), written from the project's calls.
// The attribution service is not part of this build: tracking is started and the account and
// payment events are accepted only after that, but nothing is sent anywhere.
package com.reyun.tracking.sdk;

import android.content.Context;

public class Tracking {
    private static volatile InitParameters parameters;
    private static volatile String accountId;

    private Tracking() {
    }

    public static void initWithKeyAndChannelId(Context context, InitParameters initParameters) {
        if (initParameters != null && initParameters.appKey != null) {
            parameters = initParameters;
        }
    }

    public static void setRegisterWithAccountID(String account) {
        if (parameters != null) {
            accountId = account;
        }
    }

    /** A payment event; with no attribution service there is nowhere to send it. */
    public static void setPayment(String transactionId, String paymentType, String currencyType, int currencyAmount) {
    }
}
