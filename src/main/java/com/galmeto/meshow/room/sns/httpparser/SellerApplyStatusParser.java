/*
 * Reads the review progress of a seller application: the numeric TagCode becomes the return value
 * and, when TagCode is present, the whole response is mapped into SellerApplyStatusBean through
 * Gson.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.struct.SellerApplyStatusBean;

import org.json.JSONObject;

/**
 * 获取申请开通商家的审核进度
 */
public class SellerApplyStatusParser extends Parser {
    private SellerApplyStatusBean sellerApplyStatus;

    @Override
    public long parse(String jsonString) {
        // Stays -1 when TagCode is absent or an exception occurs; a non-numeric TagCode throws
        // before the bean is filled.
        long s = -1;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String s0 = json.getString("TagCode");
                if (null != s0) {
                    s = Long.parseLong(s0);
                }
                sellerApplyStatus = GsonUtil.fromJson(jsonString, SellerApplyStatusBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
