/*
 * Reads the reported user's id from a socket message into userId.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

public class ConfirmReportParser extends SocketBaseParser {

	public long userId;

	public ConfirmReportParser(JSONObject jsonObject) {
		super(jsonObject);
	}

	public void parse() {
		userId = getLong("userId");
	}

}
