/*
 * Checks TagCode and returns early when it is non-zero. Otherwise it maps the whole reply text
 * with GsonUtil into a SubShopIdsBean, which getSubShopIds returns.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.room.struct.SubShopIdsBean;

import org.json.JSONObject;

public class SubShopIdsParser extends Parser {

	private SubShopIdsBean subShopIds;
	public SubShopIdsBean getSubShopIds() {
		return subShopIds;
	}

	@Override
	public long parseBody(String jsonStr) {
		long ret = -1;

		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");

				if (tagCode != null) {
					ret = Long.parseLong(tagCode);
				}

				if (ret != 0) {
					return ret;
				}
			}
			// This runs even when TagCode is missing, so the bean can be filled while the method
			// still returns -1.
			subShopIds = GsonUtil.fromJson(jsonStr, SubShopIdsBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
