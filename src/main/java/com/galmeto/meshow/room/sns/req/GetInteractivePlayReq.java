/*
 * Requests the interaction template of a room at
 * /room-interaction-api/template/getTemplateByRoomId, sending roomId as an @HttpParam and parsing
 * the reply into InteractivePlayResult.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.room.struct.InteractivePlayResult;

public class GetInteractivePlayReq extends HttpTaskV2ErrorToast<ObjectValueParser<InteractivePlayResult>> {

	@HttpParam
	private long roomId;

	@Override
	public ObjectValueParser<InteractivePlayResult> createParser() {
		// The anonymous subclass keeps InteractivePlayResult in the generic superclass signature.
		return new ObjectValueParser<InteractivePlayResult>() {
		};
	}

	@Override
	protected String getPath() {
		return "/room-interaction-api/template/getTemplateByRoomId";
	}

	@Override
	public boolean shouldCallback() {
		return true;
	}
}
