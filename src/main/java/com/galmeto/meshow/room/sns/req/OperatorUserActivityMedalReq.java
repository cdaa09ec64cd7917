package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.OperatorUserActivityMedalParser;

/**
 * Fetches a user's activity medals through HtmlRequestFormer.getMedalUrl and parses them with
 * OperatorUserActivityMedalParser.
 */
public class OperatorUserActivityMedalReq extends HttpTaskWithErrorToast<OperatorUserActivityMedalParser> {

	private long userId;

    /**
     * Unlike the other requests here, the callback comes before userId in this constructor's
     * parameter list.
     */
    public OperatorUserActivityMedalReq(Context context, IHttpCallback<OperatorUserActivityMedalParser> callback, long userId) {
        super(context, callback);
        this.userId = userId;
    }

	@Override
	public OperatorUserActivityMedalParser createParser() {
		return new OperatorUserActivityMedalParser();
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getMedalUrl(userId);
	}
	
	@Override
	public int getRequestType() {
		return 10005065;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
