/*
 * Fetches the PK game list into RoomPKGames from a full URL built by HtmlRequestFormer, not from a
 * base URL and path. The isNewVersion flag fixed at construction selects both that URL and which
 * of two request type codes is reported.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.RoomPKGames;

public class GetPKGameListReq extends HttpTaskWithErrorToast<ObjectValueParser<RoomPKGames>> {
	private Context context;

	public GetPKGameListReq(Context context, boolean isNewVersion, IHttpCallback<ObjectValueParser<RoomPKGames>> callback) {
		super(context, callback);
		this.context = context;
		this.isNewVersion = isNewVersion;
	}

	/**
	 * Declared after the constructor but assigned inside it, so it is set before any overridden
	 * method can read it.
	 */
	private boolean isNewVersion;

	@Override
	public int getRequestType() {
		// The same flag that picks the URL also picks the type code, so the two always agree.
		return isNewVersion ? 51070311 : 51070310;
	}

	@Override
	public ObjectValueParser<RoomPKGames> createParser() {
		return new ObjectValueParser<RoomPKGames>() {
		};
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getFamilyToggleUrl(isNewVersion);
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
