/*
 * Reads newsId from a response. It returns 0 on success, a non-zero TagCode as is, -1 without
 * TagCode, and -103 when parsing fails or newsId is missing.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class UserDynamicNewsParser extends Parser {
	private final String newsIdKey = "newsId";
	public int newsId;

	@Override
	public long parseBody(String surl) {
		long result = -1L;
		try {
			json = new JSONObject(surl);
			if (json.has("TagCode")) {
				String scode = getString("TagCode");
				if (null != scode)
					result = Long.parseLong(scode);
				if (0 != result) {
					return result;
				}
				newsId = json.getInt(newsIdKey);
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -103L;
		}
		return result;
	}
}
