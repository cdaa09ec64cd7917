/*
 * Sends the oaid string as a parameter to "/advertisement/getDeviceChannel" on the HTTP_SERVER_NEW
 * host and reads an Integer from the "data" key of the reply. It extends plain HttpTaskV2 instead
 * of an error-toast variant, and its constructor takes only a callback, with no Context.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetChannelIdReq extends HttpTaskV2<SingleValueParser<Integer>> {

    public GetChannelIdReq(String oaid, IHttpCallback<SingleValueParser<Integer>> callback) {
        super(callback);
        this.oaid = oaid;
    }

	/**
	 * oaid is public, so code outside the class can reassign it after construction.
	 */
	@HttpParam
	public String oaid;

    @Override
    public SingleValueParser<Integer> createParser() {
        return new SingleValueParser<Integer>() {
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/advertisement/getDeviceChannel";
    }

}
