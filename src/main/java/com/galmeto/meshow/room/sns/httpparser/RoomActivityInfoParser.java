/*
 * Builds one RoomActivityInfo from a room activity response. A nonzero TagCode is returned before
 * activityInfo is replaced. A TagCode of 0 with no usable activityUrl returns -92, and any
 * exception returns -103. A body without TagCode returns -1 and builds nothing.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.room.struct.RoomActivityInfo;

import org.json.JSONObject;

public class RoomActivityInfoParser extends Parser {

	public RoomActivityInfo activityInfo;
	
	@Override
	public long parseBody(String jsonStr) {
		long ret = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				ret = tagCode != null ? Long.parseLong(tagCode) : -1;
				if (ret != 0) {
					return ret;
				}
				// A fresh object is created on each successful parse, so a holder of an earlier
				// result sees no changes.
				activityInfo = new RoomActivityInfo();
				activityInfo.activityIcon = getString("activityIcon");
				activityInfo.statisticUnit = getString("statisticUnit");
				activityInfo.giftId = getInt2("giftId");
				activityInfo.androidIcon = getString("androidIcon");
				activityInfo.activityUrl = getString("activityUrl");
				activityInfo.backgroundRgb = getString("backgroundRgb");
				activityInfo.textRgb = getString("textRgb");
				activityInfo.order = getInt2("order");
				activityInfo.totalCount = getInt2("totalCount");
				activityInfo.diffCount = getInt2("diffCount");
				activityInfo.roomShowType = getInt2("roomShowType");
				activityInfo.familyDiffCount = getInt2("familyDiffCount");
				activityInfo.familyOrder = getInt2("familyOrder");
				activityInfo.familyTotalCount = getInt2("familyTotalCount");
				// Both an empty value and the literal text "null" count as no URL. activityInfo
				// stays filled even then, so callers must check the return value.
				if (TextUtils.isEmpty(activityInfo.activityUrl) || "null".equals(activityInfo.activityUrl)) {
					ret = -92;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any error, including a non-numeric TagCode, maps to -103 rather than -1.
			ret = -103;
		}
		return ret;
	}

}
