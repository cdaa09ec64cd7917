/*
 * Carries the banner activity attached to a gift or category in public fields that Gson fills,
 * with activityId read from giftActivityId. equals requires an exact class match and compares
 * every field, treating two null strings as equal. hashCode mixes the same fields with the usual
 * 31 multiplier, so objects that are equal get the same hash.
 */
package com.galmeto.kkcommon.room.gift;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GiftBannerInfo {

	/** 活动id */
	@SerializedName("giftActivityId")
	public int activityId;

	/** 活动名称 */
	public String activityName;

	/** 活动的简要描述 */
	public String activityDesc;

	/** Banner类型 */
	public int bannerUrlType;

	/** Banner图片路径 */
	public String appBannerUrl;

	/** 跳转页面路径 */
	public String appActivityUrl;

	/** 是否是红包 */
	public boolean isRedpack;

	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		GiftBannerInfo that = (GiftBannerInfo) o;
		if (activityId != that.activityId) return false;
		if (bannerUrlType != that.bannerUrlType) return false;
		if (isRedpack != that.isRedpack) return false;
		if (activityName != null ? !activityName.equals(that.activityName) : that.activityName != null) return false;
		if (activityDesc != null ? !activityDesc.equals(that.activityDesc) : that.activityDesc != null) return false;
		if (appBannerUrl != null ? !appBannerUrl.equals(that.appBannerUrl) : that.appBannerUrl != null) return false;
		return appActivityUrl != null ? appActivityUrl.equals(that.appActivityUrl) : that.appActivityUrl == null;
	}

	@Override
	public int hashCode() {
		// Folds fields in the order activityId, activityName, activityDesc, bannerUrlType,
		// appBannerUrl, appActivityUrl, isRedpack; a null string adds 0 and isRedpack adds 1 or 0.
		int result = activityId;
		result = 31 * result + (activityName != null ? activityName.hashCode() : 0);
		result = 31 * result + (activityDesc != null ? activityDesc.hashCode() : 0);
		result = 31 * result + bannerUrlType;
		result = 31 * result + (appBannerUrl != null ? appBannerUrl.hashCode() : 0);
		result = 31 * result + (appActivityUrl != null ? appActivityUrl.hashCode() : 0);
		result = 31 * result + (isRedpack ? 1 : 0);
		return result;
	}


	}
