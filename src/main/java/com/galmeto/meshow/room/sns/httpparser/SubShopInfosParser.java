/*
 * Follows the same flow for a SubShopInfosBean. A non-zero TagCode returns at once; otherwise
 * GsonUtil maps the full reply text and getSubShopInfos returns the result.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.room.struct.SubShopInfosBean;

import org.json.JSONObject;

public class SubShopInfosParser extends Parser {

	private SubShopInfosBean subShopInfos;
	public SubShopInfosBean getSubShopInfos() {
		return subShopInfos;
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
			// Without a TagCode the mapping still runs but -1 is returned. If the mapping throws,
			// the earlier bean is kept and the parsed code is returned.
			subShopInfos = GsonUtil.fromJson(jsonStr, SubShopInfosBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
