/*
 * Reports completion of a good-valuation task to the HTTP_SERVER_NEW server with no parameters of
 * its own. It reads only the result code through RcParser and adds train error messages to the
 * base ones.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class FinishGoodTaskReq extends HttpTaskV2ErrorToast<RcParser> {
	public FinishGoodTaskReq(Context context, IHttpCallback<RcParser> callback) {
		super(context, callback);
	}

	@Override
	public RcParser createParser() {
		return new RcParser();
	}

	@Override
	protected String getBaseUrl() {
		return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
	}

	@Override
	public void configureErrors(ErrorBuilder builder) {
		super.configureErrors(builder);
		ErrorFactoryV2.registerTrainErrors(builder);
	}


	@Override
	protected String getPath() {
		return "/breed/completeGoodValuation";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public int getNormalParamFlags() {
		// The flags are the raw value 144, not a combination of NormalParam constants.
		return 144;
	}
}
