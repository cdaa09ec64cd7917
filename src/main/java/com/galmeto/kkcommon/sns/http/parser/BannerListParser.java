/*
 * Turns a response whose bannerList member holds a JSON array into ActivityInfo entries in the
 * public banners list. The TagCode is checked first, and only a zero code reaches the banner loop.
 * Each banner's image path, link and title are copied into the matching share fields as well, so
 * one object carries both display and sharing data. A body that isn't JSON or has no TagCode
 * returns -1, and a non-zero code is returned before any banner is read.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerListParser extends Parser{
    private final String tag = BannerListParser.class.getSimpleName();
	/**
	 * Created once with the parser and only appended to by parseBody, so a second parse on the
	 * same instance adds to the earlier entries.
	 */
	public ArrayList<ActivityInfo> banners = new ArrayList<ActivityInfo>();

	@Override
	public long parseBody(String jsonStr) {
		try {
			json = new JSONObject(jsonStr);
			if(json.has("TagCode")){
				String value = json.getString("TagCode");
				long  code = -1;
				if (value != null) {
					code = Long.parseLong(value);
				}
				if (code != 0L) {
					return code;
				}

				// Read as text and re-parsed as an array. An empty value only logs an error, and
				// the zero code is still returned.
				String bannerStr = getString("bannerList");
				if (!TextUtils.isEmpty(bannerStr)) {
                    try {
                        JSONArray taskArr = new JSONArray(bannerStr);
                        JSONObject bannerInfo;
                        for (int i = 0, size = taskArr.length(); i < size; i++) {
                            bannerInfo = (JSONObject) taskArr.get(i);
                            ActivityInfo ai = new ActivityInfo();
                            if(bannerInfo.has("bannerId"))
                                ai.activityId = bannerInfo.getInt("bannerId");
                            if(bannerInfo.has("androidBannerPath")){
                                ai.topMobileURL = bannerInfo.getString("androidBannerPath");
                                ai.shareImage = ai.topMobileURL;
                                ai.shareThumbUrl = ai.topMobileURL;
                            }
                            if(bannerInfo.has("linkPath")){
                                ai.activityURL = bannerInfo.getString("linkPath");
                                ai.shareUrl = ai.activityURL;
                            }
                            if(bannerInfo.has("bannerTitle")){
                                ai.activityTITLE = bannerInfo.getString("bannerTitle");
                                ai.shareContent = ai.activityTITLE;
                            }
                            // Banners without a roomId get 0.
                            ai.roomId = bannerInfo.optLong("roomId",0L);
                            banners.add(ai);
                        }
                    } catch (Exception e) {
                        // A malformed element, such as a non-object entry or a non-integer
                        // bannerId, ends the loop here. Banners already added stay in the list,
                        // and the zero code is still returned.
                        Log.logError(tag, "get activityList failed");
                        e.printStackTrace();
                    }
                } else {
                    Log.logError(tag, "TaskList null");
                }
                if (banners != null) {
                    Log.logVerbose(tag, "get adList size=>" + banners.size());
                } else {
                    Log.logError(tag, "adList is null");
                }
                return code;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}
