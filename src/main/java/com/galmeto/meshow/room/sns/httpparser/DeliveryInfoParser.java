/*
 * Checks TagCode and, when it is 0 or absent, maps the whole reply onto a DeliveryInfoBean with
 * GsonUtil and stores it in a private field. A nonzero TagCode returns before the mapping. A
 * missing one still maps the bean but returns -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;

import org.json.JSONObject;

/**
 * 获取配送信息
 */
public class DeliveryInfoParser extends Parser {

    private com.galmeto.meshow.room.struct.DeliveryInfoBean deliveryInfoBean;

    @Override
    public long parseBody(String result) {
        long resultCode = -1;
        try {
            json = new JSONObject(result);
            if (json.has("TagCode")) {
                String tmp = json.getString("TagCode");
                if (tmp != null) {
                    resultCode = Long.parseLong(tmp);
                }
                if (resultCode != 0) {
                    return resultCode;
                }
            }

            // Gson is given the raw reply string, not the JSONObject parsed above.
            deliveryInfoBean = GsonUtil.fromJson(result, com.galmeto.meshow.room.struct.DeliveryInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }
}
