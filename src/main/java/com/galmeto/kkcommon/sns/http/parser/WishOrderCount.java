/*
 * Reads the wish-list order counts (pending, unsent, sent) from a JSON response after checking its
 * TagCode. The counts are filled only when TagCode is 0, and they are exposed through read-only
 * getters.
 */
package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

/**
 * 愿望单商品订单数
    unApplyCount	待处理订单数	int
    unSendCount	待发货订单数	int
    hasSendCount	已发货 	int
 */
public class WishOrderCount extends Parser {

    private int unApplyCount;
    private int unSendCount;
    private int hasSendCount;

    public int getUnApplyCount() {
        return unApplyCount;
    }

    public int getUnSendCount() {
        return unSendCount;
    }

    public int getHasSendCount() {
        return hasSendCount;
    }

    @Override
    public long parseBody(String body)
    {
        long tag = -1;
        try
        {
            json = new JSONObject(body);
            if (json.has("TagCode"))
            {
                String tagString = json.getString("TagCode");
                if (tagString != null){
                    tag = Long.parseLong(tagString);
                }


                if (tag != 0)
                {
                    return tag;
                }

                // optInt yields 0 for a missing or non-numeric key, so an absent count reads as
                // zero instead of failing.
                unApplyCount = json.optInt("unApplyCount");
                unSendCount = json.optInt("unSendCount");
                hasSendCount = json.optInt("hasSendCount");
            }
        }
        catch (Exception e)
        {
            // Any failure, including invalid JSON or a non-numeric TagCode, is only logged. The
            // method then returns -1, unlike the -103 that WeChatInfoParser returns.
            e.printStackTrace();
        }

        return tag;
    }

}
