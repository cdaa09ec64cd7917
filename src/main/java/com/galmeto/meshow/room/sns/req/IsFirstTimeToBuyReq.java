/*
 * Asks the new HTTP server whether this is a first purchase for the room given by roomId, via
 * /liveshop/firstTimeToBuy. The base URL comes from MeshowServerConfig.HTTP_SERVER_NEW, and only
 * the user id flag is added to the normal parameters. The reply is read as a single Integer, and
 * coupon error messages are registered on top of the inherited setup.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class IsFirstTimeToBuyReq extends HttpTaskV2ErrorToast<SingleValueParser<Integer>> {

    @HttpParam
    private long roomId;

    public IsFirstTimeToBuyReq(Context context, long roomId, IHttpCallback<SingleValueParser<Integer>> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public SingleValueParser<Integer> createParser() {
        return new SingleValueParser<Integer>() {

            @Override
            public String getDataKey() {
                // Overrides the key that the single Integer is read from, so the answer is taken
                // from "state".
                return "state";
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Called after super, so the coupon errors are added once the inherited error setup is
        // complete.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/liveshop/firstTimeToBuy";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
