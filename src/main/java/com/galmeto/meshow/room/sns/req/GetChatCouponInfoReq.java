/*
 * Reads a single Integer, the value under the paidBarrageCouponNums key, from the chat coupon
 * endpoint. Only the implicit no-argument constructor exists, so no context or callback is passed
 * at construction.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;

public class GetChatCouponInfoReq extends HttpTaskV2<SingleValueParser<Integer>> {

    @Override
    public SingleValueParser<Integer> createParser() {
        return new SingleValueParser<Integer>() {
            @Override
            public String getDataKey() {
                return "paidBarrageCouponNums";
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/config/chat/getChatCouponInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
    @Override
    public int getNormalParamFlags() {
        // Literal mask given to the base task, not built from the NormalParam names.
        return 16;
    }
}
