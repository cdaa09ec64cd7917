/*
 * Deserializes the whole reply into a SettledCampListBean, exposed through getCampList, whenever
 * TagCode exists, whatever its value, and returns that code. Without TagCode the bean is left
 * untouched and -1 is returned.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.struct.SettledCampListBean;

import org.json.JSONObject;

public class SettledItemCampListParser extends Parser {

	private SettledCampListBean campList;

	public SettledCampListBean getCampList() {
		return campList;
	}

	@Override
	public long parseBody(String jsonStr) {
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				final String tagCodeString = json.getString("TagCode");
				tagCode = (tagCodeString != null) ? Long.parseLong(tagCodeString) : -1;
				campList =  GsonUtil.fromJson(jsonStr, SettledCampListBean.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCode;
	}

}
