/*
 * Requests the home config URL and parses it with WeeklyGiftParser. The raw HttpTask and Parser
 * types leave the parser type unchecked by the compiler, and the implicit constructor passes no
 * Context or callback.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.WeeklyGiftParser;

public class WeekStarReq extends HttpTask {

	@Override
	public Parser createParser() {
		return new WeeklyGiftParser();
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public int getRequestType() {
		return 10002011;
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getHomeConfigUrl();
	}
}
