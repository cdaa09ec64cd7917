/*
 * Parses a bare JSON array of delivery methods, each with a code and a name, into
 * deliveryInfoList. Success is judged by getResultCode being 0 rather than by the inherited rule.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.room.struct.DeliveryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取配送方式
 */
public class DeliveryParser extends Parser {
    public ArrayList<DeliveryInfo> deliveryInfoList;

    @Override
    public boolean isSuccess() {
        return getResultCode() == 0;
    }

    @Override
    public long parseBody(String result) {
        // Null or empty input fails with -1 before any list is created.
        if(TextUtils.isEmpty(result)) {
            return -1;
        }

        try {
            JSONArray jsonArray = new JSONArray(result);
            // An empty array still returns 0 but leaves deliveryInfoList null, while a non-empty
            // one replaces any earlier list.
            if (jsonArray.length() > 0) {
                deliveryInfoList = new ArrayList<DeliveryInfo>();

                JSONObject object;
                DeliveryInfo deliveryInfo;
                for (int i=0; i < jsonArray.length(); i++) {
                    object = jsonArray.getJSONObject(i);
                    // Elements that come back null are skipped rather than added as blank entries.
                    if (object != null) {
                        deliveryInfo = new DeliveryInfo();

                        deliveryInfo.code = object.optString("code");
                        deliveryInfo.name = object.optString("name");

                        deliveryInfoList.add(deliveryInfo);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error returns -1, and a list created before the failure may hold only part
            // of the entries.
            return -1;
        }

        return 0;
    }
}
