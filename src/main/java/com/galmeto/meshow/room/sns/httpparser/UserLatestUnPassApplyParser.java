/*
 * Maps the whole response onto UserLatestUnPassApplyBean through GsonUtil whenever TagCode is
 * present, whatever its value, then runs three derived-field setters on the bean. getUnPassApply
 * returns that bean, which stays null without TagCode.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.struct.UserLatestUnPassApplyBean;

import org.json.JSONObject;

public class UserLatestUnPassApplyParser extends Parser {
	private UserLatestUnPassApplyBean unPassApply;
	public UserLatestUnPassApplyBean getUnPassApply() {
		return unPassApply;
	}
	@Override
	public long parseBody(String surl) {
		// Stays -1 when TagCode is absent or not a number. Otherwise the parsed code is returned,
		// even if the later bean steps throw.
		long result = -1;
		try {
			json = new JSONObject(surl);
			if (json.has("TagCode")) {
				String sCode = json.getString("TagCode");
				if (null != sCode)
					result = Long.parseLong(sCode);
				unPassApply = GsonUtil.fromJson(surl, UserLatestUnPassApplyBean.class);
				unPassApply.setLessCategoryIdsN();
				unPassApply.setItemImges();
				unPassApply.setShopImages();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
