/*
 * Turns a JSON response into a status code and a ProjectManagerInfoBean. parseBody reads
 * "TagCode", then maps the whole body with Gson when that key exists; getProjectManagerInfo
 * returns the result.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.struct.ProjectManagerInfoBean;

import org.json.JSONObject;

public class ProductManagerInfoParser extends Parser {
	private ProjectManagerInfoBean projectManagerInfo;
		
	public ProjectManagerInfoBean getProjectManagerInfo() {
		return projectManagerInfo;
	}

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
				// The mapping runs for any code value, so the bean can be filled even for an error
				// code.
				projectManagerInfo = GsonUtil.fromJson(jsonValue, ProjectManagerInfoBean.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}
}
