/*
 * Parses only the paymentConfigs array of a configuration response into the public payments list.
 * It uses the same field reads, badge choice and mode filtering as the fuller configuration
 * parser. parseBody sets payments to a new empty list before anything else. After a non-zero
 * TagCode or a missing array the list is empty. After an exception it holds only the entries added
 * before the failure.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.os.Build;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.payment.Payment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfigParser extends Parser {
    /**
     * Returns "" when json is null, when the key is missing or when reading throws, and prints the
     * error.
     */
    protected String readString(String name, JSONObject json) {
        String val = "";
        if (json == null)
            return val;
        if (json.has(name)) {
            try {
                val = json.getString(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Returns 0 for a null object, a missing key or a value that getInt cannot convert, so a 0
     * result is ambiguous.
     */
    protected int readInt(String name, JSONObject json) {
        int val = 0;
        if (json == null)
            return val;
        if (json.has(name)) {
            try {
                val = json.getInt(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public ArrayList<Payment> payments;

    @Override
    public long parseBody(String jsonStr) {
        long tagCode = -1;
        // A new list on every call means entries from an earlier parse never carry over into this
        // one.
        payments = new ArrayList<Payment>();
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCodeStr = json.getString("TagCode");
                if (tagCodeStr != null)
                    tagCode = Long.parseLong(tagCodeStr);
                // Entries are read only when the code is 0. Any other code is returned as it is,
                // with the list left empty.
                if (tagCode == 0) {
                    if (json.has("paymentConfigs")) {
                        JSONArray arr = json.getJSONArray("paymentConfigs");
                        Payment info = null;
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject item = arr.getJSONObject(i);
                            info = new Payment();
                            info.coins = readInt("paymentMode", item);
                            info.orderId = readString("paymentName", item);
                            info.amount = readInt("paymentRate", item);
                            info.payUrl = readString("paymentTip", item);
                            info.type = readInt("sortIndex", item);
                            info.payType = readInt("upLimit", item);
                            // The mapping is the same as in the fuller parser: 2 and 113 get the
                            // primary badge, and 22, 112 and 120 the secondary one. Any other mode
                            // is skipped by continue.
                            switch (info.coins) {
                                case 2:
                                    info.status = R.drawable.payment_badge_primary;
                                    break;
                                case 22:
                                case 120:
                                case 112:
                                    info.status = R.drawable.payment_badge_secondary;
                                    break;
                                case 113:
                                    info.status = R.drawable.payment_badge_primary;
                                    break;
                                default:
                                    continue;
                            }
                            //payment mode 43 is left out from Android 10 on
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || info.coins != 43) {
                                payments.add(info);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            tagCode = -1;
        }
        return tagCode;
    }
}
