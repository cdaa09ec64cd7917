/*
 * Reads a single Integer for a room from
 * /kk-sc-emotional-song-server/emotional/song/getShowHideCharmVal, sending roomId as an
 * @HttpParam, for the given callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetShowHideCharmValReq extends HttpTaskV2ErrorToast<SingleValueParser<Integer>> {

	@HttpParam
	private long roomId;

	public GetShowHideCharmValReq(Context context, long roomId, IHttpCallback<SingleValueParser<Integer>> callback) {
		super(context, callback);
		this.roomId = roomId;
	}

	@Override
	public SingleValueParser<Integer> createParser() {
		return new SingleValueParser<Integer>() {
			@Override
			public String getDataKey() {
				// Overriding the data key makes the parser take its value from the "result" field
				// of the reply rather than from its default key.
				return "result";
			}
		};
	}

	@Override
	protected String getPath() {
		return "/kk-sc-emotional-song-server/emotional/song/getShowHideCharmVal";
	}

	@Override
	public boolean shouldCallback() {
		return true;
	}
}
