/*
 * Reads a reply's TagCode and its count field into count. It returns -1 when TagCode is missing or
 * when anything throws.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class GetBonusCountParser extends Parser{
	// 福袋总数
	private int count;

	@Override
	public long parseBody(String jsonStr) {
		long KKTagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCodeStr = json.getString("TagCode");
                if (tagCodeStr != null) {
                    KKTagCode = Long.parseLong(tagCodeStr);
                }
                // count is read whenever TagCode exists, even if that code is non-zero. The
                // base-class getInt2 is called only after json has been set above.
                count = getInt2("count");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return KKTagCode;
	}
}
