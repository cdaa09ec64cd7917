/*
 * Turns a JSON response into a status code and an OrderManagerInfoBean. parseBody reads "TagCode"
 * as a long, then maps the whole body with Gson, but only when that key exists; callers read the
 * bean through getOrderManagerInfo after parsing.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.struct.OrderManagerInfoBean;

import org.json.JSONObject;

public class OrderManagerInfoParser extends Parser {
	private OrderManagerInfoBean orderManagerInfo;

	@Override
	public long parseBody(String jsonValue) {
		long tag = -1;
		try {
			JSONObject object = new JSONObject(jsonValue);
			json = object;
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					tag = Long.parseLong(tagCode);
				}
				orderManagerInfo = GsonUtil.fromJson(jsonValue, OrderManagerInfoBean.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}

	public OrderManagerInfoBean getOrderManagerInfo() {
		return orderManagerInfo;
	}

}
