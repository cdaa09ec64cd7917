/*
 * Reads the "TagCode" string as the result code and, only when it is 0, reads "pictureId". A
 * missing TagCode, or one that is not a number, leaves -1.
 */
package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

public class UploadResCommonParser	extends Parser {

	public JSONObject getJsonObject() {
		return json;
	}

	@Override
	public long parseBody(String jsonStr) {
		long resultCode = -1L;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String code = json.getString("TagCode");
				if (code != null) {
					resultCode = Integer.parseInt(code);
				}
				if (resultCode != 0L)
					return resultCode;
					
				pictureId = getInt2("pictureId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	private int pictureId;
}
