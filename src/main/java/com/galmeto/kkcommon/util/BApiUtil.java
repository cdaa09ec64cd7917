/*
 * Describes a city and lazily fetches its numeric code and id through Util.findCityInfo.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;

public class BApiUtil {
	public class BCityInfo {
		public String cityName;
		public String fullName;
		public String cityKey;
		
		// 内部使用
		private boolean resovled;
		int cityCode;
		int cityId;

		public int getCityCode() {
			resolve(cityKey);
			return cityCode;
		}

		public int getCityId() {
			resolve(fullName);
			return cityId;
		}

		@Override
		public String toString() {
			return cityName + "nbsp" + cityKey + "nbsp" + fullName;
		}

		/**
		 * The first successful lookup fills both numbers, whichever getter triggered it; an empty
		 * name or a failed lookup leaves them at 0 and retries on the next call.
		 */
		protected void resolve(String fullName) {
			if (resovled)
				return;
			if (TextUtils.isEmpty(fullName)) {
				return;
			}
			Util.KKCityInfo info = Util.findCityInfo(fullName);
			if (info != null) {
				cityId = info.cityId;
				cityCode = info.cityCode;
				resovled = true;
			}
		}
	}
}
