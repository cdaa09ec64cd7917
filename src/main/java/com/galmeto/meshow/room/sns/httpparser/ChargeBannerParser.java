/*
 * Builds a ChargeBanner from a recharge reply: a completion flag, an optional hot banner copied
 * into an ActivityInfo and an optional room banner copied into a RoomBannerInfo. The banner is
 * created only when TagCode is present and 0. Otherwise getChargeBanner returns null or the result
 * of an earlier parse.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.meshow.room.struct.ChargeBanner;
import com.galmeto.meshow.room.struct.RoomBannerInfo;

import org.json.JSONObject;

public class ChargeBannerParser extends Parser{

	private ChargeBanner chargeBanner;
	
	public ChargeBanner getChargeBanner() {
		return chargeBanner;
	}

	@Override
	public long parseBody(String result) {
		long resultCode = -1;
		try {
			json = new JSONObject(result);
			if (json.has("TagCode")) {
				String tmp = json.getString("TagCode");
				long tagCode = -1;
				if (tmp != null) {
					tagCode = Long.parseLong(tmp);
				}
				if (tagCode != 0) {
					return tagCode;
				}
				chargeBanner = new ChargeBanner();
				// optInt gives 0 when the key is missing, so only an explicit 1 marks it complete.
				chargeBanner.isComplete = json.optInt("isComplete")==1;
				if(json.has("hotBanner")){
					JSONObject hotBannerObj = json.optJSONObject("hotBanner");
					if(hotBannerObj != null){
						ActivityInfo activityInfo = new ActivityInfo();
						// One banner path serves as both the top image and the share image.
						activityInfo.topMobileURL = hotBannerObj.optString("androidBannerPath");
						activityInfo.activityTITLE = hotBannerObj.optString("bannerTitle");
						activityInfo.activityURL = hotBannerObj.optString("linkPath");
						// Like the opt calls around it, a missing bannerTitle reads as an
						// empty string.
						activityInfo.shareContent = hotBannerObj.optString("bannerTitle");
						activityInfo.shareImage = hotBannerObj.optString("androidBannerPath");
						chargeBanner.activityInfo = activityInfo;
					}
				}
				
				if(json.has("roomBanner")){
					JSONObject roomBannerObj = json.optJSONObject("roomBanner");
					if(roomBannerObj != null){
						RoomBannerInfo roomBannerInfo = new RoomBannerInfo();
						roomBannerInfo.linkTo = roomBannerObj.optString("linkTo");
						roomBannerInfo.picUrl = roomBannerObj.optString("picUrl");
						// bannerTitle fills both title and description, and action is fixed at 1
						// for every room banner.
						roomBannerInfo.title = roomBannerObj.optString("bannerTitle");
						roomBannerInfo.description = roomBannerObj.optString("bannerTitle");
						roomBannerInfo.action = 1;
						chargeBanner.roomBannerInfo = roomBannerInfo;
					}
				}
				resultCode = tagCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultCode;
	}
	
}
